/*
 * Reads tagged text line by line from a reader or from a named file, and feeds each line to the
 * inherited TaggedDataReader. The run is bracketed by the receiver's parse start and stop signals.
 * The constructors that take a source start reading at once, and the outcome stays in m_lastError
 * for getLastError.
 */
package com.garrarix.bfe.dem.client.spods;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;

public class TaggedFileReader extends TaggedDataReader
{
	public TaggedFileReader(TaggedDataReceiver processor)
	{
		this.setReceiver(processor);
		m_lastError = 0;
	}
	public TaggedFileReader(TaggedDataReceiver processor,
			BufferedReader reader)
	{
		this.setReceiver(processor);
		this.read(reader);
	}
	public TaggedFileReader(TaggedDataReceiver processor, String filename)
	{
		this.setReceiver(processor);
		this.read(filename);
	}

	/**
	 * Returns -1 when signalParseStart refuses, otherwise signalParseStop's result. Reading stops
	 * at the first line that feedLine rejects, and an IOException ends reading without being
	 * reported.
	 */
	public int read(BufferedReader reader)
	{
		if (this.getReceiver().signalParseStart() != 0)
			return (m_lastError = -1);

		try
		{
			String line = "";

  			while ((line = reader.readLine()) != null)
		    {
				if (this.feedLine(line) != 0) break;
		    }
		}
		catch(IOException e)
		{

		}
		
		return (m_lastError = this.getReceiver().signalParseStop());
	}

	public int read(String file)
	{
		try
		{
			BufferedReader reader = new BufferedReader(new FileReader(file));
			try
			{
				return (m_lastError = this.read(reader));
			}
			finally
			{
				try
				{
					reader.close();
				}
				catch (IOException e)
				{

				}
			}
		}
		catch (FileNotFoundException e)
		{
			
		}
		// Reached only when the file cannot be opened, since a successful open returns from inside
		// the try.
		return (m_lastError = -2);
	}

	public int getLastError()
	{
		return m_lastError;
	}

	private int m_lastError;

}

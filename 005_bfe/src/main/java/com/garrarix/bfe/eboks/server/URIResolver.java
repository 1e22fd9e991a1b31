package com.garrarix.bfe.eboks.server;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import javax.xml.transform.Source;
import javax.xml.transform.stream.StreamSource;

/**
 * An URIResolver implementation for parsing files.
 * The file is opened by the given href when the resolve method is called.
 */
public class URIResolver implements javax.xml.transform.URIResolver
{
	private String m_base;

	/**
	 * Creates a new resolver.
	 * @param base specifies a base directory name for resolving href's to full pathnames.
	 */
	public URIResolver( String base )
	{
		m_base = base;
	}

	/**
	 * The href is resolved against the base directory of this resolver.
	 * If the file exists a Source is returned, otherwise null is returned.
	 * @param href specifies a relative pathname.
	 * @return a Source or null.
	 */
	public Source resolve( String href, String base )
	{
		// m_base is joined directly with href, so it must end with a separator. The base argument
		// is ignored.
		File file = new File( m_base + href );
		if ( !file.exists() )
		{
			LogUtil.println( "File does not exist: " + file.getAbsolutePath() ); //$NON-NLS-1$
			// Returning null lets the XSLT processor fall back to its own resolution of href.
			return null;
		}

		FileInputStream fileStream = null;

		try
		{
			fileStream = new FileInputStream( file );
		}
		catch( IOException e )
		{
			LogUtil.println( "File cannot be opened: " + file.getAbsolutePath() + " (" + e.getMessage() + ")" ); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			return null;
		}

		return new StreamSource( fileStream );
	}
}

package com.garrarix.bfe.webtop.server.login;

import com.garrarix.bfe.webtop.server.util.WebtopUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Properties;

import org.apache.log4j.Category;

/**
 *
 * The CredentialProperties class is a wrapper around the default Properties class
 * that ensures that the properties are read from the file Credential.properties
 * in the webtop config folder.
 *
 * Every entry maps a user name to the password of that user.
 *
 */
public class CredentialProperties  extends Properties
{
	static private final Category LOG = Category.getInstance(CredentialProperties.class);
	static private CredentialProperties s_credentialproperties = null;

	/*
	 * The file that contains the username/password credentials
	 */
	private File m_credentialProperties	= null;

	/*
	 * Constructor, reading the file that contains the username/password credentials
	 * and creating an empty file if it does not exist.
	 * If it cannot be read, a log statement is entered.
	 */
	private CredentialProperties ()
	{
		m_credentialProperties = new File (WebtopUtils.getWebtopConfigPath ()+ "Credential.properties");

		try
		{
			if (m_credentialProperties.exists () == false) // create an empty file if it does not exist
			{
				save();
			}

			FileInputStream input = new FileInputStream (m_credentialProperties);

			if (input == null)
			{
				LOG.fatal ("Could not find Credential.properties file, all password checks will fail");
			}

			load (input);

			input.close ();
		}
		catch (FileNotFoundException e)
		{
			LOG.fatal ("Loading properties from "+ WebtopUtils.getWebtopConfigPath ()+ "Credential.properties file failed. File is not found.", e);
		}
		catch (IOException e)
		{
			LOG.fatal ("Error writing "+ WebtopUtils.getWebtopConfigPath ()+ "Credential.properties. Check if file is writable.", e);
		}
	}

	public void save () throws IOException
	{
		FileOutputStream output = new FileOutputStream(m_credentialProperties);
		try
		{
			save(output,null);
		}
		finally
		{
			output.close();
		}
	}

	static public synchronized CredentialProperties getInstance()
	{
		if(s_credentialproperties == null)
		{
			s_credentialproperties = new CredentialProperties();
		}
		return s_credentialproperties;
	}
}

/*
 * Compiles a fixed set of XSL stylesheets once into shared Templates and hands out a new
 * Transformer from them on each request. One instance is created lazily by getInstance, and its
 * constructor loads everything through init. The compiled stylesheets are keyed by base name plus
 * ".xsl", so callers must ask for names such as "GenerateTOC.xsl". reset rebuilds the whole set.
 */
package com.garrarix.bfe.eboks.server;

import com.garrarix.bfe.webtop.server.util.WebtopUtils;
import com.icl.saxon.TransformerFactoryImpl;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;

import javax.xml.transform.Templates;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.stream.StreamSource;

import org.apache.log4j.Category;

public class StyleSheetStorage
{
	private static StyleSheetStorage s_styleSheetStorage;

	private TransformerFactory m_factory;
    private Hashtable m_templates = new Hashtable();

    private static Category LOG = Category.getInstance( StyleSheetStorage.class );

    public static synchronized StyleSheetStorage getInstance()
	{
		if( s_styleSheetStorage == null )
		{
			s_styleSheetStorage = new StyleSheetStorage();
		}
		return s_styleSheetStorage;
	}

	public synchronized Transformer getTransformer( String fileName )
	{
        // The keys come from read, which appends ".xsl"; a bare base name such as "index" is never
        // found.
        Templates templates = (Templates) m_templates.get( fileName );

		if ( templates == null )
		{
			throw new EBoksException( "eboks.error.fatal", "Can not xsl for " + fileName ); //$NON-NLS-1$
		}

        Transformer transformer = null;
        try
		{
            // The Templates are compiled once and shared, while each caller gets its own
            // Transformer. A configuration error is only logged, so this method can return null.
            transformer = templates.newTransformer();
		}
		catch( TransformerConfigurationException e )
		{
            LOG.error( "couldn't create transformer from template", e );
		}

		return transformer;
	}

	public synchronized void reset()
	{
		// The old map is kept so that a failed reload puts it back, and the stylesheets that were
		// already loaded stay available.
		Hashtable oldTemplates = m_templates;
		m_factory = null;
        m_templates = new Hashtable();
		try
		{
			init();
		}
		catch( RuntimeException e )
		{
			m_templates = oldTemplates;
			throw e;
		}
	}

	private StyleSheetStorage()
	{
		init();
	}

	private void read( String base )
	{
		String fileName = base + ".xsl"; //$NON-NLS-1$

		// The classpath resource is tried first; only when it is missing is the file read from the
		// help directory's xsl folder.
		InputStream querryStream = WebtopUtils.getResourceAsStream( fileName );

		if ( querryStream == null )
		{
			//try reading file
			try
			{
				querryStream = new FileInputStream( FileUtil.getHelpDir() + "xsl" + File.separator + fileName ); //$NON-NLS-1$

			}
			catch ( FileNotFoundException e )
			{
				throw new EBoksException( "eboks.error.fatal", "Cannot find xsl file: " + fileName ); //$NON-NLS-1$
			}
		}

		try
		{
			StreamSource streamSource = new StreamSource( querryStream );
            Templates templates = m_factory.newTemplates( streamSource );
			m_templates.put( fileName, templates );
		}
		catch( Throwable e )
		{
			throw new EBoksException( "eboks.error.fatal", "Can not handle xsl file " + fileName, e ); //$NON-NLS-1$ //$NON-NLS-2$
		}
		finally
		{
			try
			{
				// The stream is closed whether compiling succeeded or threw.
				querryStream.close();
			}
			catch( IOException e )
			{
				LOG.warn( "couldn't close xsl stream for " + fileName, e );
			}
		}
	}

    private void readAvailableStylesheets()
	{
		// Each read throws EBoksException when a stylesheet is missing or invalid, so a single bad
		// file makes the constructor or reset fail.
		read( "index" );
		read( "convert2html" ); //$NON-NLS-1$
		read( "GenerateTOC" ); //$NON-NLS-1$
 	}

	private synchronized void init()
	{
		// The factory must be set before the stylesheets are read, because read compiles with it.
		m_factory = new TransformerFactoryImpl();
		readAvailableStylesheets();
	}
}

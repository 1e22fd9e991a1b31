/*
 * Lazily created singleton that compiles the XSLT stylesheets index, convert2html and GenerateTOC
 * once with a Saxon factory and hands out new Transformers from the cached Templates. Templates
 * are keyed by file name with ".xsl", so callers ask for "index.xsl"; reset recompiles them all
 * and keeps the old set if that fails.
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

public class StyleSheetStorage {

    private static StyleSheetStorage s_styleSheetStorage;

    private Hashtable            m_templates =     new Hashtable();
    private TransformerFactory            m_factory;

    private static Category LOG = Category.getInstance(StyleSheetStorage.class);

    /**
     * Only the lookup is locked; JAXP Templates may be shared between threads, so newTransformer
     * runs outside the lock. An unknown id throws EBoksException, and a configuration error is
     * logged and gives null.
     */
    public Transformer getTransformer(String id) {
        Templates t;
        synchronized(this) {
            t = (Templates)m_templates.get(id);
        }
        if(t == null) throw new EBoksException("eboks.error.fatal",
                                               "Can not xsl for " + id);

        Transformer tr = null;
        try {
            tr = t.newTransformer();
        } catch (TransformerConfigurationException e) {
            LOG.error("couldn't create transformer from template", e);
        }

        return tr;
    }

    /**
     * The stylesheets are compiled into a fresh table; on a RuntimeException the old table and
     * factory are put back before the exception is rethrown.
     */
    public synchronized void reset() {
        Hashtable oldTemplates = m_templates;
        TransformerFactory oldFactory = m_factory;
        m_factory = null;
        m_templates = new Hashtable();

        try {
            init();
        } catch(RuntimeException e) {
            m_templates = oldTemplates;
            m_factory = oldFactory;
            throw e;
        }
    }

    private StyleSheetStorage() {
        init();
    }


    /**
     * Looks first on the classpath through WebtopUtils, then in the xsl folder under the help
     * directory; "index" is read as index.xsl and stored under that name. Any compile failure
     * becomes EBoksException, and the stream is closed afterwards.
     */
    private void read(String file) {
        file += ".xsl";

        InputStream fReader = WebtopUtils.getResourceAsStream(file);
        if(fReader == null)
        {
            try
            {
                 fReader = new FileInputStream(FileUtil.getHelpDir()+"xsl"+File.separator+file);
            }
            catch (FileNotFoundException e)
            {
                 throw new EBoksException("eboks.error.fatal",
                                     "Cannot find xsl file: " + file);
            }
        }

        try {
            StreamSource xsl = new StreamSource(fReader);

            Templates t = m_factory.newTemplates(xsl);
            m_templates.put(file, t);
        } catch(Throwable t) {
            throw new EBoksException("eboks.error.fatal",
                                     "Can not handle xsl file " + file, t);
        } finally {
            try {
                fReader.close();
            } catch(IOException e) {
                LOG.error("couldn't close xsl file " + file, e);
            }
        }
    }

    private void readAvailableStylesheets() {


        read("index");
        read("convert2html");
        read("GenerateTOC");

    }


    /**
     * The factory must exist before read, which compiles with it.
     */
    private synchronized void init() {

        m_factory = new TransformerFactoryImpl();

        readAvailableStylesheets();
    }

    /**
     * Synchronized so that concurrent first calls build only one instance.
     */
    public static synchronized StyleSheetStorage getInstance() {
        if(s_styleSheetStorage == null)
            s_styleSheetStorage = new StyleSheetStorage();


        return s_styleSheetStorage;
    }


}

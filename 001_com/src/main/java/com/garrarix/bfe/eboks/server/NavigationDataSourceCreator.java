/*
 * Builds and refreshes the generated table of contents for a help folder. The Saxon processor
 * transforms backendTOC.xml, in the toc directory under filePrefix, with the GenerateTOC
 * stylesheet into ohmenu.xml, and create wraps that output file in a NavigationDataSource.
 * checkGenerated asks the inherited isDirectoryChanged, given the toc directory, a
 * backend/lc/version/toc/ path and tocInfo.dat, and regenerates only when it reports a change. All
 * paths are formed by appending to filePrefix, so it has to end with a separator.
 */
package com.garrarix.bfe.eboks.server;

import com.garrarix.bfe.eboks.server.tree.NavigationDataSource;
import com.garrarix.bfe.webtop.server.util.WebtopUtils;
import com.icl.saxon.ExtendedInputSource;
import com.icl.saxon.StyleSheet;
import com.icl.saxon.TransformerFactoryImpl;

import java.io.File;
import java.io.IOException;

import javax.xml.transform.Templates;
import javax.xml.transform.sax.SAXSource;

public class NavigationDataSourceCreator extends DataSourceCreator
{
    public static final String XML_FILE_NAME = "ohmenu.xml";
    private static final String FILE_INFOS_FILE_NAME = "tocInfo.dat";

    public Object  create (String filePrefix,String lc,String version)
    {
        return new NavigationDataSource(FileUtil.getBackend(filePrefix), lc, getFileName(filePrefix));
    }

    /**
     * Regenerates whether or not anything changed. The change check still runs first, and its
     * IOException becomes a fatal EBoksException before any generation starts.
     */
    public synchronized void    generate(String filePrefix, String lc, String version)
    {
        try
		{
			isTocDirChanged(filePrefix, lc, version);
		}
		catch (IOException e)
		{
			throw new EBoksException("eboks.error.fatal", "Can not check files for table of contents.", e);
		}
        generateTOCFile(filePrefix,version);
    }

	public synchronized void checkGenerated(String filePrefix, String lc, String version)
	{
		try
		{
			if (isTocDirChanged(filePrefix, lc, version))
			{
				// The old output is deleted before regeneration, so a failed transform leaves no
				// earlier ohmenu.xml behind.
				deleteGenerated(filePrefix, lc, version);
				generateTOCFile(filePrefix, version);
			}
		}
		catch (IOException e)
		{
			throw new EBoksException("eboks.error.fatal", "Can not check files for table of contents.", e);
		}
	}

	private synchronized boolean isTocDirChanged(String filePrefix, String lc, String version)
							throws IOException
	{
		String backend = FileUtil.getBackend(filePrefix);

		// Passes filePrefix+"toc", backend/lc/version/toc/ and filePrefix+tocInfo.dat to
		// DataSourceCreator, which decides what counts as a change.
		return super.isDirectoryChanged(
					filePrefix+"toc",
					backend+"/"+lc+ "/" + version + "/toc/",
					filePrefix + FILE_INFOS_FILE_NAME);
	}

	public  synchronized void deleteGenerated(String filePrefix,String lc,String version)
	{
		File infoFile = new File(getFileName(filePrefix));
		if (infoFile.exists())
		{
			infoFile.delete();
		}

		try
		{
			// After the delete, the same change check is run again with the same arguments.
			isTocDirChanged(filePrefix, lc, version);
		}
		catch (IOException e)
		{
			throw new EBoksException("eboks.error.fatal", "Can not check files for table of contents.", e);
		}
	}


    /**
     * Fails early with eboks.error.generationfailed if the input or the stylesheet is missing.
     * Otherwise it parses the input with Saxon's source parser, compiles the stylesheet with its
     * style parser and writes the result to savefile.
     */
    private static void doXSLTrick(String savefile,
                                   String inputfile,
                                   String xsl) {
        try
        {
            TransformerFactoryImpl         factory;

            factory = new TransformerFactoryImpl();

            File f = new File(inputfile);
            if (!f.exists())
            {
                throw new EBoksException("eboks.error.generationfailed","inputfile does not exist: "+inputfile);
            }
            ExtendedInputSource mystream=new ExtendedInputSource(f);
            SAXSource src = new SAXSource(factory.getSourceParser(), mystream);
            // The file length serves as a size hint and is cast to int.
            mystream.setEstimatedLength((int) (f.length()));

            File fOut = new File(savefile);

            // second file = stylesheet
            File fXSL = new File(xsl);
            if (!fXSL.exists()) {
                throw new EBoksException("eboks.error.generationfailed","xsl file does not exist: "+xsl);
            }
            ExtendedInputSource is=new ExtendedInputSource(fXSL);
            Templates styleS = factory.newTemplates(new SAXSource(factory.getStyleParser(),is));
            StyleSheet s=new StyleSheet();
            s.processFile(src, styleS, fOut, null);

        }
        catch(EBoksException be)
        {
            // Rethrown unchanged so the generationfailed code survives; any other failure, parse
            // and transform errors included, becomes eboks.error.fatal naming the output file.
            throw be;
        }
        catch(Throwable e)
        {
            throw new EBoksException("eboks.error.fatal","Cannot create "+savefile,e);
        }
    }

    protected static synchronized void generateTOCFile(String baseDirectory,String version)
    {

        String toc   = baseDirectory + "toc" + File.separatorChar + "backendTOC.xml";
        String html  = baseDirectory + XML_FILE_NAME;

        // Uses the directory WebtopUtils finds for GenerateTOC.xsl, and otherwise the xsl folder
        // under the help root.
        String xslDir = WebtopUtils.getDirectory("GenerateTOC.xsl");

        if (xslDir == null)
            xslDir = FileUtil.getHelpDir() +"xsl"+File.separatorChar;
        else
            xslDir += File.separator;

        String xsl = xslDir + "GenerateTOC.xsl";

        DataSourceCreator.getPrintStream().println("Generating "+html);
		doXSLTrick(html, toc, xsl);
    }

    public String getFileName(String filePrefix)
    {
        return filePrefix + XML_FILE_NAME;
    }
}

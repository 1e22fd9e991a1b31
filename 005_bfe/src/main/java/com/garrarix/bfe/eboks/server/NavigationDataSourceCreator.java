package com.garrarix.bfe.eboks.server;

import com.garrarix.bfe.eboks.server.tree.NavigationDataSource;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import javax.xml.transform.Transformer;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

/**
 * This class transform the toc/backendTOC.xml by an xsl to ohmenu.xml.
 */
public class NavigationDataSourceCreator extends DataSourceCreator
{
	/**
	 * The parsed data will be cached in a file
	 * with this name.
	 */
	public static final String XML_FILE_NAME = "ohmenu.xml"; //$NON-NLS-1$

	/**
	 * Holds the recorded state of the toc directory. isDirectoryChanged compares the directory
	 * against it.
	 */
	private static final String FILE_INFOS_FILE_NAME = "tocInfo.dat"; //$NON-NLS-1$

	/**
	 * Returns an instance of the NavigationDataSource class.
	 */
	public Object create( String helpSetDirName, String version, String lc )
	{
		// The fourth argument is the path of the generated ohmenu.xml.
		return new NavigationDataSource( FileUtil.getBackend( helpSetDirName ), version, lc, getFileName( helpSetDirName ) );
	}

	/**
	 * Checks if the source for the table of contents has been changed and regenerates 
	 * ohmenu.xml if necessary.
	 */
	public synchronized void checkGenerated( String helpSetDirName, String version, String lc )
	{
		// regenerate the TOC XML if necessary
		try 
		{
			// ohmenu.xml is rebuilt only when isTocDirChanged reports a change.
			if( isTocDirChanged ( helpSetDirName, version, lc ) )
			{
				generateTOCFile( helpSetDirName, lc );
			}			
		} 
		catch( Exception e ) 
		{
			// Failures from the check and from generateTOCFile are both rethrown as this fatal
			// EBoksException.
			throw new EBoksException( "eboks.error.fatal", "Can not check files for table of contents.", e ); //$NON-NLS-1$ //$NON-NLS-2$
		}
	}

	/**
	 * Checks if the source for the table of contents has been changed. 
	 */
	private synchronized boolean isTocDirChanged( String helpSetDirName, String version, String lc ) throws IOException
	{
		String backend = FileUtil.getBackend( helpSetDirName );
		// helpSetDirName is joined without a separator, so it must end with one. Example:
		// "help/baanerp/" gives "help/baanerp/toc".
		return super.isDirectoryChanged(
			helpSetDirName + "toc", // //$NON-NLS-1$
			backend + "/" + version + "/" + lc + "/toc/", // //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
			helpSetDirName + FILE_INFOS_FILE_NAME );
	}

	public static void main( String args[] )
	{
		FileUtil.getLCDirectories();
		DataSourceContainer dsi = DataSourceContainer.create( new NavigationDataSourceCreator() );
		dsi.update( "testtoc", "1.0", "de" );		
		dsi.update( "baanerp", "B52a", "en" );		
	}
	
	/**
	 * Generates all TOC files.
	 */
	public synchronized void generate( String helpSetDirName, String version, String lc )
	{
		// check the toc directory before regenerating
		try 
		{
			// The result is discarded, and the TOC file is regenerated unconditionally afterwards.
			isTocDirChanged ( helpSetDirName, version, lc );
		} 
		catch( Exception e ) 
		{
			throw new EBoksException( "eboks.error.fatal", "Can not check files for table of contents.", e ); //$NON-NLS-1$ //$NON-NLS-2$
		}

		generateTOCFile( helpSetDirName, lc );
	}

	/**
	 * Deletes all the generated TOC files
	 */
	public synchronized void deleteGenerated( String helpSetDirName, String version, String lc )
	{
		// delete the TOC XML if it exists
		File f = new File( getFileName( helpSetDirName ) );
			
		if ( f.exists() )
		{			
			// The result of delete is ignored. The info file below is reset either way.
			f.delete();
		}	

		try 
		{
			// if the TOC XML is deleted the list with the stored files cann be deleted too
			emptyFileInfos();
			// and now save all the files again with an empty list
			saveFileInfos( helpSetDirName + FILE_INFOS_FILE_NAME );			
		} 
		catch( Exception e ) 
		{
			throw new EBoksException( "eboks.error.fatal", "Can not check files for table of contents.", e ); //$NON-NLS-1$ //$NON-NLS-2$
		}
	}
	
	/**
	 * Transforms the toc/backendTOC.xml file by the GenerateTOC.xsl to ohmenu.xml.
	 * @param helpsetDirName
	 * @param lc
	 */
	protected static synchronized void generateTOCFile( String helpsetDirName, String lc )
	{
		// set local vars
		String fileName = helpsetDirName;
		// Names are built by plain concatenation, so helpsetDirName must end with a separator. lc
		// is not used here.
		String startOfFileName = fileName + "toc" + File.separatorChar + "backendTOC.xml";  //$NON-NLS-1$ 
		String endFileName = fileName + "ohmenu.xml";  //$NON-NLS-1$ 
		String baseDirName = fileName + "toc" + File.separator; //$NON-NLS-1$ 

                try
                {
			Transformer transformer = StyleSheetStorage.getInstance().getTransformer( "GenerateTOC.xsl" );  //$NON-NLS-1$
			// Lets the stylesheet open files relative to the toc directory.
			transformer.setURIResolver( new URIResolver( baseDirName ) );
            FileInputStream fis = new FileInputStream( startOfFileName );
            BufferedInputStream bis = new BufferedInputStream( fis );
            try
            {
			transformer.transform( new StreamSource( bis ), new StreamResult( endFileName ) );
            }
            finally
            {
            bis.close();
            fis.close();
            }
		}
		catch( Exception e )
		{
			// Removes a partly written ohmenu.xml so that no incomplete file is left behind as the
			// result.
			File endFile = new File( endFileName );
			if( endFile.exists() )
			{
				endFile.delete();
			}
			throw new EBoksException( "eboks.error.fatal", "Cannot create " + endFileName, e ); //$NON-NLS-1$ 
		}
	}

	public String getFileName( String helpsetDirName )
	{
		return helpsetDirName + XML_FILE_NAME;
	}
}

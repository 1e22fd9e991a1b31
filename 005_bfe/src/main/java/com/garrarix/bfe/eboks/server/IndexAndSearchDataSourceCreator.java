package com.garrarix.bfe.eboks.server;

import com.garrarix.bfe.eboks.util.GeneralUtil;
import com.garrarix.bfe.webtop.server.util.LanguageToLCConverter;
import com.garrarix.bfe.webtop.server.util.WordValuesDictionary;
import com.ibm.xml.parsers.DOMParser;
import com.ibm.xml.parsers.NonValidatingDOMParser;
import com.jacob.activeX.ActiveXComponent;
import com.jacob.com.Dispatch;
import com.jacob.com.Variant;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Enumeration;
import java.util.Properties;

import javax.swing.text.AbstractDocument;
import javax.swing.text.DefaultStyledDocument;
import javax.swing.text.rtf.RTFEditorKit;
import javax.xml.transform.Transformer;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

import org.apache.lucene.analysis.SimpleAnalyzer;
import org.apache.lucene.document.Document;
import org.apache.lucene.document.Field;
import org.apache.lucene.index.IndexReader;
import org.apache.lucene.index.IndexWriter;
import org.apache.lucene.index.TermEnum;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 *	When the webtop needs an instance of this class, it instantiate
 *	an IndexAndSearchDataSource class, even if the files for this is not generated
 */

public class IndexAndSearchDataSourceCreator extends DataSourceCreator
{
	/*
	 * StyleSheetStorage, is needed in order transform the XML-documents for indexing
	 */
	private StyleSheetStorage m_stylesheets           = null;

	/*
	 * a transformer to make the XML-documents more readable for the indexing
	 */
	private Transformer       m_indexTransformer      = null;

	/*
	 * a writer for writing the text version of the XML/HTML document
	 */
	private IndexWriter       m_fullTextSearchWriter;

	/*
	 * a writer for the links from search in priority of importancy
	 */
	private IndexWriter       m_sortedKeywordSearchWriter;

	/*
	 * a reader for checking if this file is already in the fulltext search index
	 */
	private IndexReader       m_fullTextSearchReader;

	/*
	 * a reader for checking if this file is already in the keyword search index
	 */
	private IndexReader       m_sortedKeywordSearchReader;

    private  String  m_fullTextSearchPath;

    private  String  m_keywordSearchPath;

    /*
     * If this is true, the dictionary also gets the links found for each word
     * and a dummy index.xml is written
     */
    private static boolean m_celticCompatible = false;

	/**
	 * The doc and rtf files found, saved to toc/docFiles.dat.
	 */

	private Properties  m_documentFiles = null;

    public IndexAndSearchDataSourceCreator()
    {
        super();
        init();
    }
    
	/**
	 * Create instance of IndexAndSearchDataSource.
	 * @return the new IndexAndSearchDataSource.
	 */
	public Object create(String lc,String ohmenu, String language)
    {
		// Only constructs the data source; no files are generated here.
		return new IndexAndSearchDataSource(lc,false);
	}
	
	/**
	 * This method creates the files, that will be stored on disk
	 */
	public synchronized void generate(String lc,String ohmenu, String language)
    {
        try
        {
            emptyFileInfos();

            m_fullTextSearchPath  = lc + "fulltextSearch";
            m_keywordSearchPath   = lc + "keywordSearch";

            // create empty indexes without taking old entries
            m_fullTextSearchWriter = new IndexWriter(m_fullTextSearchPath,null,true);
            // Closed at once with no documents added, so the null analyzer is never used; load
            // reopens both indexes for appending with a SimpleAnalyzer.
            m_fullTextSearchWriter.close();
            m_fullTextSearchWriter = null;
            m_sortedKeywordSearchWriter = new IndexWriter(m_keywordSearchPath,null,true);
            m_sortedKeywordSearchWriter.close();
            m_sortedKeywordSearchWriter = null;

            // get things ready for doing a generation
            load(lc, ohmenu, language);
	        generateFiles(lc, ohmenu, language, false);
            save(lc, ohmenu, language);
        }
		catch(IOException ioe)
        {
			throw new EBoksException("eboks.error.fatal",
						                "Can not create files for the index and the search.",ioe);
		}
    }

	/*
	 * This method makes sure that the generated files is OK
	 */
	public synchronized void checkGenerated(String lc,String ohmenu, String language)
    {
        //if the file infos can not be loaded, generate everything,
        //otherwise only the changed parts.
        try
        {
            // Any failure to read the file infos falls back to a full generation.
            loadFileInfos(getFileName(lc));
        }
        catch(IOException e)
        {
            generate(lc, ohmenu, language);
            return;
        }

        try
        {
            // initialize file names and open the readers for those files
            m_fullTextSearchPath = lc + "fulltextSearch";
            m_keywordSearchPath = lc + "keywordSearch";
            // The readers must be open before generateFiles, since processFile and checkDeleted
            // remove stale entries through them.
            m_fullTextSearchReader = IndexReader.open(m_fullTextSearchPath);
            m_sortedKeywordSearchReader = IndexReader.open(m_keywordSearchPath);

            // get things ready for doing a generation
            load(lc, ohmenu, language);

            // regenerate changed files
            generateFiles(lc, ohmenu, language, true);
            // Runs after generateFiles so files removed from disk since the last run lose their
            // entries in both indexes.
            checkDeleted();

            saveAndLoadIndexReaders();

            save(lc, ohmenu, language);
        }
		catch(IOException ioe)
        {
			throw new EBoksException("eboks.error.fatal",
						                "Can not create files for the index and the search.",ioe);
		}
    }

    /**
     * Depth-first walk that appends the value of every non-element child, each followed by a
     * space; <a>foo<b>bar</b></a> gives "foo bar ".
     */
    private void processElement(Element el, StringBuffer partialTextBody)
    {
		NodeList list = el.getChildNodes();
		int length = list.getLength();
		
		for (int i=0;i<length;i++)
        {
			Node nextNode = list.item(i);
				
			if ( nextNode instanceof Element )
                processElement((Element)nextNode, partialTextBody);
			else
                partialTextBody.append(nextNode.getNodeValue() + ' ');
		}
	}

    private void add(Element doc, IndexWriter indexWriter, 
                     String lc, String ohmenu, String relativePath)
            throws IOException
    {
        StringBuffer partialTextBody = new StringBuffer();
        processElement(doc, partialTextBody);
        String body = partialTextBody.toString();

        String rawID = getId(doc);	
        String title = getTitle(doc);

        add(indexWriter, lc, ohmenu, relativePath, title, rawID, body);
    }

    private void add(IndexWriter indexWriter, 
                     String lc, String ohmenu, String relativePath,
                     String title, String rawID, String body)
        throws IOException 
    {
        String id = GeneralUtil.includeBackendAndVersion(rawID,lc,ohmenu);
	    // With title "Setup" and id "X" the link is "Setup||X<>".
	    String link = title + "||"  + 
					  id    + "<>";

	    Document luceneDoc = new Document();
	    // "file" and "link" are stored but not indexed; "file" is what delete matches on. Only
	    // "body" is tokenized and searchable.
	    luceneDoc.add( new Field("file", relativePath, Field.Store.YES, Field.Index.NO) );
	    luceneDoc.add( new Field("link", link, Field.Store.YES, Field.Index.NO) );
	    luceneDoc.add( new Field("body", body, Field.Store.YES, Field.Index.ANALYZED) );
	    indexWriter.addDocument( luceneDoc );
	}

    private void checkDeleted() throws IOException
    {
		Enumeration paths = getRelativePathsOfDeletedFiles();
		while (paths.hasMoreElements())
        {
            String relativePath = (String) paths.nextElement();
            delete(m_fullTextSearchReader,        relativePath);
            delete(m_sortedKeywordSearchReader,     relativePath);
        }
    }

    private String getId(Element el)
    {
        return  el.getAttribute("ID");
    }

    private String getTitle(Element el)
    {
        return  getNodeValue(el, "title");
    }

    /**
     * Depth-first search for the first element whose lower-cased name equals nodeName, so nodeName
     * must be given in lower case. Returns the trimmed value of its first child, or "" when
     * nothing matches or on any exception, e.g. a matching element with no children.
     */
    private String getNodeValue(Element el, String nodeName)
    {	
		try
        {
			Node node = el;
			
			// check if this is the node we are looking for
			if ( el.getNodeName().toLowerCase().equals(nodeName) )
				return (el.getFirstChild().getNodeValue().trim());
			
			// else check its kids
			for (int i=0;i<el.getChildNodes().getLength();i++)
            {
				Node child = node.getChildNodes().item(i);
				
				if ( child instanceof Element )
                {
					String found = getNodeValue((Element)child, nodeName);
					
					if ( !found.equals("") )
						return (found);
				}
			}
			
			return ("");
		}
		catch(Exception e)
        {
			return ("");
		}
	}

    /**
      * Updates the index and search files of the webtop local channel.
      */
    // ========================================================================
    // Main entry
    // ========================================================================
    public static void main (String args[])
    {
        FileUtil.getLCDirectories();
        // Updates the channel "webtop", version "2.0", language "en".
        DataSourceContainer.create(new IndexAndSearchDataSourceCreator()).update("webtop", "2.0", "en");
    }

    //==================================================
    // Private methods
    //==================================================

    /**
     * This methods opens the index writers, that will be used for the generating
     */
    private void load(String lc,String ohmenu, String language) throws IOException
    {
        loadIndexWriters();
	}

    // deletion of files
    /////////////////////

    /**
	 * Delete all files that are generated
	 */
	public synchronized void deleteGenerated(String lc,String ohmenu, String language)
    {
		// Removes the file-info record and empties both indexes; the dictionary and docFiles.dat
		// are left untouched.
		try
        {
            File checkInfo = new File(getFileName(lc));
            if (checkInfo.exists())
                checkInfo.delete();
            m_fullTextSearchPath =  lc + "fulltextSearch";
            m_keywordSearchPath  =  lc + "keywordSearch";

            // create empty indexes without taking old entries
            m_fullTextSearchWriter = new IndexWriter(m_fullTextSearchPath,null,true);
            m_fullTextSearchWriter.close();
            m_fullTextSearchWriter = null;
            m_sortedKeywordSearchWriter = new IndexWriter(m_keywordSearchPath,null,true);
            m_sortedKeywordSearchWriter.close();
            m_sortedKeywordSearchWriter = null;
        }
		catch(IOException ioe)
        {
			throw new EBoksException("eboks.error.fatal",
						                "Can not delete files for the index and the search.",ioe);
		}
	}

    /*
     * Word, used to convert doc files to rtf
     */
    private ActiveXComponent m_wordApp = null;

    /**
      * This is a recursive method, that goes through a directory. For every XML,
      * doc or rtf document, it is passed on to processFile
      * @param lc this is the local channel (index)
      * @param ohmenu ohmenu version
      * @param language
      * @param dir the directory to be processed
      * @param sourceFileInfoPath the ending part of the path needed as the base before the actual file-path
      * @param needCheck if we should check if files is changed/added/deleted or just need to be generated
      */
    private void processDirectory(String lc, String ohmenu, String language, File dir,
                                  String sourceFileInfoPath, boolean needCheck)
    {
        String path = FileUtil.checkPath(dir.getAbsolutePath());

        if (needCheck)
          LogUtil.println("checking " + path);
        else 
          LogUtil.println("processing " + path);

		String [] files = dir.list();
		for (int i=0; i<files.length; i++)
        {
            // skip the directories holding generated files
            if (files[i].equalsIgnoreCase("toc") || files[i].equalsIgnoreCase("fulltextSearch") ||
                files[i].equalsIgnoreCase("keywordSearch"))
                continue;

            String file = files[i];
            if (file.equals("indexInfo.dat") ||
                file.equals("ohmenu.xml") || 
                file.equals("index.xml"))
                continue;

			String filePath       = path + file;
			// The info path always uses '/', whatever the platform; it becomes the "file" field
			// that delete compares against.
			String filefileInfoPath = sourceFileInfoPath + file;
			
			String filePathFixed       = filePath.replace('/',File.separatorChar);
			File   filePathFile        = new File(filePathFixed);
			
			if ( filePathFile.isDirectory() )
			{
				processDirectory(lc, ohmenu, language, filePathFile,
                                 filefileInfoPath+"/", needCheck);
			}
			else if ( filePathFile.isFile()&&
                      (filefileInfoPath.toLowerCase().endsWith(".xml") ||
                      filefileInfoPath.toLowerCase().endsWith(".doc") ||
                      filefileInfoPath.toLowerCase().endsWith(".rtf")))
            {
                // file is a xml OR docfile/rtf
				processFile(lc, ohmenu, language,
                            filePathFile, filefileInfoPath,
                            needCheck);
			}
		}
	}

    /**
	 * This method process a single XML, doc or rtf file
     * @param lc this is the local channel (index)
     * @param ohmenu ohmenu version
     * @param source the file to be processed
     * @param sourceFileInfoPath the ending part of the path needed as the base before the actual file-path
     * @param needCheck if we should check if files is changed/added/deleted or just need to be generated
	 */
    private void processFile(String lc, String ohmenu, String Language, File source, String sourceFileInfoPath,
                             boolean needCheck)
    {
		try
        {
            // created decides whether the file is indexed below. In a full generation every file
            // is indexed. In a check run, a modified file first loses its old entries in both
            // indexes, an added file is indexed, and an unchanged file is skipped.
            boolean created = true;
            if (!needCheck)
            {
                // The result is ignored: with needCheck false every file counts as new.
                isFileAdded(source, sourceFileInfoPath);
            }
            else if (isFileModified(source, sourceFileInfoPath) ) // check if this is a new file or a modified file
            {
                delete(m_fullTextSearchReader,    sourceFileInfoPath);
                delete(m_sortedKeywordSearchReader, sourceFileInfoPath);
            }
            else if (isFileAdded(source, sourceFileInfoPath))
                created = true;
            else
                created = false;
            
            String   sourceFileName = source.getCanonicalPath();
            // The last four characters give the extension. processDirectory only passes names
            // ending in .xml, .doc or .rtf, in any case, so "C:\ch\Help.DOC" gives ".doc".
            String   sourceFileType = sourceFileName.substring(sourceFileName.length()-4, sourceFileName.length()).toLowerCase();
            String   documentPath = "";
            // doc and rtf files are listed in m_documentFiles whether or not they changed, because
            // docFiles.dat is rewritten from this table on every save.
            if (sourceFileType.equals(".doc") || sourceFileType.equals(".rtf"))
            { 
                if (m_documentFiles == null)
                {
                    m_documentFiles = new Properties();
                }
                String lcdir = lc + File.separator + ohmenu + File.separator + Language;
                // lc here is the backend passed by generateFiles. With backend "webtop", ohmenu
                // "2.0", Language "en" and path "C:\x\webtop\2.0\en\docs\a.doc", documentPath
                // becomes "/webtop\docs\a.doc", and "/webtop/docs/a.doc" after the replace below.
                int i = sourceFileName.indexOf(lcdir);
                documentPath = '/' + lc + 
                               sourceFileName.substring(i + lcdir.length(),sourceFileName.length());
                //make sure documentPath uses '/'
                documentPath = documentPath.replace(File.separatorChar,'/');
                m_documentFiles.put(documentPath,"");
            }

            if (created) //if it is new or modified
            {
				if ( sourceFileType.equals(".xml") )
				{
                    FileInputStream inputStream = new FileInputStream(source);
				    StreamSource xmlDoc = new StreamSource();
				    xmlDoc.setInputStream(inputStream);
				    ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
	    			StreamResult rawResult = new StreamResult(outputStream);
		    		// The index.xsl output, not the raw file, feeds the keyword index; the
		    		// full-text index further down is built from the raw source.
		    		m_indexTransformer.transform(xmlDoc, rawResult);
				    inputStream.close();

                    // One parser is reused for the transformed output, the glossary pass and the
                    // raw source; each parse replaces the previous document.
                    NonValidatingDOMParser parser = new DOMParser();
                    ByteArrayInputStream bais = new ByteArrayInputStream(outputStream.toByteArray());
                    
                    parser.parse(new InputSource (bais));
	    			add(parser.getDocument().getDocumentElement(), m_sortedKeywordSearchWriter,
                               lc, ohmenu, sourceFileInfoPath);

                    outputStream.close();
                    bais.close();
					
                    // A glossary file also yields one keyword document per top-level glossaryentry
                    // element, with the term as its title.
                    if (source.getAbsolutePath().endsWith("glossary.xml"))
                    {
                        FileInputStream glossaryStream = new FileInputStream(source);
                        try
                        {
                            parser.parse(new InputSource (glossaryStream));
                        }
                        finally
                        {
                            glossaryStream.close();
                        }
                        Element docRoot = parser.getDocument().getDocumentElement();
                        String id = getId(docRoot);

                        NodeList list = docRoot.getChildNodes();
                        int length = list.getLength();
                        for (int i=0; i<length; i++)
                        {
                            Node curNode = list.item(i);
                            if (curNode instanceof Element)
                            {
                                // A failing entry is skipped so the remaining entries are still
                                // indexed.
                                try 
                                {
                                    Element curElement = (Element)curNode;
                                    if ( (curElement).getNodeName().toLowerCase().equals("glossaryentry"))
                                    {
                                        String glossaryEntryId = curElement.getAttribute("ID");
                                        String term = getNodeValue((Element)curNode, "term");
                                        term = GeneralUtil.fix(term);
                                        String synonym = getNodeValue((Element)curNode, "synonym");
                                        synonym = GeneralUtil.fix(synonym);
                                        String acronym = getNodeValue((Element)curNode, "acronym");
                                        acronym = GeneralUtil.fix(acronym);
                                        String abbreviation = getNodeValue((Element)curNode, "abbreviation");
                                        abbreviation = GeneralUtil.fix(abbreviation);
                                        String antonym = getNodeValue((Element)curNode, "antonym");
                                        antonym = GeneralUtil.fix(antonym);
                                        String preferredterm = getNodeValue((Element)curNode, "preferredterm");
                                        preferredterm = GeneralUtil.fix(preferredterm);
                                        // Fields missing from an entry come back as "" from
                                        // getNodeValue, so the body keeps all five separating
                                        // spaces.
                                        String body = term + " " + synonym + " " + acronym + " " + 
                                                      abbreviation + " " + antonym + " " + preferredterm;
                                        // Entry ids join the root ID and the entry ID, e.g. root
                                        // "G1" and entry "E7" give "G1^E7".
                                        String id_full = id + '^' + glossaryEntryId;
                                        add(m_sortedKeywordSearchWriter, 
                                            lc, ohmenu, sourceFileInfoPath, term, id_full, body);
                                    }
                                }
                                catch(Exception e)
                                {
                                }
                            }
                        }
                    }

                    FileInputStream sourceStream = new FileInputStream(source);
                    try
                    {
                        parser.parse(new InputSource (sourceStream));
                    }
                    finally
                    {
                        sourceStream.close();
                    }
					add(parser.getDocument().getDocumentElement(), m_fullTextSearchWriter,
                              lc, ohmenu, sourceFileInfoPath);
                }
                else if (sourceFileType.equals(".doc") || sourceFileType.equals(".rtf"))
                {
                    try
                    {
                        String docFileName = null;
                        String rtfFileName = null;
                        if (sourceFileType.equals(".doc"))
                        {
                            docFileName = sourceFileName;
                            // The rtf copy is written next to the doc file with the same base name
                            // and is deleted after indexing.
                            rtfFileName = sourceFileName.substring(0,sourceFileName.length()-4) + ".rtf";
                        } 
                        else 
                        {
                            rtfFileName = sourceFileName;
                        }

                        if (docFileName != null) //we need to create the rtf file
                        {
                            // Word is started once per run and reused for every doc file;
                            // generateFiles quits it after the directory walk.
                            if (m_wordApp == null)
                                m_wordApp = new ActiveXComponent("Word.Application");
                            
		                    Dispatch documents = m_wordApp.getProperty("Documents").toDispatch();
		                    Dispatch doc = Dispatch.invoke(
                               documents /*target*/, "Open"          /*method*/, Dispatch.Method /*type*/, new Object[] {
			                   docFileName,
		                	   new Variant(false), /*readonly*/
                               new Variant(true)}, /*add to recent files*/
                               new int[1]).toDispatch();
			                Dispatch.invoke(
                               doc /*target*/,
			                    "SaveAs" /*method*/,
			                    Dispatch.Method /*type*/,
            			        new Object[] {
                                    rtfFileName /*file name*/,
                                    new Integer(6)   /*file format*/
                                }, //end of new Object[] {
			                    new int[1]);
    	    		        Dispatch.invoke(
                                doc /*target*/, "Close" /*method*/,
	    		                Dispatch.Method /*type*/, new Object[] {
                                new Variant(0)}, /*don't save changes*/
			                    new int[1]);
                        }

                        InputStreamReader stream = new FileReader(rtfFileName);
                        RTFEditorKit rtfreader = new RTFEditorKit();
                        AbstractDocument rtfDoc = new DefaultStyledDocument();
                        rtfreader.read(stream, rtfDoc, 0);
                        stream.close();
                        String title = source.getName();
                        // For doc and rtf files the keyword entry holds only the file name, as
                        // title and body, and the id is documentPath rather than an XML ID
                        // attribute.
                        add(m_sortedKeywordSearchWriter, 
                            lc, ohmenu, sourceFileInfoPath, title, documentPath, title);
                        add(m_fullTextSearchWriter, 
                            lc, ohmenu, sourceFileInfoPath, title, documentPath, 
                            rtfDoc.getText(0, rtfDoc.getLength()));
                        if (docFileName != null)
                        {
                            File delRtf = new File(rtfFileName);
                            delRtf.delete(); //delete the rtf file 
                        }
                    }
                    catch(Exception e)
                    {
                        LogUtil.printStackTrace(e);
                        LogUtil.println("Can not generate index and search for " + source.getCanonicalPath());
                        LogUtil.println("Hint: Is the jacob.dll in the path and is the webserver a windows-machine?");
                    }
                }
            } 
                
		}
        catch(Throwable e)
        {
			// A failure on one file is only logged, so the directory walk goes on with the next
			// file.
			LogUtil.println("Could not process file: " + source + ": " + e.toString());
		}
	}
	
    private void saveIndexWriters() throws IOException
    {
	   	m_fullTextSearchWriter.optimize();
	    m_fullTextSearchWriter.close();
	    m_fullTextSearchWriter = null;

	    m_sortedKeywordSearchWriter.optimize();
	    m_sortedKeywordSearchWriter.close();
	    m_sortedKeywordSearchWriter = null;
    }

    private void saveAndLoadIndexReaders() throws IOException
    {
		m_fullTextSearchReader.close();
		m_sortedKeywordSearchReader.close();
		m_fullTextSearchReader = IndexReader.open(m_fullTextSearchPath);
        m_sortedKeywordSearchReader = IndexReader.open(m_keywordSearchPath);
    }

    private void loadIndexWriters() throws IOException
    {
	   	// create=false appends to existing indexes, so they must already exist from generate or an
	   	// earlier run.
	   	m_fullTextSearchWriter = new IndexWriter(m_fullTextSearchPath, 
                                                 new SimpleAnalyzer(), false);
	    m_sortedKeywordSearchWriter = new IndexWriter(m_keywordSearchPath, 
                                                      new SimpleAnalyzer(), false);
    }

    private void init()
    {
        // The index.xsl transformer is fetched once and reused for every XML file.
        m_stylesheets          = StyleSheetStorage.getInstance();
        m_indexTransformer     = m_stylesheets.getTransformer("index.xsl");
	}

    public static final String XML_FILE_NAME = "indexInfo.dat";

    /**
     * Removes every document in the reader whose stored "file" field equals file. The first loop
     * only looks for a match; the deleting loop runs on freshly opened readers. Document numbers
     * of already deleted entries throw IllegalArgumentException and are skipped.
     */
    private void delete(IndexReader reader, String file) throws IOException
    {
        Document toRemove= null;
        int i=0;
        for (i=0;i<reader.maxDoc();i++)
        {
            try
            {
                Document doc                  = reader.document(i);
                String   docFile              = doc.getField("file").stringValue();

                if (docFile.equals(file))
                {
                    toRemove = doc;
                    break; 
                }
            }
            catch(IllegalArgumentException e)
            {
                // the document is deleted
            }
        }
        if (toRemove != null) // delete all index-information about the document
        {
            // The writers are optimized and closed before the reader deletes, because an open
            // IndexWriter holds the write lock the reader needs for deleting. The readers are then
            // reopened, since a reader opened before the writers committed may not delete.
            boolean fullText = (reader == m_fullTextSearchReader);
            saveIndexWriters();
            saveAndLoadIndexReaders();
            reader = fullText ? m_fullTextSearchReader : m_sortedKeywordSearchReader;
            for (i=0;i<reader.maxDoc();i++)
            {
                try
                {
                    if (reader.document(i).getField("file").stringValue().equals(file))
                        reader.deleteDocument(i);
                }
                catch(IllegalArgumentException e)
                {
                    // the document is deleted
                }
            }
            // Reopening the readers commits the deletion, so later scans see the new numDocs and
            // document numbers.
            saveAndLoadIndexReaders();
            // Writers are reopened in append mode so the caller can keep adding documents.
            loadIndexWriters();
        }
    }

    public String getFileName(String lc)
    {
        return lc + XML_FILE_NAME;
    }

    /**
     * m_celticCompatible is static, so this setting applies to every instance, not just this one.
     */
    public void setCelticCompatible(boolean celticCompatible)
    {
        m_celticCompatible = celticCompatible;
    }

    private void save(String lc, String ohmenu, String language) throws IOException
    {
        saveFileInfos(getFileName(lc));

		if (m_celticCompatible)
		{ //we need something in the XML-file, so we can look for root-path
            LogUtil.println("Making celtic compatible, creating " + lc + "index.xml");
			FileOutputStream out = new FileOutputStream(lc + "index.xml");
			out.write(new String ("dummy file").getBytes());
			out.flush();
			out.close();
		}

        // Writers are optimized and closed before the keyword index is reopened below, so the
        // dictionary sees every document added in this run. After a full generate the readers are
        // null, hence the checks.
        saveIndexWriters();

        if (m_fullTextSearchReader != null)
        {
            m_fullTextSearchReader.close();
            m_fullTextSearchReader = null;
        }
        if (m_sortedKeywordSearchReader != null)
        {
            m_sortedKeywordSearchReader.close();
            m_sortedKeywordSearchReader = null;
        }
        WordValuesDictionary phoneticalDictionary = new
                     WordValuesDictionary(LanguageToLCConverter.getLocale(language));
        // The dictionary for lc is rebuilt from scratch from every term of the keyword index.
        WordValuesDictionary.delete(lc);
        IndexReader reader = IndexReader.open(m_keywordSearchPath);
        TermEnum te = reader.terms();
        IndexAndSearchDataSource dataSource = new IndexAndSearchDataSource(lc,true);
        while (te.next())
        {
            String word = te.term().text();
            // In celtic mode each word also gets the link of every search result for it; otherwise
            // only the word is added.
            if (m_celticCompatible)
            {
                Enumeration results = dataSource.getSearchList(word,false);
                while (results.hasMoreElements())
                {
                    IndexAndSearchDataSource.SearchResult result = 
                                             (IndexAndSearchDataSource.SearchResult) results.nextElement();
                    phoneticalDictionary.addWord(word,result.m_link);
                }
            }
            else
                phoneticalDictionary.addWord(word,null);
        }
        if (m_celticCompatible)
            dataSource.stop();
        reader.close();
        phoneticalDictionary.save(lc);
       
        // docFiles.dat is written only when a doc or rtf file was seen; the table is then reset
        // for the next run.
        if ( m_documentFiles != null )
        {
            FileOutputStream output = new FileOutputStream(lc + "toc" + File.separatorChar + "docFiles.dat");
            m_documentFiles.save(output,"All doc and rtf files");
            output.flush();
            output.close();
            m_documentFiles = null;
        }
    }

    private synchronized void generateFiles(String lc, String ohmenu, String language, boolean needCheck)
    {
        try
		{
			String backend = FileUtil.getBackend(lc);
            // The walk starts at lc, but processFile receives the backend in place of lc, and info
            // paths start with "backend/ohmenu/language/", e.g. "webtop/2.0/en/".
            processDirectory(backend, ohmenu, language, new File(lc),
                             backend + "/" + ohmenu + "/" + language + "/", needCheck);	
            
			if (m_wordApp != null)
			{
			    /* close the application again */
			    Dispatch.invoke(m_wordApp.getObject() /*target*/,
                "Quit"                                /*method*/,
			    Dispatch.Method                       /*type*/,
                new Object[]{
				new Variant(-2)    /*saveChanges*/
                },                                    //end of new Object[],
			    new int[1]);
			    m_wordApp = null;
            }
		}
		catch(Throwable e)
		{
			LogUtil.println("Could not process directory: " + lc + ": " + e.toString());
		}
    }
}

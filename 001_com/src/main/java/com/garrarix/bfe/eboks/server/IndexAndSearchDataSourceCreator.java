/*
 * Builds, for a document directory, the full-text index, keyword index and word dictionary that
 * IndexAndSearchDataSource reads. generate wipes both indexes and rebuilds them from every XML
 * file in the tree; checkGenerated reopens them with readers, reprocesses only files reported as
 * modified or added, and removes documents of deleted files. Both run load, then generateFiles
 * walking the tree through processDirectory and processFile, then save, which closes the writers
 * and fills the dictionary from the keyword index terms. Writers, readers and paths are instance
 * fields shared across these steps, and the public entry points are synchronized on the creator.
 */
package com.garrarix.bfe.eboks.server;

import com.garrarix.bfe.eboks.util.GeneralUtil;
import com.garrarix.bfe.webtop.server.util.LanguageToLCConverter;
import com.garrarix.bfe.webtop.server.util.WordValuesDictionary;
import com.ibm.xml.parsers.DOMParser;
import com.ibm.xml.parsers.NonValidatingDOMParser;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Enumeration;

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

public class IndexAndSearchDataSourceCreator extends DataSourceCreator {
	public static final String XML_FILE_NAME = "indexInfo.dat";
	private StyleSheetStorage m_stylesheets = null;
	/**
	 * The index.xsl transformer is fetched once in init and reused for every file this creator
	 * processes.
	 */
	private Transformer m_indexTransformer = null;
	private IndexWriter m_fullTextSearchWriter;
	private IndexWriter m_sortedKeywordSearchWriter;
	/**
	 * Readers are open only during checkGenerated, where delete uses them to remove documents of
	 * changed or removed files.
	 */
	private IndexReader m_fullTextSearchReader;
	private IndexReader m_sortedKeywordSearchReader;
	private WordValuesDictionary m_sortedKeywords;
	private String m_fullTextSearchPath;
	private String m_keywordSearchPath;
	/**
	 * When set, save writes a placeholder index.xml and stores search links with each dictionary
	 * word.
	 */
	private boolean m_celticCompatible = false;

	/**
	 * Without checkOnly every file is indexed and the result of isFileAdded is not used. With
	 * checkOnly a modified file first has its documents removed from both indexes and is
	 * reindexed, an added file is indexed, and any other is skipped. Any Throwable is printed and
	 * the file skipped, so the walk goes on, though documents already added for that file remain.
	 */
	private void processFile(String backendStr, String version, String language,
													 File xmlFile, String path,
													 boolean checkOnly) {
		try {
			boolean process;
			if (!checkOnly) {
				process = true;
				isFileAdded(xmlFile, path);
			} else {
				process = isFileModified(xmlFile, path);
				if (process) {
					delete(m_fullTextSearchReader, path);
					delete(m_sortedKeywordSearchReader, path);
				} else if (isFileAdded(xmlFile, path)){
					process = true;
				}
			}

			if (process) {
				// Make document with tables, images, and tocEntries replaced with links.
				FileInputStream fis = new FileInputStream(xmlFile);
				StreamSource ss = new StreamSource();
				ss.setInputStream(fis);
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				StreamResult sr = new StreamResult(baos);
				// Transform file and produce DOM.
				try {
					// The stylesheet output is buffered in memory and parsed into a DOM whose text
					// becomes the keyword document.
					m_indexTransformer.transform(ss, sr);
				} finally {
					fis.close();
				}
				NonValidatingDOMParser xp = new DOMParser();
				ByteArrayInputStream bais = new ByteArrayInputStream(baos.toByteArray());
				xp.parse(new InputSource(bais));
				baos.close();
				bais.close();
				// Add key word search document.
				add(xp.getDocument().getDocumentElement(), m_sortedKeywordSearchWriter, backendStr, version, path);
				// Glossary files also get one keyword document per glossaryentry child of the
				// root, with the entry's term as title and body and the root ID and entry ID
				// joined by '^' as the id; a failing entry is skipped alone.
				if (xmlFile.getAbsolutePath().endsWith("glossary.xml")) {
					fis = new FileInputStream(xmlFile);
					try {
						xp.parse(new InputSource(fis));
					} finally {
						fis.close();
					}
					Element glossary = xp.getDocument().getDocumentElement();
					String id = getId(glossary);
					NodeList childList = glossary.getChildNodes();
					for (int i = 0; i < childList.getLength(); ++i) {
						Node child = childList.item(i);
						if (!(child instanceof Element))
							continue;
						try {
							Element glossaryEntry = (Element) child;
							String entryName = glossaryEntry.getNodeName();
							if (!entryName.toLowerCase().equals("glossaryentry"))
								continue;
							String glossaryEntryID = glossaryEntry.getAttribute("ID");
							String term = GeneralUtil.fix(getNodeValue(glossaryEntry, "term"));
							String link = new StringBuffer().append(id).append('^').append(glossaryEntryID).toString();
							add(m_sortedKeywordSearchWriter, backendStr, version, path, term, link, term);
						}
						catch (Exception e) {
						}
					}
				}
				// Add full text search document.
				fis = new FileInputStream(xmlFile);
				try {
					xp.parse(new InputSource(fis));
				} finally {
					fis.close();
				}
				// The full-text document comes from the original file parsed again, not from the
				// transformed output.
				add(xp.getDocument().getDocumentElement(), m_fullTextSearchWriter, backendStr, version, path);
			}
		}
		catch (Throwable e) {
			e.printStackTrace();
			getPrintStream().print("Could not process file: " + xmlFile + ": " + e.toString() + "\n");
		}
	}

	private String getId(Element e) {
		return e.getAttribute("ID");
	}

	/**
	 * Optimizing merges each index into one segment before closing releases its write lock; the
	 * fields are nulled, so loadIndexWriters must run before more documents are added.
	 */
	private void saveIndexWriters() throws IOException{
		m_fullTextSearchWriter.optimize();
		m_fullTextSearchWriter.close();
		m_fullTextSearchWriter = null;
		m_sortedKeywordSearchWriter.optimize();
		m_sortedKeywordSearchWriter.close();
		m_sortedKeywordSearchWriter = null;
	}

	public IndexAndSearchDataSourceCreator() {
		init();
	}

	/**
	 * The backend and language arguments are not used; the returned source loads its keyword
	 * dictionary.
	 */
	public Object create(String fileName, String backend, String language) {
		return new IndexAndSearchDataSource(fileName, false);
	}

	/**
	 * deletes old files, and what more generates new ones
	 *
	 * @param pathName
	 * @param backendStr
	 * @param language
	 */
	public synchronized void generate(String pathName, String backendStr, String language) {
		try {
			emptyFileInfos();
			m_fullTextSearchPath = new StringBuffer().append(pathName).append(IndexAndSearchDataSource.DIRECTORY_FOR_FULL_TEXT_SEARCH).toString();
			m_keywordSearchPath = new StringBuffer().append(pathName).append(IndexAndSearchDataSource.DIRECTORY_FOR_KEYWORD_SEARCH).toString();
			// Opening with create true and closing at once leaves an empty index, discarding old
			// contents; load then reopens both writers in append mode.
			m_fullTextSearchWriter =
				new IndexWriter(m_fullTextSearchPath, null, true);
			m_fullTextSearchWriter.close();
			m_fullTextSearchWriter = null;
			m_sortedKeywordSearchWriter =
				new IndexWriter(m_keywordSearchPath, null, true);
			m_sortedKeywordSearchWriter.close();
			m_sortedKeywordSearchWriter = null;
			load(pathName, backendStr, language);
			generateFiles(pathName, backendStr, language, false);
			save(pathName, backendStr, language);
		}
		catch (IOException e) {
			e.printStackTrace();
			throw new EBoksException("eboks.error.fatal",
					"Can not create files for the index and the search.", e);
		}
	}


	/**
	 * checks the generated resources
	 *
	 * @param pathName
	 * @param backendStr
	 * @param language
	 */
	public synchronized void checkGenerated(String pathName, String backendStr, String language) {
		try {
			// File records written by an earlier save are loaded before the walk calls
			// isFileModified and isFileAdded.
			loadFileInfos(getFileName(pathName));
			m_fullTextSearchPath = new StringBuffer().append(pathName).append(IndexAndSearchDataSource.DIRECTORY_FOR_FULL_TEXT_SEARCH).toString();
			m_keywordSearchPath = new StringBuffer().append(pathName).append(IndexAndSearchDataSource.DIRECTORY_FOR_KEYWORD_SEARCH).toString();
			// Readers open before load opens the writers; delete closes and reopens both only when
			// it has documents to remove.
			m_fullTextSearchReader = IndexReader.open(m_fullTextSearchPath);
			m_sortedKeywordSearchReader = IndexReader.open(m_keywordSearchPath);
			// prepare to change something if needed
			load(pathName, backendStr, language);
			generateFiles(pathName, backendStr, language, true); // change only wrong ones
			// Deleted files are purged after the walk, and readers are reopened so save closes
			// readers that saw every change.
			checkDeleted();
			saveAndLoadIndexReaders();
			save(pathName, backendStr, language);
		}
		catch (IOException e) {
			e.printStackTrace();
			throw new EBoksException("eboks.error.fatal",
					"Can not create files for the index and the search.", e);
		}
	}

	/**
	 * Depth-first, appends the value of every non-element child followed by a space, so nested
	 * text keeps document order; attributes are not visited.
	 */
	private void processElement (Element element, StringBuffer sb) {
		NodeList nl = element.getChildNodes();
		for (int i = 0, max = nl.getLength(); i < max; i++) {
			Node node = (Node) nl.item(i);
			if (node instanceof Element) {
				processElement((Element) node, sb);
			}
			else {
				String word = node.getNodeValue();
				sb.append(word + ' ');
			}
		}
	}

	private void add(Element dom, IndexWriter writer, String backendStr, String version, String path) throws IOException {
		StringBuffer sb = new StringBuffer ();
		processElement (dom, sb);
		 String body = sb.toString();
		 String id = getId(dom);
		 add (writer, backendStr, version, path, getTitle(dom), id,  body);
	}

	/**
	 * Stores three fields: file, the relative path, stored but not indexed and matched by delete;
	 * link, title||id<> with backend and version worked into the id by GeneralUtil, which search
	 * results return; and body, the tokenized text queries search.
	 */
	private void add(IndexWriter writer, String backendStr, String version, String path, String title, String id, String body) throws IOException{
		id = GeneralUtil.includeBackendAndVersion(id, backendStr, version);
		String link = new StringBuffer().
			append(title).append("||").
			append(id).append("<>").toString();
		Document keywordSearchDoc = new Document();
		keywordSearchDoc.add(Field.UnIndexed("file", path));
		keywordSearchDoc.add(Field.UnIndexed("link", link));
		keywordSearchDoc.add(Field.Text("body", body));
		writer.addDocument(keywordSearchDoc);
	}

	private void checkDeleted() throws IOException {
		Enumeration e = getRelativePathsOfDeletedFiles();
		while (e.hasMoreElements()) {
			String path = (String) e.nextElement();
			delete(m_fullTextSearchReader, path);
			delete(m_sortedKeywordSearchReader, path);
		}
	}

	/**
	 * Descends through the child at index 1 of each level until an element whose lowercased name
	 * equals nodeName, so nodeName must be lowercase, then returns its first child's value
	 * trimmed. Any failure, such as a missing child or a non-element at index 1, yields an empty
	 * string.
	 */
	private String getNodeValue(Element dom, String nodeName) {
		String res;
		try {
			for (; !(dom.getNodeName().toLowerCase().equals(nodeName)); ) {
				NodeList l = dom.getChildNodes();
				dom = (Element) l.item(1);
			}
			Node title = dom.getFirstChild();
			res = title.getNodeValue();
			res = res.trim();
		}
		catch (Exception e) {
			res = "";
		}
		return res;
	}

	/**
	 * pathName and backendStr are unused; the dictionary starts empty for the language's locale.
	 */
	private void load(String pathName, String backendStr, String language) throws IOException {
		loadIndexWriters();
		m_sortedKeywords = new WordValuesDictionary(LanguageToLCConverter.getLocale(language));
	}

	/**
	 * Removes indexInfo.dat, empties both indexes as generate does, and deletes the saved
	 * dictionary, leaving empty index directories.
	 */
	public synchronized void deleteGenerated(String path, String backendStr, String language) {
		try {
			File f = new File(getFileName(path));
			if (f.exists())
				f.delete();
			m_fullTextSearchPath = new StringBuffer().append(path).append(IndexAndSearchDataSource.DIRECTORY_FOR_FULL_TEXT_SEARCH).toString();
			m_keywordSearchPath = new StringBuffer().append(path).append(IndexAndSearchDataSource.DIRECTORY_FOR_KEYWORD_SEARCH).toString();
			m_fullTextSearchWriter =
				new IndexWriter(m_fullTextSearchPath, null, true);
			m_fullTextSearchWriter.close();
			m_fullTextSearchWriter = null;
			m_sortedKeywordSearchWriter =
				new IndexWriter(m_keywordSearchPath, null, true);
			m_sortedKeywordSearchWriter.close();
			m_sortedKeywordSearchWriter = null;
			WordValuesDictionary.delete(path);
		}
		catch (IOException e) {
			throw new EBoksException("eboks.error.fatal",
					"Can not delete files for the index and the search.", e);
		}
	}

	/**
	 * processes the drawer (i.e. files within it) recursively
	 */
	private void processDirectory(String backendStr, String version, String language, File directory, String path, boolean checkOnly) {
		String absolutePath = FileUtil.checkPath(directory.getAbsolutePath());
		if (checkOnly)
			getPrintStream().println("checking " + absolutePath);
		else
			getPrintStream().println("processing " + absolutePath);
		String[] list = directory.list();
		for (int i = 0; i < list.length; i++) {
			// Index directories and toc are never walked, and the record file, ohmenu.xml and the
			// index.xml placeholder that save may write are never indexed.
			boolean dontRunInDirectory = list[i].toLowerCase().equals("toc") ||
										 list[i].equalsIgnoreCase(IndexAndSearchDataSource.DIRECTORY_FOR_FULL_TEXT_SEARCH) ||
										 list[i].equalsIgnoreCase(IndexAndSearchDataSource.DIRECTORY_FOR_KEYWORD_SEARCH);
			if (dontRunInDirectory) {
				continue;
			}
			String s = list[i];
			if (s.equals(XML_FILE_NAME) || s.equals("ohmenu.xml") || s.equals("index.xml")) {
				continue;
			}
			File file = new File( (absolutePath + s).replace('/', File.separatorChar));
			// The relative path grows by each name plus a slash per directory level and ends up as
			// the file field.
			String relsubpath = path + s;
			if (file.isDirectory()) {//i.e. drawer
				processDirectory(backendStr, version, language, file, relsubpath + "/", checkOnly);
			}
			else if (file.isFile()) { //i.e. file (exists)
				if (relsubpath.toLowerCase().endsWith(".xml")) {
					processFile(backendStr, version, language, file, relsubpath, checkOnly);
				}
			}
		}
	}

	public void setCelticCompatible(boolean celticCompatible) {
		m_celticCompatible = celticCompatible;
	}

	/**
	 * Order matters: records are written, writers optimized and closed so the new reader sees
	 * every added document, and check readers closed. The dictionary is then rebuilt from every
	 * keyword-index term: with m_celticCompatible each term is searched through a source built
	 * with onlyFullText true and each link, at most 100 per term, is stored with the word;
	 * otherwise the word is stored with null.
	 */
	private void save(String pathName, String backendStr, String language) throws IOException {
		saveFileInfos(getFileName(pathName));
		if (m_celticCompatible) {
			// create empty file for celtic
			FileOutputStream dummy = new FileOutputStream(new StringBuffer().append(pathName).append("index.xml").toString());
			dummy.write(new String("dummy file").getBytes());
			dummy.flush();
			dummy.close();
		}
		saveIndexWriters();
		if (m_fullTextSearchReader != null) {
			m_fullTextSearchReader.close();
			m_fullTextSearchReader = null;
		}
		if (m_sortedKeywordSearchReader != null) {
			m_sortedKeywordSearchReader.close();
			m_sortedKeywordSearchReader = null;
		}
		WordValuesDictionary.delete(pathName);
		IndexReader reader = IndexReader.open(m_keywordSearchPath);
		TermEnum te = reader.terms();
		String word;
		Enumeration result;
		IndexAndSearchDataSource source = null;
		if (m_celticCompatible)
			source = new IndexAndSearchDataSource (pathName, true);
		while (te.next()) {
			word = te.term().text();
			if (m_celticCompatible) {
				result = source.getSearchList(word, false);
				while (result.hasMoreElements()) {
					IndexAndSearchDataSource.SearchResult sr = (IndexAndSearchDataSource.SearchResult) result.nextElement();
					m_sortedKeywords.addWord(word, sr.m_link);
				}
			} else {
				m_sortedKeywords.addWord(word, null);
			}
		}
		if (m_celticCompatible)
			source.stop();
		reader.close();
		m_sortedKeywords.save(pathName);
		m_sortedKeywords = null;
	}


	private String getTitle(Element dom) {
		return getNodeValue(dom, "title");
	}

	/**
	 * generate XML files for this drawer
	 *
	 * @param pathName
	 * @param backendStr
	 * @param checkOnly - only check and fix wrong resources
	 */
	private synchronized void generateFiles(String pathName, String backendStr, String language, boolean checkOnly) {
		try {
			// The backend from the path goes in as processDirectory's backendStr and this method's
			// backendStr as its version; the relative path starts as backend/backendStr/language/.
			String backend = FileUtil.getBackend(pathName);
			processDirectory(backend, backendStr, language, new File(pathName),
					new StringBuffer().append(backend).append("/").append(backendStr).append("/").append(language).append("/").toString(), checkOnly);
		}
		catch (Throwable e) {
			// processFile catches its own errors, so what arrives here comes from the walk itself.
			throw new EBoksException("eboks.error.fatal",
					"Can not generate the needed xml files", e);
		}
	}

	/**
	 * Closing and reopening lets each reader see committed writer changes and commits its own
	 * deletions; both readers must already be open.
	 */
	private void saveAndLoadIndexReaders() throws IOException {
		m_fullTextSearchReader.close();
		m_sortedKeywordSearchReader.close();
		m_fullTextSearchReader = IndexReader.open(m_fullTextSearchPath);
		m_sortedKeywordSearchReader = IndexReader.open(m_keywordSearchPath);
	}

	/**
	 * prepares the necessary resources
	 *
	 */
	private void init() {
		m_stylesheets = StyleSheetStorage.getInstance();
		m_indexTransformer = m_stylesheets.getTransformer("index.xsl");
	}

	/**
	 * First scans for a document whose file field equals path, skipping lookups that throw
	 * IllegalArgumentException; doc is reset after each non-match, so it is non-null only on a
	 * match, and with no match nothing is closed or reopened.
	 */
	private void delete(IndexReader indexReader, String path) throws IOException {
		int i = 0;
		Document doc = null;
		for (i = 0; i < indexReader.maxDoc(); i++) {
			try {
				doc = indexReader.document(i);
				if (doc.getField("file").stringValue().equals(path)) {
					break;
				}
			} catch (IllegalArgumentException e) {
			}
			doc = null;
		}
		if (doc != null){
			// The writers hold the index write lock, so they are closed before the reader deletes.
			// The readers are reopened before deleting, since a reader opened before the writers
			// committed may not delete, and again after it; the writers reopen in append mode.
			boolean fullText = (indexReader == m_fullTextSearchReader);
			saveIndexWriters();
			saveAndLoadIndexReaders();
			indexReader = fullText ? m_fullTextSearchReader : m_sortedKeywordSearchReader;
			for (i = 0; i < indexReader.maxDoc(); i++) {
				try {
					if (indexReader.document(i).getField("file").stringValue().equals(path))
						indexReader.delete(i);
				} catch (IllegalArgumentException e) {
				}
			}
			saveAndLoadIndexReaders();
			loadIndexWriters();
		}
	}

	/**
	 * Append mode with SimpleAnalyzer, so body text is tokenized by that analyzer; both index
	 * directories must already hold an index.
	 */
	private void loadIndexWriters() throws IOException {
		m_fullTextSearchWriter =
		        new IndexWriter(m_fullTextSearchPath, new SimpleAnalyzer(), false);
		m_sortedKeywordSearchWriter =
		        new IndexWriter(m_keywordSearchPath, new SimpleAnalyzer(), false);
	}

	public String getFileName(String pathName) {
		return new StringBuffer().append(pathName).append(XML_FILE_NAME).toString();
	}
}

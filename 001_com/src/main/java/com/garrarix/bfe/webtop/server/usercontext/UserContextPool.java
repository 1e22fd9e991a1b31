package com.garrarix.bfe.webtop.server.usercontext;

import com.garrarix.bfe.util.DOMWriter;
import com.garrarix.bfe.webtop.server.util.WebtopProperties;
import com.ibm.xml.parsers.DOMParser;
import com.ibm.xml.parsers.NonValidatingDOMParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.io.StringReader;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;

import org.w3c.dom.Document;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * The UserContextPool holds a limited number of WUC Documents to make the access
 * quicker. If the pool has reached its max size and a WUC is to be opened which
 * currently isn't in the pool, the least recently accessed one is saved to its storage
 * and removed from the pool. Pool size, default WUC name and storage class are read
 * from the WebtopProperties. A WUC is known by its user and name; a WUC that is
 * locked is not saved by UserContext.flush.
 */
public class UserContextPool
{
	private static UserContextPool m_Instance = null;

	private UserContextLog m_Log = new UserContextLog("UserContextPool");

	/** "user:name" -> PoolElement */
	private final Hashtable m_DocumentPool = new Hashtable();

	/** "user:name" of the locked WUCs */
	private final Hashtable m_Locks = new Hashtable();

	private int m_MaxWUCPoolSize;
	private UserContextStorage m_Storage;
	private String m_DefaultWUCName;

	/** A pooled WUC document with the time it was last accessed. */
	private static class PoolElement
	{
		Document document;
		long lastAccessed;
	}

	private UserContextPool()
	{
		WebtopProperties wp = WebtopProperties.getInstance();
		m_MaxWUCPoolSize = wp.getUserContextPoolSize();
		m_DefaultWUCName = wp.getDefaultUserContext();
		try
		{
			// The storage class is loaded by name; it defaults to file storage.
			m_Storage = (UserContextStorage) Class.forName(wp.getUserContextPoolStorage()).newInstance();
		}
		catch (Exception e)
		{
			m_Log.errorException(e);
			throw new IllegalStateException("UserContextPool: storage could not be created: " + e);
		}
	}

	public static synchronized UserContextPool getInstance()
	{
		if (m_Instance == null)
			m_Instance = new UserContextPool();
		return m_Instance;
	}

	private static String key(String user, String name)
	{
		return user + ":" + name;
	}

	/**
	 * Returns all WUC names in storage for a user, or null if the user has none.
	 */
	String[] listWUCNames(String user) throws UserContextException
	{
		if (user == null)
			return null;
		return m_Storage.listWUCDocs(user);
	}

	public boolean existsWUCName(String user, String name)
	{
		return m_Storage.existsWUCName(user, name);
	}

	/**
	 * Opens the WUC of user and name: from the pool, or else from storage (the stored one,
	 * else the default WUC, else a minimal one), which is then saved and pooled.
	 */
	synchronized Document openWUC(String user, String name) throws UserContextException
	{
		String key = key(user, name);
		PoolElement pe = (PoolElement) m_DocumentPool.get(key);
		if (pe != null)
		{
			// Reload when the storage was changed after the last access.
			if (pe.lastAccessed < m_Storage.getLastModified(user, name))
			{
				pe.document = createDocument(user, name);
				m_Log.info("openWUC: reloaded " + key);
			}
		}
		else
		{
			pe = new PoolElement();
			pe.document = createDocument(user, name);
			pe.document.getDocumentElement().setAttribute("USER", user);
			pe.document.getDocumentElement().setAttribute("NAME", name);
			saveDoc(pe.document);
			if (m_DocumentPool.size() >= m_MaxWUCPoolSize)
			{
				String oldest = getOldestPoolElement();
				saveDoc(((PoolElement) m_DocumentPool.remove(oldest)).document);
				m_Log.info("openWUC: saved and removed object " + oldest);
			}
			m_DocumentPool.put(key, pe);
			m_Log.info("openWUC: added object " + key);
		}
		pe.lastAccessed = new Date().getTime();
		return pe.document;
	}

	/**
	 * Saves a WUC document (its USER and NAME attributes name it) into the storage.
	 */
	synchronized void saveWUC(Document doc) throws UserContextException
	{
		String key = key(doc.getDocumentElement().getAttribute("USER"), doc.getDocumentElement().getAttribute("NAME"));
		saveDoc(doc);
		PoolElement pe = (PoolElement) m_DocumentPool.get(key);
		if (pe != null)
		{
			// The pool takes the saved document, so the next open answers it.
			pe.document = doc;
			pe.lastAccessed = new Date().getTime();
		}
		m_Log.info("saveWUC: saved object " + key);
	}

	/**
	 * Deletes the WUC from the pool and from storage.
	 */
	public synchronized void deleteWUC(String user, String name) throws UserContextException
	{
		m_DocumentPool.remove(key(user, name));
		m_Storage.deleteWUCDoc(user, name);
	}

	void lockWUC(String user, String name)
	{
		m_Locks.put(key(user, name), Boolean.TRUE);
	}

	void unlockWUC(String user, String name)
	{
		m_Locks.remove(key(user, name));
	}

	boolean islockedWUC(String user, String name)
	{
		return m_Locks.containsKey(key(user, name));
	}

	private void saveDoc(Document doc) throws UserContextException
	{
		PrintWriter out = m_Storage.getWUCDocWriter(doc.getDocumentElement().getAttribute("USER"), doc.getDocumentElement().getAttribute("NAME"));
		new DOMWriter(out).print(doc, 0);
		out.close();
	}

	private String getOldestPoolElement()
	{
		String oldest = null;
		long oldestTime = Long.MAX_VALUE;
		for (Enumeration e = m_DocumentPool.keys(); e.hasMoreElements();)
		{
			String key = (String) e.nextElement();
			long t = ((PoolElement) m_DocumentPool.get(key)).lastAccessed;
			if (t < oldestTime)
			{
				oldestTime = t;
				oldest = key;
			}
		}
		return oldest;
	}

	private Document createDocument(String user, String name) throws UserContextException
	{
		InputStream in = m_Storage.getWUCDocReader(user, name);
		if (in == null)
			in = m_Storage.getWUCDocReader("default", m_DefaultWUCName);
		InputSource source = (in != null)
			? new InputSource(in)
			: new InputSource(new StringReader("<?xml version=\"1.0\" encoding=\"UTF-8\"?><USERCONTEXT VERSION=\"1.0\"></USERCONTEXT>"));
		NonValidatingDOMParser parser = new DOMParser();
		try
		{
			parser.parse(source);
			return parser.getDocument();
		}
		catch (IOException e)
		{
			throw new UserContextException("createDocument():\nIOException occurred: \t" + e.getMessage());
		}
		catch (SAXException e)
		{
			throw new UserContextException("createDocument():\nSAXException occurred: \t" + e.getMessage());
		}
		finally
		{
			if (in != null)
			{
				try
				{
					in.close();
				}
				catch (IOException e)
				{
					m_Log.errorException(e);
				}
			}
		}
	}
}

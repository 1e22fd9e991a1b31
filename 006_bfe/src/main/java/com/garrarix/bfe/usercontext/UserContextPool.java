package com.garrarix.bfe.usercontext;

import com.garrarix.bfe.util.DOMWriter;
import com.garrarix.bfe.util.PropertiesView;
import com.garrarix.bfe.util.WebServerProperties;
import com.ibm.xml.parsers.DOMParser;
import com.ibm.xml.parsers.NonValidatingDOMParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.io.StringReader;
import java.text.DateFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;

import org.w3c.dom.Document;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * The UserContextPool holds a limited number of WUC Documents to make the access
 * quicker. If the pool has reached its max size and a WUC is to be returned which
 * currently isn't in the pool the least recently accessed is removed from the pool
 * (and saved to disk). The pool size is set in the WebServerProperties.
 * A key for a WUC_Document is formed by the user and name attribute on creation.
 * If (re)saved this method always loads the WUC of its storage. 
 * 
 */

public class UserContextPool {

	/**
	 * Created eagerly. Static initializers run in text order, so this instance exists before the
	 * static block below reads the properties into it.
	 */
	private static UserContextPool m_Instance = new UserContextPool();
	private final int BUFFERSIZE = 512;
	private PoolLog m_Log = new PoolLog("UserContextPool");	
	/**
	 * Keyed by WUCKey instances. WUCKey keeps Object equality, so a lookup only hits with the same
	 * key object. createWUCKey exists to return that object.
	 */
	Hashtable m_DocumentPool = null;
	
    // Pool settings
    private int   m_MaxWUCPoolSize    = 0;
    /**
     * Each key maps to a document with its last access time. The pool evicts by the oldest time.
     */
    private UserContextStorage m_Storage = null;
    private String    m_DefaultWUCName = null;
	
    
    /**
     * A minidocument contains the WUC document and the least
     * recently update timestamp.
     * 
     */
    private static class DocumentPoolElement  
    {
        private Document document;
        private long lastAccessed;
        
        /**
         * Sets the last access time of this WUC
         */
        protected void setLastAccessed(long lastAccessed) {
            this.lastAccessed = lastAccessed;
        }
        
        /**
         * Gets the last access time of this WUC
         */
        protected long getLastAccessed() {
        	return this.lastAccessed;
        }

        /**
         * Sets the WUC document
         */
        protected void setDocument(Document document) {
        	this.document = document;
        }
        
        /**
         * Gest the WUC document
         */
        protected Document getDocument() {
        	return this.document;
        }    	
    	
    }
    
    
	/**
	 * 
	 * The WUCKey 
	 *
	 */
	private class WUCKey
	{
	    private String	m_wucKey;
		
	    
		/**
		 * Creat the key for the pool. Key is a string contacenation of
		 * name and user (with some separator).
		 */
		private String makeKeyString (String user, String name) {
			// E.g. user "u1" and name "default" give "u1:default".
			return user + ":" + name;
		}

		public String toString() {
			return m_wucKey;
		}

		/**
		 * Sets the key string from user and name.
		 */
		private void setWUCKey (String user, String name) {
			m_wucKey = makeKeyString(user, name);
		}

		/**
		 * Create a new object if no key already exist. 
		 */
		WUCKey createWUCKey (String user, String name) {
			// Scans the pool for a key with the same string and returns that instance, so
			// Hashtable lookups by identity find the pooled entry. If none matches, a new key is
			// returned that is not in the pool.
			WUCKey key = null;
			// Get active keys, see if we can match one of the with the key that we are about to create
			Enumeration e = m_DocumentPool.keys();
			while (e.hasMoreElements() && (key==null) ) {
				key = (WUCKey) e.nextElement();
				if (!key.toString().equals(makeKeyString(user,name )))
					key = null; // no match, keep searching
			}

			// no object found that matches the key, create new
			if (key == null) {
				key = new WUCKey();
				key.setWUCKey (user, name);		
			}
		return key;
		}
	}
	
	/**
	 * 
	 * This UserCOntextLog prepends the size of the pool to the log
	 */
	private class PoolLog extends UserContextLog {

		PoolLog (String name) {
			super(name);
		}
		
		void info (String msg) {
			super.info (poolSize() + msg);
		}		

		void warning (String msg) {
			super.warning (poolSize () + msg);
		}

		void error (String msg) {
			super.error (poolSize () + msg);
		}

		String poolSize() {
			// E.g. a pool holding 3 WUCs prefixes every info, warning and error line with "[3]\t".
			return "[" + Integer.toString (m_DocumentPool.size()) + "]\t";
		}
		
	}
	
    
    
    static {
        // read the webserver properties
        // initialize static members
        UserContextPool service = UserContextPool.getInstance();
        // Properties are read once, when the class is first loaded.
        service.getUserContextProperties();

    }	
	

    /**
     * Reads the properties from the webserver properties object.
     * The properties read are:
     * -poolsize
     * -default WUC name
     * -storage class name
     */
    private void getUserContextProperties () {

    try {
        PropertiesView wp = new WebServerProperties();

		//  Read the properties:
		//
		if (m_MaxWUCPoolSize == 0) {
			// Default pool size 101. A non-numeric value throws, and the catch below only prints
			// it, so settings read after it keep their initial values.
			m_MaxWUCPoolSize = new Integer(wp.getProperty("webtop.user.context.pool.size","101")).intValue();
        }

        if (m_DocumentPool == null) {
            // create a hashtable that is synchronized by default
            m_DocumentPool = new Hashtable(m_MaxWUCPoolSize, 1);
        }

        if (m_Storage == null) {
            // The storage class is loaded by name and needs a public no-argument constructor. It
            // defaults to file storage.
            m_Storage = (UserContextStorage) (Class.forName
            (wp.getProperty("webtop.user.context.pool.storage", "com.garrarix.bfe.usercontext.UserContextStorageToFile"))).newInstance();
        }
		
		if (m_DefaultWUCName == null) {
			m_DefaultWUCName = wp.getProperty("webtop.user.context.pool.defaultWUC", "default");
		}

    } catch (Exception e) {
		e.printStackTrace();
        }

    }

	/**
	 * Creates a new WUC, and saves the it in the Storage. A new entry is made in the DocumentPool
	 * for this user and name. It returns the DocumentPoolElement. The element mapping the Document
	 * and the Timestamp.
	 */
	 private DocumentPoolElement createDocumentPoolElement (String user, String name) throws UserContextException {

		 // Creates a new Document based on the default and sets the user and name attributes
		 Document doc = createDocument (user, name);
		 // The source may be the default or the minimal template. Overwriting USER and NAME makes
		 // saveDoc write to this user's and name's storage entry.
		 doc.getDocumentElement().setAttribute("USER", user);
		 doc.getDocumentElement().setAttribute("NAME", name);

		 // Save the WUC document
		 saveDoc (doc);

		 DocumentPoolElement dd = new DocumentPoolElement();
		 dd.setDocument(doc);
		 // This timestamp is compared with the storage modification time in getDocumentPoolElement
		 // to decide on a reload.
		 dd.setLastAccessed(new Date().getTime());

		 return dd;
	}


    private UserContextPool () {
    }

	/**
	 * The storage location comes from the root element's USER and NAME attributes, so a document
	 * lacking them is written under empty names.
	 */
	private synchronized void saveDoc (Document doc) throws UserContextException {
		PrintWriter out = m_Storage.getWUCDocWriter (doc.getDocumentElement().getAttribute("USER") ,doc.getDocumentElement().getAttribute("NAME") );        
		(new DOMWriter(out)).print(doc, 0);
        out.close();
	}
	 
	 
	/**
	 * Returns all WUC names as stored in storage for a specific user. If this user currenlty has no WUC's
	 * then NULL is returned. 
	 * Throws UserContextException if the requested object could not be returned.
	 */
	 protected String[] listWUCNames (String user) throws UserContextException {

		 // A null user gives null without touching storage.
		 if (user == null) return null;

		 // Requested object is not in the pool, so we directly go to the storage
		 String[] list = m_Storage.listWUCDocs(user);

		 if (list == null)
			 m_Log.info("listWUCNames: no existing WUC for" + user);
         else
			 m_Log.info("listWUCNames: returned list of existing WUCs for" + user);			 

		 return list;
	 }	 

	/**
	 * Gets the least recently updated time stamp of the storage entry
	 */
	 private long getLastModifiedOfStorage (String user, String name) {
	 	return m_Storage.getLastModified(user, name);
	 }
		 

		/**
		 * Removes an element from the pool if it is in 
		 * the pool.
		 */
		private synchronized boolean removeElementFromPool (WUCKey key) {
			boolean success = false;
			// Make sure it is really here
			if (key != null) {
				if(m_DocumentPool.containsKey(key)) {
					Object o =  m_DocumentPool.remove(key);
					if (o != null)
						success = true;
				}
			}
	
		 return success;	
		}		
		
   /**
     * If possible, returns the stored Document of the given user and name.
     * If no document exists then the default document specified by m_DefaultWUCName is returned.
     * If neither exists, a minimal user context is returned.
     *
     */
     private Document createDocument(String user, String name) throws UserContextException {

	  	// Prepare the default document
	 	InputSource inSource = null;
		InputStream in = null;

		// Used here only to name the WUC in log messages.
		WUCKey key = new WUCKey().createWUCKey(user, name);
		
		// Try get named object
		in = m_Storage.getWUCDocReader(user, name);
        
		// If no named object can be found then try the Default
        if (in == null) {
        	// Try to read the Default
        	in = m_Storage.getWUCDocReader("default", m_DefaultWUCName);
        }
        
        // Still no object
        if (in == null) {
    	   // So put minimal document for eboks
    	    String defaultUCxml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>" +
                              "<USERCONTEXT VERSION=\"1.0\"></USERCONTEXT>";    	   	  
            
   		  	inSource = new InputSource(new StringReader(defaultUCxml));
			m_Log.info("createDocument: created new poolobject " + key.toString());
		} else {
   			inSource = new InputSource(in);
		}
 


		NonValidatingDOMParser parser = new DOMParser();
		try {
        		parser.parse(inSource);
				Document doc = parser.getDocument();
				if (m_Log.isOn())
					if ( doc.getDocumentElement().getAttribute("USER").equalsIgnoreCase("default") ) 
						m_Log.info("createDocument: opened with default WUC");      	
        		return doc;
        } catch (IOException e) {
    		m_Log.error("createDocument: failed on an I/O operation on " + key.toString() + "\n" + e.getMessage());
        	throw new UserContextException ("createDocument():\nIOException occurred: \t" + e.getMessage());
        } catch (SAXException e) {
    		m_Log.error("createDocument: failed to parse " + key.toString() + "\n" + e.getMessage());
        	throw new UserContextException ("createDocument():\nSAXException occurred: \t" + e.getMessage());		    		
        } finally {
        	if (in!=null) try { in.close(); } catch (IOException e) { m_Log.errorException(e); }
        }
     }


	/**
	 * Closes a WUC document.
	 * <p>
	 * The WUC is updated with the new contents of the document and removed from
	 * the pool
	 */
	 protected void closeWUC (Document doc) throws UserContextException {
		
		// The key comes from the root element's USER and NAME, so the document must carry the
		// attributes set when it was created.
		WUCKey key = new WUCKey().createWUCKey(doc.getDocumentElement().getAttribute("USER"),doc.getDocumentElement().getAttribute("NAME"));

		// Saved before removal, so the pooled changes reach storage even though the pool entry
		// goes.
		saveDoc (doc);
		m_Log.info("closeWUC: saved object " + key.toString());

		if ( removeElementFromPool (key) )
			m_Log.info("closeWUC: removed object " + key.toString() );
		else 		 	
			m_Log.info("closeWUC: did not encounter object " + key.toString() + " in the pool");
		 
	}

    /**
	 * Deletes the given WUC document from the pool and storage. Afterwards it is no longer
	 * availalble for an openWUC 
     */
      public void deleteWUC (String user, String name) throws UserContextException
      {

    	// Removed from the pool first, then from storage, so a later openWUC cannot return the
    	// pooled copy.
    	WUCKey key = new WUCKey().createWUCKey(user, name);

    	if ( removeElementFromPool (key) )
    		m_Log.info("closeWUC: removed object " + key.toString() );
	  	else 		 	
    		m_Log.info("closeWUC: did not encounter object " + key.toString() + " in the pool");
	

	  	// delete from storage
	  	m_Storage.deleteWUCDoc(user, name);		
      }

    /**
     * Returns the key (with the oldest timestamp) of a non active document in the  lookup table.
     */
	private WUCKey getOldestPoolElement () 
	{
		WUCKey key = null;
		// Starting at Long.MAX_VALUE lets any real timestamp replace it. An empty pool returns
		// null.
		long oldestElement = ((Long)(Long.MAX_VALUE)).longValue();

		// Get the keys of the active documents
		Enumeration e = m_DocumentPool.keys();
		while (e.hasMoreElements())
			{
			Object o = e.nextElement();
			DocumentPoolElement dpe = ((DocumentPoolElement)(m_DocumentPool.get(o)));			
			long lastAccessed = dpe.getLastAccessed();
			if (  lastAccessed < oldestElement ) {
				 oldestElement = lastAccessed;
				 key = (WUCKey)o;
			}
		}

		return key;
	}




	
	/**
	 * If the requested object is not already in the pool, then NULL is returned.
	 * Throws UserContextException if the requested object could not be returned.
	 */
	private synchronized DocumentPoolElement getDocumentPoolElement (String user, String name) throws UserContextException {
		
		// See if we already have a one in the pool
		DocumentPoolElement dpe = null;
		WUCKey key = new WUCKey().createWUCKey(user, name);

		if(m_DocumentPool.containsKey(key) ) {
			// Get the document
			dpe = (DocumentPoolElement)(m_DocumentPool.get(key));
			// Does this still confirm to the storage?
			if ( dpe.getLastAccessed() < getLastModifiedOfStorage (user, name) ) {
				// reload
				dpe.setDocument(createDocument(user, name));				
				m_Log.info("getDocumentPoolElement: reloaded " + key);
			}
			// Now update timestamp
			dpe.setLastAccessed(new Date().getTime()); 	
		}	
		
	return dpe;	
	}	
	 

	/**
	 * Opens the default user context. A Default Document is opened.
	 * <p>
	 * Gets the document from the pool. If the document is not in the pool
	 * then it is created from the store and added to the pool. If the pool exceeds 
	 * it max capacity, an old entry is bulletted and saved to its storage
	 * <p>
	 * Returns the Default WUC Document.
	 */
	 protected Document openWUC () throws UserContextException {
	 	// Opens the configured default WUC under user "Default".
	 	return openWUC ("Default", m_DefaultWUCName);
	 }

	/**
	 * Opens the active user context (WUC). Switches to the new WUC identified
	 * by name_WUC.
	 * <p>
	 * Gets the document from the pool. If the document is not in the pool
	 * then it is created from the store and added to the pool. If the pool exceeds 
	 * it max capacity, an old entry is bulletted and saved to its storage
	 * <p>
	 * Returns the WUC Document.
	 */
	 protected Document openWUC (String user, String name) throws UserContextException {
		
		//  See if we already have a one in the pool

		WUCKey key = new WUCKey().createWUCKey(user, name);
		// Returns null when the WUC is not pooled; it never creates one.
		DocumentPoolElement dpe = getDocumentPoolElement (user, name);

		if ( dpe != null ) {
			m_Log.info("openWUC: reference returned to an existing poolobject " + key.toString());
		} else {
			// Create the new one and put it in the pool
			dpe = createDocumentPoolElement(user, name);

			// First check if the pool is full
			synchronized (this) {
				key = new WUCKey().createWUCKey(user, name);
				// Another thread may have pooled this WUC meanwhile
				if (m_DocumentPool.containsKey(key))
					return ((DocumentPoolElement)(m_DocumentPool.get(key))).getDocument();
				// Eviction happens only when the size equals the maximum. E.g. with 101 pooled
				// WUCs, opening another saves and drops the least recently accessed one first.
				if ( m_DocumentPool.size() == m_MaxWUCPoolSize) {
    				// Get the oldest object from the pool and save it to disk					
					WUCKey oel = getOldestPoolElement ();
    				saveDoc(((DocumentPoolElement)(m_DocumentPool.get(oel))).getDocument());
					removeElementFromPool (oel);
					m_Log.info("openWUC: saved and removed object " + oel.toString() );
				}
				// Add the new document
				m_DocumentPool.put(key, dpe);
				m_Log.info("openWUC: added object " + key.toString() );
			}
		  }
	
		return dpe.getDocument();
	}

    /**
	* Saves a WUC document into the storage.
	* <p>
	* The corresponding timestamp in the pool of the document is updated to
	* reflect that the WUC document was saved by the compuatation. 
    */
	protected void saveWUC(Document doc) throws UserContextException {
		
		WUCKey key = new WUCKey().createWUCKey(
				doc.getDocumentElement().getAttribute("USER"),
				doc.getDocumentElement().getAttribute("NAME"));

		saveDoc (doc);
		m_Log.info("saveWUC: saved object " + key.toString() );

		// Updating the timestamp after the save keeps lastAccessed no older than the storage time,
		// so the next open keeps this document instead of reloading it.
		synchronized (m_DocumentPool) {
		 	if ( key!=null ) {
				if ( m_DocumentPool.containsKey(key) ) {
					DocumentPoolElement dpe = ((DocumentPoolElement)(m_DocumentPool.get(key)));
                    dpe.setLastAccessed(new Date().getTime());
					if (m_Log.isOn())  {
						DateFormat df = DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.MEDIUM);
						m_Log.info("saveWUC: set LastAccessTime of " + key.toString() + " to " + df.format(new java.util.Date(dpe.getLastAccessed())));
					}						
				} 
		 	}
			else
				m_Log.info("saveWUC: did not encounter object " + key.toString() + " in the pool");
		}
	}


    
    public static UserContextPool getInstance() {
        return m_Instance;
    }

	 

}

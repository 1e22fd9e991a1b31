/*
 * Caches vCompInfo objects by their full "type.value" text and holds the images they resolve to,
 * plus one vBitmaps name registry shared with each vCompInfo. getInfo builds an entry on first
 * request. Each vCompInfo reads its image through getImage while it is being built, so an image
 * must be added before any info that names it is created.
 */
package com.garrarix.bfe.dem.client.processviewer;

import java.awt.Image;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class vCompInfoManager {
	private Hashtable m_compInfos = new Hashtable();
	private Hashtable m_images; 
	private vBitmaps m_bitmaps = new vBitmaps();
	
	public vCompInfoManager() {
		m_images = new Hashtable();
	}
	
	public String checkName(String name) {
		// A registered name returns its mapped image name. An unknown name is registered as
		// mapping to itself and is returned unchanged.
		if (m_bitmaps.isExistent(name)) {
			return m_bitmaps.getImageName(name);
		}
		else {
			StringTokenizer tok = new StringTokenizer(name,"\\.");
			int ntok = tok.countTokens();
			String dirs = "";
			String dirname = "";
			String filename = "";
			for (int i=0;i<ntok-1;i++) {
				dirname = tok.nextToken();
				dirs=dirs+dirname;
				if (ntok>2) {
					dirs=dirs+"\\";
				}
			}
			filename = tok.nextToken();
			m_bitmaps.registerImg(name, name);
		}
		return name;
	}	
	public void addImage(String name, Image i) {
		// The first image stored under a name is kept; later calls with the same name are ignored.
		if (!m_images.containsKey(name)) {
			m_images.put(name, i);
		}
	}
	
	public boolean isImageStored(String name) {
		return m_images.containsKey(name);
	}
	
	public vCompInfo getInfo(String key) {
		// Lookup is lazy: a missing key makes createCompInfo cache a new entry under that same
		// key, so both branches read the table.
		if (m_compInfos.get(key) == null && createCompInfo(key)) {
			return (vCompInfo) m_compInfos.get(key);
		}  
		return (vCompInfo) m_compInfos.get(key);
	}
	
	public Image getImage(String path) {
		return (Image) m_images.get(path);
	}
	
	private boolean createCompInfo(String text) {
		// Only dots split here, so "frame.3" gives type "frame" and value "3". Text with fewer
		// than two parts throws NoSuchElementException.
		StringTokenizer tok = new StringTokenizer(text,".");
		String key = tok.nextToken();
		String stringValue = tok.nextToken();
		vCompInfo ci = new vCompInfo(new IType(key),stringValue,this,m_bitmaps);
		if(ci!= null) {
			// A null value means the first part did not resolve, so the next part is rejoined with
			// a dot and the info is rebuilt once: "k.a.b" retries with value "a.b". If there is no
			// third part, NoSuchElementException is thrown.
			if (ci.getValue()==null) {
				stringValue += "."+tok.nextToken();
				ci = new vCompInfo(new IType(key),stringValue,this,m_bitmaps);
			}
			m_compInfos.put(text, ci);
			return true;
		}	
		return false;
	}
}

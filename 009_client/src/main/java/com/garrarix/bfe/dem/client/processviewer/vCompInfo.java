/*
 * Turns a type and a text value into a display value. setValue runs once, from the four-argument
 * constructor, and stores the result that getValue returns. A bitmap-typed text is treated as a
 * path: its last part names the image, and the image comes through the manager. The named style
 * types store the text or their own type name. For any other type the value stays null.
 */
package com.garrarix.bfe.dem.client.processviewer;

import com.garrarix.bfe.dem.client.processviewer.velements.vCommonKeys;

import java.util.StringTokenizer;

public class vCompInfo {
	private vCompInfoManager m_manager;
	private IType m_type;	
	private IValue m_value;
	private vBitmaps m_bitmaps;
	
	private void setValue(String s) {
		if (m_type.getType().equals(vCommonKeys.s_bitmapType)) {
			// The delimiter string holds a backslash and a dot, so both split the path;
			// "img.icons.save" gives dirs "img\icons\" and filename "save". An empty string makes
			// the final nextToken throw.
			StringTokenizer tok = new StringTokenizer(s,"\\.");
			int ntok = tok.countTokens();
			String dirs = "";
			String dirname = "";
			String filename = "";
			for (int i=0;i<ntok-1;i++) {
				dirname = tok.nextToken();
				dirs=dirs+dirname+"\\";
			}
			filename = tok.nextToken();

			String imageName = m_bitmaps.getImageName(filename);
			// A known file name maps to its registered image name. An unknown one is registered
			// with its own file name and used as is.
			if (imageName != null) {
				m_value = new IValue(m_manager.getImage(dirs+imageName));
			} else {
				m_bitmaps.registerImg(filename, filename);
				m_value = new IValue(m_manager.getImage(dirs+filename));
			}
		} 
	
		// For "dimmed" and "transparent" the stored value is the type name and s is ignored; other
		// matched types keep s unchanged.
		String t = m_type.getType();
		if (t.equals("dimmed")) {
			m_value = new IValue("dimmed");
		} else if (t.equals("transparent")) {
			m_value = new IValue("transparent");
		} else if (t.equals("frame")) {
			m_value = new IValue(s);
		} else if (t.equals("linestyle")) {
			m_value = new IValue(s);
		} else if (t.equals("linepattern")) {
			m_value = new IValue(s);
		} else if (t.equals("arrowhead")) {
			m_value = new IValue(s);
		} else if (t.equals("state")) {
            m_value = new IValue(s);
        } 	
	}
		
	
	public Object getValue() {
		if (m_value != null) {
			return m_value.getValue();
		} 
		return null;
	}
	
	public vCompInfo() {
	}
	
	public vCompInfo(IType t,String s,vCompInfoManager manager, vBitmaps bitmaps) {
		m_type = t;
		m_bitmaps=bitmaps;
		m_manager = manager;
		setValue(s);
	}
	
	/**
	 * m_type is set only by the four-argument constructor, so this needs that constructor.
	 */
	public String  getType() {
		return m_type.getType();
	}
	
}

/*
 * A modal AWT dialog for picking or creating a directory. The current directory lives in m_curDir
 * and is mirrored into three controls: a list of its subdirectories with ".." for the parent, the
 * path text field, and on Windows a drop-down of the drive roots from C: to Z: that exist.
 * Double-clicking a list entry or picking a drive replaces m_curDir and refreshes the list and
 * text. OK checks the typed path, offers to create it if missing, and sets m_ok only once a
 * directory exists there. Callers construct it, call setDirectory, then centerScreen to show it,
 * and read isOk and getDirectory after it closes.
 */
package com.garrarix.bfe.install;

import java.awt.Button;
import java.awt.Choice;
import java.awt.Color;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Label;
import java.awt.List;
import java.awt.Rectangle;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.util.Vector;

public class ChooseFolder extends Dialog
{
	/**
	 * Directory being browsed; every navigation replaces it and then calls updateListBox and
	 * updateEditControl.
	 */
	private File		m_curDir;
	/**
	 * Parallel to list1: element k is the File for list entry k, with the parent at index 0 when
	 * one exists; list1ActionPerformed relies on this index match.
	 */
	private Vector		m_listItems;
   	/**
   	 * Set only by the OK handler when the path is, or has just been made, a directory; Cancel and
   	 * closing the window leave it false.
   	 */
   	private boolean		m_ok = false;
	/**
	 * Set by initDrives; updateDrives selects a drive only when it is true.
	 */
	private boolean 	m_windows;	// running on Windows?
	
   	public boolean isOk()
   	{
   		return m_ok;
   	}
   	
	/**
	 * Centres using the current bounds, so pack must have run first; a 1024x768 screen and a
	 * 300x200 dialog give (362, 284).
	 */
	public void centerScreen()
	{
		Dimension	screenDimension = getToolkit().getScreenSize();
		Rectangle	frameBounds = getBounds();		
		
		setLocation((screenDimension.width -  frameBounds.width) / 2,
			(screenDimension.height - frameBounds.height) / 2);

		// initComponents makes the dialog modal, so this call blocks until endDialog hides it.
		super.setVisible(true);
		requestFocus();
	}

    void button2ActionPerformed(ActionEvent e)
    {
        endDialog();
    }
    
    /**
     * Rebuilds list1 and m_listItems together so their indexes stay aligned: ".." first when a
     * parent exists, then only subdirectories, in the order File.list returns them.
     */
    protected void updateListBox()
    {
        list1.removeAll();
        m_listItems = new Vector();
        String[] files = m_curDir.list();
        String parent = m_curDir.getParent();
        if (parent != null) {
	    	File parentDir = new File(parent);
    		list1.add("..");
        	m_listItems.addElement(parentDir);
        }
        // list returns null for a missing or unreadable directory; the list then holds at most
        // "..".
        if (files == null) {
        	return;
        }
        for (int k=0; k < files.length; k++) {
        	File curFile = new File(m_curDir, files[k]);
        	if (curFile.isDirectory()) {
        		list1.add(curFile.getName()); // add to GUI
        		m_listItems.addElement(curFile);
        	}
        }
    }

	/**
	 * Hiding releases the blocked modal call in centerScreen; dispose then frees the native
	 * window.
	 */
	private void endDialog()
	{
		setVisible(false);
		dispose();
	}

    /**
     * Order matters: initComponents creates choice1 and label4, which initDrives fills or hides,
     * and pack sizes the dialog afterwards.
     */
    public ChooseFolder(Frame parent, boolean modal)
    {
        super(parent, modal);
        initComponents();
        initDrives();
        pack();
    }

    /**
     * m_curDir changes even for a non-directory path, but the controls are refreshed only when it
     * is a directory.
     */
    public boolean setDirectory(String initialDir)
    {
    	boolean ret = false;
    	m_curDir = new File(initialDir);
    	if (m_curDir.isDirectory()) {
    		updateListBox();
    		updateEditControl();
    		updateDrives();
    	}
    	pack();
    	return ret;
    }
    
    /**
     * Returns the text field rather than m_curDir, so paths typed by hand count.
     */
    public String getDirectory()
    {
    	return textField1.getText();
    }
    
    /**
     * An existing directory is accepted; an existing file shows an error and keeps the dialog
     * open; a missing path asks whether to create it.
     */
    void button1ActionPerformed(ActionEvent e)
    {
    	String path = getDirectory();
    	File file = new File(path);
    	if (file.isDirectory())
    		m_ok = true;
    	else if (file.exists()) {
    		MsgBox m = new MsgBox(this, "Install Webtop",
    			"Error: Path already used by a file", 1);
    		m.centerScreen();
    	}
    	else {
    		MsgBox m = new MsgBox(this, "Install Webtop",
    			"This directory does not exist. Create it now?", 3);
    		m.centerScreen();
    		if (m.isOk()) {
    			// mkdirs also creates missing parents, e.g. "D:\apps\webtop" when only "D:\"
    			// exists; the path is accepted only if this returns true.
    			if (file.mkdirs())
    				m_ok = true;
    			else {
    				m = new MsgBox(this, "Install Webtop",
    					"Error: Creating directory failed", 1);
    				m.centerScreen();
    			}
	    	}
    	}
    	if (m_ok)
    		endDialog();
    }
        
    /**
     * Shows the dialog without calling setDirectory, so the list and path start empty.
     */
    public static void main(String args[]) {
        new ChooseFolder(new Frame(), true).show();
    }
    
    /**
     * Drive items are root paths such as "C:\", so the selected item string becomes the new
     * directory directly.
     */
    void choice1ItemStateChanged(ItemEvent event)
    {
    	String str = (String)event.getItem();
    	m_curDir = new File(str);
    	updateListBox();
    	updateEditControl();
    }
    
    protected void updateEditControl()
    {
    	textField1.setText(m_curDir.getAbsolutePath());
    }
    
    /**
     * Takes the first three characters of the absolute path, e.g. "c:\work" gives "C:\", and
     * selects the matching drive item; elsewhere the drop-down is hidden and left alone.
     */
    protected void updateDrives()
    {
    	if (m_windows) {
    		String drive = m_curDir.getAbsolutePath().substring(0,3).toUpperCase();
    		choice1.select(drive);
    	}
    }
    
    protected	void initDrives()
    {
    	// Matches any os.name containing "windows" in any case.
    	String os_name = System.getProperty("os.name").toLowerCase();
    	if (os_name.indexOf("windows") >= 0) {
    		m_windows = true;
    		for (char c = 'C'; c <= 'Z'; c++)
    		{
    			String d = c + ":" + File.separator;
    			// Only drive roots that exist are offered.
    			if ((new File(d)).exists())
    				choice1.addItem(d);
    		}
    	}
    	else
    	{
    		m_windows = false;
    		// Outside Windows there is a single root, so the drive label and drop-down are hidden.
    		choice1.setVisible(false);
    		label4.setVisible(false);
    	}
    }

	/**
	 * Grid layout: intro label on row 0, "Path:" on row 1, the text field on row 2 across two
	 * columns, "Directories:" on row 3, the list on rows 4 and 5 of column 0 with OK and Cancel
	 * beside it in column 1, then "Drives:" and the drop-down on rows 6 and 7.
	 */
	private void initComponents()
	{
	    label1 = new java.awt.Label();
	    label2 = new java.awt.Label();
	    textField1 = new java.awt.TextField();
	    label3 = new java.awt.Label();
	    list1 = new java.awt.List();
	    button1 = new java.awt.Button();
	    button2 = new java.awt.Button();
	    label4 = new java.awt.Label();
	    choice1 = new java.awt.Choice();

	    GridBagConstraints gridBagConstraints;

	    setLayout(new GridBagLayout());

	    setResizable(false);
	    setBackground(java.awt.Color.lightGray);
	    // This overrides the modal flag passed to the constructor, so the dialog is always modal.
	    setModal(true);
	    setTitle("Choose Folder");
	    // Closing the window acts as Cancel, leaving m_ok false.
	    addWindowListener(new WindowAdapter() {
			public void windowClosing(java.awt.event.WindowEvent e)
			{
				closeDialog(e);
			}
	    });

	    label1.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 11));
	    label1.setBackground(java.awt.Color.lightGray);
	    label1.setForeground(java.awt.Color.black);
	    label1.setText("Please choose the installation folder.");
	    gridBagConstraints = new GridBagConstraints();
	    gridBagConstraints.gridwidth = 2;
	    gridBagConstraints.ipadx = 6;
	    gridBagConstraints.insets = new java.awt.Insets(10, 10, 0, 10);
	    gridBagConstraints.anchor = GridBagConstraints.WEST;
	    add(label1, gridBagConstraints);

	    label2.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 11));
	    label2.setBackground(java.awt.Color.lightGray);
	    label2.setForeground(java.awt.Color.black);
	    label2.setText("Path:");
	    gridBagConstraints = new GridBagConstraints();
	    gridBagConstraints.gridx = 0;
	    gridBagConstraints.gridy = 1;
	    gridBagConstraints.insets = new java.awt.Insets(0, 10, 0, 0);
	    gridBagConstraints.anchor = GridBagConstraints.WEST;
	    add(label2, gridBagConstraints);

	    textField1.setBackground(java.awt.Color.white);
	    textField1.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 11));
	    textField1.setForeground(java.awt.Color.black);
	    gridBagConstraints = new GridBagConstraints();
	    gridBagConstraints.gridx = 0;
	    gridBagConstraints.gridy = 2;
	    gridBagConstraints.gridwidth = 2;
	    gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
	    gridBagConstraints.insets = new java.awt.Insets(0, 10, 0, 10);
	    gridBagConstraints.anchor = GridBagConstraints.WEST;
	    add(textField1, gridBagConstraints);

	    label3.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 11));
	    label3.setBackground(java.awt.Color.lightGray);
	    label3.setForeground(java.awt.Color.black);
	    label3.setText("Directories:");
	    gridBagConstraints = new GridBagConstraints();
	    gridBagConstraints.gridx = 0;
	    gridBagConstraints.gridy = 3;
	    gridBagConstraints.insets = new java.awt.Insets(8, 10, 0, 0);
	    gridBagConstraints.anchor = GridBagConstraints.WEST;
	    add(label3, gridBagConstraints);

	    list1.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 11));
	    list1.setBackground(java.awt.Color.white);
	    list1.setForeground(java.awt.Color.black);
	    // An AWT List fires an action event when an item is double-clicked, which triggers
	    // navigation.
	    list1.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e)
			{
				list1ActionPerformed(e);
			}
	    });

	    gridBagConstraints = new GridBagConstraints();
	    gridBagConstraints.gridx = 0;
	    gridBagConstraints.gridy = 4;
	    gridBagConstraints.gridheight = 2;
	    gridBagConstraints.ipadx = 20;
	    gridBagConstraints.ipady = 20;
	    gridBagConstraints.insets = new java.awt.Insets(0, 10, 9, 0);
	    gridBagConstraints.anchor = GridBagConstraints.WEST;
	    add(list1, gridBagConstraints);

	    button1.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 11));
	    button1.setLabel("OK");
	    button1.setBackground(java.awt.Color.lightGray);
	    button1.setForeground(java.awt.Color.black);
	    button1.addActionListener(new ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent e)
			{
				button1ActionPerformed(e);
			}
	    });
	    gridBagConstraints = new GridBagConstraints();
	    gridBagConstraints.gridx = 1;
	    gridBagConstraints.gridy = 4;
	    gridBagConstraints.ipadx = 18;
	    gridBagConstraints.insets = new java.awt.Insets(0, 6, 0, 10);
	    gridBagConstraints.anchor = GridBagConstraints.WEST;
	    add(button1, gridBagConstraints);

	    button2.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 11));
	    button2.setLabel("Cancel");
	    button2.setBackground(java.awt.Color.lightGray);
	    button2.setForeground(java.awt.Color.black);
	    button2.addActionListener(new ActionListener() {
	    	public void actionPerformed(java.awt.event.ActionEvent e)
			{
				button2ActionPerformed(e);
			}
	    });
	    gridBagConstraints = new GridBagConstraints();
	    gridBagConstraints.gridx = 1;
	    gridBagConstraints.gridy = 5;
	    gridBagConstraints.insets = new java.awt.Insets(4, 6, 0, 10);
	    gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
	    add(button2, gridBagConstraints);

	    label4.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 11));
	    label4.setBackground(java.awt.Color.lightGray);
	    label4.setForeground(java.awt.Color.black);
	    label4.setText("Drives:");
	    gridBagConstraints = new GridBagConstraints();
	    gridBagConstraints.gridx = 0;
	    gridBagConstraints.gridy = 6;
	    gridBagConstraints.insets = new java.awt.Insets(0, 10, 0, 0);
	    gridBagConstraints.anchor = GridBagConstraints.WEST;
	    add(label4, gridBagConstraints);

	    choice1.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 11));
	    choice1.setBackground(java.awt.Color.white);
	    choice1.setForeground(java.awt.Color.black);
	    choice1.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent e)
			{
				choice1ItemStateChanged(e);
			}
	    });
	    gridBagConstraints = new GridBagConstraints();
	    gridBagConstraints.gridx = 0;
	    gridBagConstraints.gridy = 7;
	    gridBagConstraints.ipadx = 40;
	    gridBagConstraints.insets = new java.awt.Insets(0, 10, 19, 0);
	    gridBagConstraints.anchor = GridBagConstraints.WEST;
	    add(choice1, gridBagConstraints);

	}
    // Variables declaration - do not modify
    private java.awt.Label label1;
    private java.awt.Label label2;
    private java.awt.TextField textField1;
    private java.awt.Label label3;
    private java.awt.List list1;
    private java.awt.Button button1;
    private java.awt.Button button2;
    private java.awt.Label label4;
    private java.awt.Choice choice1;
    // End of variables declaration

	void closeDialog(WindowEvent e)
	{
		endDialog();
	}

    /**
     * Finds the first entry whose label equals the action command; names within one listing are
     * unique, so index k picks the right File from m_listItems.
     */
    void list1ActionPerformed(ActionEvent e)
    {
        String item = e.getActionCommand();
        int count = list1.getItemCount();
        for (int k = 0; k < count; k++) {
        	if (list1.getItem(k).equals(item))
        	{
        		m_curDir = ((File)m_listItems.elementAt(k));
        		updateListBox();
        		updateEditControl();
        		break;
        	}
        }
    }

 
}

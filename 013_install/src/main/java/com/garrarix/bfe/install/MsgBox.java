package com.garrarix.bfe.install;

import java.awt.Button;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Label;
import java.awt.Panel;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;

/** MsgBox - Displays a message box
 *
 *
 */
public class MsgBox extends Dialog
{
	//	Definitions for the buttons that may be shown in the MsgBox
	public static final int MB_OK = 1;
	/**
	 * Bit flags combined into the buttons mask, e.g. MB_OK + MB_CANCEL = 3 shows both buttons. A
	 * mask with neither bit shows no button, and the dialog can then only be closed from the
	 * window frame.
	 */
	public static final int MB_CANCEL = 2;

	//	Flag to keep the return value
	private boolean		m_ok;

	//	Component that are used in the MessageBox dialog
	private Panel panel1;
	private Label m_message;
	private Panel panel2;
	private Button m_okButton;
	private Button m_cancelButton;

	/** Get the return value
	 * @return true if OK button is pressed
	 */
	public boolean isOk()
	{
		return m_ok;
	}

	/** Show the message box dialog, and blocks till closed.
	 *
	 */
	public void centerScreen()
	{
		// Run this after pack(), which the constructor does, so getBounds() holds the real size;
		// e.g. a 1024x768 screen and a 200x100 dialog put the corner at (412, 334).
		Dimension dim = getToolkit().getScreenSize();
		Rectangle abounds = getBounds();
		setLocation((dim.width - abounds.width) / 2,
			(dim.height - abounds.height) / 2);
		// The dialog is modal, so this call returns only after endDialog() has hidden it; read
		// isOk() after this returns.
		super.setVisible(true);
		requestFocus();
	}
	//	**** EVENT HANDLING ****

	//	Handle the cancel button in the dialog
	void m_cancelButtonActionPerformed(ActionEvent event)
	{
		endDialog();
	}

	//	Handle the OK button in the dialog
	void m_okButtonActionPerformed(ActionEvent event)
	{
		// Only the OK button sets the flag; Cancel and closing the window leave it false.
		m_ok = true;
		endDialog();
	}

	private void endDialog()
	{
		setVisible(false);
		dispose();
	}

	/** MsgBox constructor with Frame as parent
	 *
	 * @param frame		- parent frame
	 * @param title		- title of the MsgBox
	 * @param msg		- message to display
	 * @param buttons	- button mask (use MB_* as constributing factors)
	 */
	public MsgBox(java.awt.Frame frame, String title, String msg, int buttons)
	{
		super(frame, title, true);

		//	Initialize the dialog
		initMsgBox(msg, buttons);
	}

	/** MsgBox constructor with Dialog as parent
	 *
	 * @param dialog	- parent dialog
	 * @param title		- title of the MsgBox
	 * @param msg		- message to display
	 * @param buttons	- button mask (use MB_* as constributing factors)
	 */
	public MsgBox(java.awt.Dialog dialog, String title, String msg, int buttons)
	{
		super(dialog, title, true);

		//	Initialize the dialog
		initMsgBox(msg, buttons);
	}

	/** Initialize the MsgBox
	 * @param msg		- message to display
	 * @param buttons	- button mask (use MB_* as constributing factors)
	 */
	protected void initMsgBox(String msg, int buttons)
	{
		// Must come first, because the fields used below are created here.
		initComponents();

		//	Setup the message to be displayed
		m_message.setText(msg);

		//	Handle the buttons
		if ((buttons & MB_OK) == 0)
			m_okButton.setVisible(false);
		if ((buttons & MB_CANCEL) == 0)
			m_cancelButton.setVisible(false);

		//	Manage the field itself
		setResizable(false);
		// Packed after the buttons are hidden, so the size reflects only the visible ones.
		pack();

		// By default the OK is false
		m_ok = false;
	}

	/** Simple main method to test the MsgBox
	 * @param args		dummy
	 */
	public static void main(String args[])
	{
		new MsgBox(new Frame(), "title", "message", MB_OK+MB_CANCEL).show();
	}

	private void initComponents()
	{//GEN-BEGIN:initComponents
		panel1 = new java.awt.Panel();
		m_message = new java.awt.Label();
		panel2 = new java.awt.Panel();
		m_okButton = new java.awt.Button();
		m_cancelButton = new java.awt.Button();

		setLayout(new java.awt.BorderLayout());

		addWindowListener(new java.awt.event.WindowAdapter()
		{
			public void windowClosing(java.awt.event.WindowEvent e)
			{
				// Closing the window ends the dialog the same way as Cancel, leaving isOk() false.
				closeDialog(e);
			}
		});

		panel1.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 11));
		panel1.setName("panel5");
		panel1.setBackground(new java.awt.Color(204, 204, 204));
		panel1.setForeground(java.awt.Color.black);
		m_message.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 11));
		m_message.setName("label4");
		m_message.setBackground(new java.awt.Color(204, 204, 204));
		m_message.setForeground(java.awt.Color.black);
		m_message.setText("label1");
		panel1.add(m_message);

		add(panel1, "Center");

		panel2.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 11));
		panel2.setName("panel6");
		panel2.setBackground(new java.awt.Color(204, 204, 204));
		panel2.setForeground(java.awt.Color.black);
		m_okButton.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 11));
		m_okButton.setLabel("OK");
		m_okButton.setName("button9");
		m_okButton.setBackground(java.awt.Color.lightGray);
		m_okButton.setForeground(java.awt.Color.black);
		m_okButton.addActionListener(new java.awt.event.ActionListener()
		{
			public void actionPerformed(java.awt.event.ActionEvent e)
			{
				m_okButtonActionPerformed(e);
			}
		});

		panel2.add(m_okButton);

		m_cancelButton.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 11));
		m_cancelButton.setLabel("Cancel");
		m_cancelButton.setName("button10");
		m_cancelButton.setBackground(java.awt.Color.lightGray);
		m_cancelButton.setForeground(java.awt.Color.black);
		m_cancelButton.addActionListener(new java.awt.event.ActionListener()
		{
			public void actionPerformed(java.awt.event.ActionEvent e)
			{
				m_cancelButtonActionPerformed(e);
			}
		});

		panel2.add(m_cancelButton);

		add(panel2, "South");
	}//GEN-END:initComponents

	/** Exit the MsgBox
	 */
	void closeDialog(java.awt.event.WindowEvent e)
	{
		endDialog();
	}
}

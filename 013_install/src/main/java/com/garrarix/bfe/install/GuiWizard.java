/*
 * Runs a three-step AWT install wizard (welcome, five directory fields, copy progress) and passes
 * its outcome to a separate caller thread. The caller blocks in waitForEvent() inside
 * startQueries() and endInstall(). Button and window handlers on the AWT event thread release it
 * through proceed(), and m_ok tells the caller whether to go on. A typical order is setDefaults(),
 * startQueries(), then startInstall(count), repeated update() calls while files are copied, and
 * finally endInstall(), which waits for Finish. m_curCard tracks the visible card and decides what
 * the Next button does, and validateInputFields() keeps Install disabled while any path is blank.
 */
package com.garrarix.bfe.install;

import java.awt.CardLayout;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.TextField;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.TextEvent;
import java.awt.event.WindowEvent;
import java.io.File;

/**
 * The frame itself is the monitor for the wait and notify hand-off, because waitForEvent() and
 * proceed() are synchronized on this instance.
 */
public class GuiWizard extends Frame implements IWizard {

    ///////////////////////////////////////////////////////////////////////////

    public boolean startQueries() {

        // Card 1 is the welcome card; the Next handler counts up from this value, so it has to
        // match the card that first() shows below.
        m_curCard = 1;
        // Resets the dot count that update() uses to drive the progress bar.
        m_value = 0;
        // Next may have been left disabled by validateInputFields() on card 2, so it is enabled
        // again before waiting.
        button2.setEnabled(true);

        CardLayout cl = (CardLayout)(panel1.getLayout());
        // first() shows card 1 whatever card was displayed last.
        cl.first(panel1);

        // Blocks until Install (m_ok true) or Cancel or window close (m_ok false) calls proceed().
        // It must not run on the AWT event thread, because the handlers that release it run there.
        waitForEvent();
        return m_ok;
    }

    ///////////////////////////////////////////////////////////////////////////

    public void centerScreen() {
        // Uses integer halves: a 1024 x 768 screen and a 400 x 300 frame put the top-left corner
        // at (312, 234).
        Dimension dim = getToolkit().getScreenSize();
        Rectangle abounds = getBounds();
        setLocation((dim.width - abounds.width) / 2, (dim.height - abounds.height) / 2);
        // Also makes the frame visible, so each call both positions and shows the frame.
        super.setVisible(true);
        requestFocus();
    }

    ///////////////////////////////////////////////////////////////////////////

    void button5ActionPerformed(ActionEvent e) {
        // Browse for the config directory; a chosen folder replaces the field text.
        chooseFolder(m_configdir);
    }

    ///////////////////////////////////////////////////////////////////////////

    void button7ActionPerformed(ActionEvent e) {
        // Browse for the HTML directory, in the same way as the other Browse buttons.
        chooseFolder(m_htmldir);
    }

    ///////////////////////////////////////////////////////////////////////////

    void button2ActionPerformed(ActionEvent e) {

        // CardLayout.next() wraps from the last card back to the first, so it is called only below
        // card 3, while m_curCard still counts on to 4 for Finish.
        CardLayout cl = (CardLayout)(panel1.getLayout());
        if (m_curCard < 3)
            cl.next(panel1);
        m_curCard++;

        // m_curCard is now the number of the card being shown, or 4 when Finish is pressed on card
        // 3.
        switch (m_curCard) {
            case 2:
            // Back becomes usable once there is a previous card.
            button1.setEnabled(true);
            button2.setLabel("Install");
            // Install starts disabled if any path is blank, for example when setDefaults() left
            // one empty.
            validateInputFields();
            break;

            case 3:
            // Finish stays disabled during copying until endInstall() enables it.
            button2.setLabel("Finish");
            button2.setEnabled(false);
            // Back and Cancel are hidden, so copying cannot be stepped back or cancelled from the
            // buttons; closing the window still goes through exitForm().
            button1.setVisible(false);
            button3.setVisible(false);
            // m_ok is set before proceed(), so startQueries() returns true once its thread wakes.
            m_ok = true;
            proceed();
            break;

            // Reached when Finish is pressed with m_curCard at 4: the frame is disposed and the
            // thread blocked in endInstall() is released.
            default:
            endWizard();
            m_ok = true;
            proceed();
            break;
        }
    }

    ///////////////////////////////////////////////////////////////////////////

    void m_libdirTextValueChanged(TextEvent e) {
        // Each edit in any path field rechecks all five, so Install follows whether any field is
        // blank.
        validateInputFields();
    }

    ///////////////////////////////////////////////////////////////////////////

    public void update() {
        // Counts one unit of work. With count 250 in startInstall(), m_countPerDot is 2, so every
        // second call adds a dot and 200 calls fill the bar.
        m_curCount++;
        if (m_curCount % m_countPerDot == 0) {
            m_value++;
            // Dots past MAX_DOTS still count in m_value but are not shown: with count 250, calls
            // 201 to 250 raise m_value to 125 while the bar stays at 100.
            if (m_value <= MAX_DOTS)
                progress1.setValue(m_value);
        }
    }

    ///////////////////////////////////////////////////////////////////////////

    void button9ActionPerformed(ActionEvent e) {
        // Browse for the servlets directory.
        chooseFolder(m_servletdir);
    }

    ///////////////////////////////////////////////////////////////////////////

    public String getAppletsPath() {
        // Trimmed, so a field holding only spaces reads as empty here and in
        // validateInputFields(); the other path getters do the same.
        return m_appletdir.getText().trim();
    }

    ///////////////////////////////////////////////////////////////////////////

    private void endWizard() {
        // Shared by Finish, Cancel and window close; each caller then sets m_ok and calls
        // proceed().
        setVisible(false);
        dispose();
    }

    ///////////////////////////////////////////////////////////////////////////

    void exitForm(WindowEvent event) {
        // Closing the window counts as Cancel, also during copying when the Cancel button is
        // hidden.
        endWizard();
        m_ok = false;
        proceed();
    }

    ///////////////////////////////////////////////////////////////////////////

    static public Image getImage() {
        // The icon is loaded once and cached in a static field, so every GuiWizard shares it; the
        // name is a file path resolved against the working directory.
        if (s_iconImage == null) {
            Toolkit tk = Toolkit.getDefaultToolkit();
            s_iconImage = tk.getImage("baan_ses16.gif");
        }
        return s_iconImage;
    }

    ///////////////////////////////////////////////////////////////////////////

    private void validateInputFields() {

        // Only card 2 has the path fields. On other cards a text change, such as setText() in
        // setDefaults(), leaves the Next button alone.
        if (m_curCard == 2) {
            // A single blank path is enough to disable Install.
            boolean empty = (getHtmlPath().length() == 0
                || getServletsPath().length() == 0
                || getAppletsPath().length() == 0
                || getLibraryPath().length() == 0
                || getConfigPath().length() == 0);

            button2.setEnabled(!empty);
        }
    }

    ///////////////////////////////////////////////////////////////////////////

    void m_configdirTextValueChanged(TextEvent e) {
        validateInputFields();
    }

    ///////////////////////////////////////////////////////////////////////////

    void button8ActionPerformed(ActionEvent e) {
        // Browse for the applet directory.
        chooseFolder(m_appletdir);
    }

    ///////////////////////////////////////////////////////////////////////////

    void button3ActionPerformed(ActionEvent e) {
        // Cancel disposes the frame before releasing the caller, so startQueries() returns false
        // with the window already gone.
        endWizard();
        m_ok = false;
        proceed();
    }

    ///////////////////////////////////////////////////////////////////////////

    public void endInstall() {
        // Replaces the card 3 text set in initComponents() once the caller has finished copying.
        label9.setText("Installation completed");
        // Re-enables Finish, which was disabled when card 3 was entered.
        button2.setEnabled(true);
        // Blocks until Finish or window close calls proceed(); the frame is disposed in both
        // cases.
        waitForEvent();
    }

    ///////////////////////////////////////////////////////////////////////////

    private void chooseFolder(TextField field) {

        // Picks the starting folder: the field text, or the working directory when the field is
        // empty.
        String dir = field.getText();
        if (dir == null || dir.length() == 0)
            dir = System.getProperty("user.dir");
        // A path that is not an existing directory, for example a mistyped one, falls back to
        // File.separator, the file-system root.
        if (!(new File(dir)).isDirectory())
            dir = File.separator;

        ChooseFolder df = new ChooseFolder(this, true);
        df.setDirectory(dir);
        df.centerScreen();
        // The result is read right after centerScreen(), so that call has to block until the
        // dialog closes. When nothing is chosen the field keeps its text.
        if (df.isOk()) {
            field.setText(df.getDirectory());
            // Rechecks the fields so the Install button matches the new path.
            validateInputFields();
        }
    }

    ///////////////////////////////////////////////////////////////////////////

    public GuiWizard() {
        // Components have to exist before the icon and layout calls below.
        initComponents();
        setIconImage(getImage());
        // The first centring shows the frame at its unpacked size; after pack() it is centred
        // again with its real size.
        centerScreen();
        pack();
        centerScreen();
    }

    ///////////////////////////////////////////////////////////////////////////

    // Blocks the caller until a button handler calls proceed().
    protected synchronized void waitForEvent() {
        try {
            // Loops so that a wake-up without proceed() keeps waiting.
            while (!m_signalled)
                wait();
            // Uses up the signal, so the next waitForEvent() blocks until a new proceed().
            m_signalled = false;
        } catch (InterruptedException ignored) {
        }
    }

    ///////////////////////////////////////////////////////////////////////////

    protected synchronized void proceed() {
        // Wakes one thread in waitForEvent(). With no thread waiting the signal is kept, so a
        // handler that fires before the wait is remembered.
        m_signalled = true;
        notify();
    }

    ///////////////////////////////////////////////////////////////////////////

    void button4ActionPerformed(ActionEvent e) {
        // Browse for the libraries directory.
        chooseFolder(m_libdir);
    }

    ///////////////////////////////////////////////////////////////////////////

    void button1ActionPerformed(ActionEvent event) {

        // Back is enabled only on card 2 and hidden on card 3, so in practice this steps from card
        // 2 to card 1.
        CardLayout cl = (CardLayout)(panel1.getLayout());
        cl.previous(panel1);
        m_curCard--;
        // Restores card 1's buttons; Next gets its label back because card 2 renamed it Install.
        if (m_curCard == 1) {
            button1.setEnabled(false);
            button2.setLabel("Next >");
            button2.setEnabled(true);
        }
    }

    ///////////////////////////////////////////////////////////////////////////

    public void setDefaults(IWizard base) {
        // Copies the five paths from another IWizard; pack() then resizes the frame to fit them.
        m_htmldir.setText(base.getHtmlPath());
        m_servletdir.setText(base.getServletsPath());
        m_libdir.setText(base.getLibraryPath());
        m_appletdir.setText(base.getAppletsPath());
        m_configdir.setText(base.getConfigPath());
        pack();
    }

    ///////////////////////////////////////////////////////////////////////////

    void m_servletdirTextValueChanged(TextEvent e) {
        validateInputFields();
    }

    ///////////////////////////////////////////////////////////////////////////

    void m_htmldirTextValueChanged(TextEvent e) {
        validateInputFields();
    }

    ///////////////////////////////////////////////////////////////////////////

    public String getHtmlPath() {
        return m_htmldir.getText().trim();
    }

    ///////////////////////////////////////////////////////////////////////////

    void m_appletdirTextValueChanged(TextEvent e) {
        validateInputFields();
    }

    ///////////////////////////////////////////////////////////////////////////

    public boolean startInstall(int count) {
        // count is the total number of update() calls expected, and integer division sets how many
        // calls make one dot. For example, 1000 gives 10, while 50 gives 0, which is raised to 1
        // so that the modulo in update() has a non-zero divisor; 100 calls then fill the bar.
        if (count > 0) {
            m_countPerDot = count / MAX_DOTS;
            if (m_countPerDot <= 0)
                m_countPerDot = 1;
        }
        // Restarts the call count; m_value is reset by startQueries(), not here.
        m_curCount = 0;
        return true;
    }

    ///////////////////////////////////////////////////////////////////////////

    private void initComponents() { // GEN-BEGIN:initComponents
        // Builds the frame: panel1 holds the three cards in a CardLayout, panel2 holds the Back,
        // Next and Cancel buttons at the bottom, and panel6 shows an image on the left.
        panel1 = new java.awt.Panel();
        panel3 = new java.awt.Panel();
        label4 = new java.awt.Label();
        label5 = new java.awt.Label();
        label7 = new java.awt.Label();
        panel4 = new java.awt.Panel();
        label1 = new java.awt.Label();
        m_htmldir = new java.awt.TextField();
        button7 = new java.awt.Button();
        label3 = new java.awt.Label();
        m_appletdir = new java.awt.TextField();
        button8 = new java.awt.Button();
        label6 = new java.awt.Label();
        m_servletdir = new java.awt.TextField();
        button9 = new java.awt.Button();
        label2 = new java.awt.Label();
        m_libdir = new java.awt.TextField();
        button4 = new java.awt.Button();
        label8 = new java.awt.Label();
        m_configdir = new java.awt.TextField();
        button5 = new java.awt.Button();
        panel5 = new java.awt.Panel();
        label9 = new java.awt.Label();
        progress1 = new ProgressBar();
        label10 = new java.awt.Label();
        panel2 = new DrawnPanel();
        button1 = new java.awt.Button();
        button2 = new java.awt.Button();
        button3 = new java.awt.Button();
        panel6 = new ImagePanel("webtop.gif");

        // Gaps of 20 pixels horizontally and 5 vertically separate the image, the cards and the
        // button row.
        setLayout(new java.awt.BorderLayout(20, 5));

        setResizable(false);
        setBackground(java.awt.Color.lightGray);
        setTitle("Install Webtop");
        // Closing the window goes through exitForm(), which treats it like Cancel.
        addWindowListener(new java.awt.event.WindowAdapter() {
            public void windowClosing(java.awt.event.WindowEvent evt) {
                exitForm(evt);
            }
        });

        // Each card is inset by 20 pixels on every side.
        panel1.setLayout(new java.awt.CardLayout(20, 20));

        panel1.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 11));
        // The names passed to setName() here and below do not match the field names; the code
        // reaches components through the fields, not by name.
        panel1.setName("panel4");
        panel1.setBackground(java.awt.Color.lightGray);
        panel1.setForeground(java.awt.Color.black);
        // Six rows hold three labels, so the welcome text sits in the upper half of the card.
        panel3.setLayout(new java.awt.GridLayout(6, 1));

        panel3.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 11));
        panel3.setBackground(java.awt.Color.lightGray);
        panel3.setForeground(java.awt.Color.black);
        label4.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 11));
        label4.setBackground(java.awt.Color.lightGray);
        label4.setForeground(java.awt.Color.black);
        label4.setText("Welcome to the Baan Webtop setup program.");
        panel3.add(label4);

        label5.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 11));
        label5.setBackground(java.awt.Color.lightGray);
        label5.setForeground(java.awt.Color.black);
        label5.setText("Click Cancel to quit this setup.");
        panel3.add(label5);

        label7.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 11));
        label7.setBackground(java.awt.Color.lightGray);
        label7.setForeground(java.awt.Color.black);
        label7.setText("Click Next to continue with this setup.");
        panel3.add(label7);

        // Cards are added in display order, and next() and previous() step through them in this
        // order, which the m_curCard numbers rely on.
        panel1.add(panel3, "card1");

        panel4.setLayout(new java.awt.GridBagLayout());

        panel4.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 11));
        panel4.setName("panel6");
        panel4.setBackground(java.awt.Color.lightGray);
        panel4.setForeground(java.awt.Color.black);
        label1.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 11));
        label1.setBackground(java.awt.Color.lightGray);
        label1.setForeground(java.awt.Color.black);
        label1.setText("HTML directory:");
        // The first row leaves gridx and gridy at their RELATIVE default, so the label, field and
        // button fill row 0 from left to right; later rows set explicit cells.
        GridBagConstraints gridBagConstraints2 = new GridBagConstraints();
        gridBagConstraints2.insets = new java.awt.Insets(2, 2, 0, 0);
        gridBagConstraints2.anchor = java.awt.GridBagConstraints.WEST;

        panel4.add(label1, gridBagConstraints2);

        m_htmldir.setBackground(java.awt.Color.white);
        m_htmldir.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 11));
        m_htmldir.setForeground(java.awt.Color.black);
        // Each path field's listener runs validateInputFields() again.
        m_htmldir.addTextListener(new java.awt.event.TextListener() {
            public void textValueChanged(java.awt.event.TextEvent evt) {
                m_htmldirTextValueChanged(evt);
            }
        });

        GridBagConstraints gridBagConstraints9 = new GridBagConstraints();
        gridBagConstraints9.fill = java.awt.GridBagConstraints.HORIZONTAL;
        // ipadx makes each path field 100 pixels wider than its preferred width.
        gridBagConstraints9.ipadx = 100;
        gridBagConstraints9.insets = new java.awt.Insets(3, 0, 0, 11);
        panel4.add(m_htmldir, gridBagConstraints9);

        button7.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 11));
        button7.setLabel("Browse...");
        button7.setName("button4");
        button7.setBackground(java.awt.Color.lightGray);
        button7.setForeground(java.awt.Color.black);
        // Each Browse button opens the folder chooser for the field on its row.
        button7.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                button7ActionPerformed(evt);
            }
        });

        GridBagConstraints gridBagConstraints11 = new GridBagConstraints();
        gridBagConstraints11.insets = new java.awt.Insets(3, 0, 0, 2);
        panel4.add(button7, gridBagConstraints11);

        label3.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 11));
        label3.setName("label4");
        label3.setBackground(java.awt.Color.lightGray);
        label3.setForeground(java.awt.Color.black);
        label3.setText("Applet directory:");
        GridBagConstraints gridBagConstraints21 = new GridBagConstraints();
        gridBagConstraints21.gridx = 0;
        gridBagConstraints21.gridy = 1;
        gridBagConstraints21.insets = new java.awt.Insets(2, 2, 0, 0);
        gridBagConstraints21.anchor = java.awt.GridBagConstraints.WEST;

        panel4.add(label3, gridBagConstraints21);

        m_appletdir.setBackground(java.awt.Color.white);
        m_appletdir.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 11));
        m_appletdir.setForeground(java.awt.Color.black);
        m_appletdir.addTextListener(new java.awt.event.TextListener() {
            public void textValueChanged(java.awt.event.TextEvent evt) {
                m_appletdirTextValueChanged(evt);
            }
        });

        GridBagConstraints gridBagConstraints3 = new GridBagConstraints();
        gridBagConstraints3.gridx = 1;
        gridBagConstraints3.gridy = 1;
        gridBagConstraints3.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints3.ipadx = 100;
        gridBagConstraints3.insets = new java.awt.Insets(3, 0, 0, 11);
        panel4.add(m_appletdir, gridBagConstraints3);

        button8.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 11));
        button8.setLabel("Browse...");
        button8.setName("button5");
        button8.setBackground(java.awt.Color.lightGray);
        button8.setForeground(java.awt.Color.black);
        button8.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                button8ActionPerformed(evt);
            }
        });

        GridBagConstraints gridBagConstraints4 = new GridBagConstraints();
        gridBagConstraints4.gridx = 2;
        gridBagConstraints4.gridy = 1;
        gridBagConstraints4.insets = new java.awt.Insets(3, 0, 0, 2);
        panel4.add(button8, gridBagConstraints4);

        label6.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 11));
        label6.setName("label5");
        label6.setBackground(java.awt.Color.lightGray);
        label6.setForeground(java.awt.Color.black);
        label6.setText("Servlets directory:");
        GridBagConstraints gridBagConstraints22 = new GridBagConstraints();
        gridBagConstraints22.gridx = 0;
        gridBagConstraints22.gridy = 2;
        gridBagConstraints22.insets = new java.awt.Insets(2, 2, 0, 0);
        gridBagConstraints22.anchor = java.awt.GridBagConstraints.WEST;

        panel4.add(label6, gridBagConstraints22);

        m_servletdir.setBackground(java.awt.Color.white);
        m_servletdir.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 11));
        m_servletdir.setForeground(java.awt.Color.black);
        m_servletdir.addTextListener(new java.awt.event.TextListener() {
            public void textValueChanged(java.awt.event.TextEvent evt) {
                m_servletdirTextValueChanged(evt);
            }
        });

        GridBagConstraints gridBagConstraints5 = new GridBagConstraints();
        gridBagConstraints5.gridx = 1;
        gridBagConstraints5.gridy = 2;
        gridBagConstraints5.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints5.ipadx = 100;
        gridBagConstraints5.insets = new java.awt.Insets(3, 0, 0, 11);
        panel4.add(m_servletdir, gridBagConstraints5);

        button9.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 11));
        button9.setLabel("Browse...");
        button9.setName("button6");
        button9.setBackground(java.awt.Color.lightGray);
        button9.setForeground(java.awt.Color.black);
        button9.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                button9ActionPerformed(evt);
            }
        });

        GridBagConstraints gridBagConstraints111 = new GridBagConstraints();
        gridBagConstraints111.gridx = 2;
        gridBagConstraints111.gridy = 2;
        gridBagConstraints111.insets = new java.awt.Insets(3, 0, 0, 2);
        panel4.add(button9, gridBagConstraints111);

        label2.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 11));
        label2.setBackground(java.awt.Color.lightGray);
        label2.setForeground(java.awt.Color.black);
        label2.setText("Libraries directory:");
        GridBagConstraints gridBagConstraints23 = new GridBagConstraints();
        gridBagConstraints23.gridx = 0;
        gridBagConstraints23.gridy = 3;
        gridBagConstraints23.insets = new java.awt.Insets(2, 2, 0, 0);
        gridBagConstraints23.anchor = java.awt.GridBagConstraints.WEST;

        panel4.add(label2, gridBagConstraints23);

        m_libdir.setBackground(java.awt.Color.white);
        m_libdir.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 11));
        m_libdir.setForeground(java.awt.Color.black);
        m_libdir.addTextListener(new java.awt.event.TextListener() {
            public void textValueChanged(java.awt.event.TextEvent evt) {
                m_libdirTextValueChanged(evt);
            }
        });

        GridBagConstraints gridBagConstraints7 = new GridBagConstraints();
        gridBagConstraints7.gridx = 1;
        gridBagConstraints7.gridy = 3;
        gridBagConstraints7.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints7.ipadx = 100;
        gridBagConstraints7.insets = new java.awt.Insets(3, 0, 0, 11);
        panel4.add(m_libdir, gridBagConstraints7);

        button4.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 11));
        button4.setLabel("Browse...");
        button4.setName("button7");
        button4.setBackground(java.awt.Color.lightGray);
        button4.setForeground(java.awt.Color.black);
        button4.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                button4ActionPerformed(evt);
            }
        });

        GridBagConstraints gridBagConstraints211 = new GridBagConstraints();
        gridBagConstraints211.gridx = 2;
        gridBagConstraints211.gridy = 3;
        gridBagConstraints211.insets = new java.awt.Insets(3, 0, 0, 2);
        panel4.add(button4, gridBagConstraints211);

        label8.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 11));
        label8.setBackground(java.awt.Color.lightGray);
        label8.setForeground(java.awt.Color.black);
        label8.setText("Config directory:");
        GridBagConstraints gridBagConstraints24 = new GridBagConstraints();
        gridBagConstraints24.gridx = 0;
        gridBagConstraints24.gridy = 4;
        gridBagConstraints24.insets = new java.awt.Insets(2, 2, 0, 0);
        gridBagConstraints24.anchor = java.awt.GridBagConstraints.WEST;

        panel4.add(label8, gridBagConstraints24);

        m_configdir.setBackground(java.awt.Color.white);
        m_configdir.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 11));
        m_configdir.setForeground(java.awt.Color.black);
        m_configdir.addTextListener(new java.awt.event.TextListener() {
            public void textValueChanged(java.awt.event.TextEvent evt) {
                m_configdirTextValueChanged(evt);
            }
        });

        GridBagConstraints gridBagConstraints81 = new GridBagConstraints();
        gridBagConstraints81.gridx = 1;
        gridBagConstraints81.gridy = 4;
        gridBagConstraints81.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints81.ipadx = 100;
        gridBagConstraints81.insets = new java.awt.Insets(3, 0, 0, 11);
        panel4.add(m_configdir, gridBagConstraints81);

        button5.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 11));
        button5.setLabel("Browse...");
        button5.setName("button8");
        button5.setBackground(java.awt.Color.lightGray);
        button5.setForeground(java.awt.Color.black);
        button5.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                button5ActionPerformed(evt);
            }
        });

        GridBagConstraints gridBagConstraints10 = new GridBagConstraints();
        gridBagConstraints10.gridx = 2;
        gridBagConstraints10.gridy = 4;
        gridBagConstraints10.insets = new java.awt.Insets(3, 0, 0, 2);
        panel4.add(button5, gridBagConstraints10);

        // Card 2 has five rows of label, path field and Browse button in columns 0, 1 and 2.
        panel1.add(panel4, "card2");

        panel5.setLayout(new java.awt.GridBagLayout());

        panel5.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 11));
        panel5.setName("panel14");
        panel5.setBackground(java.awt.Color.lightGray);
        panel5.setForeground(java.awt.Color.black);
        label9.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 11));
        label9.setName("label9");
        label9.setBackground(java.awt.Color.lightGray);
        label9.setForeground(java.awt.Color.black);
        // endInstall() replaces this text with the completion message.
        label9.setText("Copying files...");
        GridBagConstraints gridBagConstraints16 = new GridBagConstraints();
        gridBagConstraints16.insets = new java.awt.Insets(15, 0, 0, 0);
        gridBagConstraints16.ipadx = 40;
        gridBagConstraints16.anchor = java.awt.GridBagConstraints.WEST;

        panel5.add(label9, gridBagConstraints16);

        progress1.setName("progress1");
        progress1.setOrientation(2);
        progress1.setStyle(0);
        progress1.setBarColor(java.awt.Color.blue);
        progress1.setBackground(java.awt.Color.white);
        // Starts empty; update() raises it to at most MAX_DOTS.
        progress1.setValue(0);
        progress1.setLabelColor(java.awt.Color.red);

        GridBagConstraints gridBagConstraints6 = new GridBagConstraints();
        gridBagConstraints6.gridx = 0;
        gridBagConstraints6.gridy = 1;
        gridBagConstraints6.ipadx = 100;
        gridBagConstraints6.ipady = 10;
        gridBagConstraints6.anchor = java.awt.GridBagConstraints.WEST;

        panel5.add(progress1, gridBagConstraints6);

        label10.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 11));
        label10.setName("label10");
        label10.setBackground(java.awt.Color.lightGray);
        label10.setForeground(java.awt.Color.black);
        label10.setText(" ");
        GridBagConstraints gridBagConstraints12 = new GridBagConstraints();
        gridBagConstraints12.gridx = 0;
        gridBagConstraints12.gridy = 2;
        gridBagConstraints12.insets = new java.awt.Insets(0, 0, 18, 0);
        gridBagConstraints12.anchor = java.awt.GridBagConstraints.WEST;

        panel5.add(label10, gridBagConstraints12);

        // Card 3 shows the copy progress.
        panel1.add(panel5, "card3");

        add(panel1, "Center");

        panel2.setLayout(new java.awt.GridBagLayout());

        panel2.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 11));
        panel2.setName("panel5");
        panel2.setBackground(java.awt.Color.lightGray);
        panel2.setForeground(java.awt.Color.black);
        button1.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 11));
        button1.setLabel("< Back");
        button1.setName("back");
        // Back starts disabled because card 1 has no previous card.
        button1.setEnabled(false);
        button1.setBackground(java.awt.Color.lightGray);
        button1.setForeground(java.awt.Color.black);
        button1.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                button1ActionPerformed(evt);
            }
        });

        GridBagConstraints gridBagConstraints33 = new GridBagConstraints();
        gridBagConstraints33.ipadx = 6;
        gridBagConstraints33.ipady = 4;
        gridBagConstraints33.insets = new java.awt.Insets(10, 0, 10, 3);
        panel2.add(button1, gridBagConstraints33);

        button2.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 11));
        // The label changes to Install on card 2 and to Finish on card 3.
        button2.setLabel("Next >");
        button2.setName("next");
        button2.setBackground(java.awt.Color.lightGray);
        button2.setForeground(java.awt.Color.black);
        button2.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                button2ActionPerformed(evt);
            }
        });

        GridBagConstraints gridBagConstraints8 = new GridBagConstraints();
        gridBagConstraints8.ipadx = 6;
        gridBagConstraints8.ipady = 4;
        gridBagConstraints8.insets = new java.awt.Insets(10, 0, 10, 15);
        panel2.add(button2, gridBagConstraints8);

        button3.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 11));
        button3.setLabel("Cancel");
        button3.setName("cancel");
        button3.setBackground(java.awt.Color.lightGray);
        button3.setForeground(java.awt.Color.black);
        button3.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                button3ActionPerformed(evt);
            }
        });

        GridBagConstraints gridBagConstraints35 = new GridBagConstraints();
        gridBagConstraints35.ipadx = 6;
        gridBagConstraints35.ipady = 4;
        gridBagConstraints35.insets = new java.awt.Insets(10, 0, 10, 0);
        panel2.add(button3, gridBagConstraints35);

        add(panel2, "South");

        panel6.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 11));
        panel6.setName("panel9");
        panel6.setBackground(java.awt.Color.lightGray);
        panel6.setForeground(java.awt.Color.black);
        add(panel6, "West");

    } // GEN-END:initComponents

    ///////////////////////////////////////////////////////////////////////////

    public String getServletsPath() {
        return m_servletdir.getText().trim();
    }

    ///////////////////////////////////////////////////////////////////////////

    public String getLibraryPath() {
        return m_libdir.getText().trim();
    }

    ///////////////////////////////////////////////////////////////////////////

    public String getConfigPath() {
        return m_configdir.getText().trim();
    }

    ///////////////////////////////////////////////////////////////////////////
    // Variables declaration - do not modify // GEN-BEGIN:variables
    private java.awt.Panel panel1;
    private java.awt.Panel panel3;
    private java.awt.Label label4;
    private java.awt.Label label5;
    private java.awt.Label label7;
    private java.awt.Panel panel4;
    private java.awt.Label label1;
    private java.awt.TextField m_htmldir;
    private java.awt.Button button7;
    private java.awt.Label label3;
    private java.awt.TextField m_appletdir;
    private java.awt.Button button8;
    private java.awt.Label label6;
    private java.awt.TextField m_servletdir;
    private java.awt.Button button9;
    private java.awt.Label label2;
    private java.awt.TextField m_libdir;
    private java.awt.Button button4;
    private java.awt.Label label8;
    private java.awt.TextField m_configdir;
    private java.awt.Button button5;
    private java.awt.Panel panel5;
    private java.awt.Label label9;
    /**
     * Progress bar on card 3, advanced by update().
     */
    private ProgressBar progress1;
    private java.awt.Label label10;
    private java.awt.Panel panel2;
    private java.awt.Button button1;
    /**
     * Next, Install and Finish share this button; what it does depends on m_curCard.
     */
    private java.awt.Button button2;
    private java.awt.Button button3;
    private ImagePanel panel6;
    // End of variables declaration // GEN-END:variables
    ///////////////////////////////////////////////////////////////////////////

    private boolean m_ok;
    /**
     * Set by proceed() and cleared when waitForEvent() returns.
     */
    private boolean m_signalled;
    /**
     * 1 to 3 for the card shown, or 4 once Finish is pressed; set by startQueries() and the Next
     * and Back handlers.
     */
    private int m_curCard;
    /**
     * Number of update() calls since startInstall().
     */
    private int m_curCount;
    /**
     * update() calls per progress dot; at least 1 after startInstall() with a positive count.
     */
    private int m_countPerDot;
    /**
     * Dots counted so far; it can exceed MAX_DOTS, but the bar is capped.
     */
    private int m_value;
    /**
     * Shared by all instances and filled on the first getImage() call.
     */
    private static Image s_iconImage = null;
    /**
     * Full scale of the progress bar, in dots.
     */
    private static final int MAX_DOTS = 100;
} // GuiWizard class

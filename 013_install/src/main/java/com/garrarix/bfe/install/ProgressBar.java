package com.garrarix.bfe.install;

import java.awt.Canvas;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;

/**
 * ProgressBar
 *
 * This provides a highly customizable progress bar component.
 *
 * Description:
 *
 * progressBar creates a simple progress indicator.  The display
 * can be controlled by integer values that are set using a "setValue"
 * method.  By default it will display the progress in a percentage
 * with a red bar against a dark grey background.
 *
 *
 */

public class ProgressBar extends Canvas {
    // Values and appearance
    protected int value;
    /**
     * Divisor of the bar length in paint(). Zero makes paint() catch an ArithmeticException, print
     * a message and draw only the frame, with no bar or label.
     */
    protected int maxValue;
    protected Color BarColor;
    protected int style;
    private boolean raised, bkg_raised; // Bevelled effect
    protected int orientation;
    /**
     * Derived from orientation by setOrientation(): VERTICAL_UP true/true, VERTICAL_DOWN
     * true/false, HORIZONTAL_RIGHT false/false, HORIZONTAL_LEFT false/true. goingUp means the bar
     * grows from the bottom or right edge.
     */
    private boolean vertical, goingUp;

    // Labels
    protected boolean displayLabel;
    protected String preLabel, postLabel;
    protected Color labelColor;
    private int line_height, line_ascent, line_width;
    /**
     * Cleared whenever the label text, font or display changes; getMinimumSize() and
     * getPreferredSize() re-measure only while it is false.
     */
    private boolean measured = false;

    //*********
    //Constants
    //*********

    public static final int FLAT = 0;
    public static final int RAISED = 1;
    public static final int LOWERED = 2;
    public static final int STYLED = 3;

    public static final int VERTICAL_UP = 0;
    public static final int VERTICAL_DOWN = 1;
    public static final int HORIZONTAL_RIGHT = 2;
    public static final int HORIZONTAL_LEFT = 3;

    //*****************************
    //Inquiry and setting methods.
    //*****************************

	/** getOrientation - Returns direction the progressBar is facing.
	 * @return Direction constant
	 */
    public int getOrientation() {
        return orientation;
    }

	/** getPreLabel - Gets the string before the *value*
	 * @return String before number
	 */
    public String getPreLabel() {
        return preLabel;
    }

	/** getDisplayLabel - return true if label is displayed
	 * @return true if label is displayed, false when not
	 */
    public boolean getDisplayLabel() {
        return displayLabel;
    }

	/** setValue - sets the *value* to *v_*
	 * @param v_ - new value
	 */
    public void setValue(int v_) {
        value = v_;
        measured = false; // This may have caused a change in string width
        repaint();
    }

	/** getValue - return the *value* as a integer
	 * @return int - returns the *value* as an int
	 */
    public int getValue() {
        return value;
    }

    //*********
    //Constructors.
    //*********

	/** ProgressBar - Initializer, called from other comstructor
	 * @param _value - Value for progress bar
	 * @param _max - max value
	 * @param _color - bar color
	 */
    public ProgressBar(int _value, int _max, Color _color) {
        value = _value;
        maxValue = _max;
        BarColor = _color;
        raised = true;
        bkg_raised = false;
        style = FLAT;
        vertical = true;
        goingUp = true;
        orientation = VERTICAL_UP;
        preLabel = "";
        postLabel = "%";
        displayLabel = true;
        setForeground(new Color(64,64,64)); // Set default Border Color to dark grey
        setBackground(new Color(64,64,64)); // Set default Background Color to dark grey
        setLabelColor(new Color(255,255,255)); // Set default label color
    }

	/** ProgressBar - initializer
	 * @param _value - Value for progress bar
	 * @param _max - max value
	 */
    public ProgressBar(int _value, int _max) {
        this(_value, _max, new Color(248,64,64)); // Set default bar color
    }

	/** ProgressBar - initializer
	 * @param _value - Initial value of progress bar
	 */
    public ProgressBar(int _value) {
        this(_value, 100);
    }

	/** ProgressBar - initializer for default progress bar. */
    public ProgressBar() {
        this(50);
    }

    // Returns dimensions of label text

	/** measure - internal method to measure the initial label
	 */
    private synchronized void measure() {
        // The width covers the whole label as drawn, e.g. "" + 50 + "%" gives "50%".
        FontMetrics fm = getFontMetrics(getFont());
        line_height = fm.getHeight();
        line_ascent = fm.getAscent();
        line_width = fm.stringWidth(preLabel + value + postLabel);
        measured = true;
    }

	/** paint - method to paint the progress bar
	 * @param gr_ - Graphics environment to use
	 */
    public void paint(Graphics gr_) {
        int barLength;

        int x = 0;
        int y = 0;
        Dimension dim = getSize();
        Graphics g = gr_;
        int height = dim.height;
        int width = dim.width;

        if(style == FLAT) {
            g.setColor(getForeground());
            g.drawRect(x, y, width - 1, height - 1);
        } else {
            g.setColor(getBackground());
            g.draw3DRect(x, y, width - 1, height - 1, bkg_raised);
        }

        g.setColor(BarColor);
	    try {
            if(vertical) {
                // Scaled length clamped to the side: height 100, max 100 and value 50 give 50;
                // value 150 gives 150, clipped to 100. Integer division rounds down.
                barLength = Math.min(height * value / maxValue, height);
            }
            else {
                barLength = Math.min(width * value / maxValue, width);
            }

            if(vertical) {
                if(!goingUp) {
                    if(style == FLAT) {
                        // The fill stays one pixel inside the frame on each side, hence the +1
                        // offsets and -2 lengths; the 3D variants use -3.
                        g.fillRect(x + 1, y + 1, width - 2, barLength - 2);
                    }
                    else {
                        g.fill3DRect(x + 1, y + 1, width - 3, barLength - 3, raised);
                    }
                }
				else {
					if(style == FLAT) {
						// Growing up, the bar is anchored at the bottom: height 100 and barLength
						// 50 start the fill at y 51.
						g.fillRect(x + 1, height - barLength + 1, width - 2, barLength - 2);
					}
					else {
						g.fill3DRect(x + 1, height - barLength + 1, width - 3, barLength - 3, raised);
					}
				}
            }
            else if(!goingUp) {
                if(style == FLAT) {
                    g.fillRect(x + 1, y + 1, barLength -2, height - 2);
                }
                else {
                    g.fill3DRect(x + 1, y + 1, barLength -3, height - 3, raised);
                }
            }
			else {
				if(style == FLAT) {
					// HORIZONTAL_LEFT: anchored at the right edge, growing leftwards.
					g.fillRect(x + width - barLength + 1, y + 1, barLength -2, height - 2);
				}
                else {
                    g.fill3DRect(x + width - barLength + 1, y + 1, barLength - 3, height - 3, raised);
                }
            }

            // Drawn after the bar so the label appears on top of it.
            g.setColor(labelColor);
            if(displayLabel) {
                // Measured on every paint, not only when measured is false, because the value may
                // have changed the text width.
                measure();
                // drawString takes the baseline, so the ascent is added: height 30, line height 14
                // and ascent 11 put the baseline at 11 + 8 = 19. The width is centred the same
                // way.
                g.drawString(preLabel + value + postLabel, x + (dim.width - line_width)/2, y + line_ascent + (dim.height - line_height)/2);
            }
        }
        catch(ArithmeticException e) {
            System.out.println("Arithmetic Error : Illegal Value for *values");
        }
    }

    // Set the style for the progressBar

	/** setStyle - Sets style for progress bar
	 * @param style_ - Style
	 */
    public void setStyle(int style_) {
        // Out-of-range styles are ignored. FLAT leaves the bevel flags as they were, since it
        // draws no bevel.
        if(style_ < FLAT || style_ > STYLED) { // Make sure the style will be one of the allowable ints
            return;
        }
        style = style_;
        switch (style_) {
        case RAISED :
            bkg_raised = true;
            raised = true;
			break;

        case LOWERED :
            bkg_raised = false;
            raised = false;
			break;

        case STYLED :
            bkg_raised = false;
            raised = true;
			break;
        }
        repaint();
    }

	/** getStyle - Gets style of progress bar
	 * @return Style in int
	 */
    public int getStyle() {
        return style;
    }

	/** setMaxValue - Sets max value of progress bar
	 * @param max_ - New Maximum value
	 */
    public void setMaxValue(int max_) {
        maxValue = max_;
        repaint();
    }

	/** setFont - method to set the font to use.
	 * @param f - Font environment to set
	 */
    public void setFont(Font f) {
        super.setFont(f);
        measured = false; // This font change may have caused a change in string width
        repaint();
    }	// End setFont

	/** getMaxValue - Gets max value of bar
	 * @return Max value
	 */
    public int getMaxValue() {
        return maxValue;
    }

	/** setLabelColor - Sets color of label on bar
	 * @param color_ - Color
	 */
    public void setLabelColor(Color color_) {
        labelColor = color_;
        repaint();
    }

	/** getLabelColor - Gets color of label
	 * @return Color of label
	 */
    public Color getLabelColor() {
        return labelColor;
    }

	/** getMinimumSize - Gets minimum size of progress bar
	 * @return Minimum size
	 */
    public Dimension getMinimumSize() {
        Dimension minimumSize = new Dimension();
        Dimension defaultSize;

        if(vertical) {
            defaultSize = new Dimension(10,30);
        }
        else {
            defaultSize = new Dimension(30,10);
        }

        if(!measured) {
            measure();
        }

        // At least 10x30 when vertical or 30x10 when horizontal, widened or heightened to fit the
        // label.
        minimumSize.height = Math.max(line_height, defaultSize.height);
        minimumSize.width = Math.max(line_width, defaultSize.width);

        return minimumSize;
    }

	/** getPreferredSize - gets preferred size
	 * @return Preferred size
	 */
    public Dimension getPreferredSize() {
        if(!measured) {
            measure();
        }

        // Measuring only refreshes the label metrics; the preferred size is whatever size the
        // component already has.
        return getSize();
    }

	/** setPostLabel - Sets the label that is used after the value
	 * @param label_ - New Label
	 */
    public void setPostLabel(String label_) {
        postLabel = label_;
        measured = false; // This label change may have caused a change in string width
        repaint();
    }

	/** getPostLabel - Gets the post label
	 * @return Label
	 */
    public String getPostLabel() {
        return postLabel;
    }

	/** setPreLabel - Sets the label that is used with the value
	 * @param label_ - New Label
	 */
    public void setPreLabel(String label_) {
        preLabel = label_;
        measured = false; // This label change may have caused a change in string width
        repaint();
    }

	/** setBarColor - Sets the color for the bar
	 * @param color_ - New Color
	 */
    public void setBarColor(Color color_) {
        BarColor = color_;
        repaint();
    }

	/** setDisplayLabel - Sets whether the label on the bar is displayed
	 * @param label_ - true to display the label
	 */
    public void setDisplayLabel(boolean label_) {
        displayLabel = label_;
        measured = false;
        repaint();
    }

	/** getBarColor - Gets the color of the bar
	 * @return Color of bar
	 */
    public Color getBarColor() {
        return BarColor;
    }

	/** setOrientation - Sets orientation of bar
	 * @param orientation_ - New orientation
	 */
    public void setOrientation(int orientation_) {
        if(style < FLAT || style > STYLED) {
            return;
        }
        // An unknown orientation value is stored but leaves vertical and goingUp unchanged.
        orientation = orientation_;
        switch(orientation_) {
        case VERTICAL_UP :
            if (!vertical) measured = false;
            vertical = true;
            goingUp = true;
			break;

        case VERTICAL_DOWN :
            if (!vertical) measured = false;
            vertical = true;
            goingUp = false;
			break;

        case HORIZONTAL_RIGHT :
            if (vertical) measured = false;
            vertical = false;
            goingUp = false;
			break;

        case HORIZONTAL_LEFT :
            if (vertical) measured = false;
            vertical = false;
            goingUp = true;
			break;
        }
        repaint();
    }
}

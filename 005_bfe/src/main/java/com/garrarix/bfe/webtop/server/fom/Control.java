package com.garrarix.bfe.webtop.server.fom;

import com.garrarix.bfe.webtop.util.EnumeratedType;
import com.garrarix.bfe.webtop.util.StringUtil;

import org.w3c.dom.Element;

/**
 * A Control is the finest granularity of the UIP structure (the LEAF).
 * 
 */
public abstract class Control extends ControlOrGroup {
    /**
     * Indicates whether this Control depends on its parent Control.
     */
    private boolean m_dependentOnParent = false;

    /**
     * Set to true if the Control is dependent on Parent Control
     * 
     * @param dependentOnParent
     *            to set
     */
    public void setDependentOnParent(boolean dependentOnParent) {
        m_dependentOnParent = dependentOnParent;
    }

    /**
     * @return true if the Control is dependent on Parent Control
     */
    public boolean isDependentOnParent() {
        return m_dependentOnParent;
    }

    /**
     * Controls are never containers.
     * 
     * @return false
     */
    public boolean isContainer() {
        return (false);
    }

    /**
     * Transform CR and/or LF into HTML break tags
     * 
     * @param text
     *            to convert
     * @return converted text
     */
    String convertCRLF(String text) {
        final String BR = "<br>";
        String newLine = text;
        
        // Null and empty text are returned unchanged.
        if (text == null || text.equals("")) {
            return newLine;
        }
        // The two-character pairs must be replaced before single characters, so "a\r\nb" becomes
        // "a<br>b" and not "a<br><br>b". Only line breaks are converted; other characters,
        // including < and &, stay as they are.
        newLine = StringUtil.replace(newLine, "\r\n", BR);
        newLine = StringUtil.replace(newLine, "\n\r", BR);
        newLine = StringUtil.replace(newLine, "\n", BR);
        newLine = StringUtil.replace(newLine, "\r", BR);
        return newLine;
    }
 
    /**
     * Must be implemented by subclasses.
     * 
     * @see com.garrarix.bfe.webtop.server.fom.ControlOrGroup#setChildFieldBehind()
     *
     */
    public abstract void setChildFieldBehind();

    /**
     * Must be implemented by subclasses, see {@link #setChildFieldBehind()}.
     * 
     * @see com.garrarix.bfe.webtop.server.fom.ControlOrGroup#getChildFieldBehind()
     */
    public abstract boolean getChildFieldBehind();
    
    /*
     * @see com.garrarix.bfe.webtop.server.fom.ControlOrGroup#toXML(org.w3c.dom.Element)
     */
    Element toXML(Element parent) {
	Element self = super.toXML(parent);
	// The value comes from the subclass's getChildFieldBehind and is written as "true" or "false".
	Util.appendElementWithTextTo(self, "CHILDFIELDBEHIND", (new Boolean(this.getChildFieldBehind()).toString()));
	return self;
    }


    /**
     * Defines the Label PositionType Constants.
     */
    public static class LabelPosition extends EnumeratedType {
        /**
         * Label before the field
         */
        public final static LabelPosition BEFORE = new LabelPosition("BEFORE");

        public final static LabelPosition BEFORERIGHT = new LabelPosition("BEFORERIGHT");

        /**
         * The layout property will place the label above the field
         */
        public final static LabelPosition ABOVE = new LabelPosition("ABOVE");

        /**
         * Label after the field
         */
        public final static LabelPosition AFTER = new LabelPosition("AFTER");
        /**
         * Contains all instances of this class.
         */
        public static final EnumeratedType.Info info = new EnumeratedType.Info(LabelPosition.class);

        /**
         * constructor
         * 
         * @param type
         */
        private LabelPosition(String type) {
            super(type);
        }
    }
}

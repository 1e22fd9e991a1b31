/*
 * Holds the constraints shared by typed values, an optional maximum length and a mandatory flag,
 * plus a back reference to its ITypable owner. Subclasses supply isSet and accept. getName maps
 * the known subclasses to a type keyword and returns null for any other subclass. toXML always
 * writes MANDATORY but writes MAXLENGTH only for a length of zero or more.
 */
package com.garrarix.bfe.webtop.server.fom;

import org.w3c.dom.Element;

/**
 * <p>Title: DataType</p>
 * <p>Description: Base class for data types.</p>
 *
 */
public abstract class DataType {


    public abstract void accept(IDataTypeVisitor dataTypeVisitor_);


    ////////////////////////////////////////////////////////////////////////////////
    // PUBLIC


    ////////////////////////////////////////////////////////////////////////////////
    // set/get

    public void setMandatory(boolean b)
    {
        m_mandatory = b;
    }
    public void setMaxLength(int length)
    {
        m_maxLength = length;
    }
    public boolean isMandatory()
    {
        return m_mandatory;
    }
    public abstract boolean isSet();

    public boolean hasMaxLength()
    {
        // Only the default value -1 means that no maximum has been set.
        return (m_maxLength == -1) ? false : true;
    }

    public int getMaxLength()
    {
        return m_maxLength;
    }

    ////////////////////////////////////////////////////////////////////////////////
    // XML


    Element toXML(Element element_)
    {
        // Our name
        Element child = Util.appendElementTo(element_,  Util.getShortClassname(this.getClass()));

        // maxlength
        if (getMaxLength() >= 0) {
            // A length of 0 is still written; only negative values are left out.
            child.setAttribute("MAXLENGTH", (new Integer(getMaxLength())).toString());
        }

        // mandatory
        child.setAttribute("MANDATORY", (new Boolean(isMandatory())).toString());

        return child;
    }

    ////////////////////////////////////////////////////////////////////////////////
    // PRIVATE


    // Members
    private ITypable m_typable;
    private int m_maxLength = -1; // max length of dataType
    private boolean m_mandatory = false;


    public String getName()
    {
        String ret = null;

        if (this instanceof StringType) {
            ret = "STRING";
        } else if (this instanceof IntegerType) {
            ret = "INTEGER";
        } else if (this instanceof FloatType) {
            ret = "FLOAT";
        } else if (this instanceof EnumeratedSet) {
            ret = "SET";
        } else if (this instanceof DateType) {
            // DateType covers both dates and times; its getIsTime flag picks TIME over DATE.
            if (((DateType) this).getIsTime()) {
                ret = "TIME";
            } else {
                ret = "DATE";
            }
        }

        return ret;
    }

    public void setTypable(ITypable typable)
    {
        m_typable = typable;
    }

    public ITypable getTypable()
    {
        return m_typable;
    }
}

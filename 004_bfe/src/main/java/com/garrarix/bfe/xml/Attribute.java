/*
 * Stores one name and value pair of an XML element; Element keeps these in a list, looks them up
 * by name and writes them out as name="value". The boolean encode argument of getValue and
 * setValue means trimming surrounding whitespace, which is done only for a non-null value.
 */
package com.garrarix.bfe.xml;

//      Attribute.
public class Attribute {
    private String _name  = null;
    private String _value = null;

    public final String
        getValue() {
            return _value;
        }

    /**
     * defVal is returned only when the stored value is null.
     */
    public final String
        getValue(String defVal) {
            if (_value == null)
                return defVal;
            else
                return _value;
        }

    /**
     * With encode true a value that is not null is trimmed; otherwise it is returned as stored.
     */
    public final String
        getValue(boolean encode) {
            if (encode && _value != null)
                return _value.trim();
            else
                return _value;
        }

    public final void
        setValue(String str) {
            _value = str;
        }

    public final void
        setValue(String str, boolean encode) {
            _value = (encode && str != null) ? str.trim() : str;
        }
    /** Конструктор */
    public Attribute(String name, String value) {
        _name  = name;
        _value = value;
    }

    /**
     * Gives text such as com.garrarix.bfe.xml.Attribute[name=id,value=7]; Element.toString embeds
     * this text for each of its attributes.
     */
    public final String
        toString() {
            StringBuffer str = new StringBuffer();
                         str.append(getClass().getName() + "[");
                         str.append("name="  + _name + ",");
                         str.append("value=" + _value + "]");
            return str.toString();
        }

    public final String
        getName() {
            return _name;
        }

    public final void
        setName(String name) {
            _name = name;
        }
}

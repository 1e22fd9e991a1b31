package com.garrarix.bfe.webtop.server.fom;

import com.garrarix.bfe.lang.Contract;

import java.util.Enumeration;
import java.util.Vector;

import org.w3c.dom.Element;

/** Represents value of enumerated data type.
 * 
 */
public class EnumeratedSet extends DataType implements ITypable, ISetType {
	//{{{Children
	//{{{Attribute: DataType
	private final Typable m_typable = new Typable(this);
	/** Setzt den Datentyp.
	 * @param type Der Datentyp.
	 */
	public void setDataType(DataType type) {
		// The data type is held by the Typable helper, which is bound to this set.
		m_typable.setDataType(type);
	}
	/** Liest den Datentyp.
	 * @return Der Datentyp.
	 */
	public DataType getDataType() { return m_typable.getDataType(); }
	//}}}
	//{{{Attribute: Values
	private final Vector m_values = new Vector();
	/** @return Enumerator der Values.
	 */
	public Enumeration getValues() { return m_values.elements(); }
	/** @return Value oder {@code null} des Types vom String argType. 
	 */
	public Value getValueOfType(String argType) {
		// The search runs in insertion order, and values with a null type are skipped and never
		// returned.
		Enumeration vals = getValues();
		Value elem;
		while (vals.hasMoreElements()) {
			elem = (Value)vals.nextElement();
			if (elem.getType() != null)
				if (elem.getType().equals(argType)) return elem;
		}

		return null;
	}
	/** Fügt ein Value-Element hinzu.
	 * Es ist nur ein Element des gleichen Types erlaubt!
	 * @param value Value, welcher hinzugefügt werden soll.
	 */
	public void addValue(Value value) {
		// Only typed values are checked, so untyped values may repeat; a second value of the same
		// type fails the requirement when contracts are on.
		Contract.require(!Contract.isOff() && value.getType() != null && getValueOfType(value.getType()) != null
						? "at most one value with type " + value.getType() + " is allowed" : null);
		
		m_values.addElement(value);
	}
	//}}}
	//}}}
	/** {@inheritDoc} */
	public boolean isSet() { return true; }
	/** {@inheritDoc} */
	public void accept(IDataTypeVisitor v) { v.visitEnumeratedSet(this); }
	//{{{Outputs
	Element toXML(Element parent) {
		Element elem = super.toXML(parent);
		// An empty element named after the element data type's short class name records the type
		// the set holds; the values follow in insertion order.
		Util.appendElementWithTextTo (elem, Util.getShortClassname(getDataType().getClass()), "");

		for (int i = 0; i < m_values.size(); i++)
			((Value)m_values.elementAt(i)).toXML(elem);
		
		return elem;
	}
	//}}}
}

package com.garrarix.bfe.webtop.server.fom;

import org.w3c.dom.Element;

/** Represents an integer number.
 */
public class IntegerType extends DataType {
	/** {@inheritDoc} */
	public boolean isSet() { return false; }
	/** {@inheritDoc} */
	public void accept(IDataTypeVisitor v) { v.visitIntegerType(this); } 

	//{{{Attribute: Bits
	private int m_bits = 32;
	/** Setzt Attribute Bits.
	 * @param value Number of Bits.
	 */
	public void setBits(int value) { m_bits = value; }
	/** Liest Attribute Bits
	 * @return Number of Bits.
	 */
	public int getBits() { return m_bits; }
	//}}}
	//{{{Attribute: Min
	private int m_min = Integer.MIN_VALUE;
	/** Setzt Attribute Min.
	 * @param value smallest value.
	 */
	public void setMin(int value) { m_min = value; }
	//}}}
	//{{{Output
	Element toXML(Element parent) {
		Element elem = super.toXML(parent);
		// BITS is always written and reads 32 when setBits was never called.
		elem.setAttribute("BITS", new Integer(getBits()).toString());
		// MIN is written only when a minimum was set; Integer.MIN_VALUE means none.
		if (m_min != Integer.MIN_VALUE)
			elem.setAttribute("MIN", new Integer(m_min).toString());
		return elem;
	}
	//}}}
}

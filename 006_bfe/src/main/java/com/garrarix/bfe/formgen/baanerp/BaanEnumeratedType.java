package com.garrarix.bfe.formgen.baanerp;

import com.garrarix.bfe.lang.Contract;
import com.garrarix.bfe.util.EnumeratedType;

/**
 * Base type for the Baan enumerated types.
 *
 * Each derived type is responsible for defining its own enumeration values; the
 * base type is only responsible for defining the structure. The <i>info</i> field of a derived type
 * transforms the string value of the enumeration, prefixed with the Baan domain name, into a value of the
 * appropriate enumeration type.
 *
 */




public class BaanEnumeratedType extends EnumeratedType

{
	protected BaanEnumeratedType(String id)
	{
		super(id);
	}

/**
 * A Baan specific type of Info for Baan Enumerations
 */

	public static class BaanInfo extends Info
	{
		public BaanInfo(Class enumeratedClass, String baanDomainName)
		{
			super(enumeratedClass);
			m_domainName = baanDomainName;
		}

		/**
		 * Strips the domain prefix and dot before the lookup. With domain "ttadv.zoom", the value
		 * "ttadv.zoom.none" is looked up as "none".
		 */
		public BaanEnumeratedType baanValue(String baanValue)
		{
			// The message is built only when contracts are on and the prefix is missing; otherwise
			// null is passed.
			Contract.require(!Contract.isOff() && !baanValue.startsWith(m_domainName + ".")
					? baanValue + " should start with \"" + m_domainName + ".\"" : null);
			return (BaanEnumeratedType) value(baanValue.substring(m_domainName.length() + 1));
		}

		private String m_domainName;
	}
}

package com.garrarix.bfe.erp.server.formgen.baanerp;

import com.garrarix.bfe.lang.Contract;
import com.garrarix.bfe.webtop.util.EnumeratedType;

/*
Enumerated type for the Baan specific enumerations. The Baan values
of these enumerations are prefixed with the name of their domain.
*/
class BaanEnumeratedType extends EnumeratedType
{
	BaanEnumeratedType( String label )
	{
		super( label );
	}
	static class BaanInfo extends EnumeratedType.Info
	{
		private String m_domainName;

		BaanInfo( Class type, String domainName )
		{
			super( type );
			m_domainName = domainName;
		}
		/*
			Returns the value for a name of the form "<domain name>.<label>".
		*/
		final BaanEnumeratedType baanValue( String name )
		{
			Contract.require( !Contract.isOff() && !name.startsWith( m_domainName + "." ) ? name + " should start with \"" + m_domainName + ".\"" : null );
			return (BaanEnumeratedType) value( name.substring( m_domainName.length() + 1 ) );
		}
	}
}

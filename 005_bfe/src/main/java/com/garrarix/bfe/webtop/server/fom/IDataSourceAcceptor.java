package com.garrarix.bfe.webtop.server.fom;

/** Interface für Elemente, die einen {@link IDataSourceVisitor} akzeptieren.
 */
public interface IDataSourceAcceptor {
	/** Akzeptiert einen IDataSourceVisitor.
	 * @param v IDataSourceVisitor.
	 */
	void accept(IDataSourceVisitor v);
}

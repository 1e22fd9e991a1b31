package com.garrarix.bfe.webtop.server.fom;

import java.util.Enumeration;

/** Interface für {@link com.garrarix.bfe.webtop.server.fom.DataType}s,
 * die Set semantik unterstützen.
 */
public interface ISetType {
	/** Liest die Werte des Datentyps.
	 * @return Werte des Datentyps.
	 */
	public Enumeration getValues();
	/** Liest Value eines bestimmten Types.
	 * @param type Typ eines Values.
	 * @return Value oder {@code null} eines bestimmten Types.
	 */
	public Value getValueOfType(String type);
	/** Fügt Value hinzu.
	 * @param value Value zum Hinzufügen.
	 */
	public void addValue(Value value);
}

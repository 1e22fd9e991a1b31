package com.garrarix.bfe.webtop.server.fom;

/** typable object
 */
public interface ITypable {
	/** Sets the concrete data type.
	 * @param type a {@code non-null}, {@code non-set} data type.
	 */
	public void setDataType(DataType type);
	/** Reads data type.
	 * @return a {@code non-null}, {@code non-set} data type.
	 */
	public DataType getDataType();
}

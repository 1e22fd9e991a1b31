package com.garrarix.bfe.webtop.server.fom;

/** Repräsentiert eine Form Source.
 */
public interface IFormSource {
	/** @return Form
	 */
	public Form getForm();
}

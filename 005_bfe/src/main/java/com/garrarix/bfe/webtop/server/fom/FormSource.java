package com.garrarix.bfe.webtop.server.fom;

/** Repräsentiert eine Form Source.
 */
public class FormSource implements IFormSource {
	/**
	 * Set once in the constructor; the form reference never changes.
	 */
	private final Form m_form;
	
	/** @param form the associated {@link Form}.
	 */
	public FormSource(Form form) { m_form = form; }

	/**
	 * @return Form
	 */
	public Form getForm() { return m_form; }
}

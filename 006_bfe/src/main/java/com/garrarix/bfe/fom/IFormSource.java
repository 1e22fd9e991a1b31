/*
 * Marks anything that can supply a Form through a single getter.
 */
package com.garrarix.bfe.fom;

public interface IFormSource {
	public Form getForm();
}

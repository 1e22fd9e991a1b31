/*
 * Writes each element it processes through the shared context, so a walk over children emits them
 * in order.
 */
package com.garrarix.bfe.dem.client.spods;

public class sElementWriter extends sElementFunction
{
	private sWritableContext m_wctxt;
	public void process(sElement elem)
	{
		elem.write(m_wctxt);
	}
	public sElementWriter(sWritableContext wctxt)
	{
		m_wctxt = wctxt;
	}
}

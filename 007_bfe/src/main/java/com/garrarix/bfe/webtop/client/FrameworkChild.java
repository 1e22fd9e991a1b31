/*
 * A base for objects bound to one non-null Framework, which is either given directly or taken from
 * another IFrameworkChild. The binding cannot change after construction.
 */
package com.garrarix.bfe.webtop.client;

public class FrameworkChild implements IFrameworkChild
{
	private Framework m_framework;

	public FrameworkChild(Framework framework)
	{
		setFramework(framework);
	}
	public FrameworkChild(IFrameworkChild framework)
	{
		setFramework(framework.getFramework());
	}

	public Framework getFramework()
	{
		return m_framework;
	}

	private void setFramework(Framework framework)
	{
		if (framework == null)
		{
			throw new NullPointerException("Framework can not be null");
		}
		m_framework = framework;
	}
}

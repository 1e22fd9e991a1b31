/*
 * Keeps an ordered list of Command handlers and, when eventOccured is called, runs each one in the
 * order added with a null sender. The convenience overloads build a Command from a target object,
 * a method name and optional arguments, then register it like any other handler.
 */
package com.garrarix.bfe.webtop.client;

import java.util.Enumeration;
import java.util.Vector;

public class Event
{
	private Vector m_eventHandlers = new Vector();

	public Event()
	{
	}

	public void removeEventHandler(Command command)
	{
		m_eventHandlers.removeElement(command);
	}

	public void eventOccured()
	{
		Enumeration handlers = m_eventHandlers.elements();

		while (handlers.hasMoreElements())
		{
			Command command = (Command) handlers.nextElement();

			command.execute(null);
		}
	}

	public void addEventHandler(Command command)
	{
		m_eventHandlers.addElement(command);
	}

	public void addEventHandler(IFrameworkChild framework, final Object  object, final String methodName, Object[] arguments)
	{
		Command command = new Command(framework, object, methodName, arguments);
		addEventHandler(command);
	}

	public void addEventHandler(IFrameworkChild framework, final Object  object, final String methodName)
	{
		Command command = new Command(framework, object, methodName);

		addEventHandler(command);
	}
}

package com.garrarix.bfe.dem.client.spods;

import java.util.EmptyStackException;
import java.util.Stack;

/**
 * Receiver that turns tagged data into elements and attributes.
 */
public class TaggedElementReceiver extends TaggedDataReceiver
{
	/** The last error code */
	private int m_lastError;

	/** The repository node, this would be the cookie jar */
	private sElement m_repository;

	/** The local container head, those are assigned here */
	private sElement m_container;

	/** The factory creating elements and attributes */
	private sElementFactory m_factory;

	/** The strictness level */
	private int m_strictness;

	/**
	 * The elementstack; each element that is ready to receive an attribute is
	 * pushed, if an element is closed then it will be popped as well.
	 */
	private Stack m_elementStack;

	/** The current attribute for data to land in */
	private sAttribute m_currAttrib;

	/** The mode to create elements with */
	private int m_mode;

	/** The translation table */
	private XMLTranslationTable m_translations;

	/**
	 * A string containing the attribute data, this needs to be collected and
	 * send to the attribute key
	 */
	private StringBuffer m_attributeData;

	/* Below are keys that we like to cache their values */

	/** The string 'name' it might be used a lot */
	private sKey m_nameKey;

	/** The string 'view' it might be used a lot */
	private sKey m_viewKey;

	/** The string 'alias' it might be used a lot */
	private sKey m_aliasKey;

	/** The string 'isa' it might be used a lot */
	private sKey m_isaKey;

	/**
	 * One shared escape table, used by every receiver that was given no table of its own.
	 */
	private static XMLTranslationTable s_defaultTranslations = new XMLTranslationTable();

	/**
	 * Assigns the container to the receiver, the container will be the place
	 * where we insert the incoming elements and such. Assigning null will
	 * result into a default handling.
	 * 
	 * @param container
	 *            The container to set for this receiver
	 */
	public void setContainer(sElement container)
	{
		m_container = container;
	}

	/**
	 * Sends character data to the system, this will be inserted into the
	 * current element or the current attribute respectively. Each subsequent
	 * call for an attribute will be appended, separated by CR LF.
	 * 
	 * @param rawData
	 *            The data to handle
	 * @see TaggedDataReceiver#signalData(DataToken)
	 */
	public int signalData(DataToken rawData)
	{
		String data;

		// if we have a current attribute, make sure we join the data together
		// until we meet a new open or close tag
		if (m_currAttrib != null)
		{
			// make sure we add the CR <LF> before we add new data
			if (m_attributeData.toString().equals("")==false)
				m_attributeData.append("\r\n");

			// Each data run for the same attribute is collected here and becomes the attribute's
			// value only when its tag closes.
			data = rawData.getData();

			// and we translate the escapes
			XMLTranslationTable actual;
			if (m_translations != null)
				actual = m_translations;
			else
				actual = s_defaultTranslations;

			// we only proceed here if we need to translated the escapes
			if (actual.containsEscapes(data))
			{
				data = actual.expandEscapes(data);
				m_attributeData.append(data);
				data = null;
			}
			else
			{
				m_attributeData.append(data);
			}
		}
		else
		{
			((sElement) m_elementStack.lastElement()).setElementData(rawData
					.getData());
		}
		return 0;
	}

	/**
	 * Given a tag the set is popped; a pending attribute is completed and added
	 * to the current element, otherwise the current element is popped.
	 * 
	 * @param data
	 *            The tag being closed
	 * @see TaggedDataReceiver#signalPopping(TagToken)
	 */
	public int signalPopping(TagToken data)
	{
		try
		{
			int size = m_elementStack.size();
			sAttribute attrib;
			// peek throws on an empty stack, which ends the call without any change.
			sElement currentElement = (sElement) m_elementStack.peek();

			if (m_currAttrib != null)
			{
				// While an attribute is pending, a close tag completes that attribute, not the
				// element.
				m_currAttrib.setValue(m_attributeData.toString());
				m_attributeData.setLength(0); // reset the attribute data again

				// With size 1 only the base container or repository is on the stack, so the
				// attribute is discarded instead of added.
				if (size > 1)
				{
					// An attribute with view 0 takes the view of an existing attribute with the
					// same key on the current element.
					if (m_currAttrib.getView() == 0)
					{
						attrib = currentElement.find(m_currAttrib.getKey(),
								true);

						// if we have an attribute already, we pick the view
						// from the original
						if (attrib != null)
						{
							m_currAttrib.setView(attrib.getView());
						}
					}

					// add the attribute to the current element
					currentElement.add(m_currAttrib);
				}

				// set the latest value to null again
				m_currAttrib = null;
			}
			else
			{
				// signalStopCreation is called here for reused elements too, not only for freshly
				// created ones.
				signalStopCreation((sElement) m_elementStack.pop());
			}
		}
		catch (EmptyStackException e)
		{
		}

		return 0;
	}

	/**
	 * Constructor, a new factory object will be created, the repository and
	 * the container are missing.
	 */
	public TaggedElementReceiver()
	{
		// Mode 1 reuses existing members. The repository is left null here and created in
		// signalParseStart.
		this.m_mode = 1;
		this.m_repository = null;
		this.m_currAttrib = null;
		this.m_container = null;
		this.m_strictness = 0;

		this.init();
		this.m_factory = new sElementFactory();
	}

	/**
	 * Constructor that links an element repository to the receiver.
	 * 
	 * @param elementFactory
	 *            The factory used to create the elements
	 * @param repository
	 *            The repository that we link to the receiver. This is a kind of
	 *            cookie jar where elements that are good might turn up.
	 * @param container
	 *            place where to assign incoming elements, if null make them
	 *            belong to the repository
	 * @param mode
	 *            the mode to treat incoming elements with; the are all treated
	 *            with the same settings
	 * @param translations
	 *            the collection of escape sequences to use. If it is null, then
	 *            the default table is used.
	 */
	public TaggedElementReceiver(sElementFactory elementFactory,
			sElement repository, sElement container, int mode,
			XMLTranslationTable translations)
	{
		// save em
		m_factory = elementFactory;
		m_repository = repository;
		m_container = container;
		m_translations = translations;
		m_mode = mode;

		// call a basic init method we need those vars to have been set.
		m_strictness = 0;
		init();
	}

	/**
	 * Assigns the mode used for the elements being created.
	 * 
	 * @param mode
	 *            The mode to assign to the elements being created
	 */
	public void setMode(int mode)
	{
		this.m_mode = mode;
	}

	/**
	 * Used to setup the factory for the parsing, this is a signal of
	 * TaggedDataReceiver that can return with 1 if the operation could not be
	 * performed.
	 * 
	 * @return 0 if everything is ok, any other value will break parsing
	 * @see TaggedDataReceiver#signalParseStart()
	 */
	public int signalParseStart()
	{
		// erase the stack first
		m_elementStack = new Stack();

		// we need to have a factory, if we are missing this, we
		// are outta here
		if (m_factory == null)
		{
			return 1;
		}
		else
		{
			// if the repository is missing, we add it ourselves
			if (m_repository == null)
			{
				// The created repository stays in m_repository, so later parses reuse it.
				m_repository = new sElement();
				m_repository.setType(sElement.name2type("CookieJar"));
			}

			// simulate the fact that we have pushed the stack, this prevents
			// unwanted removals and additions of the repository
			if (m_container == null)
				m_elementStack.push(m_repository);
			else
				m_elementStack.push(m_container);

			// if we have a container, there might be no fallback outside this
			// container object
			if (m_container != null)
			{
				// An existing fallback is kept; only a missing one is pointed at the repository.
				if (m_container.getPostFallback() == null)
				{
					m_container.setPostFallback(m_repository);
				}
			}

			// reset the error count and send nothing back
			m_lastError = 0;

			return 0;
		}
	}

	/**
	 * Handle an incoming line that is about to be parsed. If a parsing error
	 * occurred, we return 1 and thus end the parsing here.
	 * 
	 * @param data
	 *            The data line to parse
	 * @return 0 if everything is ok, any other value will break parsing
	 * @see TaggedDataReceiver#signalIncoming(String)
	 */
	public int signalIncoming(String data)
	{
		int retval = 0;

		// if we have a parsing error, just return 1 here
		if (m_lastError != 0)
		{
			retval = 1;
		}
		return retval;
	}

	/**
	 * Handles an opening tag that is dropped because an outer tag was closed
	 * before it; its element is removed from the stack.
	 * 
	 * @param openTag
	 *            the tag as it was opened
	 * @return 0 if everything is ok, any other value will break parsing
	 * @see TaggedDataReceiver#signalDropping(TagToken, TagToken)
	 */
	public int signalDropping(TagToken openTag, TagToken closeTag)
	{

		try
		{
			// Attribute tags never pushed an element, so only element tags pop one here. The
			// dropped element gets no signalStopCreation.
			if (m_factory.isAttribute(openTag.getName()) == false)
			{
				sElement dropElement = (sElement) m_elementStack.peek();
				m_elementStack.pop();
			}
		}
		catch (EmptyStackException e)
		{
			// stack already empty, nothing to drop
		}
		return 0;
	}

	/**
	 * Called when parsing stops, used for finalization.
	 * 
	 * @return the error code.
	 * @see TaggedDataReceiver#signalParseStop()
	 */
	public int signalParseStop()
	{
		// clear the transfer stack, the received elements now live in the
		// repository/container.
		clear();
		// The stack is emptied first, so a new parse needs signalParseStart to push the base
		// element again.
		return m_lastError;
	}

	/**
	 * Handle pushing of a new open tag. If the factory recognizes the tag name
	 * as an attribute, a new current attribute is created from the tag's
	 * name, view, type and alias parameters; otherwise an element is reused
	 * or created and pushed to the stack.
	 * 
	 * @param openTag
	 *            the tag as it is being pushed.
	 * @return 0 if everything is ok, any other value will break parsing
	 * @see TaggedDataReceiver#signalPushing(TagToken)
	 */
	public int signalPushing(TagToken openTag)
	{
		// The element branch needs a non-empty stack, which signalParseStart provides by pushing
		// the container or repository.
		sElement newElement, destination = null;
		sType newType; // the type as of the new item we need to create

		try
		{
			// take the current element from the stack
			destination = (sElement) m_elementStack.peek();
		}
		catch (EmptyStackException e)
		{
		}

		String tagName = openTag.getName();

		if (m_factory.isAttribute(tagName))
		{
			// The attribute is not attached here; signalPopping adds it to the top element when
			// its tag closes.
			m_currAttrib = m_factory.createAttribute(tagName);

			// get the attribute name
			String attribName = openTag.getValue("name");


			if (attribName != null)
			{
				m_currAttrib.setKey(attribName);
			}

			// get the attributes view pos
			String attribPos = openTag.getValue("view");

			// make sure the pos is a valid number
			if (attribPos != null)
			{
				try
				{
					// A view that is not a valid long is ignored, and the attribute keeps its
					// current view.
					m_currAttrib.setView(Long.parseLong(attribPos));
				}
				catch (NumberFormatException e)
				{
				}
			}

			// set the type of the attribute
			String attribType = openTag.getValue("type");
			if (attribType != null)
			{
				m_currAttrib.setType(attribType);
			}

			// set the aliase here
			String attribAlias = openTag.getValue("alias");

			if (attribAlias != null)
			{
				// The alias is stored as a key, not as the raw string.
				m_currAttrib.setAlias(sAttribute.str2key(attribAlias));
			}
		}
		else
		{
			sElement indexElement = null;
			sType indexType;

			// get the new type
			newType = sElement.name2type(tagName);

			// in mode 1 an existing member of the same type is reused
			if (m_mode == 1)
			{
				indexType = newType;
				// In mode 1 a repeated tag reuses the member at index 0 of this type under the
				// current element, instead of creating another one. The reused element is not
				// inserted again.
				indexElement = destination.getMember(0, indexType, true);
			}

			if (indexElement != null)
			{
				// just push the existing element to the stack
				m_elementStack.push(indexElement);
			}
			else
			{
				indexType = newType;

				// In case user provied a 'same as' tag level we register
				// the new type as being the given one.
				String isa = openTag.getValue("isa");

				if (isa != null)
				{
					// With isa, the default is looked up under the isa type, while the new element
					// still gets the tag's own type.
					indexType = sElement.name2type(isa);

					// registerType is a static call, so the link does not belong to this receiver.
					sElement.registerType(newType, indexType);
				}

				// locate a default element to create the new one from
				indexElement = locateDefault(indexType);

				if (indexElement == null)
				{
					// Without a default the element is built from its type alone; with one it is
					// created from the default in the current mode.
					newElement = m_factory.createElement(newType);
				}
				else
				{
					newElement = m_factory.createElement(newType, indexElement, m_mode);
				}

				// in case we ran out of elements, we sound the alarm...
				if (newElement != null)
				{
					destination.insert(newElement);
				}
				else
				{
					// Nothing is pushed. The reader records 1 on the tag, so when that tag is
					// closed as the matched one no signalPopping follows and the element stack
					// stays balanced.
					return 1;
				}

				// Push the _new_ element to the stack, since this is the element
				// that has now been freshly created
				m_elementStack.push(newElement);

				// Only freshly created elements get signalStartCreation; reused ones do not.
				signalStartCreation(newElement);
			}
		}

		return 0;
	}

	/**
	 * Set the strictness of the engine. At level 0 a closing tag without a
	 * matching opening tag aborts the parsing.
	 * 
	 * @param strictness
	 *            The strictness to use
	 */
	public void setStrictness(int strictness)
	{
		this.m_strictness = strictness;
	}

	/**
	 * Called after a new element has been created and pushed.
	 */
	public void signalStartCreation(sElement element)
	{
	}

	/**
	 * Called when an element is popped from the stack.
	 * 
	 * @param element
	 *            The element being finished.
	 */
	public void signalStopCreation(sElement element)
	{
	}

	/**
	 * Clears up the element stack of this receiver.
	 */
	public void clear()
	{
		try
		{
			m_elementStack.removeAllElements();
		}
		catch (EmptyStackException e)
		{
		}
	}

	/**
	 * Caches frequently used keys and prepares the attribute buffer.
	 */
	protected void init()
	{
		// pre-cache the name
		this.m_nameKey = sAttribute.str2key("name");

		// pre-cache the view
		this.m_viewKey = sAttribute.str2key("view");

		// pre-cache the alias
		this.m_aliasKey = sAttribute.str2key("alias");

		// pre-cache the isa
		this.m_isaKey = sAttribute.str2key("isa");

		// useable object to assemble
		this.m_attributeData = new StringBuffer();
	}

	/**
	 * Assigns the repository or cookie jar.
	 * 
	 * @param repository
	 *            The new repository to assign to us.
	 */
	public void setRepository(sElement repository)
	{
		this.m_repository = repository;
	}

	/**
	 * Locates a default element of the given type. In mode 1 the current
	 * element and its ancestors are searched, otherwise the post fallback of
	 * the current element (or the repository) is used.
	 * 
	 * @param indexType
	 *            the type to look for
	 * @return the element that was found or null if no element could be found
	 */
	protected sElement locateDefault(sType indexType)
	{

		sElement indexElement = null;

		try
		{
			// peek throws on an empty stack, and null is then returned.
			sElement destination = (sElement) m_elementStack.peek();

			if (m_mode == 1)
			{
				// Mode 1 walks up the parent chain until some level has a member of the type.
				while ((destination != null)
						&& ((indexElement = destination.getMember(0, indexType,
								true)) == null))
				{
					destination = destination.getParent();
				}
			}
			else
			{
				if (destination != null)
				{
					// Outside mode 1 only the post fallback of the current element is searched,
					// not the element itself. For a container without a fallback of its own, this
					// is the repository set in signalParseStart.
					destination = destination.getPostFallback();
				}
				else
				{
					destination = m_repository;
				}

				if (destination != null)
				{
					indexElement = destination.getMember(0, indexType, true);
				}
			}
		}
		catch (EmptyStackException e)
		{
		}

		return indexElement;
	}
}

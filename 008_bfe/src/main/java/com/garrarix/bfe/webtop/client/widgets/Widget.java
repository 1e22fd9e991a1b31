package com.garrarix.bfe.webtop.client.widgets;

import com.garrarix.bfe.webtop.client.Command;
import com.garrarix.bfe.webtop.client.FrameworkChild;
import com.garrarix.bfe.webtop.client.IFrameworkChild;
import com.garrarix.bfe.webtop.client.util.BrowserVersion;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import netscape.javascript.JSObject;

/**
 * 
 * Generic abstract Widget class. All HTML tags are represented by an derivate of this Widget. The class contains
 * generic HTML tag attributes like id, x, y. It also contains some common HTML tag functionalities like moving, hiding
 * and showing.
 */
public abstract class Widget extends FrameworkChild implements IWidget, IKeySupporter {
	/**
	 * Identifier of a widget. The id is set to a unique value when the widget is created. It can be retrieved with the
	 * <code>getId()</code> method. To change the internal ID of a widget, use the <code>changeId</code> method.
	 * 
	 * @see #getId
	 * @see #changeId
	 */
	public String m_Id;

	/**
	 * The positioning of the widget: 1 (static), 2 (absolute) or 3 (relative).
	 * 
	 * @see #getPosition
	 * @see #setPositionPriorToBuild
	 */
	private short m_position;

	/**
	 * visibility of the widget, obtained by the <code>getVisibility</code> method. Either 1 (hidden) or 2 (visible).
	 * 
	 * @see #getVisibility
	 * @see #setVisiblePriorToBuild
	 */
	private short m_visibility;

	// size and position of the widget
	/**
	 * width of the widget, obtained by the <code>getWidth()</code> method.
	 * 
	 * @see #getWidth
	 * @see #setWidthPriorToBuild
	 * @see #build
	 */
	public int m_width = UNDEFINED;

	/**
	 * Height of the widget, obtained by the <code>getHeight()</code> method.
	 * 
	 * @see #getHeight
	 * @see #setHeightPriorToBuild
	 * @see #build
	 */
	public int m_height = UNDEFINED;

	/**
	 * <i>x </i> coordinate of the widget, obtained by the <code>getX()</code> method.
	 * 
	 * @see #getX
	 * @see #setXPriorToBuild
	 * @see #build
	 */
	public int m_x = UNDEFINED;

	/**
	 * <i>y </i> coordinate of the widget, retrieved by the <code>getY()</code> method.
	 * 
	 * @see #getY
	 * @see #setYPriorToBuild
	 * @see #build
	 */
	public int m_y = UNDEFINED;

	/**
	 * <i>z </i> index of the widget. Used by widgets for z-index stacking order layout.
	 */
	protected int m_zIndex = UNDEFINED;

	/**
	 * tooltip text when hovering the mouse over the widget.
	 */
	public String m_tooltip;

	/**
	 * class of the widget defined by a class selector in a CSS style list.
	 */
	public String m_className;

	// events activating the subscribed action event
	private short[] m_actionEvents = null;
	
	// undefined value of position and size information
	public static final int UNDEFINED = -9999;

	/**
	 * Commands of the events of the widget. These objects are objects of the
	 * <code>com.garrarix.bfe.webtop.client.Command</code> class. Keys of this hash table are the event objects wrapped in
	 * an object.
	 */
	private Hashtable m_commands = new Hashtable();

	/**
	 * subset of m_commands. Contains the event types where the unscripted action event is overriden. This set is
	 * filled while the enabled events are built.
	 */
	private Hashtable m_unscriptedActionEvents;

	/**
	 * Parent container widget of the widget.
	 */
	private IContainerWidget m_parent;

	/**
	 * Additional name-value attributes of a widget. Attributes added by widgets derived from the Widget class. This
	 * field is used only before the build of the control.
	 * 
	 * @see #addOtherAttributesPriorToBuild(NameValuePair[])
	 * @see #build()
	 */
	private NameValuePair[] m_otherAttributes;

	/**
	 * HTML attributes of a widget. These are attributes without a value. Only used before the build of the
	 * control.
	 * 
	 * @see #setBooleanAttributesPriorToBuild(String[])
	 * @see #buildBooleanAttributes(StringBuffer)
	 * @see #build()
	 */
	private String[] m_booleanAttributes;

	/**
	 * HTML style attributes of the widget.
	 * 
	 * @see #setStylePriorToBuild
	 */
	private NameValuePair[] m_style;

	/**
	 * Created by addOtherAttributesPriorToBuild and reset to null by
	 * setOtherAttributesPriorToBuild. While it is non-null, it replaces m_otherAttributes when
	 * attributes are rendered.
	 */
	private Hashtable m_otherAttributesTable = null;

	/**
	 * Control-specific test.
	 */
	protected boolean filter(final short event) {
		// The default accepts every event. Returning false drops the event before any command is
		// looked up.
		return true;
	}

	/**
	 * Change the ID of the Widget. At the time of first creation of the widget its ID can be an unnecessarily complex
	 * ID construction that is hard to manage. This method must only be used while this widget is not yet in the HTML
	 * DOM.
	 * 
	 * @param widgetPrefix The new internal ID of the widget.
	 * 
	 * @see #m_Id
	 */
	protected void changeId(final String widgetPrefix) {
		// The old id is read before m_Id is overwritten so the factory still receives it in
		// widgetIdChanged.
		final String old_id = getId();
		m_Id = widgetPrefix;

		getFramework().getWidgetFactory().widgetIdChanged(old_id, this);
	}

	/**
	 * Return the containing Widget of this Widget.
	 * 
	 * @see #m_parent
	 */
	@Override
	public IContainerWidget getContainerWidget() {
		return m_parent;
	}

	/**
	 * Set the containing Widget of this Widget.
	 * 
	 * @see #m_parent
	 */
	@Override
	public void setContainerWidget(final IContainerWidget parent) {
		m_parent = parent;
	}

	/**
	 * Hide this Widget.
	 * <p>
	 * <em>Note: This Widget must already be in the HTML DOM structure.</em>
	 */
	public abstract void hide();

	/**
	 * Only the value is escaped; the property name is appended as given. A null value omits the
	 * whole declaration.
	 */
	private void appendStyle(final StringBuffer buffer, final String value, final String name) {
		if (value != null) {
			buffer.append(name);
			buffer.append(':');
			buffer.append(escapeAttributeValue(value));
			buffer.append(';');
		}
	}

	/**
	 * Each character is escaped on its own, so an existing "&amp;" becomes "&amp;amp;" and is
	 * never skipped. Example: a'b<c becomes a&#39;b&lt;c. The single quote must be escaped because
	 * attribute values here are wrapped in single quotes. A null value is returned as null.
	 */
	private static String escapeAttributeValue(final String value) {
		if (value == null) {
			return null;
		}
		final StringBuffer b = new StringBuffer(value.length());
		for (int i = 0, length = value.length(); i < length; i++) {
			final char c = value.charAt(i);
			switch (c) {
				case '&':
					b.append("&amp;");
					break;
				case '<':
					b.append("&lt;");
					break;
				case '>':
					b.append("&gt;");
					break;
				case '"':
					b.append("&quot;");
					break;
				case '\'':
					b.append("&#39;");
					break;
				default:
					b.append(c);
			}
		}
		return b.toString();
	}

	/**
	 * UNDEFINED (-9999) means "not set", so that exact value can never be emitted as a coordinate
	 * or size. Example: m_x = 10 with unit "px" appends "left:10px;". z-index passes an empty
	 * unit, so 5 appends "z-index:5;".
	 */
	private void appendStyle(final StringBuffer buffer, final int value, final String name, final String unit) {
		if (value != UNDEFINED) {
			buffer.append(name);
			buffer.append(':');
			buffer.append(value);
			buffer.append(unit);
			buffer.append(';');
		}
	}

	/**
	 * Return the DOM object of this Widget.
	 * 
	 * @return the DOM object of this Widget
	 */
	public abstract JSObject getDOMObject();

	/**
	 * Called from JavaScript on an event.
	 */
	public final void jsHandleEvent(final String event) {
		// The string is the action number written into the markup by appendEvent. A value that is
		// not a valid short throws NumberFormatException here.
		handleEvent(Short.parseShort(event));
	}

	/**
	 * Indicates whether this Widget is visible or not.
	 * 
	 * @return <code>true</code> when this Widget is visible, <code>false</code> otherwise
	 */
	public boolean isVisible() {
		// Only 1 counts as hidden. The unset default 0 and any other value count as visible.
		if (m_visibility == 1) {
			return false;
		} else {
			return true;
		}
	}

	/**
	 * Set the position state of this Widget.
	 * <p>
	 * <em>Note: This method must be called before this Widget is added to the DOM.</em>
	 * </p>
	 * @param position position to assign to this Widget
	 */
	public void setPositionPriorToBuild(final short position) {
		m_position = position;
	}

	/**
	 * Set the y coordinate of this Widget.
	 * <p>
	 * <em>Note: This method must be called before this Widget is added to the DOM structure.</em>
	 * </p>
	 * @param y y coordinate to assign to this Widget
	 * 
	 * @see #moveTo
	 * @see #getX
	 * @see #getY
	 * @see #setXPriorToBuild
	 */
	public void setYPriorToBuild(final int y) {
		m_y = y;
	}

	/**
	 * Set the tooltip of this Widget.
	 * <p>
	 * <em>Note: This method must be called before this Widget is added to the DOM structure.</em>
	 * </p>
	 * @param tooltip tooltip to assign to this Widget
	 * 
	 * @see #m_tooltip
	 */
	public void setTooltipPriorToBuild(final String tooltip) {
		m_tooltip = tooltip;
	}

	/**
	 * Add style attributes to this widget. This method can be used by derived classes to add attributes that are always
	 * attached to the widget.
	 * <p>
	 * <em>This method must ONLY be called before this Widget is added to the DOM structure.</em>
	 * </p>
	 * @param style style attributes to assign to this Widget
	 * 
	 */
	public void addStylePriorToBuild(final NameValuePair[] style) {
		// New pairs are appended after the existing ones, never merged, so a repeated property
		// name appears twice and the later one takes effect. A null style array throws when its
		// length is read.
		if (m_style == null) {
			m_style = new NameValuePair[0];
		}

		// Example: 2 existing pairs plus 3 new ones give an array of 5, with the new pairs at
		// indexes 2 to 4.
		final NameValuePair[] newStyle = new NameValuePair[m_style.length + style.length];

		// copy static style to new style array
		System.arraycopy(m_style, 0, newStyle, 0, m_style.length);

		// copy other attributes to new style array
		System.arraycopy(style, 0, newStyle, m_style.length, style.length);

		m_style = newStyle;
	}

	/**
	 * Set the HTML boolean attributes that are attached to this Widget.
	 * <p>
	 * <em>Note: This method must be called before this Widget is added to the DOM.</em>
	 * </p>
	 * 
	 * @param booleanAttributes array of attribute names
	 * @see #buildBooleanAttributes(StringBuffer)
	 */
	public void setBooleanAttributesPriorToBuild(final String[] booleanAttributes) {
		m_booleanAttributes = booleanAttributes;
	}

	/**
	 * Register a computed event in the HTML structure but do not implement its respective event handler for the given
	 * event type. The assignment of this event type to the given action-event of the Widget is used instead.
	 * <p>
	 * <em>Note: This method must be called before this Widget is added to the DOM structure.</em>
	 * </p>
	 * @param event <code>short</code> id of the event type
	 * 
	 * @see #m_actionEvents
	 * @see #handleEvent(short)
	 */
	protected void setEventActivatingActionEventPriorToBuild(final short event) {
		// This replaces any events set earlier rather than adding to them.
		m_actionEvents = new short[] { event };
	}

	/**
	 * Explode the widget out of its window.
	 * <p>
	 * <em>Note: This widget must already be in the HTML DOM structure.</em>
	 * </p>
	 */
	public abstract void explode();

	/**
	 * Set the height of this Widget.
	 * <p>
	 * <em>Note: This method must be called before this Widget is added to the DOM structure. If the Widget is already
	 * visible, use the <code>resizeHeight</code> method instead.</em>
	 * </p>
	 *
	 * @param height the height of this Widget in pixels
	 * 
	 * @see #getHeight
	 * @see #setWidthPriorToBuild
	 * @see #resizeHeight
	 */
	public void setHeightPriorToBuild(final int height) {
		m_height = height;
	}

	/**
	 * Set the z-index of this Widget.
	 * <p>
	 * <em>Note: This method must be called before this Widget is added to the DOM structure.</em>
	 * </p>
	 * 
	 * @param zIndex z-index for this widget
	 * 
	 * @see #m_zIndex
	 */
	public void setZIndexPriorToBuild(final int zIndex) {
		m_zIndex = zIndex;
	}

	/**
	 * Set the class name(s) of this Widget.
	 * <p>
	 * <em>Note: This method must ONLY be called before this Widget is added to the DOM structure.</em>
	 * </p>
	 * @param className <code>String</code>
	 * @see #m_className
	 */
	public void setClassNamePriorToBuild(final String className) {
		this.m_className = className;
	}

	/**
	 * Set the additional name-value attributes of this Widget.
	 * <p>
	 * <em>Note: This method must be called <i>before </i> the Widget is added to the DOM structure.</em>
	 * </p>
	 * @param otherAttributes array of name-value pairs containing this Widget's attributes
	 * 
	 * @see #setBooleanAttributesPriorToBuild(String[])
	 * @see #buildOtherAttributes(StringBuffer)
	 */
	public void setOtherAttributesPriorToBuild(final NameValuePair[] otherAttributes) {
		m_otherAttributes = otherAttributes;
		// Dropping the table makes buildOtherAttributes use this array again, which discards
		// anything added earlier through addOtherAttributesPriorToBuild.
		m_otherAttributesTable = null;
	}

	/**
	 * Set the visibility state of this Widget.
	 * <p>
	 * <em>Note: This method must be called before this Widget is added to the DOM.</em>
	 * </p>
	 * @param visibility the visibility to use: either 1 (hidden) or 2 (visible).
	 */
	public void setVisibilityPriorToBuild(final short visibility) {
		m_visibility = visibility;
	}

	/**
	 * Add the access key to the framework.
	 */
	public void setAccessKey(final String value) {
		// Null and empty keys are ignored and not registered.
		if (value != null && !value.equals("")) {
			getFramework().getKeyRegistry().addEntry(value, this);
		}

	}

	private void appendAttribute(final StringBuffer b, final String value, final String name) {
		b.append(name);
		b.append("='");
		b.append(escapeAttributeValue(value));
		b.append("' ");
	}

	private void appendAttribute(final StringBuffer b, final String name) {
		b.append(name + " ");
	}

	/**
	 * Handle mouse events. If a command has been given to the event, then the command is executed. If no command has
	 * been given to the event, then a <code>RuntimeException</code> is thrown. If the button of the mouse event does
	 * not match the given event, the mouse event is discarded without any execution.
	 * 
	 * @param event event to handle
	 * @param button 1 if the handled event is the left mouse event (13) or 2 if the handled event is the right mouse
	 *        event (14).
	 */
	private void handleMouseEventInternal(final short event, final int button) {
		// On a button mismatch the event is dropped silently: no command runs and
		// noCommandAttachedToEvent is not reached. Any event listed in m_unscriptedActionEvents
		// has already fired the action event in handleEvent by this point.
		if (BrowserVersion.getMember((JSObject) getWindow().getMember("event"), "button") == button) {
			handleEventInternal(event);
		}
	}

	@Override
	public String toString() {
		return "" + getClass() + " " + getId();
	}

	/**
	 * Build the start of the Widget's HTML source code.
	 * @see #build()
	 */
	public void buildStart() {
		// empty
	}

	/**
	 * Destroy the widget. The internal reference stored in the widget factory is removed (if the widget is registered).
	 */
	public void destroy() {
		getFramework().getWidgetFactory().removeWidget(this);
	}

	/**
	 * Return the y coordinate of this widget.
	 * 
	 * @return y coordinate of this widget
	 */
	public int getY() {
		return m_y;
	}

	/**
	 * Return the id of this widget.
	 * 
	 * @return id of this widget
	 */
	@Override
	public String getId() {
		return m_Id;
	}

	/**
	 * Generate the HTML source code of this widget's children.
	 * 
	 * @param b <code>StringBuffer</code> to append the widget's children source code to
	 * @see #build()
	 */
	public void buildInnerHtml(final StringBuffer b) {
		// empty
	}

	@Override
	public void setFocus() {
		final JSObject o = getDOMObject();

		// A null DOM object means the widget is not in the page, so nothing happens.
		if (o != null) { // if widget existing
			try {
				// Some elements do not support focus(), so the exception is swallowed and setFocus
				// simply has no effect.
				o.call("focus", null); // set focus
			} // if widget not existing -> just forget this
			catch (final RuntimeException e) {
				// focus() not supported by this element
			}
		}
	}

	/**
	 * Return the position of this Widget as <code>String</code> for embedding.
	 */
	protected String getPosition() {
		// With the unset default 0 this returns null, so buildStyle writes no position
		// declaration.
		if (m_position == 1) {
			return "static";
		} else if (m_position == 2) {
			return "absolute";
		} else if (m_position == 3) {
			return "relative";
		}
		return null;
	}

	/**
	 * Return the height of this widget. If Widget's height has not yet been set (e.g. when using relative sizing), the
	 * method will return UNDEFINED.
	 * 
	 * @return height of this widget
	 */
	public int getHeight() {
		return m_height;
	}

	/**
	 * Set the new height of this Widget.
	 * <p>
	 * <em>Note: This Widget must already be in the HTML DOM structure.</em>
	 * </p>
	 * @param height the new height of this Widget in pixels
	 */
	public abstract void resizeHeight(int height);

	/**
	 * Hook that can be overridden by derived classes in order to add an id tag to this Widget.
	 * 
	 * @param dest <code>StringBuffer</code> to append the id tag to
	 */
	public void buildId(final StringBuffer dest) {
		dest.append("id=");
		dest.append(m_Id);
	}

	/**
	 * Set the Window property of this Widget.
	 * 
	 * @param window Window object of this Widget
	 */
	public abstract void setWindow(final JSObject window);

	public abstract JSObject getWindow();

	/**
	 * Append all HTML boolean attributes of this Widget to a <code>StringBuffer</code>. This method must be called
	 * before this Widget is added to the DOM structure.
	 * <p>
	 * <em>Note: This Widget must not yet be in the HTML DOM structure.</em>
	 * </p>
	 * @param dest <code>StringBuffer</code> to append the boolean attributes to
	 * @see #m_booleanAttributes
	 * @see #setBooleanAttributesPriorToBuild(String[])
	 */
	public void buildBooleanAttributes(final StringBuffer dest) {
		// Null entries in the array are skipped. The names are written as given, without escaping.
		if (m_booleanAttributes != null) {
			for (int i = 0, length = m_booleanAttributes.length; i < length; i++) {
				if (m_booleanAttributes[i] != null) {
					appendAttribute(dest, m_booleanAttributes[i]);
				}
			}
		}
	}

	@Override
	public void setRegistry(final IKeyRegistry registry) {
	}

	/**
	 * Return the JavaScript event for a given framework event.
	 * 
	 * @param event event to map
	 * @return <code>String</code> object with JavaScript event
	 */
	public String getJSEvent(final short event) {
		// 13 and 14 share onmousedown and are told apart by the button check in
		// handleMouseEventInternal. 10 throws because the action event is only ever rendered
		// through the events in m_actionEvents.
		switch (event) {
			case 1:
				return "onclick";
			case 2:
				return "ondblclick";
			case 3:
				return "onmousedown";
			case 4:
				return "onmouseover";
			case 5:
				return "onmouseout";
			case 6:
				return "onmouseup";
			case 7:
				return "onblur";
			case 8:
				return "onkeydown";
			case 9:
				return "onkeypress";
			case 10:
				throw new RuntimeException("An action event cannot be generated by an action event.");
			case 11:
				return "onresize";
			case 12:
				return "onreadystatechange";
			case 13:
				return "onmousedown";
			case 14:
				return "onmousedown";
			case 15:
				return "onfocus";
			case 16:
				return "ondragstart";
			case 17:
				return "ondragover";
			case 18:
				return "ondragenter";
			case 19:
				return "ondrop";
			case 20:
				return "onscroll";
			default:
				throw new RuntimeException("Unknown event ID: " + event);
		}
	}

	/**
	 * Append HTML action event source code to a <code>StringBuffer</code>.
	 * 
	 * @param dest <code>StringBuffer</code> to append the event to
	 * @param event HTML event token to add (e.g. "onclick")
	 * @param action event token to add
	 */
	protected void appendEvent(final StringBuffer dest, final String event, final short action) {
		dest.append(event);
		// Example: id w1, event onclick and action 1 produce
		// onclick="top.framework.handleEvent('w1','1');". The attribute uses double quotes so the
		// single-quoted JavaScript arguments fit inside it.
		dest.append("=\"top.framework.handleEvent('");
		dest.append(getId());
		dest.append("','");
		dest.append(action);
		dest.append("');\" ");
	}

	/**
	 * Checks if the tag has to be closed.
	 * <dl>
	 * <dt><b>Precondition:</b>
	 * <dd>none
	 * <dt><b>Postcondition:</b>
	 * <dd>true, if there is a close tag needed; false in all other cases
	 * </dl>
	 * The default result is true, but overload this function for tags that need no close tag.
	 * 
	 * @return true, if there is a close tag needed; false in all other cases
	 */
	public boolean hasEndTag() {
		return true;
	}

	/**
	 * Handle an event that is assigned to one of the Widget's commands.
	 * 
	 * @param eventid event to handle
	 */
	public final void handleEvent(final short eventid) {
		// The action event (10) fires before the event's own command. That happens only for events
		// that buildEnabledEvents found in both m_actionEvents and m_commands. Before build has
		// run, this set is null and no action event is added.
		if (m_unscriptedActionEvents != null) {
			final Short key = new Short(eventid);
			if (m_unscriptedActionEvents.containsKey(key)) {
				// also fire the action event
				handleEvent(EVENT_ONACTION);
			}
		}

		// trap mouse events
		if (eventid == 14) {
			handleMouseEventInternal(eventid, 2);
		} else if (eventid == 13) {
			handleMouseEventInternal(eventid, 1);
		} else {
			// is this event an event for the widget?
			handleEventInternal(eventid);
		}
	}

	/**
	 * Set the visibility state of this Widget before it has been added to the DOM structure.
	 * 
	 * @param show Is widget visible ? <code>true</code> is yes. <code>false</code> is no.
	 * 
	 */
	public void setVisiblePriorToBuild(final boolean show) {
		if (show)
			setVisibilityPriorToBuild(VISIBILITY_VISIBLE);
		else
			setVisibilityPriorToBuild(VISIBILITY_HIDDEN);

	}

	/**
	 * Set the width of this Widget.
	 * <p>
	 * <em>Note: This method must be called before this Widget is added to the DOM structure. If the Widget is already
	 * visible, use <code>resizeWidth</code> instead.</em>
	 * </p>
	 * @param width the width of this Widget in pixels
	 * 
	 * @see #resizeWidth
	 */
	public void setWidthPriorToBuild(final int width) {
		m_width = width;
	}

	/**
	 * Set the style of this Widget: styles are name-value pairs. The name of a style is replaced by the value in order
	 * to assign the style to the Widget.
	 * <p>
	 * <em>Note: This method must be called before this Widget is added to the DOM structure.</em>
	 * </p>
	 * @param style style to assign to this Widget
	 * @see #m_style
	 */
	public void setStylePriorToBuild(final NameValuePair[] style) {
		m_style = style;
	}

	/**
	 * Return the id of the HTML tag that defines this widget. If <code>null</code> is returned, this widget is
	 * regarded as a control that consists of more than one HTML tag.
	 * 
	 * @return <code>String</code> containing the HTML tag of this widget, or <code>null</code>
	 */
	public String getTag() {
		return null;
	}

	/**
	 * Append the HTML source code of this widget to a StringBuffer.
	 * <p>
	 * <em>Note: This Widget must not yet be in the HTML DOM structure.</em>
	 * </p>
	 * @param dest StringBuffer to append the HTML source code of this Widget to
	 * @see #getTag
	 * @see #buildInnerHtml
	 * @see #hasEndTag
	 */
	public void build(final StringBuffer dest) {
		// get HTML tag
		final String tag = getTag();

		// if, the widget has a valid tag:
		// build 'standard' HTML tag
		// otherwise "call"-widget must provide whole text in 'build()' method.
		if (tag != null) {
			buildStart();

			// The fixed part order is tag, id, class, style, tooltip, events, other attributes,
			// then boolean attributes. Each part is separated by one space even when it appends
			// nothing, so empty parts leave only extra whitespace. buildStart runs before anything
			// is appended.
			dest.append('<');
			dest.append(tag);
			dest.append(' ');
			buildId(dest);
			dest.append(' ');
			buildClass(dest);
			dest.append(' ');
			buildStyle(dest);
			dest.append(' ');
			buildTooltip(dest);
			dest.append(' ');
			buildEnabledEvents(dest);
			dest.append(' ');
			buildOtherAttributes(dest);
			dest.append(' ');
			buildBooleanAttributes(dest);
			dest.append('>');
			buildInnerHtml(dest);

			// The inner HTML is appended even when hasEndTag is false, so widgets without an end
			// tag should leave buildInnerHtml empty.
			if (hasEndTag()) {
				dest.append("</");
				dest.append(tag);
				dest.append('>');
			}
		} else {
			// A widget whose getTag returns null must override build() or build(StringBuffer).
			// Otherwise build() and build(StringBuffer) call each other without end.
			dest.append(build());
		}
	}

	/**
	 * Enable an event and attach a command to the event.
	 * 
	 * @param event <code>short</code> id of the event type
	 * @param command <code>Command</code> to attach to the event
	 * 
	 * @see #m_commands
	 */
	@Override
	public void enableEventPriorToBuild(final short event, final Command command) {
		final Short key = new Short(event);
		// The first command for an event wins. A second enable for the same event is only traced
		// and does not replace or add to the first. Hashtable does not accept a null command.
		if (!m_commands.containsKey(key)) {
			m_commands.put(key, command);
		} else {
			getFramework().getCommLib().trace("Event " + key + " already assigned");
		}
	}

	/**
	 * Return the x coordinate of this widget.
	 * 
	 * @return x coordinate of this widget
	 */
	@Override
	public int getX() {
		return m_x;
	}

	/**
	 * Generate the HTML source code for this widget and return it in a representative <code>String</code>. Calls the
	 * <code>build(StringBuffer)</code> method.
	 * 
	 * @return String containing the HTML source code for this widget.
	 */
	public String build() {
		final StringBuffer b = new StringBuffer();
		build(b);
		return b.toString();
	}

	/**
	 * Append the HTML attributes that are non-boolean to a <code>StringBuffer</code>.
	 * <p>
	 * <em>Note: This Widget must not yet be in the HTML DOM structure.</em>
	 * </p>
	 * @param dest <code>StringBuffer</code> to append the HTML attributes to
	 * @see #buildOtherAttributes(StringBuffer,NameValuePair[])
	 * @see #setOtherAttributesPriorToBuild(NameValuePair[])
	 */
	public void buildOtherAttributes(final StringBuffer dest) {
		// Once addOtherAttributesPriorToBuild has created the table, it replaces m_otherAttributes
		// entirely. Its Hashtable order is unspecified and a repeated name keeps only the last
		// value. The array path keeps array order and repeats duplicates.
		if (m_otherAttributesTable != null) {
			final Enumeration a = m_otherAttributesTable.keys();
			while (a.hasMoreElements()) {
				final String name = (String) a.nextElement();
				final String value = (String) m_otherAttributesTable.get(name);

				appendAttribute(dest, value, name);
			}
		} else {
			buildOtherAttributes(dest, m_otherAttributes);
		}
	}

	/**
	 * Append additional Widget's HTML attributes to the specified <code>StringBuffer</code>. The attributes are given
	 * by an array as pairs of name and value.
	 * <p>
	 * <em>Note: This Widget must not yet be in the HTML DOM structure.</em>
	 * </p>
	 * @param dest <code>StringBuffer</code> to append the HTML attributes to
	 * @param attributes array containing all HTML attributes as pairs of name and value
	 * @see #setOtherAttributesPriorToBuild(NameValuePair[])
	 */
	public void buildOtherAttributes(final StringBuffer dest, final NameValuePair[] attributes) {
		if (attributes != null) {
			for (int i = 0, length = attributes.length; i < length; i++) {
				appendAttribute(dest, attributes[i].m_value, attributes[i].m_name);
			}
		}
	}

	/**
	 * Append the source code of all enabled events to a <code>StringBuffer</code>.
	 * <p>
	 * <em>Note: This Widget must not yet be in the HTML DOM structure.</em>
	 * </p>
	 * @param dest <code>StringBuffer</code> to append the HTML event source code to
	 */
	public void buildEnabledEvents(final StringBuffer dest) {
		buildEnabledEvents(dest, m_commands.keys());
	}

	/**
	 * Method executed when the access key of the widget is pressed. The default behaviour is that the widget receives
	 * the focus (setFocus is called).
	 */
	@Override
	public void accessKeyPressed() {
		setFocus();
	}

	/**
	 * Append the source code of given events to a <code>StringBuffer</code>.
	 * <p>
	 * <em>Note: This Widget must not yet be in the HTML DOM structure.</em>
	 * </p>
	 * @param dest <code>StringBuffer</code> to append the HTML event source code to
	 * @param eventList Enumeration to iterate over event types
	 */
	public void buildEnabledEvents(final StringBuffer dest, final Enumeration eventList) {
		// The keys come from m_commands, which is a Hashtable, so the order of event attributes in
		// the tag is not the order in which they were enabled.
		if (eventList != null) {
			for (; eventList.hasMoreElements();) {
				final Short keyObject = (Short) eventList.nextElement();
				final Command command = (Command) m_commands.get(keyObject);
				final short key = keyObject.shortValue();

				// action event
				if (key == EVENT_ONACTION) {
					if (m_actionEvents == null) {
						throw new RuntimeException(
								"Control can not generate action events: No associated events for the action event");
					}

					for (int i = 0; i < m_actionEvents.length; i++) {
						boolean add = true;
						// do not generate event, where event handler is attached
						final Short actionEventKey = new Short(m_actionEvents[i]);
						// An action event that also has its own command is not rendered with
						// action 10; its own entry in the enumeration renders it with its own id.
						// It is recorded in m_unscriptedActionEvents so that handleEvent fires 10
						// as well when it arrives.
						if (m_commands.containsKey(actionEventKey)) {
							if (m_unscriptedActionEvents == null) {
								m_unscriptedActionEvents = new Hashtable();
							}
							add = false;
							m_unscriptedActionEvents.put(actionEventKey, actionEventKey);

						}

						if (add) {
							appendEvent(dest, getJSEvent(m_actionEvents[i]), EVENT_ONACTION);
						}
					}
				} else {
					appendEvent(dest, getJSEvent(key), key);
				}
			}
		}
	}

	/**
	 * Return the width of this widget. If Widget's width has not yet been set (e.g. when using relative sizing), the
	 * method will return UNDEFINED.
	 * 
	 * @return width of this widget
	 */
	public int getWidth() {
		return m_width;
	}

	/**
	 * Set the new width of this Widget.
	 * <p>
	 * <em>Note: This Widget must already be in the HTML DOM structure.</em>
	 * </p>
	 * @param width the new width of this Widget in pixels
	 */
	public abstract void resizeWidth(int width);

	/**
	 * Set the subregistry of this widget. Does nothing by default.
	 * 
	 * @param subregistry subregistry to bind
	 */
	public void setSubRegistry(final IKeyRegistry subregistry) {
	}

	/**
	 * Return the subregistry of this widget.
	 * 
	 * @return <code>null</code> by default
	 */
	public IKeyRegistry getSubRegistry() {
		return null;
	}

	public abstract JSObject getDOMStyleObject();

	public abstract void clearDOMObject();

	public void postAccessKeyPressed() {
	// to be implemented when needed, just override. no need to call base
	}

	public void specialKeyPressed(final char key, final int modifiers) {
	// to be implemented when needed, just override. no need to call base
	}

	protected Widget(final IFrameworkChild parent) {
		super(parent);

		parent.getFramework().getWidgetFactory();
		// The id is assigned before addWidget is called, so the factory only ever receives this
		// widget with its id already set. changeId is the only way to replace that id later.
		m_Id = WidgetFactory.createId(this);
		getFramework().getWidgetFactory().addWidget(this);
	}

	/**
	 * Implode the widget back into its original container.
	 * <p>
	 * <em>Note: This widget must already be in the HTML DOM structure.</em>
	 * </p>
	 */
	public abstract void implode();

	/**
	 * No command has been attached to an event. This throws a <code>RuntimeException</code>.
	 * 
	 * @param event integer giving the event number
	 */
	protected void noCommandAttachedToEvent(final short event) {
		throw new RuntimeException("Cannot find command for event: " + event);
	}

	/**
	 * Set the x coordinate of this Widget.
	 * <p>
	 * <em>Note: This method must be called before this Widget is added to the DOM structure.</em>
	 * </p>
	 * @param x x coordinate to assign to this Widget
	 * 
	 * @see #moveTo
	 * @see #getX
	 * @see #getY
	 * @see #setYPriorToBuild
	 */
	public void setXPriorToBuild(final int x) {
		m_x = x;
	}

	/**
	 * Add more name-value attributes to this Widget.
	 * <p>
	 * <em>Note: This method must be called before this Widget is added to the DOM structure.</em>
	 * </p>
	 * @param otherAttributes array of name-value pairs to add to this Widget's attributes
	 * 
	 * @see #setBooleanAttributesPriorToBuild(String[])
	 * @see #buildOtherAttributes(StringBuffer)
	 */
	public void addOtherAttributesPriorToBuild(final NameValuePair[] otherAttributes) {

		// The first call seeds the table from the current m_otherAttributes so those entries are
		// not lost. Hashtable rejects null keys and values, so every name and value here must be
		// non-null. A null otherAttributes array throws as soon as its length is read.
		if (m_otherAttributesTable == null) {
			// Create the hash table once and take the actual elements from the
			// 'other-attributes', which are only needed on beforehand and which
			// shouldn't be changed without this controls knowledge anyway.
			m_otherAttributesTable = new Hashtable(5);

			if (m_otherAttributes != null) {
				for (int i = 0, length = m_otherAttributes.length; i < length; i++) {
					m_otherAttributesTable.put(m_otherAttributes[i].m_name, //
						m_otherAttributes[i].m_value);
				}
			}
		}

		for (int i = 0, length = otherAttributes.length; i < length; i++) { // add
			// attributes
			m_otherAttributesTable.put(otherAttributes[i].m_name, //
				otherAttributes[i].m_value);
		}

	}

	/**
	 * Register computed events in the HTML structure but do not implement their respective event handler for the given
	 * event types. The assignment of these event types to the given action-event of the Widget is used instead.
	 * <p>
	 * <em>Note: This method must be called before this Widget is added to the DOM structure.</em>
	 * </p>
	 * @param events <code>short</code> array of event types
	 * 
	 * @see #m_actionEvents
	 * @see #handleEvent(short)
	 */
	protected void setEventsActivatingActionEventPriorToBuild(final short[] events) {
		// The array is kept as passed in, not copied.
		m_actionEvents = events;
	}

	/**
	 * Resize both height and width in one action.
	 * 
	 * @param newWidth The new width of the widget.
	 * @param newHeight The new height of the widget.
	 */
	public abstract void resize(int newWidth, int newHeight);

	/**
	 * Append the tooltip of this widget to a <code>StringBuffer</code>.
	 * <p>
	 * <em>Note: This Widget must not yet be in the HTML DOM structure.</em>
	 * </p>
	 * @param dest <code>StringBuffer</code> to append the HTML tooltip source code to
	 * @see #buildTooltip(StringBuffer,String)
	 * @see #m_tooltip
	 */
	public void buildTooltip(final StringBuffer dest) {
		buildTooltip(dest, m_tooltip);
	}

	/**
	 * Append the tooltip to a <code>StringBuffer</code>.
	 * <p>
	 * <em>Note: This Widget must not yet be in the HTML DOM structure.</em>
	 * </p>
	 * @param dest <code>StringBuffer</code> to append the HTML tooltip source code to
	 * @param tooltip <code>String</code> containing the title of the tooltip
	 * @see #buildTooltip(StringBuffer)
	 * @see #m_tooltip
	 */
	public void buildTooltip(final StringBuffer dest, final String tooltip) {
		// A null tooltip omits the title attribute, while an empty string writes title=''.
		if (tooltip != null) {
			dest.append("title='");
			dest.append(escapeAttributeValue(tooltip));
			dest.append('\'');
		}
	}

	/**
	 * show this widget. Calling this method will set the widget's visibility to true.
	 * <p>
	 * <em>Note: This widget must already exist in the DOM hierarchy.</em>
	 * </p>
	 */
	public abstract void show();

	/**
	 * Return the visibility of this Widget as <code>String</code> for embedding. This method can be overwritten by
	 * derived classes to provide a visibility state that can be embedded in the Widget's HTML code.
	 * 
	 * @return visibility of this Widget: either "hidden", "visible", or <code>null</code>
	 */
	protected String getVisibility() {
		// With the unset default 0 this returns null, so buildStyle writes no visibility
		// declaration.
		if (m_visibility == 1)
			return "hidden";
		else if (m_visibility == 2)
			return "visible";
		else
			return null;
	}

	/**
	 * Move this Widget to specified coordinates.
	 * <p>
	 * <em>Note: This Widget must already be in the HTML DOM structure.</em>
	 * </p>
	 * @param x new x coordinate in pixels
	 * @param y new y coordinate in pixels
	 */
	public abstract void moveTo(int x, int y);

	/**
	 * Rebuild the inner HTML of this Widget's DOM object, if it exists.
	 */
	public void refresh() {
		final JSObject a = getDOMObject();
		// Only the content between the tags is rebuilt. The tag's own attributes, style and event
		// handlers keep the values from the first build.
		if (a != null) {
			final StringBuffer b = new StringBuffer();
			buildInnerHtml(b);
			a.setMember("innerHTML", b.toString());
		}
	}

	/**
	 * Handle events that are assigned to one of the Widget's commands. If <code>filter(short)</code> accepts the
	 * event, the attached command(s) are executed; if no command is attached, <code>noCommandAttachedToEvent</code>
	 * is called.
	 * 
	 * @param event event to handle
	 */
	private void handleEventInternal(final short event) {
		// When filter rejects the event it is dropped silently, without the
		// noCommandAttachedToEvent exception. A Vector value runs each of its commands in order.
		// Any exception thrown by a command passes through to the caller.
		if (filter(event)) { // eventually check event beforehand
												 // use common handler
			final Short keyObject = new Short(event);
			final Object handlerObj = m_commands.get(keyObject);
			Command handler = null;
			if (handlerObj != null) {
				// several commands can be attached as a Vector
				if (handlerObj instanceof Vector) {
					for (final Enumeration enum2 = ((Vector) handlerObj).elements(); enum2.hasMoreElements();) {
						handler = (Command) enum2.nextElement(); // get command
						handler.execute(this); // execute event
					}
				} else {
					handler = (Command) handlerObj;
					handler.execute(this); // execute event
				}
			} else {
				noCommandAttachedToEvent(event);
			}
		}
	}

	/**
	 * Append a class tag to a StringBuffer.
	 */
	public void buildClass(final StringBuffer dest, final String className) {
		// A null class name omits the class attribute completely.
		if (className != null) {
			dest.append("class='");
			dest.append(escapeAttributeValue(className));
			dest.append('\'');
		}
	}

	/**
	 * Append class tag to a StringBuffer.
	 */
	public void buildClass(final StringBuffer dest) {
		buildClass(dest, m_className);
	}

	/**
	 * Append style tags to a StringBuffer.
	 */
	public void buildStyle(final StringBuffer dest, final NameValuePair[] style) {
		// Unlike the protected buildStyle, an empty or null array writes no style attribute at
		// all.
		if ((style != null) && (style.length > 0)) {
			dest.append(" style='");
			// append other attributes to style string
			// for attributes with non static value
			for (int i = 0, length = style.length; i < length; i++) {
				appendStyle(dest, style[i].m_value, style[i].m_name);
			}
			dest.append("'");
		}
	}

	/**
	 * Hook that can be overridden by derived classes in order to add a style tag and default widget style to this
	 * Widget.
	 * 
	 * @param dest <code>StringBuffer</code> to append the style tag to
	 */
	protected void buildStyle(final StringBuffer dest) {
		// The style attribute is always written, even when every part is unset, which gives
		// style=''. m_style entries come after the geometry, so for the same property the m_style
		// entry is later in the declaration list and takes effect.
		dest.append(" style='");
		appendStyle(dest, getPosition(), "position");
		appendStyle(dest, getVisibility(), "visibility");

		appendStyle(dest, m_x, "left", "px");
		appendStyle(dest, m_y, "top", "px");
		appendStyle(dest, m_width, "width", "px");
		appendStyle(dest, m_height, "height", "px");
		appendStyle(dest, m_zIndex, "z-index", "");

		// append static style attributes to style string
		if (m_style != null) {
			for (int i = 0, length = m_style.length; i < length; i++) {
				appendStyle(dest, m_style[i].m_value, m_style[i].m_name);
			}
		}
		dest.append("'");
	}
}

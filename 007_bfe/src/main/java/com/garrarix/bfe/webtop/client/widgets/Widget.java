/*
 * Serves as the base of widgets that render themselves as one HTML element string and then route
 * browser events back to Java commands. Setters ending in PriorToBuild fill the fields that
 * build(StringBuffer) reads as it writes the start tag, attributes, inline style, event handlers,
 * inner HTML and end tag, so they must run before the markup is built. Each handler written by
 * appendEvent calls top.framework.handleEvent with the widget id and an event code. jsHandleEvent
 * parses such a code, and handleEvent looks up the Command stored for it and runs it. Construction
 * and destroy keep the framework's widget factory registry in step with the widget's id.
 */
package com.garrarix.bfe.webtop.client.widgets;

import com.garrarix.bfe.webtop.client.Command;
import com.garrarix.bfe.webtop.client.FrameworkChild;
import com.garrarix.bfe.webtop.client.IFrameworkChild;
import com.garrarix.bfe.webtop.client.util.BrowserVersion;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import netscape.javascript.JSObject;

public abstract class Widget extends FrameworkChild implements IWidget, IKeySupporter {

	/**
	 * Id returned by the factory's createId, so it carries a numeric suffix; it is also the key
	 * the factory stores this widget under, so change it through changeId.
	 */
	public String m_Id;
	private NameValuePair m_style [];
	private NameValuePair m_otherAttributes [];
	private Hashtable m_otherAttributesTable = null;
	private String m_booleanAttributes [];
	/**
	 * Position code read by getPosition: 1 static, 2 absolute, 3 relative; 0 or any other value
	 * writes no position style.
	 */
	private short m_position;
	/**
	 * Visibility code: 1 hidden, 2 visible, any other value writes no style; isVisible treats
	 * every value but 1 as visible.
	 */
	private short m_visibility;
	/**
	 * Geometry fields left at UNDEFINED are skipped when the style is written, so the browser
	 * default applies.
	 */
	public int m_width = UNDEFINED;
	public int m_height = UNDEFINED;
	public int m_x = UNDEFINED;
	public int m_y = UNDEFINED;
	protected int m_zIndex = UNDEFINED;
    public String m_tooltip;
	public String m_className;
	/**
	 * Browser events that raise the action event 10 when scripted; buildEnabledEvents requires
	 * this to be set if event 10 has a command.
	 */
	private short [] m_actionEvents= null;

	public final static int UNDEFINED=-9999;

    /**
     * Maps a Short event code to the Command run for it; filled by enableEventPriorToBuild and
     * read both when markup is built and when events are dispatched.
     */
    private Hashtable m_commands = new Hashtable();
    /**
     * Action-triggering events that already have their own command, so no separate action handler
     * was written for them; filled during buildEnabledEvents and read by handleEvent, which
     * therefore forwards them to event 10 only after the widget is built.
     */
    private Hashtable m_unscriptedActionEvents;

    private IContainerWidget m_parent;

public String getId() {
    return m_Id;
}
/**
 * Always emits a style attribute, possibly empty; for example, with position and visibility unset,
 * m_x=10, m_y=UNDEFINED and m_zIndex=3 give style='left:10px;z-index:3;'. Pairs from m_style come
 * last.
 */
protected void buildStyle(StringBuffer s) {
        s.append(" style='");
        appendStyle(s, getPosition(), "position");
        appendStyle(s, getVisibility(), "visibility");
        appendStyle(s, m_x, "left", "px");
        appendStyle(s, m_y, "top", "px");
        appendStyle(s, m_width, "width", "px");
        appendStyle(s, m_height, "height", "px");
        appendStyle(s, m_zIndex,  "z-index", "");	
        if(m_style != null) {
            for (int len = m_style.length, i = 0; i < len; i++)
                appendStyle(s, m_style[i].m_value, m_style[i].m_name);
        }
        s.append('\'');

}

public void buildClass(StringBuffer s, String className) {
        if (className != null) {
            s.append("class='");
            s.append(escapeAttribute(className));
            s.append('\'');
        }
    }

protected boolean filter(short ev) {
        return true;
}

/**
 * The id is reassigned before the factory is notified because the factory drops the old key and
 * re-registers the widget under widget.getId(); an id already in use makes that call throw.
 */
protected void changeId(String newId) {

        String oldId = getId();
        m_Id = newId;
        getFramework().getWidgetFactory().widgetIdChanged(oldId, this);
}
public IContainerWidget getContainerWidget()
{
    return m_parent;
}
public void setContainerWidget(IContainerWidget parent)
{
    m_parent = parent;
}
public abstract void hide();
private void appendStyle(StringBuffer s, String aValue, String styleTitle) {
        if (aValue != null) {
            s.append(styleTitle);
            s.append(':');
            s.append(escapeAttribute(aValue));
            s.append(';');
        }


}

/**
 * Integer properties equal to UNDEFINED are omitted; the unit follows the number directly, so an
 * empty unit writes a bare number, as for z-index.
 */
private void appendStyle(StringBuffer s, int aValue, String styleTitle, String unit) {
        if (aValue != UNDEFINED) {
            s.append(styleTitle);
            s.append(':');
            s.append(aValue);
	    s.append(unit);
            s.append(';');
        }
}
public abstract JSObject getDOMObject();
/**
 * The code arrives as the string written by appendEvent; a non-numeric value makes
 * Short.parseShort throw NumberFormatException.
 */
public final void jsHandleEvent(String id) {
        handleEvent(Short.parseShort(id));

}
public boolean isVisible() {
        if(m_visibility==1) {
            return false;
        } else {
            return true;
        }
}
public void setPositionPriorToBuild(short position) {
        m_position = position;

}
public void setYPriorToBuild(int y) {
        m_y = y;
}
public void setTooltipPriorToBuild(String tooltip) {
        m_tooltip = tooltip;
}
/**
 * Appends to the existing style pairs instead of replacing them; setStylePriorToBuild is the
 * replacing form.
 */
public void addStylePriorToBuild(NameValuePair[] style) {

        if(m_style==null)
            m_style= new NameValuePair[0];
        NameValuePair temp[] = new NameValuePair[m_style.length + style.length];
        System.arraycopy(m_style, 0, temp, 0, m_style.length);
        System.arraycopy(style, 0, temp, m_style.length, style.length);
        m_style = temp;
}
public void setBooleanAttributesPriorToBuild(String[] attributes) {
        m_booleanAttributes = attributes;
}
protected void setEventActivatingActionEventPriorToBuild(short ev) {
        m_actionEvents = new short[] {
            ev
        };
}
public abstract void explode();
public void setHeightPriorToBuild(int height) {
        m_height = height;
}


public void setZIndexPriorToBuild(int zindex) {
        m_zIndex  = zindex;
}
public void setClassNamePriorToBuild(String className) {
    m_className = className;
}
/**
 * Resetting the table makes this a full replacement even after addOtherAttributesPriorToBuild has
 * merged names into it.
 */
public void setOtherAttributesPriorToBuild(NameValuePair[] otherAttributes) {
    m_otherAttributes = otherAttributes;
    m_otherAttributesTable = null;
}
public void setVisibilityPriorToBuild(short visibility) {
    m_visibility = visibility;
}
/**
 * A null or empty key registers nothing; accessKeyPressed responds by focusing the widget.
 */
public void setAccessKey(String accessKey){
        if (accessKey != null  && !accessKey.equals("")) {
            getFramework().getKeyRegistry().addEntry(accessKey, this);
        }
}
private void appendAttribute(StringBuffer s, String attributeValue, String attributeTitle) {
        s.append(attributeTitle);
        s.append("='");
        s.append(escapeAttribute(attributeValue));
        s.append("' ");
}

/**
 * Attribute values are written inside single quotes, so the apostrophe is escaped too; for
 * example, a'b becomes a&#39;b. Null is returned as null.
 */
private static String escapeAttribute(String value) {
        if (value == null)
            return null;
        StringBuffer out = new StringBuffer(value.length() + 16);
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            switch (c) {
            case '&': out.append("&amp;"); break;
            case '<': out.append("&lt;"); break;
            case '>': out.append("&gt;"); break;
            case '"': out.append("&quot;"); break;
            case '\'': out.append("&#39;"); break;
            default: out.append(c);
            }
        }
        return out.toString();
}




/**
 * Boolean attributes are written as a bare name with no value.
 */
private void appendAttribute(StringBuffer s, String attributeTitle) {
        s.append(attributeTitle + " ");
}






/**
 * Reads button from the window's current event and dispatches only when it equals the expected
 * button, which is how one mousedown becomes code 13 or 14.
 */
private void handleMouseEventInternal(short ev, int button) {
        if (BrowserVersion.getMember((JSObject)getWindow().getMember("event"),  "button") == button)
            handleEventInternal(ev);
}
public String toString() {
        return getClass() + " " + getId();
}

public void destroy() {
        getFramework().getWidgetFactory().removeWidget(this);
}

public int getY() {
        return m_y;
}

public void buildInnerHtml(StringBuffer buf) {
        return;
}
/**
 * Does nothing while there is no DOM object; a RuntimeException from the script focus call is
 * swallowed so a failed focus does not reach the caller.
 */
public void setFocus() {
        JSObject ob = getDOMObject();
        if (ob != null)
            try {
                ob.call("focus", null);
            } catch (RuntimeException e) {
            }
}
protected String getPosition() {

        switch(m_position) {

        case 2:
            return "absolute";
        case 3:
            return "relative";
        case 1:
            return "static";
        default:
            return null;
        }
}

public int getHeight() {
        return m_height;
}
public abstract void resizeHeight(int height);
public void buildId(StringBuffer s) {

        s.append("id=");
        s.append(m_Id);
}
public abstract void setWindow(JSObject value);
public abstract JSObject getWindow();
public void buildBooleanAttributes(StringBuffer s) {
        if (m_booleanAttributes != null) {
            for (int len = m_booleanAttributes.length, i1 = 0; i1 < len; i1++)
                if (m_booleanAttributes[i1] != null)
                    appendAttribute(s, m_booleanAttributes[i1]);

        }
}
public void setRegistry(IKeyRegistry registry) {
}
/**
 * Maps an event code to its HTML handler attribute; codes 13 and 14 both use onmousedown and are
 * told apart later by the mouse button. Code 10, the action event, has no attribute of its own and
 * throws, as does any unknown code.
 */
public String getJSEvent(short ev) {
	switch(ev) {
     	case 1 : 
		    return "onclick";
        case 2 : 
		    return "ondblclick";
        case 3 : 
		    return "onmousedown";
        case 4 : 
		    return "onmouseover";
        case 5 : 
		    return "onmouseout";
        case 6 : 
		    return "onmouseup";
        case 7 :
		    return "onblur";
        case 8 : 
		    return "onkeydown";
        case 9 : 
		    return "onkeyup";
    	case 10 : {
            throw new RuntimeException("An action event cannot be generated by an action event.");
    	}	
        case 11 : 
            return "onresize";
        case 12 : 
            return "onreadystatechange";
        case 13 :
            return "onmousedown";
        case 14 : 
            return "onmousedown";
        case 15 : 
            return "onfocus";
        case 16 : 
            return "ondragstart";
        case 17 : 
            return "ondragover";
        case 18 : 
            return "ondragenter";
        case 19 :
             return "ondrop";
        case 20 : 
            return "onscroll";            
        default:
		    throw new RuntimeException("Unknown event ID: " + ev);
	}
}
/**
 * For example, event 1 with command 1 on widget Button3 writes
 * onclick="top.framework.handleEvent('Button3','1');", and key events 8 and 9 call fixKeys()
 * first. The command written is the code handleEvent later receives; it differs from aEvent only
 * for action events.
 */
protected void appendEvent(StringBuffer s, short aEvent, short aCommand) {
	
	s.append(getJSEvent(aEvent));
	s.append("=\"");
	
	if ( aEvent == 8 )
	  s.append("fixKeys();\n");
	else if ( aEvent == 9 )
	  s.append("fixKeys();\n");
	
	s.append("top.framework.handleEvent('");
	s.append(Widget.this.getId());
	s.append("','");
	s.append(aCommand);
	s.append("');");
	s.append("\"");	    	
}
public boolean hasEndTag() {
        return true;
}
/**
 * If ev is an action-triggering event left to its own handler, the action event 10 runs first and
 * then ev itself; codes 13 and 14 go through the mouse button check, and all others go straight to
 * handleEventInternal.
 */
public final void handleEvent(short ev) {
    //Handle Action events
    if (m_unscriptedActionEvents != null) {
        Short key = new Short(ev);
        if (m_unscriptedActionEvents.containsKey(key))
		handleEvent((short) 10);
	}


	//Handle other events.
	switch(ev) {
		case 13 : {
			handleMouseEventInternal(ev, 1);
			break;
		}
		case 14 : {
			handleMouseEventInternal(ev, 2);
			break;
		}
		default :{
			handleEventInternal(ev);
		}
	}
}
/**
 * True stores visibility code 2, false code 1.
 */
public void setVisiblePriorToBuild(boolean visible) {
    if (visible) {
        setVisibilityPriorToBuild((short) 2);
    } else {
        setVisibilityPriorToBuild((short) 1);
    }
}


public void setWidthPriorToBuild(int width) {
        m_width = width;
}
public void setStylePriorToBuild(NameValuePair[] style) {
        m_style = style;
}
/**
 * Pieces are written in a fixed order separated by spaces; buildStart runs first so a subclass can
 * prepare state before any attribute is emitted.
 */
public void build(StringBuffer sb) {
        String tag = getTag();
        if (tag != null) {
            buildStart();
            sb.append('<');
            sb.append(tag);
            sb.append(' ');
            buildId(sb);
            sb.append(' ');
            buildClass(sb);
            sb.append(' ');
            buildStyle(sb);
            sb.append(' ');
            buildTooltip(sb);
            sb.append(' ');
            buildEnabledEvents(sb);
            sb.append(' ');
            buildOtherAttributes(sb);
            sb.append(' ');
            buildBooleanAttributes(sb);
            sb.append('>');
            buildInnerHtml(sb);
            // Elements for which hasEndTag is false stop after the inner HTML.
            if (hasEndTag()) {
                sb.append("</");
                sb.append(tag);
                sb.append('>');
            }
        } else {
            sb.append(build());
        }
}
/**
 * The first command enabled for an event is kept; a later one for the same event is only traced
 * and discarded.
 */
public void enableEventPriorToBuild(short ev, Command c) {
    Short key = new Short(ev);
    
    if(!m_commands.containsKey(key)){
        m_commands.put(key, c);
    } else {
        getFramework().getCommLib().trace("Event " + key + " already assigned");
    }
}
public int getX() {
        return m_x;
}
public String build() {
        StringBuffer sb = new StringBuffer();
        build(sb);
        return sb.toString();
}
/**
 * Once addOtherAttributesPriorToBuild has built the table, attributes come from it in hashtable
 * order instead of array order, with duplicate names already merged.
 */
public void buildOtherAttributes(StringBuffer s) {
        if (m_otherAttributesTable != null) {
            for (Enumeration e = m_otherAttributesTable.keys(); e.hasMoreElements();) {
                String key = ( String)e.nextElement();
                appendAttribute(s, (String)m_otherAttributesTable.get(key), key);
            }
        } else
            buildOtherAttributes(s, m_otherAttributes);
}
public void buildOtherAttributes(StringBuffer s, NameValuePair otherAttributes[]) {
        if (otherAttributes != null) {
            for (int len = otherAttributes.length, i1 = 0; i1 < len; i1++) {
                appendAttribute(s, otherAttributes[i1].m_value, otherAttributes[i1].m_name);
            }

        }
}
public void buildEnabledEvents(StringBuffer s) {
        buildEnabledEvents(s, m_commands.keys());
}
public void accessKeyPressed() {
        setFocus();
}
/**
 * Action event 10 gets no attribute itself: each event in m_actionEvents gets a handler carrying
 * code 10, unless that event has its own command, in which case it is recorded in
 * m_unscriptedActionEvents and its own handler serves both. For example, with commands for 1 and
 * 10 and action events {1, 8}, the markup gets onclick with code 1 and onkeydown with code 10.
 */
public void buildEnabledEvents(StringBuffer s, Enumeration e) {
        if (e != null)
            while(e.hasMoreElements()) {
                Short ev = ( Short)e.nextElement();
                Command cmd = ( Command)m_commands.get(ev);
                short tev = ev.shortValue();
                if (tev == 10) {
                    if(null == m_actionEvents){
                        throw new RuntimeException("Control can not generate action events: No associated events for the action event");
                    }
                    for (int iEvents = 0; iEvents < m_actionEvents.length; iEvents++) {
                        //See if an established event is already scripted for these keys.
                        boolean scriptNow = true;
                        Short key = new Short(m_actionEvents[iEvents]);
                        if (m_commands.containsKey(key)) {
                            if (m_unscriptedActionEvents == null)
                                m_unscriptedActionEvents = new Hashtable();
                            scriptNow = false;
                            m_unscriptedActionEvents.put(key, key);
                        }
                        if (scriptNow)
                            appendEvent(s, m_actionEvents[iEvents], (short) 10);
                    }

                } else {
                    appendEvent(s, tev, tev);
                }
            }
}
public int getWidth() {
        return m_width;
}
public abstract void resizeWidth(int width);
public void setSubRegistry(IKeyRegistry aRegistry) {
}
public IKeyRegistry getSubRegistry() {
        return null;
}
public abstract JSObject getDOMStyleObject();
public abstract void clearDOMObject();
public void postAccessKeyPressed() {
}
public void specialKeyPressed(char aKey, int aMods) {
}
/**
 * createId always adds a counter suffix, so an explicit id ok becomes ok1; addWidget then throws
 * if that id is already registered.
 */
protected Widget(IFrameworkChild parent, String id) {
        super(parent);

        m_Id = getFramework().getWidgetFactory().createId(this, id);

        getFramework().getWidgetFactory().addWidget(this);
}
public abstract void implode();
protected Widget(IFrameworkChild parent) {
        this(parent, null);
}
/**
 * Default reaction when an event code has no command; subclasses can override it to ignore the
 * event instead of throwing.
 */
protected void noCommandAttachedToEvent(short ev) {
        throw new RuntimeException("Cannot find command for event: " + ev);
}
public String getTag() {
        return null;
}
public void setXPriorToBuild(int x) {
        m_x = x;
}
/**
 * On first use the current array is copied into the table, so earlier attributes survive; a new
 * attribute with an existing name replaces its value.
 */
public void addOtherAttributesPriorToBuild(NameValuePair[] newAttributes) {
    if (m_otherAttributesTable == null) {
        m_otherAttributesTable = new Hashtable(5);
        if (m_otherAttributes != null)
            for (int len = m_otherAttributes.length, i = 0; i < len; i++)
                m_otherAttributesTable.put(m_otherAttributes[i].m_name, m_otherAttributes[i].m_value);

    }
    for (int len = newAttributes.length, i1 = 0; i1 < len; i1++)
        m_otherAttributesTable.put(newAttributes[i1].m_name, newAttributes[i1].m_value);

}
protected void setEventsActivatingActionEventPriorToBuild(short ev[]) {
        m_actionEvents = ev;
}
public abstract void resize(int width, int height);
public void buildTooltip(StringBuffer s) {
        buildTooltip(s, m_tooltip);
}
public void buildTooltip(StringBuffer s, String tooltip) {
        if (tooltip != null) {
            s.append("title='");
            s.append(escapeAttribute(tooltip));
            s.append('\'');
        }
    }

public abstract void show();
protected String getVisibility() {
        switch(m_visibility) {

        case 1:
            return "hidden";

        case 2:
            return "visible";

        default:
            return null;
        }
}
public abstract void moveTo(int x, int y);
/**
 * Replaces only the element's innerHTML with freshly built inner markup; the tag's own attributes
 * and style are not rebuilt. Does nothing while there is no DOM object.
 */
public void refresh() {
        JSObject ob = getDOMObject();
        if (ob != null) {
            StringBuffer buf = new StringBuffer();
            buildInnerHtml(buf);
            ob.setMember("innerHTML", buf.toString());
        }

}
/**
 * filter can veto an event; a stored Vector runs its commands in order, a single Command runs
 * once, and a missing command goes to noCommandAttachedToEvent, which throws by default.
 */
private void handleEventInternal(short ev) {

        if (filter(ev)) {
            Short event = new Short(ev);
            Object cmd = m_commands.get(event);
            Command cmd2 = null;
            if (cmd != null) {
                if (cmd instanceof Vector) {
                    Vector cmds = ( Vector)cmd;
                    for (Enumeration e = cmds.elements(); e.hasMoreElements();) {
			                Command cmd3 = ( Command)e.nextElement(); 
                            cmd3.execute(this);
                    }
                    return;
                } else
                    cmd2 = ( Command)cmd;
                cmd2.execute(this);
            } else {
                noCommandAttachedToEvent(ev);
            }
        }
}

public void buildClass(StringBuffer s) {
        buildClass(s, m_className);
}
public void buildStart() {
}

/**
 * Unlike buildStyle(StringBuffer), writes nothing when the array is null or empty and ignores the
 * geometry fields.
 */
public void buildStyle(StringBuffer s, NameValuePair nvp[]) {
        if (nvp != null && nvp.length > 0) {
            s.append(" style='");
            for (int iStyles = 0; iStyles < nvp.length; iStyles++)
                appendStyle(s, nvp[iStyles].m_value, nvp[iStyles].m_name);

            s.append("'");
        }

    }
}

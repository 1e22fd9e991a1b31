/*
 * Drags browser-positioned widgets with the mouse and reports the drop onto registered targets.
 * add and addTarget store each widget with its width and height, measured once when it is
 * registered. mouseDown hit-tests the registered widgets and, on a hit, sets m_dragged and
 * m_active and records where the pointer grabbed it. mouseMove then repositions that widget while
 * m_active holds, and mouseUp clears the drag and checks it against the targets. So mouseDown must
 * succeed before the other two act, and each step notifies the listener.
 */
package com.garrarix.bfe.webtop.client.widgets.ie;

import com.garrarix.bfe.webtop.client.util.BrowserVersion;
import com.garrarix.bfe.webtop.client.widgets.IDrag;
import com.garrarix.bfe.webtop.client.widgets.IDragListener;
import com.garrarix.bfe.webtop.client.widgets.IWidget;

import java.util.Vector;

import netscape.javascript.JSObject;

public class Drag implements IDrag {
	private Widget m_dragged = null;
	/**
	 * Each entry is an Object[] of the widget, its width and its height as Integers, in the order
	 * the widgets were added.
	 */
	private Vector m_array = new Vector();
	private Vector m_dropTargets = new Vector();

	private boolean m_active = false;
	private int m_offsetX = 0;
	private int m_offsetY = 0;
	private int m_zIndex = 0;
	private boolean m_onlyX = false;
	private boolean m_onlyY = false;
	private boolean m_resort = false;
	private Object m_targetHit = null;
	private Object m_dragHandler = null;
	private IDragListener m_listener = null;

	public boolean mouseMove(int ex, int ey) {
		if (!m_active) {
			return false;
		}
		// onlyY locks the horizontal position and onlyX the vertical one; setting both leaves the
		// widget in place while still firing onDragMove.
		if (!m_onlyY) {
			// Subtracting the grab offset keeps the pointer over the same spot on the widget:
			// grabbed at x 150 with offsetLeft 100, the offset is 50, so a move to 170 sets left
			// to 120.
			m_dragged.getDOMStyleObject().setMember("left", new Integer(ex - m_offsetX));
		}
		if (!m_onlyX) {
			m_dragged.getDOMStyleObject().setMember("top", new Integer(ey - m_offsetY));
		}
		m_listener.onDragMove(ex, ey);
		return true;
	}

	public boolean mouseDown(int ex, int ey){
		int ourIndex = m_array.size() - 1;
		int i = m_array.size() - 1;
		// Scanning from the end tests the most recently added widget first, and the first hit ends
		// the scan.
		for (; i >= 0; i--) {
			ourIndex = i;
			Object[] array = (Object[]) m_array.elementAt(i);
			Widget widget = (Widget) array[0];
			if (checkWithinLayer(ex, ey, widget, ((Integer) array[1]).intValue(),
					((Integer) array[2]).intValue())) {
				m_dragged = widget;
				JSObject domObject = m_dragged.getDOMObject();
				
				m_offsetX = ex - BrowserVersion.getMember(domObject,"offsetLeft");
				m_offsetY = ey - BrowserVersion.getMember(domObject,"offsetTop");
				
				m_active = true;
				break;
			}
		}
		if (!m_active) {
			return false;
		}
		if (m_resort) {
			Object array = null;
			Object arraytwo = null;
			JSObject objectStyle = m_dragged.getDOMStyleObject();
			JSObject domObject = m_dragged.getDOMObject();
			Integer width = new Integer(BrowserVersion.getMember(domObject, "offsetWidth"));
			Integer height = new Integer(BrowserVersion.getMember(domObject, "offsetHeight"));

			// m_zIndex grows by one for each added widget; here it is applied and then raised, but
			// only while it is below 7.
			if (m_zIndex < 7) {
				objectStyle.setMember("zIndex", new Integer(m_zIndex++));
			}

			for (int j = ourIndex; j <= (m_array.size() - 2); j++) {
				m_array.insertElementAt(m_array.elementAt(j + 1), j);
			}

			m_array.insertElementAt(new Object[] { m_dragged, width, height },
					m_array.size() - 1);
		}
		
		// onDragStart is only reached after a hit; a miss returns false with no callback.
		m_listener.onDragStart(ex, ey);
		return true;
	}

	public boolean mouseUp(int ex, int ey){
		if (!m_active) {
			return false;
		}
		// Clearing the flag first stops further mouseMove calls from repositioning the widget,
		// whatever the drop check finds.
		m_active = false;
		if(checkTargets()){
			m_listener.onDragDrop();
		}
		// onDragEnd fires on every completed drag, after onDragDrop when a target was hit.
		m_listener.onDragEnd(ex, ey);
		return true;
	}

	public Drag(IDragListener listener) {
		m_listener = listener;
	}

	public void setOnlyX(boolean onlyX) {
		m_onlyX = onlyX;
	}

	public void setOnlyY(boolean onlyY) {
		m_onlyY = onlyY;
	}

	public void setHandlerObject(Object handler) {
		m_dragHandler = handler;
	}

	public void add(IWidget item) {
		int count = m_array.size();
		Widget widget = (Widget) item;
		JSObject domObject = widget.getDOMObject();
		int width = BrowserVersion.getMember(domObject,"offsetWidth");
		int height= BrowserVersion.getMember(domObject,"offsetHeight");
		// Appending at the current size puts the new widget last, so mouseDown tests it first.
		m_array.insertElementAt(new Object[] { widget, new Integer(width),
				new Integer(height) }, count);
		m_zIndex += 1;
	}

	public void addTarget(IWidget target) {
		int count = m_dropTargets.size();
		Widget widget = (Widget) target;
		JSObject domObject = widget.getDOMObject();
		int width = BrowserVersion.getMember(domObject,"offsetWidth");
		int height = BrowserVersion.getMember(domObject,"offsetHeight");
		m_dropTargets.insertElementAt(new Object[] { widget, new Integer(width),
				new Integer(height) }, count);
	}

	private boolean checkWithinLayer(int mouseX, int mouseY, Widget widget,
			int width, int height) {
		int X = widget.getX();
		int Y = widget.getY();
		// The box is half-open: a widget at X 10 with width 20 covers mouse x 10 through 29, and x
		// 30 is outside.
		int right = X + width;
		int bottom = Y + height;
		if (checkWithin(mouseX, mouseY, X, right, Y, bottom))
			return true;
		return false;
	}

	private boolean checkWithin(int mouseX, int mouseY, int lft, int rght,
			int top, int bot) {
		if ((mouseX >= lft) && (mouseX < rght) && (mouseY >= top)
				&& (mouseY < bot))
			return true;
		return false;
	}

	private boolean checkTargets() {
		int size = m_dropTargets.size();
		for (int i = 0; i < size; i++) {
			Object[] array = (Object[]) m_dropTargets.elementAt(i);
			Widget widget = (Widget) array[0];
			
			JSObject objectStyle = widget.getDOMStyleObject();
			// Target position comes from its style left and top, while its size is the one stored
			// when addTarget ran.
			int left = BrowserVersion.getMember(objectStyle,"left");
			int top = BrowserVersion.getMember(objectStyle,"top");
			
			int width = ((Integer) array[1]).intValue();
			int height = ((Integer) array[2]).intValue();

			objectStyle = m_dragged.getDOMStyleObject();
			int oleft = BrowserVersion.getMember(objectStyle,"left");
			int otop = BrowserVersion.getMember(objectStyle,"top");

			int returnWidth = 0;
			int returnHeight = 0;
			JSObject domObject = m_dragged.getDOMObject();
			// The dragged widget's size is read at drop time rather than taken from its stored
			// entry.
			returnWidth = BrowserVersion.getMember(domObject,"offsetWidth");
			returnHeight = BrowserVersion.getMember(domObject,"offsetHeight");

			// A hit when any corner of either rectangle lies inside the other one.
			if ((checkWithinLayer(left, top, m_dragged, returnWidth, returnHeight))
					|| (checkWithinLayer(left + width, top, m_dragged, returnWidth,
							returnHeight))
					|| (checkWithinLayer(left, top + height, m_dragged, returnWidth,
							returnHeight))
					|| (checkWithinLayer(left + width, top + height, m_dragged,
							returnWidth, returnHeight))
					|| (checkWithinLayer(oleft, otop, widget, width, height))
					|| (checkWithinLayer(oleft + returnWidth, otop, widget, width,
							height))
					|| (checkWithinLayer(oleft, otop + returnHeight, widget,
							width, height))
					|| (checkWithinLayer(oleft + returnWidth, otop
							+ returnHeight, widget, width, height))) {

				// Targets are checked in the order they were added; only the first overlapping one
				// is recorded and the rest are skipped.
				m_targetHit = widget;
				return true;
			}
		}
		return false;
	}
}

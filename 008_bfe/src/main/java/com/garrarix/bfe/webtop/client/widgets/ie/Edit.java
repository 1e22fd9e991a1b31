/*
 * Wraps a single-line text INPUT element whose size, tab index, value and disabled state are
 * cached in fields and turned into tag attributes by buildStart. Once getDOMObject returns an
 * element, setValue, getValue and setState also write to or read from it. Key-down raises the
 * action event, and filter passes it only for Enter.
 */
package com.garrarix.bfe.webtop.client.widgets.ie;

import com.garrarix.bfe.webtop.client.IFrameworkChild;
import com.garrarix.bfe.webtop.client.util.BrowserVersion;
import com.garrarix.bfe.webtop.client.widgets.IEdit;
import com.garrarix.bfe.webtop.client.widgets.IWidgetStateSupport;
import com.garrarix.bfe.webtop.client.widgets.NameValuePair;

import netscape.javascript.JSObject;

public class Edit extends Widget implements IEdit, IWidgetStateSupport
{
	// Size of the edit control
	private int    m_size  = -1;
	private int    m_tabindex  = 0;
	private String m_value = "";	
	// 1 = enabled, 2 = disabled
	private short  m_state 	= ENABLED;

	/**
	 * For EVENT_ONACTION, reads keyCode from the window's current event and lets it through only
	 * when it is 13 (Enter); every other event id returns true.
	 */
	protected boolean filter(short pEventID)
	{
		switch(pEventID)
		{
			case EVENT_ONACTION:
			{
				JSObject lEvent = (JSObject) getFramework().getWindow().getMember("event");
			
				int lMember = BrowserVersion.getMember(lEvent,"keyCode");
				if (lMember != 13) //return
				{
					return false;
				}
				return true;
			}
		}
	    return true;     // otherwise return
	}

	public static final short EVENT_ONCHANGE = 100;
	
	public String[] createBooleanAttributes()
	{
		String [] lResult = new String[1];	
		// The single slot stays null while enabled and holds "disabled" only when m_state is
		// DISABLED.
		int lCount = 0;

		if(m_state == DISABLED)
			lResult[lCount++]="disabled";

		return lResult;
	}

	public void setValue(String pValue)
	{
		m_value = pValue;
		JSObject lDom = getDOMObject();
		if(lDom != null)
			lDom.setMember("value",pValue);
	
	}

	/**
	 * The DOM value wins and refreshes the cache; before the element exists, the last value given
	 * to setValue is returned.
	 */
	public String getValue()
	{
		String lValue;
		JSObject lDom = getDOMObject();
		if(lDom != null)
		{	lValue = (String) lDom.getMember("value");
			m_value = lValue;
		}
		return m_value;
	}

	public void setState(short pState)
	{
		boolean lDisabled;

		m_state=pState;
		// Any state other than DISABLED, not just ENABLED, leaves the element enabled.
		lDisabled = (DISABLED==pState);
		JSObject lDom = getDOMObject();
		if(lDom != null)
			lDom.setMember("disabled", new Boolean(lDisabled));
	}

	public  Edit(IFrameworkChild pParent)
	{
		super(pParent);
    	setEventActivatingActionEventPriorToBuild(EVENT_ONKEYDOWN);
	}

	
	public String getTag()
	{
		return "INPUT";
	} 

	public void setTabIndexPriorToBuild(int pTabIndex)
	{
		m_tabindex = pTabIndex;
	}

	public String getJSEvent(short iEvent)
	{
		if  (EVENT_ONCHANGE == iEvent){
			return "onchange"; 
		} else {
			return super.getJSEvent(iEvent);
		}
	}
		

	public boolean hasEndTag()
	{
		return false;
	}


	public void buildStart()	
	{
		// Unless setSizePriorToBuild ran first, size is written as "-1".
		setOtherAttributesPriorToBuild(NameValuePair.create("type","text","size", "" + m_size, "value", m_value,  "tabindex", ""+m_tabindex));
		setBooleanAttributesPriorToBuild(createBooleanAttributes());
	}

	public void setSizePriorToBuild(int pSize)
	{
    	m_size = pSize;
	}
}

/*
 * eBOKS navigation container. It creates a NavigationWindowEBoks as its window and adds a
 * configure button to its title bar whose command calls configure, which forwards to that window.
 * getTree, configure and isTreeVisible all delegate to the window, which exists only after
 * createNavigationWindowInstance has run. isTreeVisible returns false while the container is
 * hidden or the window is not yet created.
 */
package com.garrarix.bfe.eboks.client;

import com.garrarix.bfe.webtop.client.Command;
import com.garrarix.bfe.webtop.client.IFrameworkChild;
import com.garrarix.bfe.webtop.client.widgets.Widget;
import com.garrarix.bfe.webtop.client.widgets.ie.Button;
import com.garrarix.bfe.webtop.client.widgets.ie.NavigationWindowEBoks;
import com.garrarix.bfe.webtop.client.widgets.ie.Tree;

public class ContainerNavigation extends com.garrarix.bfe.webtop.client.ContainerNavigation
{
    private NavigationWindowEBoks m_navigationWindow;
    
	protected Widget createNavigationWindowInstance()
	{
		m_navigationWindow = new NavigationWindowEBoks(this);
		return m_navigationWindow;
	}    

	public ContainerNavigation(IFrameworkChild parentFramework)
	{
        super(parentFramework);
        Button button = new Button(this, parentFramework.getFramework().getResource("WT_NAVP.configure"));
        button.enableEventPriorToBuild((short) 1, new Command(this, this, "configure"));
        setAdditionalWidgetInTitle(button);
    }	

	public Tree getTree()
	{
		return m_navigationWindow.getTree();
	}

    public void configure()
    {
        m_navigationWindow.configure();
    }

    public boolean isTreeVisible()
    {
        if(isVisible())
            if(m_navigationWindow != null)
                return m_navigationWindow.isTreeVisible();
            else
                return false;
        else
            return false;
    }
}

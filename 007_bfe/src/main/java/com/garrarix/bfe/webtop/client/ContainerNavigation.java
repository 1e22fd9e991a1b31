package com.garrarix.bfe.webtop.client;

import com.garrarix.bfe.webtop.client.widgets.IWidget;
import com.garrarix.bfe.webtop.client.widgets.Widget;
import com.garrarix.bfe.webtop.client.widgets.ie.NavigationWindow;
import com.garrarix.bfe.webtop.client.widgets.ie.NavigationWindowEBoks;
import com.garrarix.bfe.webtop.client.widgets.ie.TreeNode;

/**
 * Container wrapping the navigation window.
 */
public class ContainerNavigation extends ContainerWithTitleBar {
    /**
     * Reference to navigationwindow.
     */
    private Widget m_navigationWindow;
    
    /**
     * Creates the navigation window instance.
     */
    protected Widget createNavigationWindowInstance () {
        // Called during the superclass constructor through getInnerWidget, so an override must not
        // rely on fields of its own subclass.
        return( new NavigationWindow(this));
    }
    
    /**
     * The constructor. Creates the widgets and initializes the parent widget.
     * @param framework The parent framework child.
     */
    public ContainerNavigation (IFrameworkChild framework) {
        // Width 200 with minimize and maximize tooltips selects the superclass constructor that
        // builds the minimize button.
        super (framework, 200,
               framework.getFramework().getResource("WT_NAVTITLEBAR.text"),
               framework.getFramework().getResource("WT_NAVTITLEBAR.tooltext"),
               framework.getFramework().getResource("WT_NAVTITLEBAR.tooltip"),
               framework.getFramework().getResource("WT_NAVTITLEBAR.mintooltip"),
               framework.getFramework().getResource("WT_NAVTITLEBAR.accesskey"));
    }
    
    /**
     * Creates and returns the inner widget.
     * @return IWidget The navigation window shown in this container.
     */
    protected IWidget getInnerWidget() {
        // This runs inside the superclass constructor. m_navigationWindow has no initializer, so
        // the value set here survives; adding "= null" to the field would reset it after super
        // returns.
        m_navigationWindow = createNavigationWindowInstance();
        m_navigationWindow.setAccessKey (getFramework().getResource("WT_NAVTITLEBAR.accesskey"));
        return (m_navigationWindow);
    }
    
    /**
     * Move the navigationwindow to a path.
     * @param path The new navigation path.
     * @param action The action passed to the navigation window.
     * @param selNeighbour Flag passed to the navigation window.
     * @return TreeNode Return the navigation node.
     */
    public TreeNode showNavigationPath (String path, String action, 
                                        boolean selNeighbour) {
        // The EBoks window takes no selNeighbour, so the flag is dropped for it. Any other inner
        // widget type yields null.
        if (m_navigationWindow instanceof NavigationWindow) {
            return( ((NavigationWindow) m_navigationWindow).showNavigationPath (path, action, selNeighbour));
        } else if (m_navigationWindow instanceof NavigationWindowEBoks) {
            return( ((NavigationWindowEBoks) m_navigationWindow).showNavigationPath (path, action));
        } else {
            return( null);
        }
    }
    
    /**
     * Move the navigationwindow to a path.
     * @param path The new navigation path.
     * @return TreeNode Return the navigation node.
     */
    public TreeNode showNavigationPath (String path, String action) {
        return( showNavigationPath (path, action, false));
    }
    
    /**
     * Returning boolean visible.
     */
    public boolean isTreeVisible () {
        return(isVisible());
    }  
}

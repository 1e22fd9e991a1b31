package com.garrarix.bfe.webtop.client;

import com.garrarix.bfe.webtop.client.widgets.IWidget;
import com.garrarix.bfe.webtop.client.widgets.NameValuePair;
import com.garrarix.bfe.webtop.client.widgets.Widget;
import com.garrarix.bfe.webtop.client.widgets.ie.GridContainerWidget;
import com.garrarix.bfe.webtop.client.widgets.ie.ImageButton;
import com.garrarix.bfe.webtop.client.widgets.ie.TitleBar;
import com.garrarix.bfe.webtop.client.widgets.ie.TitleBarMinimized;

import netscape.javascript.JSObject;

/**
 * An abstract container (Template) that shows a titlebar above an
 * inner widget and can be minimized.
 */
public abstract class ContainerWithTitleBar
  extends GridContainerWidget
  implements IMinMaxWidget 
{
    /**
     * The inner widget.
     */
    private IWidget     m_innerWidget;
    
    /**
     * The titlebar widget.
     */
    private TitleBar    m_titleBar;
    
    /**
     * The id of the minimized menu-position.
     */
    private String      m_minId;
    
    /**
     * The id of the maximized menu-position.
     */
    private String      m_maxId;
    
    /**
     * The id of the titlebar.
     */
    private String      m_titleBarId;
    
    /**
     * The booleanvalue that shows if the container is minimized.
     */
    private boolean     m_minimized = false;
    
    /**
     * Reference of the IMinMaxListener object.
     */
    private IMinMaxListener  m_listener;
    
    /**
     * The width before you minimize this container.
     * You need to set the width when you maximize again.
     */
    private int         m_oldWidth;
    
    /**
     * The minimal width of this container.
     */
    private int         m_minimalWidth = 10;
    
    /**
     * Returns the DOM element with the given id, or null if it cannot be found.
     */
    private JSObject getJSObject(String id) {
        // Looks the id up in the element's "all" collection. Returns null when the member lookup
        // throws.
        JSObject objall = (JSObject)getDOMObject().getMember("all");
        try {     
            return( (JSObject)objall.getMember(id));     
        } catch (Throwable exception) {}
        // if we get to this point, an error occured
        return( null);
    }
    
    /**
     * Constructor for this container with initializing the parent.
     * This constructor has no minimized button.
     * @param parent The parent widget (Callback).
     * @param p_width The width of this container.
     * @param p_title The title shown at the titlebar.
     * @param p_titleTip The tooltip for this titlebar.
     * @param accessKey The access key of the titlebar.
     */
    public ContainerWithTitleBar
          (IFrameworkChild parent, int p_width, String p_title, 
           String p_titleTip, String accessKey) {
        this (parent, p_width, p_title, p_titleTip, "", "", 
              "minimizebutton.gif", "minimizebutton_mo.gif", false, accessKey);
    }
    
    /**
     * Constructor for this container with initializing the parent.
     * This constructor has an minimized button.
     * @param parent The parent widget (Callback).
     * @param p_width The width of this container.
     * @param p_title The title shown at the titlebar.
     * @param p_titleTip The tooltip for this titlebar.
     * @param p_minTip The tooltip for the minimizedbutton.
     * @param p_maxTip The tooltip for the maximizedbutton. 
     * @param accessKey The access key of the titlebar.
     */
    public ContainerWithTitleBar
      (IFrameworkChild parent, int p_width, String p_title, 
       String p_titleTip, String p_minTip, String p_maxTip, String accessKey) {
        this (parent, p_width, p_title, p_titleTip, p_minTip, p_maxTip,
              "minimizebutton.gif", "minimizebutton_mo.gif", true, accessKey);
    }
    
    /**
     * Constructor for this container with initializing the parent.
     */        
    public ContainerWithTitleBar (IFrameworkChild framework, 
                                  int p_width, String p_title, 
                                  String p_titleTip, String p_minTip,
                                  String p_maxTip, String p_minImage,
                                  String p_minImageMo,
                                  boolean bMinButton, String accessKey) {
        // Ids for scripting are built from getId() with "bar", "max" and "min" appended, for
        // example "c1bar". doMinOrMax finds the rows by these ids.
        super (framework, false, 0, 0, 0);
        // initialize the member variables.
        m_oldWidth = p_width;

        // initialize the component and attributes prior to build
        setPositionPriorToBuild ((short)2);
        setWidthPriorToBuild (p_width);

        // create the minimize buttons
        ImageButton minButton = new ImageButton    (this, p_minImage, p_minImageMo);
        // A TABINDEX of -1 keeps the buttons out of keyboard tab order.
        minButton.addOtherAttributesPriorToBuild (NameValuePair.create("TABINDEX", "-1"));
        minButton.setClassNamePriorToBuild ("titlebarimage");
        minButton.setTooltipPriorToBuild (p_minTip);
        // create the titlebar
        m_titleBar  = new TitleBar (this, p_title, minButton, accessKey);
        m_titleBar.setTooltipPriorToBuild (p_titleTip);
        addWidget      (m_titleBar);
        // set the id for scripting
        String id = getId();
        m_titleBarId = id + "bar";
        setRowStyle ("id="+m_titleBarId+" style='display:block'");
        // add the inner widget
        m_innerWidget = getInnerWidget();
        addWidget      (m_innerWidget);

        m_maxId = id + "max";
        setRowStyle ("id="+m_maxId+" style='height:100%;display:block'");
        // create the minimized titlebar if necessary
        if (bMinButton) {
            // Both buttons share one command that toggles the state. doMinOrMax is wired only
            // here, so it only runs when the "min" row exists.
            Command cmd = new Command (this, this,"doMinOrMax");
            minButton.enableEventPriorToBuild ((short)1,
                                               cmd); 
            ImageButton maxButton = new ImageButton(this, 
                                                    "maximizebutton.gif", 
                                                    "maximizebutton_mo.gif");
            maxButton.addOtherAttributesPriorToBuild (NameValuePair.create("TABINDEX", "-1"));
            maxButton.setClassNamePriorToBuild ("titlebarimage");
            maxButton.setTooltipPriorToBuild (p_maxTip); 
            maxButton.enableEventPriorToBuild ((short)1,
                                               cmd); 
            Widget mtb = new TitleBarMinimized  (this, p_title, maxButton);
            mtb.setStylePriorToBuild (NameValuePair.create("height", "100%"));
            addWidget (mtb);
            m_minId = id + "min";
            // The minimized row starts hidden at 0% height, matching m_minimized starting false.
            setRowStyle ("id="+m_minId+" style='height:0%;display:none'");
        }
    }

    /**
     * Method for setting the width of this container before you minimize it. 
     */
    private void resizeWidthToMinimized() {
        // Keeps the current width for restoring and then fixes the width at 25. m_minimalWidth
        // plays no part here.
        int width            = getWidth();
        m_oldWidth = width; // setting the oldwidth 
        super.resizeWidth(25); // set width of container. 
    }

    /**
     * Set display of the given table to none.
     */
    public void hide (String tableId, boolean bSetHeight) {
        JSObject obj   = getJSObject(tableId);
        JSObject style = (JSObject)obj.getMember("style");
        style.setMember("display", "none");
        if (bSetHeight) {
            style.setMember("height", "0");
        }
    }

    /**
     * Resize-method - with base Resize and resizing the innerwidget.
     */
    public void resize (int width, int height) {
        super.resize (width, height);
        if (!isMinimized()) {
            // The inner widget gets the remaining height; for example, 400 with a 20 high title
            // bar leaves 380. This is skipped while minimized.
            m_innerWidget.resize (width, height - m_titleBar.getHeight());
        }
    }

    /**
     * Moves and resizes this container.
     */
    public void resize (int x, int y, int width, int height) {
        moveTo(x, y);
        resize(width, height);
    }

    /**
     * The method must be overriden by subclasses.
     * This method must return an instance of the innerwidget.
     */
    protected abstract IWidget getInnerWidget();
    
    /**
     * Setter of title for the TitleBar.
     */
    public void setTitle (String p_title) {
        m_titleBar.setTitle (p_title);
    }

    /**
     * Callback method when minbutton or maxbutton is clicked.
     * Allocates minimize or maximize container and sets style display 
     * to none or block.
     */
    public void doMinOrMax() {
        // Minimizing hides the title bar without changing its height, shows the minimized row at
        // 100% and collapses the maximized row to 0. Maximizing reverses this and restores the
        // width saved by resizeWidthToMinimized.
        m_minimized = !m_minimized;
        if (m_minimized) {
            hide(m_titleBarId, false);
            show(m_minId, true);
            hide(m_maxId, true);
            resizeWidthToMinimized();
            // The listener is optional.
            if (m_listener != null) {
                m_listener.notifyMinimize(this);
            }
        } else {
            show(m_titleBarId, false);
            show(m_maxId,      true);
            hide(m_minId,      true);
            resizeWidth(m_oldWidth);
            if (m_listener != null) {
                m_listener.notifyMaximize(this);
            }
        }
        getFramework().updateWorkMenuItem();
    }

    /**
     * Set display of the given table to block.
     */
    public void show (String tableId, boolean bSetHeight) {
        JSObject obj   = getJSObject(tableId);
        JSObject style = (JSObject)obj.getMember("style");
        style.setMember("display", "block");
        if (bSetHeight) {
            style.setMember("height", "100%");
        }
    }

    /**
     * Setter of callback-object.
     */
    public void setMinMaxListener(IMinMaxListener l) {
        m_listener = l;
    }

    /**
     * Getter of callback-object.
     */
    public IMinMaxListener getMinMaxListener() {
        return(m_listener);
    }

    /**
     * Returns true when the container is minimized.
     */
    public boolean isMinimized() {
        return (m_minimized);
    }

    /**
     * Setter of minimalWidth.
     * @param width The new minimalWidth.
     */
    public void setMinimalWidth(int width) {
        m_minimalWidth = width;
    }

    /**
     * Getter of minimalWidth.
     */
    public int getMinimalWidth() {
        return(m_minimalWidth);
    }

    /**
     * Method for setting the additional widget in titlebar.
     * @param w The widget which is set to be a additional widget.
     */
    public void setAdditionalWidgetInTitle(com.garrarix.bfe.webtop.client.widgets.ie.Widget w) {
        m_titleBar.setAdditionalWidget(w);
    }
}

package com.garrarix.bfe.webtop.client.widgets;

import com.garrarix.bfe.webtop.client.AbstractBackend;

/**
 * A form widget is itself a container; it is placed in an IFormWidgetContainer through
 * setFormContainer.
 */
public interface IFormWidget extends IContainerWidget {

	/**
	 * Placement codes 0 to 4, held as shorts, the same type that getShowCurrent returns.
	 */
	public static final short NEW_TABPAGE = 0;
	public static final short STACKED = 1;
	public static final short STACKED_BORDER = 2;
	public static final short REPLACE = 3;
    public static final short REPLACE_FIRST = 4;

	public void close();
    public String getTabIconInActiveTab();
	public String getTooltipForTab();
	public boolean getEnableClose();
    public String getAccessKey();
	public void open();
	public boolean getDisableCurrent();
    public IFormWidget getParent();
	public short getShowCurrent();
	public String getTabIconActiveTab();
    public String getColorForTab();
    public String getTitleForHeader();
    public boolean select();
	public void onBeforeClose();	
    public AbstractBackend getBackend();
    public String getTitleForTab();
    public String getFormCode();
    public void setFormBelowThisForm(IFormWidget form);
    public IFormWidget getFormBelowThisForm();
    public void onSelect();
    public void resizeForm();
    public boolean selectFormContainer();
    public void setFormContainer(IFormWidgetContainer container);
    public IFormWidgetContainer getFormContainer();
}

package com.garrarix.bfe.webtop.client.widgets;

/**
   The implementor can add public methods.
*/
public interface IToolBarItem extends IActiveWidget {

	/**
	 * IMenuItem declares getDiv with the same signature.
	 */
	public String getDiv();

  // user interaction methods
  public void    setToolTip(String text);

  public void setItemPosition();

  public String getStatusText();

}

package com.garrarix.bfe.webtop.client.widgets;

/**
   The implementor can add public methods.
   The method 'setText' should be available.
*/
public interface IMenuItem extends IActiveWidget {

	public String getAccessKey();

	public String getImage();

	public int getIndex();

	public int getItemH();

	public String getText();

	/**
	 * Lets callers check for a key before relying on getAccessKey.
	 */
	public boolean hasAccessKey();

	public void setItemPosition();

	public void setText(String s);

	public void setImage(String image, String unused, String unused2);

  public void    makeDHTML();

	public String getDiv();
}

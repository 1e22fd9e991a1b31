/*
 * Declares a widget that adds no methods, only string constants for application kinds.
 */
package com.garrarix.bfe.webtop.client.widgets;

/**
   The implementor can add public methods.
*/
public interface IShortcutItem extends IWidget {

  /**
   * These are four distinct lowercase strings, so comparing a kind against them needs exact,
   * case-sensitive matches.
   */
  public static final String S_APP_ERP 	= "erp";
  public static final String S_APP_URL 	= "internet";
  public static final String S_APP_EBOKS 	= "eboks";
  public static final String S_APP_FOLDER = "folder";

}

/*
 * Contract for objects that report the Framework they belong to.
 */
package com.garrarix.bfe.webtop.client;

public interface IFrameworkChild
{
	public Framework getFramework();
}

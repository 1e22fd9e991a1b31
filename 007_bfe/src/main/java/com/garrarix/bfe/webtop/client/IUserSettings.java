package com.garrarix.bfe.webtop.client;

/**
 * Biedt informatie over de gebruiker en sessie.
 */
public interface IUserSettings
{
	/**
	 * @return De ID van de gebruiker, niet te verwarren met de naam.
	 */
	public String getUser();
	
	/**
	 * @return De taal ('lang').
	 */
	public String getLanguage();
}

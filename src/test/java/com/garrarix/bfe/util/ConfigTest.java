package com.garrarix.bfe.util;

import static org.junit.Assert.*;

import java.io.IOException;
import org.junit.Test;

/** Settings and messages read from config/ on the class path. */
public class ConfigTest
{
	@Test
	public void webServerPropertiesAndPrefixedViews() throws Exception
	{
		PropertiesView properties = new WebServerProperties();
		assertEquals("config/templates", properties.getProperty("baanerp.forms.template.dir"));
		assertEquals("wuc", properties.getProperty("webtop.user.context.suffix", "wuc"));
		PropertiesView environments = properties.getPropertiesStartingWith("baanerp.environment");
		assertEquals("demo", environments.getProperty("demo.buscomponent"));
		assertNull(environments.getProperty("form.cache.dir"));
		try {
			new PropertiesResource("NoSuch.properties");
			fail();
		} catch (IOException e) {
			assertEquals("Could not find system resource NoSuch.properties", e.getMessage());
		}
	}

	@Test
	public void messagesByLanguageWithFallbacks()
	{
		assertEquals("Session [0] has not been found.", ResourceManager.getMessage("en", "session.not.found"));
		// a language without a message file and no language at all use the default file
		assertEquals("Session [0] has not been found.", ResourceManager.getMessage("nl", "session.not.found"));
		assertEquals("Session [0] has not been found.", ResourceManager.getMessage(null, "session.not.found"));
		assertEquals("no.such.key", ResourceManager.getMessage("en", "no.such.key"));

		WebTopException e = new WebTopException(WebTopException.Category.CUSTOM_MESSAGE, "session.not.found", "tccom1100");
		assertEquals("Session tccom1100 has not been found.", e.getMessage());
		assertNull(e.getCategoryMessage());
		assertEquals("The form could not be shown because of an error.",
				new WebTopException(WebTopException.Category.FORM_FATAL, "error.internal", "x").getCategoryMessage());
	}
}

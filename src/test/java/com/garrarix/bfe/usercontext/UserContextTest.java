package com.garrarix.bfe.usercontext;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.*;
import org.junit.Test;
import testutil.Programs;

/**
 * User contexts kept in the pool and stored as files under webtop.user.context.dir
 * (config/wuc/<user>/<name>.wuc).
 */
public class UserContextTest
{
	@Test
	public void newContextStartsFromTheDefaultIsStoredSharedAndReloaded() throws Exception
	{
		String user = "p006test" + System.nanoTime();
		Path dir = Programs.ROOT.resolve("config/wuc/" + user);
		Path file = dir.resolve("work.wuc");
		try {
			UserContext context = new UserContext(user, "work");
			// a new context is a copy of config/wuc/default/default.wuc under the new names
			assertEquals("skin=standard", context.getWUCValue("webtop", "framework", "look", "NameValue"));
			assertArrayEquals(new String[] {"work"}, UserContext.listWUCNames(user));

			context.addWUCFragment("erp", "LOGININFO", "CREDENTIALS", "NameValue");
			context.setWUCValue("erp", "LOGININFO", "CREDENTIALS", "NameValue", "baanerp.user=webtop");
			String stored = new String(Files.readAllBytes(file), "UTF-8");
			assertTrue(stored, stored.contains("USER=\"" + user + "\""));
			assertTrue(stored, stored.contains("<![CDATA[baanerp.user=webtop]]>"));
			// a second context of the same user and name shares the pooled document
			assertEquals("baanerp.user=webtop", new UserContext(user, "work").getWUCValue("erp", "LOGININFO", "CREDENTIALS", "NameValue"));

			// a stored file newer than the pooled document is read again
			Files.write(file, stored.replace("baanerp.user=webtop", "baanerp.user=jsmith").getBytes("UTF-8"));
			file.toFile().setLastModified(System.currentTimeMillis() + 60000);
			assertEquals("baanerp.user=jsmith", new UserContext(user, "work").getWUCValue("erp", "LOGININFO", "CREDENTIALS", "NameValue"));

			UserContextPool.getInstance().deleteWUC(user, "work");
			assertFalse(Files.exists(file));
		} finally {
			for (File f : dir.toFile().listFiles() == null ? new File[0] : dir.toFile().listFiles())
				f.delete();
			dir.toFile().delete();
		}
	}

	@Test
	public void namesOutsideTheUsersFolderAreRefused()
	{
		try {
			new UserContext("..", "work");
			fail();
		} catch (UserContextException e) {
			assertTrue(e.getMessage(), e.getMessage().contains("invalid document name"));
		}
	}
}

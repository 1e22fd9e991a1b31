package com.garrarix.bfe.fd.pipeline;

import static org.junit.Assert.*;

import com.garrarix.bfe.b3.B3ConnectionData;
import com.garrarix.bfe.b3.B3ConnectionManager;
import com.garrarix.bfe.util.CachedForm;
import com.garrarix.bfe.util.FormCacheManager;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.nio.file.*;
import org.junit.Test;
import testutil.ErpData;
import testutil.Programs;

/**
 * A form fetched from the ERP server (the stand-in answering from config/erp-server), compiled into
 * the form cache, and taken from the cache while the server's form date is older.
 */
public class OnlineSessionPipelineTest
{
	private static OnlineSessionPipeline pipeline() throws Exception
	{
		OnlineSessionPipeline pipeline = new OnlineSessionPipeline();
		pipeline.setB3Connection(B3ConnectionManager.getConnection(new B3ConnectionData("webtop", "webtop", "demo")));
		pipeline.setRequestedFormID("tdsls4100m000");
		pipeline.setLanguageCode("2");
		pipeline.setVersionInfo("B40c");
		return pipeline;
	}

	private static String contents(CachedForm form) throws Exception
	{
		StringWriter out = new StringWriter();
		form.copy(new PrintWriter(out));
		return out.toString();
	}

	@Test
	public void fetchesCompilesAndCachesTheForm() throws Exception
	{
		Path cache = Programs.tempDir("formcache");
		FormCacheManager.setCacheDirectory(cache.toString());
		CachedForm form = pipeline().generateForType("detail");
		String page = contents(form);
		assertTrue(page, page.contains("var d0 = new DataSource('BaanERP','tdsls4100m000',null,'detail');"));
		assertTrue(page, page.contains("DATAFLD='" + ErpData.formText("tdsls4100m000", "FIELD_NAME") + "'"));

		// the server's form date (when its definition was last changed) is older than the cached page: the page is kept
		Path file = Files.list(cache.resolve("erp/B40c/2/package-td/module-sls")).filter(p -> p.endsWith("tdsls4100m000detail")).findFirst().get();
		Files.write(file, "cached".getBytes());
		assertEquals("cached", contents(pipeline().generateForType("detail")).trim());
		// unless the cached page is older still
		file.toFile().setLastModified(999000000L);
		assertTrue(contents(pipeline().generateForType("detail")).contains("DATAFLD='tdsls400.orno'"));
	}
}

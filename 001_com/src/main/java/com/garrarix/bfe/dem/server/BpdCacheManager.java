/*
 * Maps a form's program, modeling company, optional phase, model and version onto a file in the
 * cache directory. The first four values become nested directories and the version names the file.
 * getFile creates the directory chain when it is missing, while getFormFile only computes the same
 * path. The static getForm goes through a lazily created shared instance and wraps the file from
 * getFile in a CachedForm.
 */
package com.garrarix.bfe.dem.server;

import com.garrarix.bfe.util.CachedForm;
import com.garrarix.bfe.webtop.server.util.FormCacheManager;

import java.io.File;
import java.io.IOException;

import org.apache.log4j.Category;

public class BpdCacheManager extends FormCacheManager {
	private static Category LOG = Category.getInstance(BpdCacheManager.class);

	public File getFormFile(String program, String modelingCompany, String optionalPhase, String model, String version)
			throws IOException {

		// get directory for this file
		// {cacheDir}/{program}/{modelingCompany}/{optionalPhase}/{model}
		String path = getCacheDirectory() + File.separatorChar;
		path += program + File.separatorChar;
		path += modelingCompany + File.separatorChar;
		path += optionalPhase + File.separatorChar;
		path += model + File.separatorChar;

		File cacheDir = new File(path);

		// No directories are created here, so the returned file's parent may not exist yet.
		return new File(cacheDir.getAbsolutePath() + File.separatorChar + version);
	}
	

	/**
	 * @return cached form for the file in the cache directory hierarchy
	 */
	public final static CachedForm getForm(String program, String modelingCompany, String optionalPhase, String model,
			String version) throws IOException {
		// Uses getFile rather than getFormFile, so the directory chain is created on demand.
		return new CachedForm(instance().getFile(program, modelingCompany, optionalPhase, model, version));
	}

	private static BpdCacheManager instance() {
		// Created on first use and kept in s_instance for later calls.
		if (s_instance == null)
			s_instance = new BpdCacheManager();
		return s_instance;
	}

	private static BpdCacheManager s_instance = null;

	public File getFile(String program, String modelingCompany, String optionalPhase, String model, String version)
			throws IOException {
		// Without a cache directory no path can be built, so the call fails before touching the
		// file system.
		if (getCacheDirectory() == null) {
			throw new IOException("Error: no cache-directory specified!");
		}

		// create directory hierarchy:
		// {cacheDir}/{program}/{modelingCompany}/{optionalPhase}/{model}

		String path = new String(getCacheDirectory() + File.separatorChar);
		
		path += program + File.separatorChar;
		path += modelingCompany + File.separatorChar;
		path += optionalPhase + File.separatorChar;
		path += model + File.separatorChar;
		
		File dir = new File(path);

		if (!dir.exists()) {
			LOG.info("Creating cache-directory " + dir.getAbsolutePath());
			// A failed mkdirs counts as an error only if the directory still does not exist, so a
			// directory created elsewhere in between is accepted.
			if (false == dir.mkdirs() && !dir.isDirectory()) {
				throw new IOException("Error: could not create cache-directory " + dir.getAbsolutePath());
			}

		}
		
		return new File(dir.getAbsolutePath() + File.separatorChar + version);

	}
}

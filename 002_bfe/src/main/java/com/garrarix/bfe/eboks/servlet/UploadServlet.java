/*
 * Administers help content over HTTP. The query string selects uploading a file, rebuilding the
 * index for one language-content directory, or listing those directories, and progress and errors
 * are printed to the response body. An upload reads a binary body holding a length-prefixed file
 * name, a length-prefixed password and then the file bytes. It checks the password against the
 * WebtopAdminPassword init parameter, requires the resolved target to lie under the help
 * directory, creates missing parent directories and copies the remaining bytes. GET and POST use
 * the same handler, and LogUtil logging to the response stream starts at entry and ends on each
 * exit path.
 */
package com.garrarix.bfe.eboks.servlet;

import com.garrarix.bfe.eboks.server.FileUtil;
import com.garrarix.bfe.eboks.server.LogUtil;
import com.garrarix.bfe.webtop.server.util.WebtopUtils;
import com.garrarix.bfe.webtop.servlet.WebtopServletRequest;
import com.garrarix.bfe.webtop.util.StringUtil;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.servlet.ServletException;
import javax.servlet.ServletInputStream;
import javax.servlet.ServletOutputStream;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class UploadServlet extends EBoksServlet {

	public void doPost(HttpServletRequest req, HttpServletResponse res)
			throws ServletException, IOException {
		handleDoGetAndPost(req, res);
	}

	public void handleDoGetAndPost(HttpServletRequest req,
			HttpServletResponse res) throws ServletException, IOException {

		ServletOutputStream sOut = res.getOutputStream();

		PrintStream pOut = new PrintStream(sOut);

		LogUtil.startLogging(pOut);

		try {
			// Query values are decoded. lcDir is used as a raw path prefix for uploads and parsed
			// by FileUtil for updateIndex.
			Hashtable nameValPairs = WebtopServletRequest.getNameValues(req
					.getQueryString(), true);//decode all argument values that
											 // have been encoded
			String lcDir = (String) nameValPairs.get("lcDir");
			if (nameValPairs.containsKey("uploadRtfFile")) {
				ServletInputStream sIn = req.getInputStream();
				BufferedInputStream bIn = new BufferedInputStream(sIn);
				int len = -1;
				//
				// Get the name of the RTF file.
				//
				len = bIn.read();
				byte[] rtfFileNameBytes = new byte[len];
				new DataInputStream(bIn).readFully(rtfFileNameBytes);
				String rtfFileName = new String(rtfFileNameBytes, "UTF8");
				//
				// Get the password.
				//
				len = bIn.read();
				byte[] passwordBytes = new byte[len];
				new DataInputStream(bIn).readFully(passwordBytes);
				String password = new String(passwordBytes, "UTF8");
				//
				// Validate the password!
				//
				String serverPassword = WebtopUtils
						.getInitParameter("WebtopAdminPassword");
				// An unset server password rejects every upload, and the comparison is exact.
				if (serverPassword == null
						|| !password
								.equals(serverPassword)) {
					throw new IOException("error: incorrect password");
				}
				final String dirStart = lcDir;
				String rtfDirFileName = "";
				// Names arrive with '/' separators and are converted to platform separators before
				// paths are built.
				if (File.separatorChar != '/') {
					rtfDirFileName = rtfFileName.replace('/',
							File.separatorChar);
				} else {
					rtfDirFileName = rtfFileName;
				}
				File baseDir = new File(FileUtil.getHelpDir()).getCanonicalFile();
				// lcDir and the name are joined without a separator, so lcDir must end with one.
				// Both paths are made canonical so the containment check sees '..' segments
				// already resolved.
				File targetFile = new File(dirStart + rtfDirFileName)
						.getCanonicalFile();
				if (!isInsideDirectory(baseDir, targetFile)) {
					throw new IOException("error: invalid file name: "
							+ rtfFileName);
				}
				//
				// Make sure the directories are there.
				//
				Vector nodeVals = StringUtil.split(rtfDirFileName,
						File.separatorChar);
				String nextTryDir = dirStart;
				for (final Enumeration nodeIt = nodeVals.elements(); nodeIt
						.hasMoreElements();) {
					final String nodeVal = (String) nodeIt.nextElement();
					// Every segment but the last is a directory, e.g. "a/b/c.rtf" creates
					// lcDir+"a/" and then lcDir+"a/b/". mkdir also returns false for existing
					// directories, which are then reported as not created.
					if (nodeIt.hasMoreElements()) { // no dir at end of name!!
						nextTryDir += nodeVal + File.separatorChar;
						File dir = new File(nextTryDir);
						boolean nextTryDirCreated = dir.mkdir();
						if (!nextTryDirCreated) {
							pOut.println("Cannot create directory: "
									+ nextTryDir);
						} else
							pOut.println("Created directory: " + nextTryDir);
					}
				}
				pOut.println("Writing file: " + dirStart + rtfDirFileName
						+ " ...");
				FileOutputStream fOut = new FileOutputStream(dirStart
						+ rtfDirFileName);
				BufferedOutputStream outstr = new BufferedOutputStream(fOut);
				try {
					int val = -1;
					do {
						// Copies the rest of the request body byte by byte until end of stream.
						val = bIn.read();
						if (val == -1) {
							break;
						}
						outstr.write(val);
					} while (true);
					outstr.flush();
				} finally {
					outstr.close();
					fOut.close();
					bIn.close();
				}
				pOut.println("done.");
			} else if (nameValPairs.containsKey("updateIndex")) {
				pOut.println("Updating index ...");
				String backend = FileUtil.getBackend(lcDir);
				String version = FileUtil.getVersion(lcDir);
				String lc = FileUtil.getLC(lcDir);
				pOut.println("for " + backend + ", " + version + ", " + lc);
				FileUtil.updateIndex(backend, version, lc);
			} else if (nameValPairs.containsKey("getDirs")) {
				try {
					final String[] dirs = FileUtil.getLCDirectories();
					for (int i = 0; i < dirs.length; i++)
						pOut.println(dirs[i]);
				} catch (Throwable e) {
					// Listing errors are printed rather than propagated.
					pOut.println("error: " + e.toString());
				}
			} else {
				pOut.println("error: do not know what to do");
			}
		} catch (IOException e) {
			e.printStackTrace(pOut);
			LogUtil.endLogging();
			throw e;
		} catch (Exception e1) {
			e1.printStackTrace(pOut);
		}
		//
		LogUtil.endLogging();
	}

	public void doGet(HttpServletRequest req, HttpServletResponse res)
			throws ServletException, IOException {
		handleDoGetAndPost(req, res);
	}

	/**
	 * Walks up from the file's parent, so only files strictly below baseDir pass and baseDir
	 * itself is rejected. Both files are expected to be canonical so that equals compares resolved
	 * paths.
	 */
	private static boolean isInsideDirectory(File baseDir, File file) {
		for (File parent = file.getParentFile(); parent != null; parent = parent
				.getParentFile()) {
			if (parent.equals(baseDir)) {
				return true;
			}
		}
		return false;
	}

}

/*
 * Extracts every entry of a zip archive into the folder that holds the archive, creating folders
 * as needed, and records one line per extracted file. That record grows across calls on the same
 * instance until the caller reads or clears it. Each line is also printed to standard output
 * unless setSystemOut(false) was called first.
 */
package com.vallaza.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Unzips a file into the folder that holds it and keeps a log of what it wrote.
 */
public class Unzip {

	private boolean systemOut = true;
	private List<String> logText = new ArrayList<String>();

	public void setSystemOut(boolean systemOut) {
		this.systemOut = systemOut;
	}

	public List<String> getLogText() {
		return logText;
	}

	public void unzipFile(String fileName) throws IOException {
		File zipFile = new File(fileName);
		// getAbsoluteFile gives a bare file name such as patch.zip a parent folder; without it
		// getParentFile would return null.
		File destDir = zipFile.getAbsoluteFile().getParentFile();
		ZipFile zip = new ZipFile(zipFile);
		try {
			// One 8 KB buffer is reused for every entry.
			byte[] buffer = new byte[8192];
			Enumeration<? extends ZipEntry> entries = zip.entries();
			while (entries.hasMoreElements()) {
				ZipEntry entry = entries.nextElement();
				File target = new File(destDir, entry.getName());
				if (entry.isDirectory()) {
					target.mkdirs();
					continue;
				}
				// Creates the parent folders for files whose directory entries are missing from
				// the archive or come after them.
				target.getParentFile().mkdirs();
				log("Extracting " + target.getPath());
				InputStream in = zip.getInputStream(entry);
				OutputStream out = new FileOutputStream(target);
				try {
					copy(in, out, buffer);
				} finally {
					// Closing in finally releases the file handles even when copying fails; the
					// archive itself is closed by the outer finally.
					out.close();
					in.close();
				}
			}
		} finally {
			zip.close();
		}
	}

	private void copy(InputStream in, OutputStream out, byte[] buffer) throws IOException {
		int read;
		while ((read = in.read(buffer)) != -1) {
			out.write(buffer, 0, read);
		}
	}

	private void log(String line) {
		logText.add(line);
		if (systemOut) {
			System.out.println(line);
		}
	}
}

/*
 * The location is a plain prefix joined to each entry name, so it must end with a separator. The
 * constructor creates it, and unzip writes each file entry through the same stream.
 */
package com.pellevia.Util;

import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Extracts every entry of a zip file, folders included, under the given location.
 */
public class Decompress {
	private String zipFile;
	private String location;

	public Decompress(String zipFile, String location) {
		this.zipFile = zipFile;
		this.location = location;
		// An empty name creates the location folder itself.
		dirChecker("");
	}

	public void unzip() {
		try {
			ZipInputStream zin = new ZipInputStream(new FileInputStream(zipFile));
			ZipEntry ze;
			byte[] buffer = new byte[8192];
			while ((ze = zin.getNextEntry()) != null) {
				if (ze.isDirectory()) {
					dirChecker(ze.getName());
				} else {
					File f = new File(location + ze.getName());
					// Parent folders are made for each file because a file entry can come before
					// its folder entry, or without one.
					f.getParentFile().mkdirs();
					FileOutputStream fout = new FileOutputStream(f);
					int count;
					// read returns -1 at the end of the current entry, not of the archive.
					while ((count = zin.read(buffer)) != -1) {
						fout.write(buffer, 0, count);
					}
					zin.closeEntry();
					fout.close();
				}
			}
			zin.close();
		} catch (Exception e) {
			Log.e("Decompress", "unzip", e);
		}
	}

	private void dirChecker(String dir) {
		File f = new File(location + dir);
		if (!f.isDirectory()) {
			f.mkdirs();
		}
	}
}

// Stand-in for the APK expansion zip library class of this name, written over java.util.zip. It
// holds a list of zip files; an entry in a later file overrides the same entry in an earlier one.
package com.android.vending.expansion.zipfile;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class ZipResourceFile {

	private final List<ZipFile> zipFiles = new ArrayList<ZipFile>();

	ZipResourceFile() {
	}

	void addZipFile(File file) throws IOException {
		zipFiles.add(new ZipFile(file));
	}

	void close() {
		for (ZipFile zipFile : zipFiles) {
			try {
				zipFile.close();
			} catch (IOException e) {
				// Nothing more can be done with a file that fails to close.
			}
		}
		zipFiles.clear();
	}

	/**
	 * Returns a stream over the entry at assetPath, or null when no held zip file has it.
	 */
	public InputStream getInputStream(String assetPath) throws IOException {
		for (int i = zipFiles.size() - 1; i >= 0; i--) {
			ZipFile zipFile = zipFiles.get(i);
			ZipEntry entry = zipFile.getEntry(assetPath);
			if (entry != null && !entry.isDirectory()) {
				return zipFile.getInputStream(entry);
			}
		}
		return null;
	}
}

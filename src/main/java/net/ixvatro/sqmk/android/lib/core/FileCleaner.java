/*
 * Deletes each path in a static list, skipping paths that no longer exist, either on demand or
 * when an instance is finalized.
 */
package net.ixvatro.sqmk.android.lib.core;

import java.io.File;
import java.util.ArrayList;

public class FileCleaner extends Placeholder {

	private static byte reserved = 0;

	private static ArrayList<String> pendingFiles = new ArrayList<String>();

	public static void deleteFiles() {

		for (int i = 0; i < pendingFiles.size(); i++) {
			String item = pendingFiles.get(i);
			File deleteFile = new File(item);
			if (deleteFile.exists()) {
				if (deleteFile.delete()) {
				}
			}
		}
	}

	@Override
	public void finalize() {

		deleteFiles();
	}
}

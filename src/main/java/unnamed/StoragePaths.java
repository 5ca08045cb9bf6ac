/*
 * Builds the two download folders under one root on external storage, creating a folder each time
 * its path is asked for. It also compares the usable space there with a needed size.
 */
package unnamed;

import android.os.Environment;

import java.io.File;

/**
 * Folders of the app's downloads on external storage: apks being downloaded and apks downloaded,
 * under the same root as the app's own update (jalvaza_download/3GNavigate).
 */
public class StoragePaths {

	private static String root() {
		return Environment.getExternalStorageDirectory() + "/jalvaza_download/3GNavigate";
	}

	private static String dir(String path) {
		new File(path).mkdirs();
		return path;
	}

	/** Folder of the apks still being downloaded. */
	public static String getDownloadingDir() {
		return dir(root() + "/downloading");
	}

	/** Folder of the finished apks. */
	public static String getDownloadedDir() {
		return dir(root() + "/apk");
	}

	/** True when external storage has less than size bytes free. */
	public static boolean isLowOnSpace(long size) {
		// Asking for the downloading folder creates it first, so the free space is read from a
		// directory that has just been made.
		return new File(getDownloadingDir()).getUsableSpace() < size;
	}
}

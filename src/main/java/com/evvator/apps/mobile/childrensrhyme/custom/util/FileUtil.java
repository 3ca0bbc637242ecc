/*
 * Builds the path dir/name.mp4 and treats it as present only when it is a regular file, so a
 * directory of that name counts as absent. The existence check and the delete both go through
 * findFileByName.
 */
package com.evvator.apps.mobile.childrensrhyme.custom.util;

import java.io.File;

/**
 * Looks up downloaded videos in a folder; a video is saved there as its name + ".mp4".
 */
public class FileUtil {

	public static File findFileByName(File dir, String name) {
		File file = new File(dir, name + ".mp4");
		return file.isFile() ? file : null;
	}

	public static boolean existFileByName(File dir, String name) {
		return findFileByName(dir, name) != null;
	}

	public static boolean deleteFileByName(File dir, String name) {
		File file = findFileByName(dir, name);
		// Returns false both when the file is absent and when the delete fails.
		return file != null && file.delete();
	}
}

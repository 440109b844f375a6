/*
 * Recursively deletes everything inside a folder, emptying each subfolder before deleting it,
 * while keeping the folder itself.
 */
package com.norreto.lib.img;

import java.io.File;

/**
 * Images cached on disk.
 */
public class ImageCache {
	/** フォルダ内のキャッシュを全て削除 */
	public static void deleteAll(File dir) {
		File[] files = dir.listFiles();
		if (files == null) {
			return;
		}
		for (File file : files) {
			if (file.isDirectory()) {
				deleteAll(file);
			}
			file.delete();
		}
	}
}

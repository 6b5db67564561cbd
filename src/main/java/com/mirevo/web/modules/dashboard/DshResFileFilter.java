package com.mirevo.web.modules.dashboard;

import java.io.File;
import java.io.FileFilter;

/**
 * Picks the files a dashboard keeps beside its .dsh file: the images inserted into it. Folders,
 * dashboard files and anything else in the same folder are left out.
 */
public class DshResFileFilter implements FileFilter {
	private static final String[] EXTS = {".gif", ".jpg", ".jpeg", ".png", ".bmp"};

	public boolean accept(File f) {
		if (!f.isFile()) {
			return false;
		}
		String name = f.getName().toLowerCase();
		for (String ext : EXTS) {
			if (name.endsWith(ext)) {
				return true;
			}
		}
		return false;
	}
}

package com.mirevo.web.util;

import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * File and path helpers. Path helpers accept both '/' and '\' as separators.
 */
public final class FileUtil {

	private static int lastSeparator(String path) {
		return Math.max(path.lastIndexOf('/'), path.lastIndexOf('\\'));
	}

	/**
	 * Returns the folder part of the path with its trailing separator: "/a/b/c.cls" gives "/a/b/".
	 * A path without separator gives "", and null gives null.
	 */
	public static String getFilePath(String path) {
		if (path == null) {
			return null;
		}
		return path.substring(0, lastSeparator(path) + 1);
	}

	/**
	 * Returns the part after the last separator: "/a/b/c.cls" and "C:\b\c.cls" give "c.cls".
	 */
	public static String getFileName(String path) {
		if (path == null) {
			return null;
		}
		return path.substring(lastSeparator(path) + 1);
	}

	/**
	 * Returns the file name without its last extension: "/a/sales.html" gives "sales".
	 */
	public static String getFileNameWithoutSuffix(String path) {
		String name = getFileName(path);
		if (name == null) {
			return null;
		}
		int p = name.lastIndexOf('.');
		return p == -1 ? name : name.substring(0, p);
	}

	/**
	 * Returns the extension of the file name without the dot: "a/b.cls" gives "cls"; no extension
	 * gives "".
	 */
	public static String getFileSuffix(String path) {
		String name = getFileName(path);
		if (name == null) {
			return "";
		}
		int p = name.lastIndexOf('.');
		return p == -1 ? "" : name.substring(p + 1);
	}

	/**
	 * When the file name matches the pattern as a whole, its second group is the extension (so
	 * "(.*)\.(.*\.xml)" gives "cls.xml" for "q1.cls.xml"); otherwise the plain extension is
	 * returned.
	 */
	public static String getFileSuffix(String path, Pattern pattern) {
		String name = getFileName(path);
		if (name == null) {
			return "";
		}
		Matcher m = pattern.matcher(name);
		if (m.matches() && m.groupCount() >= 2) {
			return m.group(2);
		}
		return getFileSuffix(name);
	}

	/**
	 * Returns the URL of a local file path. A text that already is a URL ("file:", "jar:", ...) is
	 * used as it is.
	 */
	public static URL getResource(String path) {
		File f = new File(path);
		if (!f.exists() && path.indexOf(':') > 1) {
			try {
				return new URL(path);
			}
			catch (MalformedURLException e) {
				// not a URL, taken as a file path
			}
		}
		try {
			return f.toURI().toURL();
		}
		catch (MalformedURLException e) {
			return null;
		}
	}

	/**
	 * Copies everything from ins to ous, then closes both streams.
	 */
	public static void copyFile(InputStream ins, OutputStream ous) throws IOException {
		try {
			byte[] buf = new byte[8192];
			int len;
			while ((len = ins.read(buf)) != -1) {
				ous.write(buf, 0, len);
			}
			ous.flush();
		}
		finally {
			try {
				ins.close();
			}
			finally {
				ous.close();
			}
		}
	}

	/**
	 * Copies the file src to the file des, creating the folders of des when missing.
	 */
	public static void copyFile(File src, File des) throws IOException {
		File parent = des.getAbsoluteFile().getParentFile();
		if (parent != null && !parent.exists()) {
			parent.mkdirs();
		}
		InputStream ins = new FileInputStream(src);
		OutputStream ous;
		try {
			ous = new FileOutputStream(des);
		}
		catch (IOException e) {
			ins.close();
			throw e;
		}
		copyFile(ins, ous);
	}

	public static void copyFile(String src, String des) throws IOException {
		copyFile(new File(src), new File(des));
	}

	/**
	 * Copies the content of folder src into folder des, sub folders included. Only the entries the
	 * filter accepts are copied (a rejected folder is skipped whole); a null filter accepts all.
	 */
	public static void copyPath(String src, String des, FileFilter filter) throws IOException {
		copyPath(new File(src), new File(des), filter);
	}

	private static void copyPath(File src, File des, FileFilter filter) throws IOException {
		File[] files = src.listFiles();
		if (files == null) {
			return;
		}
		if (!des.exists()) {
			des.mkdirs();
		}
		for (File f : files) {
			if (filter != null && !filter.accept(f)) {
				continue;
			}
			File target = new File(des, f.getName());
			if (f.isDirectory()) {
				copyPath(f, target, filter);
			}
			else {
				copyFile(f, target);
			}
		}
	}

	/**
	 * Deletes the file, or the folder with all it holds. A missing file is ignored.
	 */
	public static void deleteFile(File f) {
		if (f == null) {
			return;
		}
		File[] files = f.listFiles();
		if (files != null) {
			for (File child : files) {
				deleteFile(child);
			}
		}
		f.delete();
	}

	public static void deletePath(String path) {
		if (path == null) {
			return;
		}
		deleteFile(new File(path));
	}

	/**
	 * Collects the files under folder that the filter accepts (null accepts all) into list, or into
	 * a new list when list is null. Sub folders are searched too.
	 */
	public static List<File> listFiles(File folder, FileFilter filter, List<File> list) {
		if (list == null) {
			list = new ArrayList<File>();
		}
		File[] files = folder.listFiles();
		if (files == null) {
			return list;
		}
		for (File f : files) {
			if (f.isDirectory()) {
				listFiles(f, filter, list);
			}
			else if (filter == null || filter.accept(f)) {
				list.add(f);
			}
		}
		return list;
	}

	/**
	 * Sorts the list in place by file name and returns it.
	 */
	public static List<File> sortFilesByName(List<File> files) {
		Collections.sort(files, new Comparator<File>() {
			public int compare(File f1, File f2) {
				return f1.getName().compareTo(f2.getName());
			}
		});
		return files;
	}

	/**
	 * Returns an ID made from the names, sizes and modification times of the folder and all it
	 * holds, so it changes whenever a file there is added, removed or changed.
	 */
	public static ID watchDir(File dir) {
		List<String> items = new ArrayList<String>();
		watchDir0(dir, items);
		return Tools.getUniqueID(items.toArray(new String[items.size()]));
	}

	private static void watchDir0(File f, List<String> items) {
		items.add(f.getAbsolutePath() + "|" + f.length() + "|" + f.lastModified() + ";");
		File[] files = f.listFiles();
		if (files != null) {
			for (File child : files) {
				watchDir0(child, items);
			}
		}
	}

	/**
	 * Writes the files into a new zip file. A folder is stored with its content under its own name.
	 */
	public static void buildZipFile(String zipFile, List<File> files) throws IOException {
		ZipOutputStream zos = new ZipOutputStream(new FileOutputStream(zipFile));
		try {
			for (File f : files) {
				addZipEntry(zos, f, f.getName());
			}
		}
		finally {
			zos.close();
		}
	}

	private static void addZipEntry(ZipOutputStream zos, File f, String name) throws IOException {
		if (f.isDirectory()) {
			zos.putNextEntry(new ZipEntry(name + "/"));
			zos.closeEntry();
			File[] files = f.listFiles();
			if (files != null) {
				for (File child : files) {
					addZipEntry(zos, child, name + "/" + child.getName());
				}
			}
			return;
		}

		zos.putNextEntry(new ZipEntry(name));
		InputStream ins = new FileInputStream(f);
		try {
			byte[] buf = new byte[8192];
			int len;
			while ((len = ins.read(buf)) != -1) {
				zos.write(buf, 0, len);
			}
		}
		finally {
			ins.close();
		}
		zos.closeEntry();
	}
}

package com.mirevo.web.util;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Random;
import java.util.Set;
import java.util.zip.CRC32;

public final class Tools {
	public static final String FILE_URL_PREFIX = "file:";

	/**
	 * url-protocol "jar"
	 *
	 * for creating jar url, or used to detected the url is a jar url
	 */
	public static final String URL_PROTOCOL_JAR = "jar";
	public static final String URL_PROTOCOL_ZIP = "zip";
	public static final String URL_PROTOCOL_WSJAR = "wsjar";
	public static final String URL_PROTOCOL_CODE_SOURCE = "code-source";

	public static final String JAR_URL_SEPARATOR = "!/";

	/**
	 * Returns a Properties object based on the specified file. The file
	 * must be an accessible resource.
	 *
	 * @param file the properties file, such as "/config/util/tools.properties".
	 * @return Properties
	 */
	public static Properties getProperties(String file) {
		Properties props = new Properties();

		// Depth 3 is the class that called getProperties, so the file resolves against that class.
		// Calling this through another helper method would change which frame is found.
		Class caller = getCallerClass(3);
		URL url = getResource0(caller, file);
		// A missing resource gives empty properties, not an error.
		if (url == null) {
			return props;
		}

		InputStream ins = null;
		try {
			ins = url.openStream();
			props.load(ins);
		}
		catch (IOException e) {
			System.err.println(
					"Can not read the file: " + url.toString());
			e.printStackTrace();
			// return what has been read so far
		}
		finally {
			try {
				ins.close();
			}
			catch (Exception e) {
				// ignored
			}
		}

		return props;
	}

	/**
	 * Returns an input stream for reading the specified resource.
	 *
	 * @param file resource to be loaded.
	 * @return inputstream
	 * @throws IOException
	 * @throws FileNotFoundException if can not find the specified file.
	 */
	public static InputStream getResourceAsStream(String file) throws IOException {
		// Same depth rule as getProperties. The caller owns the returned stream and must close it.
		Class caller = getCallerClass(3);
		URL url = getResource0(caller, file);
		if (url == null) {
			throw new FileNotFoundException(
					"Can not found the file: " + file);
		}

		InputStream ins = null;
		try {
			ins = url.openStream();
		}
		catch (IOException e) {
			System.err.println(
					"Can not found the file: " + url.toString());
			throw new IOException(
					"Can not found the file: " + url.toString(), e);
		}

		return ins;
	}

	/**
	 * Returns the URL of the specified file, resolved against the class
	 * that invokes this method.
	 *
	 * @param file the resource to be loaded.
	 * @return the resource
	 */
	public static URL getResource(String file) {
		Class caller = getCallerClass(3);
		return getResource0(caller, file);
	}

	/**
	 * Returns a boolean value indicating if the specified URL
	 * is jar:xxx.jar!/a/b/c.xxx kind of url.
	 */
	public static boolean isJarURL(URL url) {
		// A code-source URL counts as a jar URL only when its path holds a "!/" entry separator.
		String protocol = url.getProtocol();
		return (URL_PROTOCOL_JAR.equals(protocol) ||
				URL_PROTOCOL_ZIP.equals(protocol) ||
				URL_PROTOCOL_WSJAR.equals(protocol) ||
				(URL_PROTOCOL_CODE_SOURCE.equals(protocol) && (url.getPath().indexOf(JAR_URL_SEPARATOR) != -1)));
	}

	private static URL getResource0(Class caller, String file) {
		URL url = caller.getResource(file);

		if (url == null) {
			return null;
		}

		// a jar-like url is rebuilt as a "jar:" url whose path is a "file:" path
		if (isJarURL(url)) {
			String path = url.getPath();

			if (!path.startsWith(FILE_URL_PREFIX)) {
				if (path.startsWith("/")) {
					path = FILE_URL_PREFIX + path; // "file:" + "/somewhere/orz.jar!/orz.xxx"
				}
				else {
					path = FILE_URL_PREFIX + '/' + path; // "file:/" + "somewhere/orz.jar!/orz.xxx"
				}
			}

			try {
				// If the rebuilt URL is malformed, the original URL from getResource is returned.
				url = new URL(URL_PROTOCOL_JAR, null, -1, path);
			}
			catch (MalformedURLException e) {
				e.printStackTrace();
			}
		}

		return url;
	}

	/**
	 * Returns the class found at the specified depth of the call stack.
	 *
	 * @param level stack depth, as counted by getCaller
	 * @return class, or null if it can not be loaded
	 */
	public static Class getCallerClass(int level) {
		// Class.forName uses the loader of Tools, so a caller class visible only to another loader
		// gives null.
		StackTraceElement caller = getCaller(level);
		Class ret = null;

		try {
			ret = Class.forName(caller.getClassName());
		}
		catch (ClassNotFoundException e) {
			// null is returned
		}

		return ret;
	}

	/**
	 * caller depth 0 is the current method (Tools.getCaller)
	 *              1 is caller of current (Tools.getCallerClass)
	 *              2 is caller of caller
	 */
	public static StackTraceElement getCaller(int level) {
		// Depth is counted from this frame. A level past the end of the stack throws
		// ArrayIndexOutOfBoundsException.
		StackTraceElement[] stack = (new Throwable()).getStackTrace();
		return stack[level];
	}

	public static final int SORT_ASCEND = 0;
	public static final int SORT_DSCEND = 1;
	public static final int SORT_NOSORT = 2;

	/**
	 * Sorts the list with the specified compartor.
	 *
	 * @param list list to be sorted.
	 * @param sortType sort type
	 * @param comparator
	 * @return the sorted list.
	 */
	public static List sort(List list, int sortType, Comparator comparator) {
		// The list is emptied and refilled in place, so it must support clear and add. The same
		// instance is returned.
		Object[] array = (Object[])list.toArray();

		if (sortType == SORT_ASCEND
				|| sortType == SORT_DSCEND) {
			Arrays.sort(array, comparator);
		}

		list.clear();

		int len = array.length;
		for (int i = 0; i < len; i++) {
			// Descending sorts ascending with the comparator and then refills in reverse, so
			// [3,1,2] becomes [3,2,1]. SORT_NOSORT or any other value keeps the original order.
			if (sortType == SORT_DSCEND) {
				list.add(array[len - i - 1]);
			}
			else {
				list.add(array[i]);
			}
		}

		return list;
	}

	/**
	 * Change array to set. But, if array is null, an empty set is returned.
	 */
	public static Set<String> stringArrayToSet(String[] array) {
		// Null gives an empty set, and duplicate strings collapse to one entry.
		Set<String> set = new HashSet<String>();
		if (array == null) {
			return set;
		}

		for (int i = 0; i < array.length; i++) {
			set.add(array[i]);
		}

		return set;
	}

	/**
	 * Change array to list. But, if array is null, an empty list is returned.
	 */
	public static List<String> stringArrayToList(String[] array) {
		List<String> list = new ArrayList<String>();
		if (array == null) {
			return list;
		}

		for (int i = 0; i < array.length; i++) {
			list.add(array[i]);
		}

		return list;
	}

	//---------------------------------------------------------------------------

	protected static String prefix = "s";

	private static Random RN = new Random(System.currentTimeMillis());
	/**
	 * seed starts at a random long and goes up by one per ID, so two calls in the same millisecond
	 * still get different values.
	 */
	private static long seed = RN.nextLong();

	private static CRC32 crc = new CRC32();

	public static ID getUniqueID() {
		ID ret;

		// RN serves as the lock that guards seed.
		synchronized (RN) {
			ret = new NumberID(System.currentTimeMillis() + seed++);
		}

		return ret;
	}

	/**
	 * Null args give NumberID(0), the same as parseID("s0"). An empty array also gives 0, because
	 * the CRC32 of no bytes is 0.
	 */
	public static ID getUniqueID(String... args) {
		if (args == null) {
			return parseID("s0");
		}

		StringBuilder buf = new StringBuilder();
		// Arguments are joined without a separator, so {"ab","c"} and {"a","bc"} produce the same
		// ID.
		for (int i = 0; i < args.length; i++) {
			buf.append(args[i]);
		}

		long value = 0;
		// getBytes uses the platform default charset, so non-ASCII arguments may give different
		// IDs on different platforms.
		byte[] bytes = buf.toString().getBytes();
		// CRC32 keeps state, so the shared instance is reset and used under its own lock.
		synchronized (crc) {
			crc.reset();
			crc.update(bytes);
			value = crc.getValue();
		}

		// The CRC of the text fills the upper 32 bits and the CRC of the reversed text fills the
		// lower 32 bits. Both values fit in 32 bits, so the halves never overlap.
		value <<= 32;

		bytes = buf.reverse().toString().getBytes();
		synchronized (crc) {
			crc.reset();
			crc.update(bytes);
			value |= crc.getValue();
		}

		return new NumberID(value);
	}

	/**
	 * Null gives an empty StringID.
	 */
	public static ID parseID(String s) {
		if (s == null) {
			return new StringID("");
		}

		// "s" followed by a hex number becomes a NumberID: "s1f" gives 31 and "s-1" gives -1.
		// Anything else, including "s" alone or "sxyz", becomes a StringID. substring(1) assumes
		// prefix is one character long.
		if (s.startsWith(prefix)) {
			try {
				return new NumberID(Long.parseLong(s.substring(1), 16));
			}
			catch (NumberFormatException e) {
				// parse exception
			}
		}

		return new StringID(s);
	}
}

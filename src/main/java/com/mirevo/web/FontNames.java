/*
 * Loads the installed font names from FontSets once, at class initialization, into two shared
 * lists that are returned as is: all names, and the subset marked with a leading "*".
 */
package com.mirevo.web;

import com.mirevo.web.util.StringUtil;
import com.mirevo.web.util.json.JSONArray;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import jet.util.FontSets;

public final class FontNames {
	private static List<String> fnames;
	private static List<String> TTFnames;
	private static String TTFPREFIX = "*";
	static {
		String[] fonts = FontSets.getAllFonts();
		fnames = new ArrayList<String>();
		TTFnames = new ArrayList<String>();

		String font = null;
		int beginIndex = TTFPREFIX.length();
		for(String ss : fonts) {
			font = ss;
			// After StringUtil.SBC2DBC, a name such as "*Arial" loses its prefix and is added as
			// "Arial" to both lists; other names go only to the full list.
			font = StringUtil.SBC2DBC(font);
			if(font.startsWith(TTFPREFIX)) {
				font = font.substring(beginIndex);
				TTFnames.add(font);
			}
			fnames.add(font);
		}
	}

	public static List<String> getSupportedFontNames() {
		return fnames;
	}
	
	public static List<String> getTTFonts() {
		return TTFnames;
	}
	
	public static com.mirevo.web.util.json.JSONArray toJSONObject(Collection<String> fonts) {
		com.mirevo.web.util.json.JSONArray root = new com.mirevo.web.util.json.JSONArray();
		for(String font : fonts) {
			root.put(font);
		}
		return root;
	}
	
	private static final long serialVersionUID = 6505257547229113804L;
}

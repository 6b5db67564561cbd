// Stand-in for the report server's style sheet manager: plain replacement, see README.
package jet.css;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import jet.ReportEnv;

/**
 * The report styles are the .css files in the report home's "style" folder. A style is named by
 * its file name without ".css" followed by CSS_MARK, e.g. "Classic<CSS>".
 */
public final class CssStyleSheetManager {
	public static final String CSS_MARK = "<CSS>";

	private CssStyleSheetManager() {
	}

	static File folder() {
		return new File(ReportEnv.homePath, "style");
	}

	/** the style names, sorted; empty when there is no style folder */
	public static List<String> getSupportStyleNameList() {
		List<String> l = new ArrayList<String>();
		File[] fs = folder().listFiles();
		if (fs != null)
			for (File f : fs)
				if (f.isFile() && f.getName().toLowerCase().endsWith(".css"))
					l.add(f.getName().substring(0, f.getName().length() - 4) + CSS_MARK);
		Collections.sort(l);
		return l;
	}

	/** the path of a style's file; null when there is no such style */
	public static String getSuportStyleFullPath(String styleName) {
		if (styleName == null)
			return null;
		String n = styleName.endsWith(CSS_MARK) ? styleName.substring(0, styleName.length() - CSS_MARK.length())
				: styleName;
		File f = new File(folder(), n + ".css");
		return f.isFile() ? f.getAbsolutePath() : null;
	}
}

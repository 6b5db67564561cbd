// Stand-in for the report server's report and catalog file format: plain replacement, see README.
package jet.reportset;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import jet.controls.JetObject;
import jet.controls.JetProperty;
import jet.universe.JetUUniverse;

/**
 * The stand-in's own plain text format for reports, catalogs and components (UTF-8). One object
 * is a line "@" + its class name; its properties follow as lines "." + name + "=" + value; its
 * children follow one tab deeper. What an object keeps beside its properties (Kept) follows them as
 * lines "+" + name + "=" + value. Backslash, tab, CR and LF in values are written as \\, \t, \r,
 * \n. Lines starting with "#" are comments. Example:
 * <pre>
 * &#64;jet.universe.JetUUniverse
 * .Name=Sales
 * 	&#64;jet.universe.JetUDatabase
 * 	.Name=Demo
 * </pre>
 */
public class JetTextFormat {
	/** an object that keeps more than its properties: it gives it as names and values and takes it back */
	public interface Kept {
		List<String[]> getKept();

		void keep(String name, String value);
	}

	public static void write(JetObject o, String path) throws IOException {
		Writer w = new OutputStreamWriter(new FileOutputStream(path), "UTF-8");
		try {
			w.write("# report server stand-in text format\n");
			write(o, w, "");
		} finally {
			w.close();
		}
	}

	private static void write(JetObject o, Writer w, String tabs) throws IOException {
		w.write(tabs + "@" + o.getClass().getName() + "\n");
		Map<String, JetProperty> props = new TreeMap<String, JetProperty>(o.getProperties());
		for (JetProperty p : props.values()) {
			String v = p.getStringValue();
			if (v != null) w.write(tabs + "." + p.getName() + "=" + escape(v) + "\n");
		}
		if (o instanceof Kept) {
			for (String[] k : ((Kept) o).getKept())
				w.write(tabs + "+" + k[0] + "=" + escape(k[1]) + "\n");
		}
		for (Object c : o.getChildren()) {
			if (c instanceof JetObject) write((JetObject) c, w, tabs + "\t");
		}
	}

	/** the root object of the file; a catalog or report set root learns the file's path */
	public static JetObject read(String path) throws IOException {
		BufferedReader r = new BufferedReader(new InputStreamReader(new FileInputStream(path), "UTF-8"));
		List<JetObject> stack = new ArrayList<JetObject>();
		int n = 0;
		try {
			for (String line; (line = r.readLine()) != null;) {
				n++;
				int d = 0;
				while (d < line.length() && line.charAt(d) == '\t') d++;
				String s = line.substring(d);
				if (s.length() == 0 || s.startsWith("#")) continue;
				if (s.startsWith("@")) {
					if (d > stack.size() || (d == 0 && !stack.isEmpty())) throw new IOException(path + ":" + n + ": misplaced object");
					JetObject o;
					try {
						o = (JetObject) Class.forName(s.substring(1)).newInstance();
					} catch (Exception e) {
						throw new IOException(path + ":" + n + ": cannot make " + s.substring(1), e);
					}
					while (stack.size() > d) stack.remove(stack.size() - 1);
					if (d > 0) stack.get(d - 1).add(o);
					stack.add(o);
				} else if (s.startsWith(".") && s.indexOf('=') > 0 && d == stack.size() - 1) {
					int i = s.indexOf('=');
					stack.get(d).getPropertyByName(s.substring(1, i)).setValue(unescape(s.substring(i + 1)));
				} else if (s.startsWith("+") && s.indexOf('=') > 0 && d == stack.size() - 1 && stack.get(d) instanceof Kept) {
					int i = s.indexOf('=');
					((Kept) stack.get(d)).keep(s.substring(1, i), unescape(s.substring(i + 1)));
				} else {
					throw new IOException(path + ":" + n + ": cannot read line");
				}
			}
		} finally {
			r.close();
		}
		if (stack.isEmpty()) throw new IOException(path + ": no object");
		JetObject o = stack.get(0);
		if (o instanceof JetUUniverse) ((JetUUniverse) o).setFullFileName(path);
		if (o instanceof JetRptReportSet) ((JetRptReportSet) o).setFullFileName(path);
		return o;
	}

	/** reads the file and checks the root's class */
	public static <T extends JetObject> T read(String path, Class<T> type) throws IOException {
		JetObject o = read(path);
		if (!type.isInstance(o)) throw new IOException(path + " holds a " + o.getClass().getName() + ", not a " + type.getName());
		return type.cast(o);
	}

	static String escape(String v) {
		return v.replace("\\", "\\\\").replace("\t", "\\t").replace("\r", "\\r").replace("\n", "\\n");
	}

	static String unescape(String v) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < v.length(); i++) {
			char c = v.charAt(i);
			if (c == '\\' && i + 1 < v.length()) {
				c = v.charAt(++i);
				c = c == 'n' ? '\n' : c == 'r' ? '\r' : c == 't' ? '\t' : c;
			}
			sb.append(c);
		}
		return sb.toString();
	}
}

package com.mirevo.web.util.template;

import com.mirevo.web.util.template.core.Parser;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Writer;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.util.Iterator;

/**
 * Loads templates (UTF-8 text read by core.Parser), builds their view logic and writes a template
 * filled from its view logic.
 */
public final class TemplateAssembler {

	/**
	 * Reads and parses the template; its lastModified is the modification time of the URL. Each
	 * call gives a new tree, which the caller may destroy.
	 *
	 * @throws IOException if the URL is null or can not be read
	 * @throws ParseException if the BEGIN/END tags do not pair up; the message names the block
	 */
	public static Templates load(URL url) throws IOException, ParseException {
		if (url == null) {
			throw new IOException("Can not found the template");
		}

		URLConnection conn = url.openConnection();
		long time = conn.getLastModified();

		Templates t;
		BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream(), StandardCharsets.UTF_8));
		try {
			t = Parser.parse(reader);
		}
		finally {
			reader.close();
		}
		t.setLastModified(time);
		return t;
	}

	/**
	 * Builds a fresh view logic tree for the template: one node per block and variable, all
	 * visible, blocks shown once.
	 */
	public static ViewLogic createViewLogic(Templates templates) {
		return Parser.parse(templates);
	}

	/**
	 * Writes the template filled from the view logic: static text as it is, each variable as its
	 * value (nothing for null), each block unless it is hidden, as its text value if it has one,
	 * else its content as many times as its iterations.
	 */
	public static void write(Writer out, Templates templates, ViewLogic view) throws IOException {
		writeBlock(out, templates, view);
		out.flush();
	}

	private static void writeBlock(Writer out, Templates t, ViewLogic v) throws IOException {
		if (!v.visible()) {
			return;
		}

		Object value = v.getValue();
		if (value != null) {
			out.write(value.toString());
			return;
		}

		// the count of each round is what indexed variables below ("rows[].text") read
		int n = v.iterations();
		v.reset();
		for (int i = 0; i < n; i++) {
			writeChildren(out, t, v);
			v.increase();
		}
		v.reset();
	}

	private static void writeChildren(Writer out, Templates t, ViewLogic v) throws IOException {
		Iterator<Templates> it = t.iterator();
		while (it.hasNext()) {
			Templates e = it.next();
			switch (e.getType()) {
				case 0:
					out.write(e.getStaticText());
					break;

				case 1: {
					ViewLogic x = v.getViewLogic(e.getName());
					Object value = (x != null) ? x.getValue() : null;
					if (value != null) {
						out.write(value.toString());
					}
				}
				break;

				case 3: {
					ViewLogic x = v.getViewLogic(e.getName());
					if (x != null) {
						writeBlock(out, e, x);
					}
				}
				break;

				default:
					break;
			}
		}
	}
}

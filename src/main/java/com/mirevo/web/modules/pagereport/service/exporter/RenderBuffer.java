package com.mirevo.web.modules.pagereport.service.exporter;

/**
 * The text buffer the exporter components render into. Besides plain appends it writes CSS
 * declarations (appendC), HTML attributes (appendE) and position rectangles (appendR).
 */
public final class RenderBuffer {
	private final StringBuilder sb;

	public RenderBuffer() {
		this(256);
	}

	public RenderBuffer(int size) {
		sb = new StringBuilder(size);
	}

	public RenderBuffer append(Object o) {
		sb.append(o);
		return this;
	}

	/**
	 * Writes "name:v1 v2;". Null values are left out, and nothing is written when all are null,
	 * so a missing color gives no declaration.
	 */
	public RenderBuffer appendC(String name, Object... values) {
		StringBuilder v = new StringBuilder();
		for (int i = 0; i < values.length; i++) {
			if (values[i] != null) {
				if (v.length() > 0)
					v.append(' ');
				v.append(values[i]);
			}
		}
		if (v.length() > 0)
			sb.append(name).append(':').append(v).append(';');
		return this;
	}

	/**
	 * Writes the attribute  name="value"  with a leading space; the value is escaped for an
	 * attribute and null gives an empty value.
	 */
	public RenderBuffer appendE(String name, Object value) {
		sb.append(' ').append(name).append("=\"");
		String s = value == null ? "" : value.toString();
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			switch (c) {
				case '"': sb.append("&quot;"); break;
				case '&': sb.append("&amp;"); break;
				case '<': sb.append("&lt;"); break;
				case '>': sb.append("&gt;"); break;
				default: sb.append(c);
			}
		}
		sb.append('"');
		return this;
	}

	/**
	 * Writes left, top, width and height declarations in the first given unit, "px" when none is
	 * given. A negative width or height is left out, so (x, y, -1, -1) places without sizing.
	 */
	public RenderBuffer appendR(int x, int y, int w, int h, String... units) {
		String u = units.length > 0 ? units[0] : "px";
		appendC("left", x + u);
		appendC("top", y + u);
		if (w >= 0)
			appendC("width", w + u);
		if (h >= 0)
			appendC("height", h + u);
		return this;
	}

	public int length() {
		return sb.length();
	}

	public RenderBuffer delete(int start, int end) {
		sb.delete(start, end);
		return this;
	}

	public void clear() {
		sb.setLength(0);
	}

	public String toString() {
		return sb.toString();
	}
}

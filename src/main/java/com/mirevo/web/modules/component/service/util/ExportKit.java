package com.mirevo.web.modules.component.service.util;

import com.mirevo.web.beans.ExportDef;
import com.mirevo.web.beans.PageDef;
import com.mirevo.web.beans.Property;

import java.util.Map;
import java.util.Properties;
import java.util.Vector;

/**
 * The engine's export and print settings from an export definition: each attribute of the
 * definition by name, with the style group and the page size and margins when set.
 */
public class ExportKit {
	/** attribute of an HTML export that writes one file per page */
	public static final String MULTIPLE_FILES = "MultipleFiles";
	/** print attributes the print call takes as its own arguments */
	private static final String[] PRINT_ARGS = {"method", "job_name", "printer"};

	public static Properties buildPDFParameter(ExportDef def) {
		return build(def);
	}

	public static Properties buildHtmlParameter(ExportDef def) {
		return build(def);
	}

	public static Properties buildExcelParameter(ExportDef def) {
		return build(def);
	}

	public static Properties buildTextParameter(ExportDef def) {
		return build(def);
	}

	public static Properties buildRtfParameter(ExportDef def) {
		return build(def);
	}

	public static Properties buildXmlParameter(ExportDef def) {
		return build(def);
	}

	public static Properties buildPSParameter(ExportDef def) {
		return build(def);
	}

	/**
	 * The print attributes other than those the print call takes itself, as "name=value"; empty
	 * values are left out.
	 */
	public static Vector<String> buildPrintParameter(ExportDef def) {
		Vector<String> ret = new Vector<String>();
		Properties ps = build(def);
		for (String name : ps.stringPropertyNames()) {
			boolean arg = false;
			for (String a : PRINT_ARGS) {
				arg |= a.equals(name);
			}
			String v = ps.getProperty(name);
			if (!arg && v.length() > 0) {
				ret.add(name + "=" + v);
			}
		}
		return ret;
	}

	/** an HTML export asked to write one file per page */
	public static boolean isMultiHtmlFiles(ExportDef def) {
		return def.getFormat() == 1 && def.containsKey(MULTIPLE_FILES) && def.get(MULTIPLE_FILES).booleanValue();
	}

	private static Properties build(ExportDef def) {
		Properties ps = new Properties();
		Map<String, Property> attrs = def.getAttributes();
		if (attrs != null) {
			for (Map.Entry<String, Property> e : attrs.entrySet()) {
				String v = e.getValue() == null ? null : e.getValue().stringValue();
				if (v != null) {
					ps.setProperty(e.getKey(), v);
				}
			}
		}
		if (def.getStyleGroup() != null) {
			ps.setProperty("style_group", def.getStyleGroup());
		}
		PageDef page = def.getPageDef();
		if (page != null) {
			ps.setProperty("page_width", String.valueOf(page.getWidth()));
			ps.setProperty("page_height", String.valueOf(page.getHeight()));
			ps.setProperty("margin_top", String.valueOf(page.getMarginTop()));
			ps.setProperty("margin_right", String.valueOf(page.getMarginRight()));
			ps.setProperty("margin_bottom", String.valueOf(page.getMarginBottom()));
			ps.setProperty("margin_left", String.valueOf(page.getMarginLeft()));
		}
		return ps;
	}
}

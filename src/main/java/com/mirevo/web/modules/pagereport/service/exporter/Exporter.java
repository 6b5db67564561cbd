package com.mirevo.web.modules.pagereport.service.exporter;

import com.mirevo.web.WRException;

import jet.datastream.DSPage;

/**
 * Start of the page-report DHTML export. The DHTML service makes the runtime info of one render
 * (its subclass of RuntimeInfo, with the settings, flags and kept state) and asks for a result
 * page: the page component is made for it, and rendering it builds the components of its results
 * in turn, down the result tree; the page writes the style sheet of the render last.
 * <p>
 * Besides what RuntimeInfo reads itself, the components read "csslink" (URL of the report's style
 * sheet) and "userCss" (the user's style text), both needed outside a portlet, and the flags
 * "isEval" (evaluation marks on the page) and "isGoMode" (no filter and sort icons).
 */
public final class Exporter {
	private final RuntimeInfo ctx;

	public Exporter(RuntimeInfo ctx) {
		this.ctx = ctx;
	}

	/**
	 * @return the HTML of the page
	 */
	public String export(DSPage page) throws WRException {
		if (page == null) {
			throw new WRException(589832, "The page is null.");
		}
		// a service may bring its own extension
		if (ctx.get("ext$") == null) {
			ctx.put("ext$", new ExporterExt(ctx));
		}
		RenderBuffer buf = new RenderBuffer(8192);
		ExportHelper.createComponent(page, ctx).render(buf);
		return buf.toString();
	}
}

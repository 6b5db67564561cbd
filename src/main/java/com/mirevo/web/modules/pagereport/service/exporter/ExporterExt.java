package com.mirevo.web.modules.pagereport.service.exporter;

import java.util.List;

import jet.datastream.DSTemplatible;

/**
 * The part of an export that the page asks for when it closes ("ext$" in the runtime info): the
 * style sheet of the render, one class rule per template that the components met.
 */
public class ExporterExt {
	protected RuntimeInfo ctx;

	public ExporterExt(RuntimeInfo ctx) {
		this.ctx = ctx;
	}

	public void generateCSS(RenderBuffer buf) {
		List<DSTemplatible> templates = ctx.getDSTemplates();
		for (int i = 0; i < templates.size(); i++) {
			DSTemplatible t = templates.get(i);
			buf.append(ExportHelper.getClazz(ctx.getTemplateCssName(t), t, ctx)).append("\n");
		}
	}
}

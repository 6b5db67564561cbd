package com.mirevo.web.modules.pagereport.service.exporter;

import com.mirevo.web.WRException;

/**
 * One node of the exported page: ExportHelper.createComponent makes it for a result object, the
 * container that holds it sets its z-index and lets it render itself and its children.
 */
public interface Component {
	void render(RenderBuffer buf) throws WRException;

	int getZIndex();

	void setZIndex(int zindex);
}

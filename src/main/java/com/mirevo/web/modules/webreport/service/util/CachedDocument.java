package com.mirevo.web.modules.webreport.service.util;

import com.mirevo.api.objectmanager.Cachable;
import com.mirevo.web.modules.webreport.service.DocumentTag;

import jet.reportset.JetRptReportSet;

/**
 * A cached document tag; dropping it releases the tag's report set.
 */
public final class CachedDocument extends CachedResource implements Cachable {

	public void destroy() {
		if (obj instanceof DocumentTag) {
			JetRptReportSet rptset = ((DocumentTag) obj).getJetRptReportSet();
			if (rptset != null) {
				rptset.free();
				rptset.clearMem();
			}
		}
	}
}

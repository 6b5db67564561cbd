package com.mirevo.web.modules.webreport.service;

import com.mirevo.web.modules.component.service.WebReport;

/**
 * The engine of a report being built by the wizard. It is not run, so its components have no
 * data; running the report opens a StudioEngine on it (WRunReportAction).
 */
public final class WizardEngine extends AbstractEngine {

	public WizardEngine(Coordinator G, WebReport wrpt) {
		super(G, wrpt);
	}
}

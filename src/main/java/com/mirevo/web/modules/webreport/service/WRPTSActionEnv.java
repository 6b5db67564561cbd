package com.mirevo.web.modules.webreport.service;

import com.mirevo.web.modules.component.service.StructuredEngine;

/**
 * What a server-side action runs in: the service context and, once a report is open, its
 * coordinator, engine and channel (each null before that).
 */
public interface WRPTSActionEnv {
	WRPTServiceContext getServiceContext();

	Coordinator getCoordinator();

	StructuredEngine getStructuredEngine();

	ReportChannelImpl getReportChannel();
}

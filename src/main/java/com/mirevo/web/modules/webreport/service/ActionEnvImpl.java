package com.mirevo.web.modules.webreport.service;

import com.mirevo.web.modules.component.service.StructuredEngine;
import com.mirevo.web.modules.webreport.WebReportService;

/**
 * The environment of an action that runs outside an engine, such as opening or creating a
 * report. With a channel, the coordinator and engine are the channel's.
 */
public final class ActionEnvImpl implements WRPTSActionEnv {
	private WebReportService service;
	private ReportChannelImpl channel;

	public ActionEnvImpl(WebReportService service, ReportChannelImpl channel) {
		this.service = service;
		this.channel = channel;
	}

	public WebReportService getService() {
		return service;
	}

	public WRPTServiceContext getServiceContext() {
		return WRPTServiceContext.getInstance();
	}

	public Coordinator getCoordinator() {
		return channel == null ? null : channel.getCoordinator();
	}

	public StructuredEngine getStructuredEngine() {
		return channel == null ? null : channel.getEngine();
	}

	public ReportChannelImpl getReportChannel() {
		return channel;
	}
}

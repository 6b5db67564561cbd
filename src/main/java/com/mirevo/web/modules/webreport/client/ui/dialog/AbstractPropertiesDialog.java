package com.mirevo.web.modules.webreport.client.ui.dialog;

import com.mirevo.web.WRException;
import com.mirevo.web.util.ID;

import java.util.Locale;

/**
 * A properties dialog of one component of a report. Its template is the one beside the concrete
 * dialog class; subclasses add their panels in initPanels, which refresh runs once.
 */
public abstract class AbstractPropertiesDialog extends AbstractDialog {
	protected String subReport;
	protected String componentName;

	public AbstractPropertiesDialog(Locale locale, ID terminalId, ID channelId, String subReport, String componentName) throws WRException {
		super(null, locale);
		this.terminalId = terminalId;
		this.channelId = channelId;
		this.subReport = subReport;
		this.componentName = componentName;
	}
}

/*
 * Page step of the wizard. The first refresh builds its title, the web/print report radio pair, a
 * page-setup label and a font setting, all in the NLSProvider's locale. Each refresh then
 * publishes the window and request values, these elements and the report window's document
 * collection to V, and writes the name and the font HTML into their views. init must run first,
 * because both the locale and the environment come from it.
 */
package com.mirevo.web.modules.webreport.client.ui.wizard;

import com.mirevo.web.WRException;
import com.mirevo.web.beans.DocumentInfo;
import com.mirevo.web.modules.webreport.client.ReportWindow;
import com.mirevo.web.modules.webreport.client.ui.Label;
import com.mirevo.web.modules.webreport.client.ui.Radio;
import com.mirevo.web.modules.webreport.client.ui.common.FontSetting;
import com.mirevo.web.util.Tools;
import com.mirevo.web.util.json.JSONObject;
import com.mirevo.web.util.template.ViewLogic;

import java.util.Collection;
import java.util.Locale;

public final class PagePanel extends AbstractPanel {

	private Label title;

	private Radio webrpt;
	private Radio prnrpt;

	private Label psetup;

	private FontSetting fontSetting;

	private boolean init = false;

	/**
	 * 构造方法.
	 *
	 * @throws WRException
	 *             异常
	 */
	public PagePanel() throws WRException {
		super("page", PagePanel.class.getName());
	}

	private void initUI() throws WRException {
		if (init) {
			return;
		}

		Locale locale = this.getNLSProvider().getLocale();

		String prefix = "wz_";
		title = new Label(prefix + "page_title", "title", locale);

		webrpt = new Radio(prefix + "webrpt", "webrpt", locale);
		// Exactly one radio of the pair starts checked, and the web report option is the default.
		webrpt.setChecked(true);
		prnrpt = new Radio(prefix + "prnrpt", "prnrpt", locale);
		prnrpt.setChecked(false);

		psetup = new Label(prefix + "psetup", "psetup", locale);

		fontSetting = new FontSetting(env, "page");

		init = true;
	}

	// Override
	@Override
	public void destroy() {
		super.destroy();
	}

	// Override
	@Override
	public Label getPanelTitle() {
		return title;
	}

	// Override
	@Override
	public int getPanelType() {
		return 0;
	}

	// Override
	@Override
	public void refresh() throws WRException {
		initUI();

		ReportWindow win = env.getReportWindow();
		// Set on every refresh: the report window id, its report id and the HTML-escaped
		// "jrd_servletPrefix" request parameter.
		V.putContextValue("terminal", win.getID());
		V.putContextValue("channel", win.getReport().getID());
		V.putContextValue("servletPrefix",
				WRptWizzard.escapeHtml((String) env.getActionParameter().getParameter("jrd_servletPrefix")));

		ViewLogic viewLogic = V.getViewLogic("name");
		if (viewLogic != null) {
			viewLogic.setValue(getName());
		}

		@SuppressWarnings("unchecked")
		Collection<DocumentInfo> docs = (Collection<DocumentInfo>) (env
				.getReportWindow().getObject(Tools.parseID("docs")));
		V.putContextValue("webrpt", webrpt);
		V.putContextValue("prnrpt", prnrpt);
		V.putContextValue("psetup", psetup);

		V.putContextValue("docs", docs);
		viewLogic = V.getViewLogic("docs");
		if (viewLogic != null) {
			// When the collection is empty, this method does not call setIterations, so it leaves
			// the view's iteration count untouched.
			if (docs.size() > 0) {
				viewLogic.setIterations(docs.size());
			}
		}

		viewLogic = V.getViewLogic("font");
		if (viewLogic != null) {
			fontSetting.refresh();
			viewLogic.setValue(fontSetting.getHtmlString());
		}
	}

	// Override
	@Override
	public JSONObject getJSONData() {
		return null;
	}

}

/*
 * Style step of the wizard. The first refresh binds its labels under the "wz_" prefix, adds a
 * title label, and asks the web report service for the supported report styles, which it converts
 * into a JSON array. Each refresh rebinds the labels, writes the panel name, and writes that array
 * as a string into the "styles" view. The style list is fetched only once per panel.
 */
package com.mirevo.web.modules.webreport.client.ui.wizard;

import com.mirevo.web.Result;
import com.mirevo.web.WRException;
import com.mirevo.web.beans.ReportStyle;
import com.mirevo.web.modules.webreport.client.WRPTClientContext;
import com.mirevo.web.modules.webreport.client.ui.Label;
import com.mirevo.web.util.json.JSONArray;
import com.mirevo.web.util.json.JSONException;
import com.mirevo.web.util.json.JSONObject;
import com.mirevo.web.util.template.ViewLogic;

import java.util.Collection;
import java.util.Iterator;
import java.util.Locale;

public final class StylePanel extends AbstractPanel {

	private Label title;
	public Label slabel;
	public Label labDesc;

	private JSONArray jsonStyle;

	private boolean init = false;

	/**
	 * 构造方法.
	 *
	 * @throws WRException
	 *             异常
	 */
	public StylePanel() throws WRException {
		super("style", StylePanel.class.getName());
	}

	// Override
	@Override
	public Label getPanelTitle() {
		return title;
	}

	// Override

	@Override
	public int getPanelType() {
		return 3;
	}

	private void initUI() throws WRException {
		if (init) {
			return;
		}

		String prefix = "wz_";
		buildUIElements(prefix, null);
		Locale locale = this.getNLSProvider().getLocale();
		title = new Label(prefix + "style_title", "title", locale);

		Result result = WRPTClientContext.getWebReportService()
				.getSupportedReportStyles();
		if (!result.isOK()) {
			// A failing result stops initialisation before init is set, so the next refresh calls
			// buildUIElements and the service again.
			throw result.getException();
		}

		@SuppressWarnings("unchecked")
		Collection<ReportStyle> styles = (Collection<ReportStyle>) result
				.getResultObject();
		buildJsonStyle(styles);

		init = true;
	}

	private void buildJsonStyle(Collection<ReportStyle> styles)
			throws WRException {
		// Styles are added in the collection's iteration order, and an empty collection gives an
		// empty array.
		Iterator<ReportStyle> it = styles.iterator();
		try {
			jsonStyle = new JSONArray();
			while (it.hasNext()) {
				jsonStyle.put(it.next().toJSONObject());
			}
		} catch (JSONException e) {
			WRException we = new WRException(196609, e);
			throw we;
		}
	}

	// Override
	@Override
	public void destroy() {
		super.destroy();
	}

	// Override
	@Override
	public void refresh() throws WRException {
		initUI();
		bindsUIElements();

		ViewLogic viewLogic = V.getViewLogic("name");
		if (viewLogic != null) {
			viewLogic.setValue(getName());
		}

		viewLogic = V.getViewLogic("styles");
		if (viewLogic != null) {
			viewLogic.setValue(jsonStyle.toString());
		}
	}

	// Override
	@Override
	public JSONObject getJSONData() {
		return null;
	}

}

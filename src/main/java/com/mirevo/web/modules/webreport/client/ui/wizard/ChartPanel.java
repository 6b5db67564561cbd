/*
 * Chart sub-panel of the data step. On the first refresh it binds its labels under the "wz_data_"
 * prefix and assembles a JSON description of the available chart types. Each refresh after that
 * writes the description as a string into the "chartTypes" view. DataPanel uses its type 4 to
 * place its HTML in the "data_chart" view.
 */
package com.mirevo.web.modules.webreport.client.ui.wizard;

import com.mirevo.web.WRException;
import com.mirevo.web.beans.ChartTypes;
import com.mirevo.web.modules.webreport.client.ui.Label;
import com.mirevo.web.util.json.JSONArray;
import com.mirevo.web.util.json.JSONException;
import com.mirevo.web.util.json.JSONObject;
import com.mirevo.web.util.template.ViewLogic;

public final class ChartPanel extends AbstractPanel {

	/** ID前缀. */
	private static final String ID_PREFIX = "wz_data_";
	/** init. */
	private boolean init = false;
	public Label labShowValue;
	public Label labAxis1;
	public Label labAxis2;
	public Label labCategory;
	public Label labSeries;
	public Label labResource;
	public Label labEdit;
	public Label labRemove;

	public Label labMotionsCheck;
	public Label labRealTimeCheck;
	public Label labRefreshInterval;
	public Label labKeepLast;

	public Label labUnitSeconds;
	public Label labUnitMinutes;
	public Label labUnitHours;
	public Label labUnitDays;

	public Label labRecords;
	public Label labSpecialButton;

	private JSONObject chartTypeInfo;

	/**
	 * 构造方法.
	 *
	 * @throws WRException
	 *             异常
	 */
	public ChartPanel() throws WRException {
		super("data_chart", ChartPanel.class.getName());
	}

	private void initUI() {
		if (init) {
			return;
		}

		buildUIElements(ID_PREFIX, null);

		initChartTypeInfo();

		// init is set only after both steps succeed, so if initChartTypeInfo throws, the next
		// refresh repeats the whole setup, including buildUIElements.
		init = true;
	}

	/**
	 * Builds three keys. "primary" holds the array from ChartTypes unchanged. "typeList" maps each
	 * type's name to its object. "combo" maps a name to its combo array only when the type's
	 * can_combo flag is true, even though the combo array is fetched for every type.
	 */
	private void initChartTypeInfo() {
		try {
			chartTypeInfo = new JSONObject();
			JSONArray primaryTypes = ChartTypes.getAllPrimaryTypes();
			JSONObject comboTypes = new JSONObject();
			JSONObject pTypes = new JSONObject();
			for (int i = 0; i < primaryTypes.length(); ++i) {
				JSONObject type = primaryTypes.getJSONObject(i);
				String typeName = type.getString("name");
				JSONArray combo = ChartTypes.getAllComboTypes(typeName);
				if (type.optBoolean("can_combo")) {
					comboTypes.put(typeName, combo);
				}
				pTypes.put(typeName, type);
			}
			chartTypeInfo.put("primary", primaryTypes);
			chartTypeInfo.put("typeList", pTypes);
			chartTypeInfo.put("combo", comboTypes);
		} catch (JSONException e) {
			// The JSON failure is wrapped in a WRException, which initUI and refresh pass on to
			// the caller without declaring it.
			throw new WRException(196608, e);
		}
	}

	// Override

	@Override
	public Label getPanelTitle() {
		return null;
	}

	@Override
	public int getPanelType() {
		return 4;
	}

	@Override
	public void refresh() {
		initUI();

		bindsUIElements();

		ViewLogic viewLogic = V.getViewLogic("chartTypes");
		if (viewLogic != null) {
			viewLogic.setValue(chartTypeInfo.toString());
		}
	}

	@Override
	public JSONObject getJSONData() {
		return null;
	}

}

/*
 * Data step of the wizard, owning the chart, table and crosstab sub-panels and a font setting, all
 * created on the first refresh. Each refresh writes the panel name and the font HTML, refreshes
 * every sub-panel and copies its HTML into the view chosen by its type, then binds this panel's
 * own elements. init must have supplied the environment first, because the sub-panels and
 * FontSetting are built from it.
 */
package com.mirevo.web.modules.webreport.client.ui.wizard;

import com.mirevo.web.WRException;
import com.mirevo.web.modules.webreport.client.ui.Button;
import com.mirevo.web.modules.webreport.client.ui.Label;
import com.mirevo.web.modules.webreport.client.ui.common.FontSetting;
import com.mirevo.web.util.json.JSONObject;
import com.mirevo.web.util.template.ViewLogic;

import java.util.ArrayList;
import java.util.List;

public final class DataPanel extends AbstractPanel {

	/** ID前缀. */
	private static final String ID_PREFIX = "wz_data_";
	/** init. */
	private boolean init = false;
	/** List&lt;WizzardPanel&gt;. */
	private List<WizzardPanel> panels;
	/** FontSetting. */
	private FontSetting fontSetting;

	public Label title;
	public Label labCompTitle;
	public Label labDs;
	public Button btnFilter;

	/**
	 * 构造方法.
	 *
	 * @throws WRException
	 *             异常
	 */
	public DataPanel() throws WRException {
		super("data", DataPanel.class.getName());
	}

	// Override
	@Override
	public Label getPanelTitle() {
		return title;
	}

	@Override
	public int getPanelType() {
		return 2;
	}

	private void initUI() throws WRException {
		if (init) {
			return;
		}

		buildUIElements(ID_PREFIX, null);

		panels = initComponentPanel();

		// 初始化字体设置
		fontSetting = new FontSetting(env, "data");

		init = true;
	}

	/**
	 * Each sub-panel is initialised with this panel's environment, so all of them take their
	 * NLSProvider from the same report window. The list order (chart, table, crosstab) is the
	 * order refresh renders them in.
	 */
	private List<WizzardPanel> initComponentPanel() throws WRException {
		ArrayList<WizzardPanel> list = new ArrayList<>();

		WizzardPanel panel = new ChartPanel();
		panel.init(env);
		list.add(panel);

		panel = new TablePanel();
		panel.init(env);

		list.add(panel);

		panel = new CrosstabPanel();
		panel.init(env);
		list.add(panel);

		return list;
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

		ViewLogic viewLogic = V.getViewLogic("name");
		if (viewLogic != null) {
			viewLogic.setValue(getName());
		}

		viewLogic = V.getViewLogic("font");
		if (viewLogic != null) {
			fontSetting.refresh();
			viewLogic.setValue(fontSetting.getHtmlString());
		}

		// 设置各数据列表UI
		for (WizzardPanel panel : panels) {
			panel.refresh();

			int type = panel.getPanelType();
			// Maps each sub-panel's type to its view: 4 (ChartPanel) to "data_chart", 5
			// (TablePanel) to "data_table" and 6 (CrosstabPanel) to "data_crosstab".
			switch (type) {
			case 4:
				viewLogic = V.getViewLogic("data_chart");
				break;
			case 5:
				viewLogic = V.getViewLogic("data_table");
				break;
			case 6:
				viewLogic = V.getViewLogic("data_crosstab");
				break;
			default:
				break;
			}
			if (viewLogic != null) {
				viewLogic.setValue(panel.getHtmlString());
			}
		}

		bindsUIElements();
	}

	// Override
	@Override
	public JSONObject getJSONData() {
		return null;
	}

}

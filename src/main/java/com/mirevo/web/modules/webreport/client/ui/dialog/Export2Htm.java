/*
 * HTML export options model. On its first refresh it puts the HTML format's default attributes
 * into the context and builds its controls from them. On every refresh it rebinds the controls and
 * publishes styleOptions to the "styleGroup" ViewLogic. getJSONData returns null.
 */
package com.mirevo.web.modules.webreport.client.ui.dialog;

import com.mirevo.web.WRException;
import com.mirevo.web.beans.FormatTypes;
import com.mirevo.web.modules.webreport.client.WRPTCActionEnv;
import com.mirevo.web.modules.webreport.client.ui.BaseUIModel;
import com.mirevo.web.modules.webreport.client.ui.Check;
import com.mirevo.web.modules.webreport.client.ui.Label;
import com.mirevo.web.modules.webreport.client.ui.Option;
import com.mirevo.web.modules.webreport.client.ui.OptionEx;
import com.mirevo.web.modules.webreport.client.ui.Radio;
import com.mirevo.web.util.json.JSONObject;
import com.mirevo.web.util.template.ViewLogic;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class Export2Htm extends BaseUIModel {

	public List<OptionEx> styleOptions;
	public Check chkNoMargin;
	public Check chkDrilldown;
	public Check chkEmbeddedCSS;
	public Check chkNoHyperlink;
	public Check chkNoPageNumber;
	public Check chk508Compliant;
	public Check chkUseHTMLTable;
	public Radio rdoMultipleFiles;
	public Radio rdoSingleFile;
	public Radio rdoImageChart;
	public Radio rdoAppletChart;
	public Radio rdoRelativeFontSize;
	public Radio rdoAbsoluteFontSize;
	
	public Label labStyle;
	public Label labResolution;
	public Label labBrowser;
	public Label labTextOverflow;
	
	public ArrayList<Option> browsers;
	public ArrayList<Option> over_flow_types;
	public ArrayList<Option> image_types;
	
	private boolean init = false;



	public Export2Htm(WRPTCActionEnv env) throws WRException {
		super(Export2Htm.class.getName());
		this.env = env;
	}

	private void initUI() {
		if (init)
			return;
		String prefix = "export_";
		// The same raw Map is stored under "HTML" and used to build the elements.
		Map attrs = FormatTypes.HTML.getDefaultAttributes();
		V.putContextValue("HTML", attrs);
		// The init flag limits the attribute lookup and element building to the first refresh;
		// later calls only rebind.
		buildUIElements(prefix, attrs);
		init = true;
	}

	@Override
	public void refresh() {
		initUI();
		bindsUIElements();
		ViewLogic v = V.getViewLogic("styleGroup");
		if (v != null) {
			// No empty check is made here, so an empty list still sets zero iterations and is
			// stored under "styles".
			v.setIterations(styleOptions.size());
			v.putContextValue("styles", styleOptions);
		}
	}

	public JSONObject getJSONData() {
		return null;
	}
}

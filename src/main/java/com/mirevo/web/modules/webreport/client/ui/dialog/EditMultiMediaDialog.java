/*
 * Multimedia editing dialog that, on its first refresh, publishes the default attribute maps of
 * three media types and builds its elements from the flash defaults. Each refresh then rebinds the
 * elements and adds a list of quality options. The constructor sets env directly, and
 * buildOptionList reads the locale from env, so env must be set before refresh.
 */
package com.mirevo.web.modules.webreport.client.ui.dialog;

import com.mirevo.web.WRException;
import com.mirevo.web.beans.MultiMediaTypes;
import com.mirevo.web.beans.Property;
import com.mirevo.web.modules.webreport.client.WRPTCActionEnv;
import com.mirevo.web.modules.webreport.client.ui.BaseUIModel;
import com.mirevo.web.modules.webreport.client.ui.Check;
import com.mirevo.web.modules.webreport.client.ui.Label;
import com.mirevo.web.modules.webreport.client.ui.Option;
import com.mirevo.web.util.json.JSONObject;
import com.mirevo.web.util.template.ViewLogic;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import jet.report.ole.OLEObjectConstant;

public class EditMultiMediaDialog extends BaseUIModel {
	private String ID_PREFIX = "media_";

	public Label labFlash;
	public Label labRealMediaFile;
	public Label labWindowsMediaFile;
	public Label labFileName;
	public Label labPluginPage;
	public Label labProperties;
	public Label labMovieQuality;
	public Label labLoopNumber;
	public Label labPlayCount;
	public Label labBrowse;

	public Check chkPlay;
	public Check chkCenter;
	public Check chkLoopFlash;
	public Check chkAutoStartMedia;
	public Check chkAutoStartReal;
	public Check chkAutoRewind;
	public Check chkLoopReal;
	
	private boolean init = false;

	/**
	 * Create the dialog
	 */
	public EditMultiMediaDialog(WRPTCActionEnv env) throws WRException  {
		super(EditMultiMediaDialog.class.getName());
		this.env = env;
	}

	public JSONObject getJSONData() {
		return null;
	}

	private void initUI() {
		if (init)
			return;
		String prefix = ID_PREFIX;
		Map<String, Property> flashattrs = MultiMediaTypes.FLASH.getDefaultAttributes();
		Map<String, Property> realAttrs = MultiMediaTypes.REAL.getDefaultAttributes();
		Map<String, Property> mediaAttrs = MultiMediaTypes.MEDIA.getDefaultAttributes();
		V.putContextValue("FlashProperties", flashattrs);
		V.putContextValue("RealProperties", realAttrs);
		V.putContextValue("MediaProperties", mediaAttrs);
		// Only the flash defaults drive element building; the real and media maps are only placed
		// in the context.
		buildUIElements(prefix, flashattrs, true);

		init = true;
	}

	@Override
	public void refresh() {
		initUI();
		bindsUIElements(true);

		ViewLogic v = null;
		v = V.getViewLogic("qualitys");
		List<Option> qualitys = buildOptionList(OLEObjectConstant.FLASH_QUALITY_STRING);
		// The qualities go into the context only when a "qualitys" ViewLogic exists and the list
		// is not empty, with one iteration per option.
		if (v != null && qualitys.size() > 0) {
			v.setIterations(qualitys.size());
			v.putContextValue("Qualitys", qualitys);
		}
	}

	private List<Option> buildOptionList(String[] valuse) {
		List<Option> list = new ArrayList<Option>();
		int i = 0;
		Locale locale = env.getReportWindow().getUserInfo().getLocale();
		for (String v : valuse) {
			// Whitespace in the id is turned into underscores while the text keeps its spaces. A
			// value "x y" gets the id "media_x_y" and the text "x y". Indexes count from 0.
			Option o = new Option(ID_PREFIX + v.replaceAll("\\s", "_"), v, locale);
			o.setIndex(i++);
			list.add(o);
		}
		return list;
	}
}

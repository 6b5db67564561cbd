/*
 * Border tab model that builds its labels once and rebinds them on each refresh. On each refresh
 * it also fills two option lists, line styles and border types, from name tables. Each list goes
 * into the context only when its ViewLogic exists and the list has entries, with one iteration per
 * option.
 */
package com.mirevo.web.modules.webreport.client.ui.dialog;

import com.mirevo.web.WRException;
import com.mirevo.web.modules.webreport.client.WRPTCActionEnv;
import com.mirevo.web.modules.webreport.client.ui.BaseUIModel;
import com.mirevo.web.modules.webreport.client.ui.Label;
import com.mirevo.web.modules.webreport.client.ui.OptionEx;
import com.mirevo.web.util.json.JSONObject;
import com.mirevo.web.util.template.ViewLogic;

import java.util.ArrayList;
import java.util.List;

import jet.naming.EnumerationConstant;

public class BorderTab  extends BaseUIModel {
	private String ID_PREFIX = "bordertab_";
	private boolean init = false;
	
	public Label labBorderType;
	public Label labColor;
	public Label labTransparency;
	
	public Label labLineStyle;
	public Label labThickness;
	public Label labEndCaps;
	public Label labLineJoint;
	public Label labRadius;
	public Label labDash;
	public Label labDashType1;
	public Label labDashType2;
	
	public BorderTab(WRPTCActionEnv env) throws WRException {
		super(BorderTab.class.getName());
		// The environment is passed to init in the constructor, before any refresh call.
		super.init(env);
	}
	

	private void initUI() {
		if (init)
			return;

		buildUIElements(ID_PREFIX, null);

		init = true;
	}
	

	public JSONObject getJSONData() throws WRException {
		return null;
	}


	@Override
	public void refresh() throws WRException {
		initUI();
		bindsUIElements();
		
		ViewLogic v = null;
		v = V.getViewLogic("lineStyle");
		List<OptionEx> lineStyles = getLineStyleList();
		if (v != null && lineStyles.size()  > 0) {
			v.setIterations(lineStyles.size());
			// The list is stored under "LineStyle", not under the ViewLogic's own name
			// "lineStyle"; the same pattern applies to "BorderType".
			v.putContextValue("LineStyle", lineStyles);
		}
		
		v = V.getViewLogic("borderType");
		List<OptionEx> borderType = getBorderTypeList();
		if (v != null && borderType.size() > 0) {
			v.setIterations(borderType.size());
			v.putContextValue("BorderType", borderType);
		}
	}
	
	private List<OptionEx> getLineStyleList(){
		List<OptionEx> lineStyles = new ArrayList<OptionEx>();
		String[] styles = EnumerationConstant.CHARTPENSTYLE_STR_NAMES;
		// Indexes start at 1, and the last name is dropped after the loop. With four names, the
		// options are indexed 1, 2 and 3, and the fourth is removed.
		int idx = 1;
		for(String style : styles){
			OptionEx o = new OptionEx(style);
			o.setIndex(idx++);
			lineStyles.add(o);
		}
		lineStyles.remove(lineStyles.size() - 1);
		
		return lineStyles;
	}

	
	private List<OptionEx> getBorderTypeList(){
		List<OptionEx> lineStyles = new ArrayList<OptionEx>();
		String[] styles = EnumerationConstant.CHARTBORDERSTYLE_STR_NAMES;
		// Unlike the line-style list, border types are indexed from 0 and every name is kept.
		int idx = 0;
		for(String style : styles){
			OptionEx o = new OptionEx(style);
			o.setIndex(idx++);
			lineStyles.add(o);
		}
		return lineStyles;
	}



}

/*
 * Builds the content panel for the special field dialog. The constructor creates a PropertiesDef
 * for the component and then refreshes. Refresh registers one localized label per key and fills
 * the FieldTypeList view logic with three field type options when that view logic exists. It then
 * passes the definition to processProps. getJSONData hands back the inherited jsonObj for the
 * owning dialog to collect.
 */
package com.mirevo.web.modules.webreport.client.ui.dialog;

import com.mirevo.web.WRException;
import com.mirevo.web.beans.PropertiesDef;
import com.mirevo.web.modules.webreport.client.ui.Label;
import com.mirevo.web.modules.webreport.client.ui.Option;
import com.mirevo.web.util.ID;
import com.mirevo.web.util.json.JSONObject;
import com.mirevo.web.util.template.ViewLogic;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import jet.naming.EnumerationConstant;

class SpecialFieldPropertiesPanel extends AbstractPropertiesDialogPanel {
	private static final String ID_PREFIX = "dlg_specialfieldproperties_";
	private PropertiesDef propsDef;

	public SpecialFieldPropertiesPanel(String panelName, Locale locale, ID terminalId, ID channelId, String subReport,
			String componentName) throws WRException {
		super(panelName, SpecialFieldPropertiesPanel.class.getName(), locale, terminalId, channelId, subReport,
				componentName);

		// propsDef must be assigned before refresh, because refresh passes it to processProps and
		// would otherwise hand it null.
		this.propsDef = new PropertiesDef(componentName);
		refresh();
	}

	public void refresh() throws WRException {
		// Each key becomes a Label whose id is dlg_specialfieldproperties_ plus the key, so bold
		// gives dlg_specialfieldproperties_bold.
		String[] labels = { "autofit", "format", "name", "bottomPadd", "generalTab", "foreground", "bold", "italic",
				"displayTab", "leftPadd", "leftLine", "ignoreHTMLTag", "shadowColor", "fontTab", "rightPadd",
				"verticalAlig", "shadow", "width", "font", "strikethrough", "displayType", "rightLine", "size",
				"horizontalAlig", "borderTab", "topPadd", "bottomLine", "underline", "height", "topLine", "background",
				"color", "textType", "barcodeType", "imageType", "textFieldType", "textAreaType", "checkboxType",
				"radioButtonType", "imageButtonType", "buttonType", "submitType", "resetType", "hiddenType",
				"fieldType", "wordWrap", "Position" };

		for (String label : labels) {
			addUIElement(label, new Label("dlg_specialfieldproperties_" + label, label, this.locale));
		}

		ViewLogic fieldTypeList = V.getViewLogic("FieldTypeList");
		List<Option> typeList = getFieldTypes();

		// getFieldTypes always returns three options, so the branch depends on FieldTypeList being
		// present, and setIterations receives 3.
		if ((fieldTypeList != null) && (typeList.size() > 0)) {
			fieldTypeList.setIterations(typeList.size());
			fieldTypeList.putContextValue("FieldTypes", typeList);
		}

		processProps(this.propsDef);
	}

	public JSONObject getJSONData() {
		return this.jsonObj;
	}

	/**
	 * Picks entries 6, 7 and 1 of SYSTEM_FIELD_TYPE in that order. The array must hold at least
	 * eight entries, or an ArrayIndexOutOfBoundsException is thrown.
	 */
	private List<Option> getFieldTypes() {
		String[] allTypes = EnumerationConstant.SYSTEM_FIELD_TYPE;
		int[] supportTypes = { 6, 7, 1 };

		List<Option> list = new ArrayList<>();
		int count = 0;

		for (int j : supportTypes) {
			String type = allTypes[j];
			// Whitespace in the type name becomes underscores in the id, so "A B" gives
			// dlg_specialfieldproperties_A_B. The three options get indexes 0, 1 and 2 in pick
			// order.
			Option option = new Option("dlg_specialfieldproperties_" + type.replaceAll("\\s", "_"), type, this.locale);
			option.setIndex(count++);
			list.add(option);
		}
		return list;
	}
}

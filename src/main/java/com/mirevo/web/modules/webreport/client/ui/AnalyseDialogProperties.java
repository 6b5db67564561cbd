package com.mirevo.web.modules.webreport.client.ui;

import com.mirevo.web.util.Properties;
import com.mirevo.web.util.Tools;
import com.mirevo.web.util.json.JSONArray;

/**
 * The property names that a panel of a dialog shows for one component type, read from
 * dialogproperties.properties beside this class: key "<dialog>.<panel>.<type>", value the names
 * separated by commas.
 */
public final class AnalyseDialogProperties {
	private static Properties props;

	public static JSONArray getPanelProperties(String dialogName, String panelName, String type) {
		synchronized (AnalyseDialogProperties.class) {
			if (props == null) {
				props = Tools.getProperties("dialogproperties.properties");
			}
		}
		JSONArray list = new JSONArray();
		String names = props.getProperty(dialogName + "." + panelName + "." + type);
		if (names != null) {
			for (String name : names.split(",")) {
				if (name.trim().length() > 0) {
					list.put(name.trim());
				}
			}
		}
		return list;
	}
}

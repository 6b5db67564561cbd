package com.mirevo.web.modules.component.service.util;

import com.mirevo.web.beans.KVMapDef;

import java.util.Map;

import jet.controls.JetObject;
import jet.reportset.JetRptReport;

/**
 * Puts the action state a gadget saved back on its report's action objects.
 */
public class ActionContainerKit {

	/**
	 * Each entry names an action object of the report: a map value gives its properties, any
	 * other value its "State" property. Names the report does not have are passed over.
	 */
	public static void applyAction(KVMapDef actions, JetRptReport rpt) {
		for (String name : actions.keySet()) {
			JetObject o = rpt.nameToObject(name);
			if (o == null) {
				continue;
			}
			Object v = actions.get(name);
			if (v instanceof Map) {
				for (Object e : ((Map<?, ?>) v).entrySet()) {
					Map.Entry<?, ?> p = (Map.Entry<?, ?>) e;
					o.getPropertyByName(String.valueOf(p.getKey())).setObject(p.getValue() == null ? null : String.valueOf(p.getValue()));
				}
			} else {
				o.getPropertyByName("State").setObject(v == null ? null : String.valueOf(v));
			}
		}
	}
}

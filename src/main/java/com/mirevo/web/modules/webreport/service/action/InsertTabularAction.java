/*
 * Inserts a tabular object, parsed as a TabularDef from "jrd_objdef", into container "jrd_comp" of
 * the current report sheet with operation 141. Unlike the other insert actions, the "position"
 * property travels in a nested "properties" table rather than on an info object. The object info
 * comes from WCreateTabularAction.convertTabularDef, applied against the current report of the
 * report set.
 */
package com.mirevo.web.modules.webreport.service.action;

import com.mirevo.web.ActionParameter;
import com.mirevo.web.ActionResultImpl;
import com.mirevo.web.WRException;
import com.mirevo.web.beans.TabularDef;
import com.mirevo.web.modules.component.service.WebReport;
import com.mirevo.web.service.Logger;
import com.mirevo.web.util.json.JSONException;

import guitools.toolkit.Unit;

import java.util.Hashtable;
import java.util.Properties;

public class InsertTabularAction extends WRPTSAbstractAction {
	/**
	 * Inserts the tabular of "jrd_objdef" (a TabularDef, its cells sized as WCreateTabularAction
	 * sizes them) into the container "jrd_comp" at the pixel position "jrd_x"/"jrd_y", with
	 * operation 141.
	 */
	public ActionResultImpl doAction(ActionParameter params) {
		Hashtable engineParams = new Hashtable();
		Properties props = params.getAllParameters();
		TabularDef def;
		try {
			// A parse failure returns before anything is put into engineParams, so doAction0 is
			// never reached.
			def = TabularDef.parse(props.getProperty("jrd_objdef"));
		} catch (JSONException e) {
			WRException we = new WRException(196610, e);
			Logger.logE(we);
			return new ActionResultImpl(we);
		}
		WebReport wrpt = E.getWebReport();
		engineParams.put("rpt_name", wrpt.getCurrentReportSheet());
		engineParams.put("comp_name", props.getProperty("jrd_comp"));

		// jrd_x and jrd_y default to "0" and are converted from pixels to units.
		engineParams.put("position_x", Integer.toString(Unit.convertPixelToUnit(Integer.parseInt(props.getProperty("jrd_x", "0")))));
		engineParams.put("position_y", Integer.toString(Unit.convertPixelToUnit(Integer.parseInt(props.getProperty("jrd_y", "0")))));

		// Container growth defaults to "false" unless jrd_increase_container is supplied.
		engineParams.put("is_increase_container", props.getProperty("jrd_increase_container", "false"));
		String offset = props.getProperty("jrd_offset");
		// The offset is added only when present, because Hashtable.put rejects null values.
		if (offset != null) {
			engineParams.put("offset", offset);
		}
		engineParams.put("insert_as_new_line_type", props.getProperty("jrd_line_type", Integer.toString(0)));

		// propNames is a separate table stored under "properties", with the position defaulting to
		// "static" when jrd_position is absent.
		Hashtable<String, String> propNames = new Hashtable<>();
		propNames.put("position", props.getProperty("jrd_position", "static"));
		engineParams.put("properties", propNames);

		engineParams.put("object_info", WCreateTabularAction.convertTabularDef(def, wrpt.getJetRptSet().getCurReport()));
		// 141 is autoboxed to an Integer, the same value type the other actions create with new
		// Integer.
		engineParams.put("OP", 141);
		return super.doAction0(engineParams);
	}
}

/*
 * Resizes a named component as one combined engine call sent through doAction0 under op code 125.
 * doAction parses jrd_objdef into a ResizePageDef, and buildCombineAction turns it into an ordered
 * list of sub-actions. The list holds an op 11 property change for the target's width and height,
 * then a matching change for the enclosing page when the target is a page header or footer panel.
 * It ends with one op 57 resize per entry of the definition's resize map, built by
 * buildResizeParams.
 */
package com.mirevo.web.modules.webreport.service.action;

import com.mirevo.web.ActionParameter;
import com.mirevo.web.ActionResultImpl;
import com.mirevo.web.WRException;
import com.mirevo.web.beans.ResizeDef;
import com.mirevo.web.beans.ResizePageDef;
import com.mirevo.web.util.json.JSONException;
import com.mirevo.web.util.json.JSONObject;

import guitools.toolkit.Unit;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import jet.controls.JetUnitNumber;
import jet.report.JetRptObject;
import jet.report.JetRptPageFooterPanel;
import jet.report.JetRptPageHeaderPanel;
import jet.report.JetRptPagePanel;
import jet.reportset.JetRptReport;
import jet.rptservice.api.IActionParameter;

public class ResizePageAction extends WRPTSAbstractAction {

	public ActionResultImpl doAction(ActionParameter params) throws WRException {
		ActionResultImpl res = null;
		Properties props = params.getAllParameters();
		String defStr = props.getProperty("jrd_objdef");
		ResizePageDef def;
		try {
			def = ResizePageDef.parse(new JSONObject(defStr));
		} catch (JSONException e) {
			WRException we = new WRException(196610);
			res = new ActionResultImpl(we);
			return res;
		}
		List<IActionParameter> subParams = buildCombineAction(def);

		Hashtable<String, Object> engParams = new Hashtable<String, Object>();
		engParams.put("sub_action_params", subParams);
		engParams.put("rpt_name", E.getWebReport().getCurrentReportSheet());
		engParams.put("OP", Integer.valueOf(125));
		return super.doAction0(engParams);
	}

	private List<IActionParameter> buildCombineAction(ResizePageDef def) {
		List<IActionParameter> ret = new ArrayList<IActionParameter>();

		Hashtable<String, Object> props = new Hashtable<String, Object>();

		String inst = def.getCompName();
		props.put("comp_name", inst);
		Hashtable<String, String> chProps = new Hashtable<String, String>();
		// The incoming sizes are pixels and are converted to report units once here; the converted
		// values are reused below to work out how far the enclosing page must change.
		int width = Unit.convertPixelToUnit(def.getWidth());
		int height = Unit.convertPixelToUnit(def.getHeight());
		chProps.put("Width", Integer.toString(width));
		chProps.put("Height", Integer.toString(height));
		props.put("properties", chProps);
		IActionParameter chPropsParam = new IActionParameterImpl(11, props);
		ret.add(chPropsParam); // first component

		JetRptReport curRpt = E.getWebReport().getJetRptSet().getCurReport();
		JetRptObject obj = (JetRptObject) curRpt.nameToObject(inst);
		if (obj instanceof JetRptPageHeaderPanel || obj instanceof JetRptPageFooterPanel) {
			Hashtable<String, Object> pgActionParams = new Hashtable<String, Object>();
			Hashtable<String, Object> pgProps = new Hashtable<String, Object>();

			JetRptPagePanel page = (JetRptPagePanel) obj.getParent();
			String pageInst = page.getInstName();
			pgActionParams.put("comp_name", pageInst);

			// The page changes by the same amount as the panel: the delta is the new size minus
			// the panel's current Width or Height property, added to the page's current size. For
			// example, a panel 200 units high resized to 260 adds 60, so a page of 1000 becomes
			// 1060; a smaller panel gives a negative delta and shrinks the page.
			int incWidth = width - ((JetUnitNumber) obj.nameToProperty("Width")).getUnit();
			int incHeight = height - ((JetUnitNumber) obj.nameToProperty("Height")).getUnit();
			// The page sums are stored as Integer objects, while the target's own sizes above are
			// stored as strings.
			pgProps.put("Width", page.width.getUnit() + incWidth);
			pgProps.put("Height", page.height.getUnit() + incHeight);
			pgActionParams.put("properties", pgProps);
			IActionParameter action = new IActionParameterImpl(11, pgActionParams);
			ret.add(action); // second component
		}

		Map<String, ResizeDef> defs = def.getResizeDefs();
		Iterator<String> keys = defs.keySet().iterator();
		// Each resize-map entry becomes one op 57 sub-action keyed by its component instance name,
		// added in the map's key iteration order after the property changes.
		while (keys.hasNext()) {
			String key = keys.next();
			ResizeDef rDef = defs.get(key);
			Hashtable<String, Object> ph = buildResizeParams(rDef, key);
			IActionParameter p = new IActionParameterImpl(57, ph);
			ret.add(p);
		}
		return ret;
	}

	/**
	 * The component name is wrapped in a one-element array. is_increase_container is true only
	 * when the definition's text is "true" with case ignored; absence or any other text gives
	 * false. reference_point defaults to the string "1", and the four size values are copied
	 * unchanged from the ResizeDef.
	 */
	private Hashtable<String, Object> buildResizeParams(ResizeDef def, String inst) {
		Hashtable<String, Object> engineParams = new Hashtable<String, Object>();
		engineParams.put("comp_name", new String[] { inst });
		String increaseContainer = def.getIncrease();
		engineParams.put("is_increase_container", new Boolean(increaseContainer == null ? "false" : increaseContainer));
		String referenceP = def.getReferPoint();
		if (referenceP != null) {
			engineParams.put("reference_point", referenceP);
		} else {
			engineParams.put("reference_point", String.valueOf(1));
		}
		engineParams.put("horizontal_size", def.getSize());
		engineParams.put("vertical_size", def.getVerticalSize());
		engineParams.put("horizontal_old_size", def.getOriginalSize());
		engineParams.put("vertical_old_size", def.getOriVerSize());
		return engineParams;
	}

	/**
	 * Holds an op code and its parameter table for one sub-action; the table is stored by
	 * reference and returned as is.
	 */
	@SuppressWarnings("unused")
	class IActionParameterImpl implements IActionParameter {
		private int op = 0;
		private Hashtable<String, Object> params = null;

		public IActionParameterImpl(int op, Hashtable<String, Object> params) {
			this.op = op;
			this.params = params;
		}

		public int getOp() {
			return op;
		}

		public Hashtable<String, Object> getParams() {
			return params;
		}
	}
}

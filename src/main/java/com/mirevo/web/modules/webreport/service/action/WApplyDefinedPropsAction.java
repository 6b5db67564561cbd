/*
 * Applies a document tag definition and a list of title definitions, read from the request
 * parameters, to the report set being edited. doAction parses all input first, so a bad parameter
 * returns an error result before anything changes. It then runs the inherited updateDocTag and
 * updateJetObject and resyncs the web objects. The two overrides change the inherited per-object
 * steps: pictures are left as they are, and labels push their font, colour, alignment and text
 * properties through the view logic again.
 */
package com.mirevo.web.modules.webreport.service.action;

import com.mirevo.web.ActionParameter;
import com.mirevo.web.ActionResultImpl;
import com.mirevo.web.WRException;
import com.mirevo.web.beans.DoctagDef;
import com.mirevo.web.beans.LabelDef;
import com.mirevo.web.modules.component.service.util.ReportSynTool;
import com.mirevo.web.service.Logger;
import com.mirevo.web.util.json.JSONException;

import java.util.Properties;
import java.util.Vector;

import jet.report.JRObjectTemplate;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportLogic.objectLogic.ViewLogic;
import jet.reportset.JetRptReportSet;

public class WApplyDefinedPropsAction extends ApplyLabelDefProps {

	@Override
	public ActionResultImpl doAction(ActionParameter param) {

		Properties props = param.getAllParameters();

		int size = 0;
		String temp = null;
		DoctagDef docDef = null;
		Vector<LabelDef> titles = new Vector<LabelDef>();

		try {

			// jrd_objdef is optional; when it is absent docDef stays null and is still handed to
			// updateDocTag below.
			temp = props.getProperty("jrd_objdef");
			if (temp != null)
				docDef = DoctagDef.parse(temp);

			// jrd_idsz gives the number of title entries. A missing value leaves size at 0, so no
			// titles are read. A non-numeric value throws NumberFormatException, which is caught
			// as a general failure.
			Object idsz = props.get("jrd_idsz");
			if (idsz != null)
				size = Integer.parseInt(idsz.toString());

			// 获取DefinedProperties
			for (int i = 0; i < size; i++) {
				// Entries are keyed jrd_comp_title0 to jrd_comp_title(size-1), and a missing key
				// is skipped. A value may already be a LabelDef or may be a string that is parsed.
				Object title = props.get("jrd_comp_title" + i);
				if (title != null)
					titles.add(title instanceof LabelDef ? (LabelDef) title : LabelDef.parse_(title.toString()));
			}

		} catch (JSONException e) {
			// JSON parse errors get their own error code; any other failure, such as a bad count,
			// gets code 1.
			WRException we = new WRException(196610, e);
			Logger.logE(we);
			return new ActionResultImpl(we);
		} catch (Exception e) {
			WRException we = new WRException(
					1, e);
			Logger.logE(we);
			return new ActionResultImpl(we);
		}

		// 更新Object的对应的属性值
		JetRptReportSet rptSet = E.getWebReport().getJetRptSet();
		// An exception from one object stops the loop, and objects updated before it keep their
		// changes.
		try {
			// 先更新DocTag的属性
			updateDocTag(docDef, rptSet);
			// 更新每一个JetObject的属性
			for (int i = 0; i < titles.size(); i++) {
				updateJetObject(titles.elementAt(i), rptSet);
			}
		} catch (WRException we) {
			Logger.logE(we);
			return new ActionResultImpl(we);
		}
		
		// the wizard's last step: the web objects of the sheet are made again with all it made
		ReportSynTool.synReportMode(E.getWebReport());
		return new ActionResultImpl();
	}

	@Override
	void updateImage(LabelDef lDef, JRObjectTemplate o) {
		// Left empty so picture objects keep their current image when the defined properties are
		// applied.
		return;
	}

	@Override
	void updateLabel(LabelDef lDef, JRObjectTemplate o) {
		// After the inherited update, each property is read back from the object and passed to
		// setProperty, so the view logic applies the current value of every property listed.
		super.updateLabel(lDef, o);
		ViewLogic vl = ObjectLogicFactory.getViewLogic();
		
		// 更新FontFace
		vl.setProperty(o, o.getProperty("FontFace"));
		//更新FontSize
		vl.setProperty(o, o.getProperty("FontSize"));
		//更新是否加粗
		vl.setProperty(o, o.getProperty("Bold"));
		//更新是否斜体
		vl.setProperty(o, o.getProperty("Italic"));
		//更新中划线
		vl.setProperty(o, o.getProperty("StrikeOut"));
		//更新下划线
		vl.setProperty(o, o.getProperty("Underline"));
		//更新前景色
		vl.setProperty(o, o.getProperty("Foreground"));
		// 更新背景色
		vl.setProperty(o, o.getProperty("Background"));
		// 更新水平对齐方式
		vl.setProperty(o, o.getProperty("HorizontalAlignment"));
		// 更新垂直对齐方式
		vl.setProperty(o, o.getProperty("VerticalAlignment"));
		// 更新标题
		vl.setProperty(o, o.getProperty("Text"));
	}
}

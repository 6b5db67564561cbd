/*
 * Builds the conditional-formatting list for one report component. It looks up the component named
 * by the jrd_comp parameter in the current report, reads its conditional-format entries through
 * ObjectLogicFactory, and converts each entry into a web bean. Map components take the GMap path,
 * which yields marker icon and shadow sizes. Every other component is cast to a field and yields
 * border, font, background and a translated condition expression. Both paths finish by attaching a
 * default condition built from the component's own current settings. A WRException raised while
 * reading or converting is logged and returned as the result in place of the definitions.
 */
package com.mirevo.web.modules.webreport.service.action;

import com.mirevo.web.ActionParameter;
import com.mirevo.web.ActionResultImpl;
import com.mirevo.web.WRException;
import com.mirevo.web.beans.BorderDef;
import com.mirevo.web.beans.ConditionDef;
import com.mirevo.web.beans.ConditionFormatDef;
import com.mirevo.web.beans.Expression;
import com.mirevo.web.beans.FontDef;
import com.mirevo.web.beans.GMapConditionDef;
import com.mirevo.web.modules.component.service.util.ExpressionKit;
import com.mirevo.web.modules.component.service.util.TemplateKit;
import com.mirevo.web.service.Logger;

import guitools.toolkit.Unit;

import java.awt.Color;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.IExpression;
import jet.report.JetRptCTCrossTab;
import jet.report.JetRptDataContainer;
import jet.report.JetRptField;
import jet.report.JetRptObject;
import jet.report.conditionalFormatting.ConditionalFormatable;
import jet.report.gmap.JetRptGMap;
import jet.report.gmap.JetRptGMarker;
import jet.reportLogic.objectInfo.ConditionalFormatInfo;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportset.DataSet;
import jet.reportset.JetRptReport;

public class ListConditionFormatAction extends WRPTSAbstractAction {

	/**
	 * Dispatches on the runtime type of the named component. Only JetRptGMap is singled out;
	 * anything else goes to the field path.
	 */
	public ActionResultImpl doAction(ActionParameter params) {
		Properties prop = params.getAllParameters();
		String inst = prop.getProperty("jrd_comp");
		JetRptReport rpt = E.getWebReport().getJetRptSet().getCurReport();
		JetRptObject o = (JetRptObject) rpt.nameToObject(inst);
		if (o instanceof JetRptGMap) {
			return listGMapConditionFormatting((JetRptGMap) o);
		}
		return listConditionFormatting((JetRptField) o);
	}

	/**
	 * Runs in two phases, reading then converting, each with its own catch. A failure in either
	 * phase returns the error result before any default condition is built.
	 */
	private ActionResultImpl listConditionFormatting(JetRptField field) {
		List<ConditionalFormatInfo> conds = null;
		ConditionFormatDef defs = null;
		try {
			conds = this.getConditionFormattingInfo(field);
		} catch (WRException we) {
			Logger.logE(we);
			return new ActionResultImpl(we);
		}
		try {
			defs = new ConditionFormatDef();
			// A null list from the formatting logic is treated as empty, so the result then holds
			// only the default condition.
			int size = conds == null ? 0 : conds.size();
			for (int i = 0; i < size; i++) {
				ConditionalFormatInfo fInfo = conds.get(i);
				ConditionDef cdef = this.convertConditionFormatting(fInfo, field);
				defs.addCondition(cdef);
			}
		} catch (WRException we) {
			Logger.logE(we);
			return new ActionResultImpl(we);
		}
		// The default condition is attached after the loop, so it is kept apart from the numbered
		// conditions added by addCondition.
		ConditionDef defaultCond = this.getDefaultCondition(field);
		defs.setDefaultCondition(defaultCond);
		return new ActionResultImpl(defs);
	}

	private ActionResultImpl listGMapConditionFormatting(JetRptGMap map) {
		List<ConditionalFormatInfo> conds = null;
		ConditionFormatDef defs = null;
		try {
			conds = this.getConditionFormattingInfo(map);
		} catch (WRException we) {
			Logger.logE(we);
			return new ActionResultImpl(we);
		}
		try {
			defs = new ConditionFormatDef();
			int size = conds == null ? 0 : conds.size();
			for (int i = 0; i < size; i++) {
				ConditionalFormatInfo fInfo = conds.get(i);
				ConditionDef cdef = this.convertGMapConditionFormatting(fInfo, map);
				defs.addCondition(cdef);
			}
		} catch (WRException we) {
			Logger.logE(we);
			return new ActionResultImpl(we);
		}
		ConditionDef defaultCond = this.getGMapDefaultCondition(map);
		defs.setDefaultCondition(defaultCond);
		return new ActionResultImpl(defs);
	}

	/**
	 * Shared by both paths through the ConditionalFormatable interface. It converts the engine's
	 * ConditionException into a WRException with the code shown, so callers handle a single
	 * exception type.
	 */
	@SuppressWarnings("unchecked")
	private List<ConditionalFormatInfo> getConditionFormattingInfo(ConditionalFormatable o) throws WRException {
		List<ConditionalFormatInfo> ret = null;
		try {
			ret = ObjectLogicFactory.getConditionalFormattingLogic().getConditionalFormatting(o);
		} catch (ConditionException e) {
			throw new WRException(327684, e);
		}
		return ret;
	}

	/**
	 * Needs the field's enclosing data container, because the condition expression is translated
	 * against that container's dataset.
	 */
	private ConditionDef convertConditionFormatting(ConditionalFormatInfo cInfo, JetRptField field) throws WRException {
		// Walks up from the field to the nearest parent that matches one of the TemplateKit.DCs
		// kinds and casts it to JetRptDataContainer.
		JetRptDataContainer dc = (JetRptDataContainer) TemplateKit.getMatchedParentComponent(field, TemplateKit.DCs);
		DataSet dataset = dc.getDataSet();
		ConditionDef cdef = new ConditionDef();
		BorderDef bdef = new BorderDef();
		bdef.setBorderLineStyle(cInfo.getLeftBorder());
		cdef.setBorder(bdef);
		FontDef fdef = new FontDef();
		fdef.setFontColor(cInfo.getFontColor().getRGB());
		fdef.setFontName(cInfo.getFontFace());
		// Condition font sizes are stored in report units and are converted to pixels for the web
		// bean.
		int pFont = Unit.convertUnitToPixel(cInfo.getFontSize());
		fdef.setFontSize(pFont);
		fdef.setFontItalic(cInfo.isItalic());
		fdef.setFontBold(cInfo.isBold());
		fdef.setFontUnderLine(cInfo.isUnderline());
		cdef.setFont(fdef);
		Color bgColorObj = cInfo.getBgColor();
		// A missing background colour is sent as 0 instead of being left unset.
		int bgColor = 0;
		if (bgColorObj != null) {
			bgColor = bgColorObj.getRGB();
		}
		cdef.setBgColor(bgColor);
		IExpression iexp = cInfo.getIExpression();
		Map<String, Object> dependents = new HashMap<String, Object>();
		dependents.put(ExpressionKit.DEPEND_DATASET, dataset);
		dependents.put(ExpressionKit.DEPEND_DC, dc);
		// Only crosstab containers add the list of available link resources for the field, so
		// expressions inside a crosstab can resolve against those anchors.
		if (dc instanceof JetRptCTCrossTab) {
			List<String> anchors = ObjectLogicFactory.getCrosstabLogic().getAvailableRscListForLink(field, true);
			dependents.put(ExpressionKit.DEPEND_ANCHORS, anchors);
		}
		Expression exp = ExpressionKit.transIExpression(iexp, dependents);
		cdef.setExp(exp);
		return cdef;
	}

	/**
	 * The map itself is both the dataset source and the DEPEND_DC entry, because a map holds its
	 * own dataset and has no separate container.
	 */
	private ConditionDef convertGMapConditionFormatting(ConditionalFormatInfo cInfo, JetRptGMap map) throws WRException {
		DataSet dataset = map.getDataSet();
		GMapConditionDef cdef = new GMapConditionDef();
		cdef.setIconURL(cInfo.getImageUrl());
		cdef.setIconWidth(Unit.convertUnitToPixel(cInfo.getImageWidth()));
		cdef.setIconHeight(Unit.convertUnitToPixel(cInfo.getImageHeight()));
		cdef.setShadowURL(cInfo.getShadowImageUrl());
		cdef.setShadowWidth(Unit.convertUnitToPixel(cInfo.getShadowWidth()));
		cdef.setShadowHeight(Unit.convertUnitToPixel(cInfo.getShadowHeight()));
		IExpression iexp = cInfo.getIExpression();
		Map<String, Object> dependents = new HashMap<String, Object>();
		dependents.put(ExpressionKit.DEPEND_DATASET, dataset);
		dependents.put(ExpressionKit.DEPEND_DC, map);
		Expression exp = ExpressionKit.transIExpression(iexp, dependents);
		cdef.setExp(exp);
		return cdef;
	}

	/**
	 * Reads the field's current style properties so the client can compare them with the
	 * conditional styles. Only the left border style is copied into the border bean.
	 */
	private ConditionDef getDefaultCondition(JetRptField field) {
		ConditionDef cdef = new ConditionDef();
		BorderDef bdef = new BorderDef();
		bdef.setBorderLineStyle(field.left.intValue());
		cdef.setBorder(bdef);
		FontDef fdef = new FontDef();
		fdef.setFontColor(field.fontColor.get().getRGB());
		fdef.setFontName(field.fontName.get());
		// The field's font size is passed through as stored, without the unit-to-pixel conversion
		// used for condition entries.
		fdef.setFontSize(field.fontSize.get());
		fdef.setFontItalic(field.italic.get());
		fdef.setFontBold(field.bold.get());
		fdef.setFontUnderLine(field.underline.get());
		// Unlike the condition path, a null background colour here leaves the bean's colour unset
		// rather than setting it to 0.
		Color bgColor = field.backColor.get();
		if (bgColor != null) {
			cdef.setBgColor(bgColor.getRGB());
		}
		cdef.setFont(fdef);
		return cdef;
	}

	/**
	 * The map's own default comes from its first child, which is cast to the root marker. Sizes
	 * come back as [width, height] arrays in report units and are converted to pixels.
	 */
	private ConditionDef getGMapDefaultCondition(JetRptGMap map) {
		JetRptGMarker rootMarker = (JetRptGMarker) map.getChildren().get(0);
		GMapConditionDef cdef = new GMapConditionDef();
		cdef.setIconURL(rootMarker.getImageProperty().get());
		cdef.setIconWidth(Unit.convertUnitToPixel(rootMarker.getImageSizeInUnit()[0]));
		cdef.setIconHeight(Unit.convertUnitToPixel(rootMarker.getImageSizeInUnit()[1]));
		cdef.setShadowURL(rootMarker.getShadowProperty().get());
		cdef.setShadowWidth(Unit.convertUnitToPixel(rootMarker.getShadowSizeInUnit()[0]));
		cdef.setShadowHeight(Unit.convertUnitToPixel(rootMarker.getShadowSizeInUnit()[1]));
		return cdef;
	}
}

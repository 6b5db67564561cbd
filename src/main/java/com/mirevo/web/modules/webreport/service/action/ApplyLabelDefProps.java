/*
 * Copies label and image settings from a document tag definition onto the named template objects
 * of a report set. updateDocTag always walks the content-page elements, and walks the cover and
 * back page elements according to the mask. Each element is resolved by its instance name. Labels
 * get their font, colours, alignment and text set here, while images are left to subclasses
 * through updateImage.
 */
package com.mirevo.web.modules.webreport.service.action;

import com.mirevo.web.WRException;
import com.mirevo.web.beans.DoctagDef;
import com.mirevo.web.beans.FontDef;
import com.mirevo.web.beans.LabelDef;
import com.mirevo.web.beans.ResourceTypes;
import com.mirevo.web.modules.component.service.util.TemplateKit;

import java.util.Collection;
import java.util.Iterator;

import jet.controls.JetObject;
import jet.report.JRObjectTemplate;
import jet.reportset.JetRptReportSet;

public abstract class ApplyLabelDefProps extends WRPTSAbstractAction {

	void updateDocTag(DoctagDef docDef, JetRptReportSet rptSet) throws WRException {
		Collection<LabelDef> cpages = docDef.getContentPageElements();
		if (cpages != null) {

			Iterator<LabelDef> hpIt = cpages.iterator();
			while (hpIt.hasNext()) {
				LabelDef lDef = hpIt.next();
				updateJetObject(lDef, rptSet);
			}
		}

		int mark = docDef.getMask();
		// mask 2: cover page, 1: back page, 3: both
		if (mark == 2 || mark == 3) {
			cpages = docDef.getCoverPageElements();
			if (cpages != null) {

				Iterator<LabelDef> hpIt = cpages.iterator();
				while (hpIt.hasNext()) {
					LabelDef lDef = hpIt.next();
					updateJetObject(lDef, rptSet);
				}
			}
		}

		if (mark == 1 || mark == 3) {
			cpages = docDef.getBackPageElements();
			if (cpages != null) {

				Iterator<LabelDef> hpIt = cpages.iterator();
				while (hpIt.hasNext()) {
					LabelDef lDef = hpIt.next();
					updateJetObject(lDef, rptSet);
				}
			}
		}
	}

	void updateJetObject(LabelDef lDef, JetRptReportSet rptSet) throws WRException {
		String target = lDef.getInstName();
		// Elements with no instance name, or whose name does not resolve to a JRObjectTemplate,
		// are skipped without error.
		if (target != null) {
			JetObject jetObj = rptSet.nameToObject(target);
			if (jetObj != null && jetObj instanceof JRObjectTemplate) {
				updateJetObject(lDef, (JRObjectTemplate) jetObj);
			}
		}
	}

	void updateJetObject(LabelDef lDef, JRObjectTemplate o) throws WRException {
		// Any resource type other than LABEL is treated as an image.
		if (lDef.getResourceType() == ResourceTypes.LABEL.intType()) {
			updateLabel(lDef, o);
		} else {
			updateImage(lDef, o);
		}
	}

	void updateLabel(LabelDef lDef, JRObjectTemplate o) {
		FontDef font = lDef.getFontDef();
		o.getProperty("FontFace").set(font.getFontName());
		// The font size is held in points and is converted with TemplateKit.Point2Unit before
		// being set as a unit value.
		o.getProperty("FontSize").setUnitValue(String.valueOf(TemplateKit.Point2Unit(font.getFontSize())));
		o.getProperty("Bold").set(String.valueOf(font.isFontBold()));
		o.getProperty("Italic").set(String.valueOf(font.isFontItalic()));
		o.getProperty("StrikeOut").set(String.valueOf(font.isFontStrikeOut()));
		o.getProperty("Underline").set(String.valueOf(font.isFontUnderLine()));
		o.getProperty("Foreground").set(String.valueOf(font.getFontColor()));

		int bgColor = lDef.getBackColor();
		// A background of 0 is written as "Transparent" and any other value as its decimal string,
		// e.g. 255 becomes "255".
		o.getProperty("Background").set(bgColor == 0 ? "Transparent"
				: String.valueOf(bgColor));
		o.getProperty("HorizontalAlignment").setObject(new Integer(lDef.getHorizontalAlignment()));
		o.getProperty("VerticalAlignment").setObject(new Integer(lDef.getVerticalAlignment()));
		// The label's single real value must be a String, or this cast throws.
		o.getProperty("Text").set((String) lDef.getSingleRealValue());
	}

	abstract void updateImage(LabelDef lDef, JRObjectTemplate o) throws WRException;
}

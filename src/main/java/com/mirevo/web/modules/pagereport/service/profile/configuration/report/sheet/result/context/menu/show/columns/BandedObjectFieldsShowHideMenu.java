/*
 * Builds a "show field" context submenu for a banded subreport object. It gathers every section
 * beneath the object and skips sections that are hidden or whose hidden state cannot be read. From
 * each remaining section it keeps only the fields whose parent is that section, then hands them to
 * ChildrenShowHideMenu to build the items. The submenu is attached to the given menu only when at
 * least one item was built. The int result is 1 when a submenu was added and 0 otherwise.
 */
package com.mirevo.web.modules.pagereport.service.profile.configuration.report.sheet.result.context.menu.show.columns;

import com.mirevo.web.beans.controls.MenuItem;
import com.mirevo.web.modules.pagereport.client.beans.controls.MenuFactory;
import com.mirevo.web.modules.pagereport.service.profile.configuration.report.sheet.result.context.menu.show.children.ChildrenShowHideMenu;
import com.mirevo.web.modules.pagereport.service.profile.configuration.report.sheet.template.dom.FilterChildrenByUplevel;
import com.mirevo.web.modules.pagereport.service.profile.configuration.report.sheet.template.properties.InvisibleSuppressed.TemplateHidden;
import com.mirevo.web.modules.pagereport.service.profile.configuration.report.sheet.template.properties.exceptions.PropertyControlByOther;

import java.util.ArrayList;
import java.util.List;

import jet.controls.JetObject;
import jet.datastream.DSSubReport;
import jet.datastream.JRObjectResult;
import jet.report.JetRptField;
import jet.report.JetRptObject;
import jet.report.JetRptSection;
import jet.report.JetRptSectionObject;
import jet.reportLogic.objectLogic.BasicComponentLogic;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.rptservice.api.design.DesignService;
import jet.server.util.nls.PropertyMessageResourcesFactory;

public class BandedObjectFieldsShowHideMenu {
	/**
	 * 增加子报表隐藏字段右键菜单
	 */
	public static int Create(MenuItem menu, String engineKey, JetRptObject jetObj, JRObjectResult jrObj, MenuFactory MF,
							 PropertyMessageResourcesFactory msgFactory, String rptSetId, String rptName, DesignService ds, String dsid) {
		if (jetObj instanceof JetRptSectionObject) {
			// Only section objects are handled here; the run result is cast to DSSubReport, so a
			// section object paired with any other result type fails with ClassCastException.
			return Create(menu, engineKey, (JetRptSectionObject) jetObj, (DSSubReport) jrObj, MF, msgFactory, rptSetId, rptName, ds, dsid);
		}
		return 0;
	}

	/**
	 * 创建子报表中隐藏字段的菜单并添加
	 *
	 * @param menu     菜单树
	 * @param jetObj   JetObject
	 * @param jrObj    JetRunObject
	 * @param MF       构造菜单的辅助工厂类
	 * @param msgFactory 多国语言工厂
	 * @param rptSetId
	 * @param rptName
	 * @param ds
	 * @param dsid
	 * @return //是否增加菜单
	 */
	private static int Create(MenuItem menu, String engineKey, JetRptSectionObject jetObj, DSSubReport jrObj, MenuFactory MF,
							  PropertyMessageResourcesFactory msgFactory, String rptSetId, String rptName, DesignService ds, String dsid) {
		BasicComponentLogic BCL = ObjectLogicFactory.getBasicComponentLogic();
		List<JetObject> slist = new ArrayList<>();
		// Collects sections at every depth below the object, including sections nested inside
		// other sections; each one is checked on its own below.
		BCL.getAllPosterityComponentByClass(jetObj, JetRptSection.class, slist);

		List list = new ArrayList<>();
		for (int i = 0; i < slist.size(); i++) {
			JetRptSection child = (JetRptSection) slist.get(i);
			boolean hidden;
			try {
				hidden = TemplateHidden.Is(child);
			} catch (PropertyControlByOther e) {
				// TemplateHidden throws when the Invisible or Suppressed property is absent, and
				// such a section adds no fields at all.
				continue;
			}
			if (!hidden) {
				List<JetObject> flist = new ArrayList<>();
				BCL.getAllPosterityComponentByClass(child, JetRptField.class, flist);
				// Level 1 keeps only fields whose direct parent is this section, so a field
				// sitting in a nested section is listed once, under that inner section, not again
				// under every outer one.
				flist = FilterChildrenByUplevel.Filter(child, flist, 1);
				list.addAll(flist);
			}
		}
		if (list.size() == 0) {
			// With no visible fields, no submenu is created and the caller's menu is left
			// untouched.
			return 0;
		}
		// The submenu is built detached and attached only if BuildMenuItems reports at least one
		// item.
		MenuItem subMenu = MF.CreateMenu("showField", msgFactory.getMessage("31012341"), "", "", 0);
		int count = ChildrenShowHideMenu.BuildMenuItems(subMenu, engineKey, list, MF, msgFactory);
		if (count > 0) {
			MF.AppendMenu(menu, subMenu);
			return 1;
		}
		return 0;
	}
}

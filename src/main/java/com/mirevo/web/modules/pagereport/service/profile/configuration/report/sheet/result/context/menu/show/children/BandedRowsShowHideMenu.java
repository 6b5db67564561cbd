/*
 * Builds a show submenu listing the section descendants of a banded object so each can be toggled;
 * items come from ChildrenShowHideMenu.BuildMenuItems, and the submenu is attached to the parent
 * menu only when it holds at least one item, returning 1, otherwise 0.
 */
package com.mirevo.web.modules.pagereport.service.profile.configuration.report.sheet.result.context.menu.show.children;

import com.mirevo.web.beans.controls.MenuItem;
import com.mirevo.web.modules.pagereport.client.beans.controls.MenuFactory;

import java.util.ArrayList;

import jet.datastream.DSTemplatible;
import jet.datastream.JRObjectResult;
import jet.report.JetRptObject;
import jet.report.JetRptSection;
import jet.reportLogic.objectLogic.BasicComponentLogic;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.server.util.nls.PropertyMessageResourcesFactory;

public class BandedRowsShowHideMenu {

    public static int Create(MenuItem menu, String engineKey, JetRptObject jetObj, JRObjectResult jrObj, MenuFactory MF, PropertyMessageResourcesFactory msgFactory) {

        BasicComponentLogic BCL = ObjectLogicFactory.getBasicComponentLogic();

        ArrayList<DSTemplatible> list = new ArrayList<DSTemplatible>();
        // The logic helper fills list in place with descendants matching JetRptSection.
        BCL.getAllPosterityComponentByClass((JetRptObject) jetObj, JetRptSection.class, list);

        MenuItem subMenu = (MenuItem) MF.CreateMenu("show", msgFactory.getMessage("31012693"), "", "", 0);
        int count = ChildrenShowHideMenu.BuildMenuItems(subMenu, engineKey, list, MF, msgFactory);
        // An empty submenu is dropped rather than shown.
        if (count > 0) {
            MF.AppendMenu(menu, subMenu);
            return 1;
        }

        return 0;
    }

}

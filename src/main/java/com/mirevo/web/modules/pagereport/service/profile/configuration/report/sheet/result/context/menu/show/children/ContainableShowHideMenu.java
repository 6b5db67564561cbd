/*
 * Builds the show submenu for a containable template object. Candidates are its direct children
 * that pass CanDoShowHideAction, plus, for paragraph children, the objects carried by their
 * replace-element nodes; a rendered body also gets its page header and footer items, inserted
 * first. The submenu is attached only when the combined count is positive, returning 1, otherwise
 * 0.
 */
package com.mirevo.web.modules.pagereport.service.profile.configuration.report.sheet.result.context.menu.show.children;

import com.mirevo.web.beans.controls.MenuItem;
import com.mirevo.web.modules.pagereport.client.beans.controls.MenuFactory;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import jet.datastream.DSBody;
import jet.datastream.DSTemplatible;
import jet.datastream.JRObjectResult;
import jet.report.JetRptObject;
import jet.report.JetRptReportBody;
import jet.report.paragraph.build.JetRptParaReplaceElement;
import jet.report.paragraph.build.JetRptParagraph;
import jet.report.paragraph.com.ParaNode;
import jet.server.util.nls.PropertyMessageResourcesFactory;

public class ContainableShowHideMenu {

    public static int Create(MenuItem menu, String engineKey, JetRptObject jetObj, JRObjectResult jrObj, MenuFactory MF, PropertyMessageResourcesFactory msgFactory) {
        Vector children = jetObj.getChildren();
        MenuItem subMenu = null;

        int count = 0;
        // Created up front because body items are inserted into it before the child items.
        subMenu = (MenuItem) MF.CreateMenu("show", msgFactory.getMessage("31012693"), "", "", 0);

        // The page item count is added to the total, so a body with no eligible children still
        // gets the submenu if it has headers or footers.
        if (jrObj instanceof DSBody) {
            count += BodyChildrenShowHideMenu.InsertMenuItems(subMenu, engineKey, (JetRptReportBody) jetObj, jrObj, MF, msgFactory);
        }

        List<DSTemplatible> list = new ArrayList<DSTemplatible>();

        for (int i = 0; i < children.size(); i++) {
            Object child = children.get(i);
            if ((child instanceof JetRptParagraph)) {
                List childs = ((JetRptParagraph) child).getChildren();
                for (int j = 0; j < childs.size(); j++) {
                    Object c = childs.get(j);
                    // Only paragraph nodes of type 258 are read as replace elements; each carried
                    // object is filtered like a direct child.
                    if (((ParaNode) c).getNodeType() == 258) {
                        JetRptObject rptobj = ((JetRptParaReplaceElement) c).getObject();
                        if (ChildrenShowHideMenu.CanDoShowHideAction((DSTemplatible) rptobj)) {
                            list.add((DSTemplatible) rptobj);
                        }
                    }
                }
                // The paragraph itself is never listed, even when none of its nodes qualify.
                continue;
            }
            // Children that are not DSTemplatible are skipped.
            if ((child instanceof DSTemplatible)
                    && ChildrenShowHideMenu.CanDoShowHideAction((DSTemplatible) child)) {
                list.add((DSTemplatible) child);
            }
        }

        count += ChildrenShowHideMenu.BuildMenuItems(subMenu, engineKey, list, MF, msgFactory);
        if (count > 0) {
            MF.AppendMenu(menu, subMenu);
            return 1;
        }
        return 0;
    }

}

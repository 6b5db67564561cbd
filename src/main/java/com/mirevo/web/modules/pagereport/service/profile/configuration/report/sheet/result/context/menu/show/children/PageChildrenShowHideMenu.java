/*
 * Finds the page panel that governs a rendered page and lists its headers and footers as show/hide
 * items. The panel is located by taking a rendered object on the page, getting its template, and
 * scanning the report body's children in order for the last page-start marker before that
 * template. A page with no usable rendered object falls back to the page logic helper's panel for
 * the body.
 */
package com.mirevo.web.modules.pagereport.service.profile.configuration.report.sheet.result.context.menu.show.children;

import com.mirevo.web.beans.controls.MenuItem;
import com.mirevo.web.modules.pagereport.client.beans.controls.MenuFactory;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import jet.datastream.DSBody;
import jet.datastream.DSPage;
import jet.datastream.DSSection;
import jet.datastream.DSTemplatible;
import jet.datastream.JRObjectResult;
import jet.report.JetRptPagePanel;
import jet.report.JetRptPageStart;
import jet.report.JetRptReportBody;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportLogic.objectLogic.PageLogic;
import jet.server.util.nls.PropertyMessageResourcesFactory;

public class PageChildrenShowHideMenu {

    /**
     * Each later match overwrites ret, so this yields the last non-section JRObjectResult among
     * the children; if that is a DSBody, the search repeats on the body's children and may return
     * null.
     */
    private static JRObjectResult GetFirstJRObjectResult(Vector pageChildren) {
        JRObjectResult ret = null;
        for (int i = 0; i < pageChildren.size(); i++) {
            Object o = pageChildren.get(i);
            if (o instanceof JRObjectResult) {
                if (!(o instanceof DSSection)) {
                    ret = (JRObjectResult) o;
                }
            }
        }

        if ((ret != null) && (ret instanceof DSBody)) {
            return GetFirstJRObjectResult(((DSBody) ret).getChildren());
        }
        return ret;
    }

    static JetRptPagePanel GetJetRptPagePanel(DSPage page, JetRptReportBody jetBody) {
        Vector pageChildren = page.getChildren();
        JRObjectResult fistJrObj = GetFirstJRObjectResult(pageChildren);
        // A null result selects the page panel that the page logic helper reports for the body.
        if (fistJrObj == null) {
            PageLogic PL = ObjectLogicFactory.getPageLogic();
            return PL.getPage(jetBody);
        }

        JetRptPageStart PPS = null;
        DSTemplatible fistJetObj = fistJrObj.getTemplate();
        Vector bodyChildren = jetBody.getChildren();
        for (int i = 0; i < bodyChildren.size(); i++) {
            Object obj = bodyChildren.get(i);
            // PPS tracks the latest page start seen, so for body children [startA, x, startB, y]
            // and a template equal to y, startB's panel is returned.
            if (obj instanceof JetRptPageStart) {
                PPS = (JetRptPageStart) obj;
            }
            if (fistJetObj.equals(obj)) {
                // A template met before any page start, or never met, yields null and
                // InsertMenuItems adds nothing.
                if (PPS == null) {
                    return null;
                }
                return PPS.getPagePanel();
            }
        }
        return null;
    }

    public static int InsertMenuItems(MenuItem subMenu, String engineKey, JetRptReportBody jetBody, DSPage page, MenuFactory MF, PropertyMessageResourcesFactory msgFactory) {
        JetRptPagePanel pagePanel = GetJetRptPagePanel(page, jetBody);
        if (pagePanel == null) {
            return 0;
        }

        List<DSTemplatible> list = new ArrayList<DSTemplatible>();
        // Headers are added before footers, which fixes their order in the menu.
        list.addAll(pagePanel.getHeaders());
        list.addAll(pagePanel.getFooters());

        return ChildrenShowHideMenu.BuildMenuItems(subMenu, engineKey, list, MF, msgFactory);
    }

}

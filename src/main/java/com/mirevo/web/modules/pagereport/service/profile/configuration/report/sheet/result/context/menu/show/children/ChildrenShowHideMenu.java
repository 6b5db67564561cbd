/*
 * Routes a clicked template object to the matching show/hide submenu builder and supplies the
 * shared filter and item-building steps those builders use. Create sends section objects and new
 * tables to the row builders, gives chart platforms nothing and sends other containables to
 * ContainableShowHideMenu. CanDoShowHideAction decides which candidates may be toggled, and
 * BuildMenuItems turns a list into checkable items whose actions come from ShowHideMenu. The
 * counts returned let callers decide whether to attach a submenu.
 */
package com.mirevo.web.modules.pagereport.service.profile.configuration.report.sheet.result.context.menu.show.children;

import com.mirevo.web.beans.controls.MenuItem;
import com.mirevo.web.modules.pagereport.client.beans.controls.MenuFactory;
import com.mirevo.web.modules.pagereport.service.profile.configuration.report.sheet.result.context.menu.ShowHideMenu;
import com.mirevo.web.modules.pagereport.service.profile.configuration.report.sheet.template.properties.InvisibleSuppressed.TemplateHidden;
import com.mirevo.web.modules.pagereport.service.profile.configuration.report.sheet.template.properties.exceptions.PropertyControlByOther;

import java.util.List;

import jet.controls.JetContainable;
import jet.datastream.DSTemplatible;
import jet.datastream.JRObjectResult;
import jet.report.JetRptArea;
import jet.report.JetRptField;
import jet.report.JetRptFilterControl;
import jet.report.JetRptObject;
import jet.report.JetRptParamForm;
import jet.report.JetRptParameterField;
import jet.report.JetRptRefParameterField;
import jet.report.JetRptSectionObject;
import jet.report.chart.JetRptChartLegend;
import jet.report.chart.JetRptChartPlatform;
import jet.report.paragraph.build.JetRptParagraph;
import jet.report.table.JetRptNewTable;
import jet.report.table.JetRptTableCell;
import jet.report.tabular.JetRptTabularCell;
import jet.server.util.nls.PropertyMessageResourcesFactory;

public class ChildrenShowHideMenu {

    public static int Create(MenuItem menu, String engineKey, JetRptObject jetObj, JRObjectResult jrObj, MenuFactory MF, PropertyMessageResourcesFactory msgFactory) {
        // Tested before JetContainable, so section objects and tables take the row path even if
        // they are also containable.
        if ((jetObj instanceof JetRptSectionObject) || (jetObj instanceof JetRptNewTable)) {
            return ComponentRowsShowHideMenu.Create(menu, engineKey, jetObj, jrObj, MF, msgFactory);
        }
        // Chart platforms are rejected before the containable test, so they never get a show
        // submenu here.
        if (jetObj instanceof JetRptChartPlatform) {
            return 0;
        }
        if (jetObj instanceof JetContainable) {
            return ContainableShowHideMenu.Create(menu, engineKey, jetObj, jrObj, MF, msgFactory);
        }
        return 0;
    }

    /**
     * Accepts containables, filter controls and parameter fields, minus legends, table and tabular
     * cells, paragraphs, areas and any object of type 72.
     */
    static boolean CanDoShowHideAction(DSTemplatible obj) {

        boolean can = (((obj instanceof JetContainable)
                || (obj instanceof JetRptFilterControl)
                || (obj instanceof JetRptParameterField)
                || (obj instanceof JetRptRefParameterField))
                && !(obj instanceof JetRptChartLegend)
                && !(obj instanceof JetRptTableCell)
                && !(obj instanceof JetRptTabularCell)
                && !(obj instanceof JetRptParagraph)
                && !(obj instanceof JetRptArea)) && (obj.getObjectType() != 72);

        // Parameter fields placed directly in a parameter form are refused even when the type
        // checks pass.
        if (can && (obj instanceof JetRptParameterField || obj instanceof JetRptRefParameterField)) {
            JetRptField field = (JetRptField) obj;
            return !(field.getParent() instanceof JetRptParamForm);
        } else {
            return can;
        }
    }

    /**
     * Appends one item per list entry and returns how many were added; an entry is skipped, and
     * not counted, when TemplateHidden throws PropertyControlByOther for it.
     */
    public static int BuildMenuItems(MenuItem subMenu, String engineKey, List<DSTemplatible> list, MenuFactory MF, PropertyMessageResourcesFactory msgFactory) {

        int count = 0;
        for (int i = 0; i < list.size(); i++) {
            DSTemplatible child = list.get(i);
            boolean hidden;

            try {
                hidden = TemplateHidden.Is(child);
            } catch (PropertyControlByOther e) {
                continue;
            }

            String displayName = GetDisplayName((JetRptObject) child);

            String actionStr = ShowHideMenu.BuildActionString(engineKey, hidden, child.getInstName());

            // The display name serves as both id and label; the last argument marks the item
            // checked ("true") when the child is currently not hidden.
            MF.AppendMenu(subMenu, displayName, displayName, actionStr, "", 2, false, (!hidden) ? "true" : "false");
            count++;
        }

        return count;
    }

    /**
     * Falls back to the instance name when the display name is null or empty.
     */
    static String GetDisplayName(JetRptObject obj) {
        String displayName = obj.getRptObjectDisplayName();
        if ((displayName == null) || (displayName.equals(""))) {
            displayName = obj.getInstName();
        }
        return displayName;
    }

}

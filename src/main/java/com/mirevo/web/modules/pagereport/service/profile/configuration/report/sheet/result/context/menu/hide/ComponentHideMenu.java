/*
 * Decides whether a rendered report object may get a single hide entry in a context menu and, if
 * so, appends it with an action from ShowHideMenu built with the hidden flag false and the
 * template's instance name. Each check can only raise canHide, except that the parameter-field
 * check also reads the result of the earlier checks. Returns 1 when the entry was appended and 0
 * otherwise, so callers can add the results up.
 */
package com.mirevo.web.modules.pagereport.service.profile.configuration.report.sheet.result.context.menu.hide;

import com.mirevo.web.beans.controls.MenuItem;
import com.mirevo.web.modules.pagereport.client.beans.controls.MenuFactory;
import com.mirevo.web.modules.pagereport.service.profile.configuration.report.sheet.result.context.menu.ShowHideMenu;

import jet.datastream.DSBody;
import jet.datastream.DSContainer;
import jet.datastream.DSField;
import jet.datastream.DSFilterControl;
import jet.datastream.DSParagraph;
import jet.datastream.DSParameterField;
import jet.datastream.DSParameterForm;
import jet.datastream.DSSection;
import jet.datastream.DSTableCell;
import jet.datastream.DSTabularCell;
import jet.datastream.JRObjectResult;
import jet.report.JetRptObject;
import jet.server.util.nls.PropertyMessageResourcesFactory;

public class ComponentHideMenu {

    public static int Create(MenuItem menu, String engineKey, JetRptObject jetObj, JRObjectResult jrObj, MenuFactory MF, PropertyMessageResourcesFactory msgFactory, String dsid) {
        boolean canHide = false;

        // A field qualifies only when its parent is a section whose object type is neither 514 nor
        // 517.
        if ((jrObj instanceof DSField) && (jrObj.getParent() instanceof DSSection)) {
            int type = ((DSSection) jrObj.getParent()).getObjectType();
            if (type != 514
                        && type != 517
                        ) {
                canHide = true;
            }
        }
        // Containers qualify, except table cells, tabular cells, bodies and paragraphs.
        if (jrObj instanceof DSContainer) {
            if (!(jrObj instanceof DSTableCell)
                        && !(jrObj instanceof DSTabularCell)
                        && !(jrObj instanceof DSBody)
                        && !(jrObj instanceof DSParagraph)) {
                canHide = true;
            }
        }
        if (jrObj instanceof DSFilterControl) {
            canHide = true;
        }
        // A parameter field is hideable unless it sits directly in a parameter form and no earlier
        // check enabled it; in that case canHide stays false.
        if (jrObj instanceof DSParameterField) {
            if (!canHide && (jrObj.getParent() instanceof DSParameterForm)) {
                canHide = false;
            } else {
                canHide = true;
            }
        }
        String displayName = msgFactory.getMessage("31012694");
        String actionStr = ShowHideMenu.BuildActionString(engineKey, false, jetObj.getInstName());
        if (canHide) {
            MF.AppendMenu(menu, "hide", displayName, actionStr, "", 1);
        }
        // The 0 or 1 result is summed with the table-column result by the caller.
        return canHide ? 1 : 0;
    }

}

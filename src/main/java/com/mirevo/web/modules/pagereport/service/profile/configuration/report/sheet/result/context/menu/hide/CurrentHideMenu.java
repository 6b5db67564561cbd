/*
 * Offers each hide entry that applies to the clicked object: the table-column entry is tried first
 * and then the component entry on the same menu, and the sum of their 0 or 1 results, from 0 to 2,
 * is returned.
 */
package com.mirevo.web.modules.pagereport.service.profile.configuration.report.sheet.result.context.menu.hide;

import com.mirevo.web.beans.controls.MenuItem;
import com.mirevo.web.modules.pagereport.client.beans.controls.MenuFactory;

import jet.datastream.JRObjectResult;
import jet.report.JetRptObject;
import jet.server.util.nls.PropertyMessageResourcesFactory;

public class CurrentHideMenu {

    public static int Create(MenuItem menu, String engineKey, JetRptObject jetObj, JRObjectResult jrObj, MenuFactory MF, PropertyMessageResourcesFactory msgFactory, String dsid) {
        int result = 0;
        result += TableColumnHideMenu.Create(menu, engineKey, jetObj, jrObj, MF, msgFactory, dsid);
        result += ComponentHideMenu.Create(menu, engineKey, jetObj, jrObj, MF, msgFactory, dsid);
        return result;
    }

}

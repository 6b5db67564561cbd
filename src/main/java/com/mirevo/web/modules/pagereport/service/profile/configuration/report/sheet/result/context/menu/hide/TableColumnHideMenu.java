/*
 * Adds a hide-column entry when the clicked template object lies in a table header cell; the entry
 * calls a client-side function with the table's instance name, the dsid, a false flag, the
 * column's start index and its span.
 */
package com.mirevo.web.modules.pagereport.service.profile.configuration.report.sheet.result.context.menu.hide;

import com.mirevo.web.beans.controls.MenuItem;
import com.mirevo.web.modules.pagereport.client.beans.controls.MenuFactory;
import com.mirevo.web.modules.pagereport.service.profile.configuration.report.sheet.template.dom.SelectParent;
import com.mirevo.web.modules.pagereport.service.profile.configuration.report.sheet.template.dom.SelectParentByUplevel;

import jet.datastream.JRObjectResult;
import jet.report.JetRptObject;
import jet.report.table.JetRptNewTable;
import jet.report.table.JetRptTableCell;
import jet.report.table.JetRptTableHeader;
import jet.server.util.nls.PropertyMessageResourcesFactory;

public class TableColumnHideMenu {

    public static int Create(MenuItem menu, String engineKey, JetRptObject jetObj, JRObjectResult jrObj, MenuFactory MF, PropertyMessageResourcesFactory msgFactory, String dsid) {

        // Only a table cell found by SelectParentByUplevel (level argument 3) whose parent is a
        // table header qualifies; otherwise nothing is appended and 0 is returned.
        JetRptTableCell cell = SelectParentByUplevel.Get(jetObj, JetRptTableCell.class, 3);
        if ((cell == null) || !((cell.getParent()) instanceof JetRptTableHeader)) {
            return 0;
        }

        int colindex = cell.getXIndex();
        int colspan = cell.getColNum();
        JetRptNewTable newTable = SelectParent.Get(cell, JetRptNewTable.class);

        // For example, a header cell at x index 2 spanning 3 columns ends the action string with
        // ",2,3);".
        MF.AppendMenu(menu, "hide column", msgFactory.getMessage("31012695"), "hidenTableColumn(\"" + newTable.getInstName() + "\",\"" + dsid + "\",\"false\"," + colindex + "," + colspan + ");", "", 1);

        return 1;
    }

}

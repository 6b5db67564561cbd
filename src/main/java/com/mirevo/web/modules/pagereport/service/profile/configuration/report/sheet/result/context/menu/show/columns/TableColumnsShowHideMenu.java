/*
 * Builds a "show column" context submenu for a table result. The public entry accepts only a
 * DSTableObject result and casts the template object to JetRptNewTable. It looks up the column
 * display names from the DesignService by report set, report name, table instance name and engine
 * key. It then adds one checkable item per column that has names, whose action calls the script
 * function hidenTableColumn. It returns 0 for a table with no columns or when the lookup fails,
 * and 1 otherwise, even when no item was added.
 */
package com.mirevo.web.modules.pagereport.service.profile.configuration.report.sheet.result.context.menu.show.columns;

import com.mirevo.util.JDLog;
import com.mirevo.web.beans.controls.MenuItem;
import com.mirevo.web.modules.pagereport.client.beans.controls.MenuFactory;

import java.util.Vector;

import jet.datastream.DSTableObject;
import jet.datastream.JRObjectResult;
import jet.report.JetRptObject;
import jet.report.table.JetRptNewTable;
import jet.rptservice.api.design.DesignService;
import jet.rptservice.api.exception.JRScheduleException;
import jet.server.util.nls.PropertyMessageResourcesFactory;
import jet.util.IntKeyHashtable;
import jet.util.IntVector;

public class TableColumnsShowHideMenu {
    /**
     * 增加表格列隐藏右键菜单
     */
    public static int Create(MenuItem menu, String engineKey, JetRptObject jetObj, JRObjectResult jrObj, MenuFactory MF,
                      PropertyMessageResourcesFactory msgFactory, String RptSetId, String RptName, DesignService ds, String dsid) {
        if (jrObj instanceof DSTableObject) {
            return Create(menu, engineKey, (JetRptNewTable) jetObj, jrObj, MF, msgFactory, RptSetId, RptName, ds, dsid);
        }
        return 0;
    }

    /**
     * 创建表格隐藏列的菜单并添加
     *
     * @param menu     菜单树
     * @param jetObj   JetObject
     * @param jrObj    JetRunObject
     * @param MF       构造菜单的辅组工厂类
     * @param msgFactory 多国语言工厂
     * @param RptSetId
     * @param RptName
     * @param ds
     * @param dsid
     * @return //是否增加菜单
     */
    private static int Create(MenuItem menu, String engineKey, JetRptNewTable jetObj, JRObjectResult jrObj, MenuFactory MF,
                       PropertyMessageResourcesFactory msgFactory, String RptSetId, String RptName, DesignService ds, String dsid) {
        int count = 0;
        int colNum = jetObj.getColumNum();

        if (colNum == 0) {
            return 0;
        }
        // The submenu is attached here, before the name lookup, so it stays in the menu even when
        // the lookup below throws and 0 is returned.
        MenuItem subMenu = MF.AppendMenu(menu, "showColumn", msgFactory.getMessage("31012696"), "", "", 0);
        // Holds the indexes of the columns currently shown and drives both the check mark and the
        // toggle value of each item.
        IntVector showList = jetObj.getShowColumns();
        IntKeyHashtable colDisplayNames = null;
        try {
            colDisplayNames = ds.getTableDisplayNameInfomationInComponent(RptSetId, RptName, jetObj.getInstName(), engineKey);
        } catch (JRScheduleException e) {
            if (JDLog.isError(2)) {
                JDLog.error(2, e);
            }
            return 0;
        }

        for (int i = 0; i < colNum; i++) {
            // Names are keyed by column index; a column with no entry or an empty list gets no
            // item.
            Vector colDisplayNameList = (Vector) colDisplayNames.get(i);
            if (colDisplayNameList == null || colDisplayNameList.size() == 0) {
                continue;
            }
            String colName = "";
            // Joins a column's names with commas, for example ["Region", "Sales"] becomes
            // "Region,Sales"; that text serves as both item id and label.
            for (int j = 0; j < colDisplayNameList.size(); j++) {
                colName = colName + colDisplayNameList.get(j);
                if (j < colDisplayNameList.size() - 1) {
                    colName += ",";
                }
            }
            // The third script argument is the opposite of the current state: for shown column 2
            // it passes "false" and the item is checked, and for a hidden column it passes "true"
            // and the item is unchecked.
            MF.AppendMenu(subMenu, colName, colName, "hidenTableColumn(\"" + jetObj.getInstName() + "\",\"" + dsid + "\",\"" + !showList.contains(i) + "\"," + i + ", 1);", "", 2, false, showList.contains(i) ? "true" : "false");
        }
        return 1;
    }
}

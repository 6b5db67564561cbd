/*
 * Looks up the SQL type of a data element by first resolving its business-logic node within the
 * given report set and sheet, then asking the design service for the type of that node.
 */
package com.mirevo.web.modules.pagereport.service.profile.configuration.report.sheet.resource.data.sql;

import jet.rptservice.api.design.DesignService;
import jet.rptservice.api.exception.JRScheduleException;
import jet.universe.businesslogic.BLNode;

public class Type {

    public static int Get(DesignService ds, String rptset_id,String sheet_id, String engineKeyword, String RCName, String blHandle) throws JRScheduleException {
        BLNode blNode = ds.getRefDataElementWithScope(rptset_id, sheet_id, RCName, 1, blHandle, engineKeyword);
        return ds.getDataSqlType(rptset_id, sheet_id, RCName, 1, blNode, engineKeyword);
    }

}

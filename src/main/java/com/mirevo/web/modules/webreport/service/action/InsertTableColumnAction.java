/*
 * Inserts columns into a table: parses "jrd_objdef" into a ColumnsDef and sends the column names,
 * index, type, before-flag and view name to doAction0 as operation 75. When a column list is
 * present, each column also gets a DisplayFieldInfo, and numeric SQL types are right-aligned. The
 * container is never enlarged and pre-expressions are left unchanged.
 */
package com.mirevo.web.modules.webreport.service.action;

import com.mirevo.web.ActionParameter;
import com.mirevo.web.ActionResultImpl;
import com.mirevo.web.WRException;
import com.mirevo.web.beans.ColumnsDef;
import com.mirevo.web.service.Logger;
import com.mirevo.web.util.StringUtil;
import com.mirevo.web.util.json.JSONException;
import com.mirevo.web.util.json.JSONObject;

import java.util.Hashtable;
import java.util.List;
import java.util.Properties;

import jet.reportLogic.objectInfo.DisplayFieldInfo;

public class InsertTableColumnAction extends WRPTSAbstractAction {
    public ActionResultImpl doAction(ActionParameter params) {

        Properties props = params.getAllParameters();

        try {
            // A null or malformed jrd_objdef leads to the JSONException handler below, provided
            // JSONObject or ColumnsDef.parse reports it that way.
            ColumnsDef cDef = ColumnsDef.parse(new JSONObject(props.getProperty("jrd_objdef")));

            Hashtable engineParams = new Hashtable();

            engineParams.put("field_names", cDef.getColumnsArray());
            engineParams.put("rpt_name", E.getWebReport().getCurrentReportSheet());
            engineParams.put("comp_name", props.getProperty("jrd_comp"));
            engineParams.put("column_index", cDef.getPosIndex());
            engineParams.put("column_type", cDef.getType());
            engineParams.put("is_before", cDef.getBefore());
            engineParams.put("dhtml_view", getEngineBVName(cDef));
            engineParams.put("is_increase_container", "false");

            List<String> columns = cDef.getColumns();
            // Without a column list, no "field_ifno" entry is sent and the engine receives only
            // the names from getColumnsArray.
            if (columns != null) {
                int size = columns.size();
                DisplayFieldInfo fieldInfos[] = new DisplayFieldInfo[size];

                // sqls is read in step with columns, so entry i is the SQL type code of column i.
                // For example, columns [A, B] pair with sqls [t0, t1]. Each code goes through
                // Integer.parseInt, and a non-numeric entry throws NumberFormatException, which
                // the JSONException catch does not handle.
                List<String> sqls = cDef.getColumnSQLTypes();
                for (int i = 0; i < size; i++) {
                    DisplayFieldInfo field = new DisplayFieldInfo(columns.get(i), null, null, null);
                    int sqlType = Integer.parseInt(sqls.get(i));
                    if (StringUtil.isNumber(sqlType))
                        field.setProperty("HorizontalAlignment", "Right");
                    fieldInfos[i] = field;
                }
                engineParams.put("field_ifno", fieldInfos);
            }
            engineParams.put("field_names", cDef.getColumnsArray());
            engineParams.put("modify_pre_expression", "false");
            engineParams.put("OP", new Integer(75));
            return super.doAction0(engineParams);
        } catch (JSONException e) {
            // The error carries the raw jrd_objdef text rather than the parser's message.
            WRException we = new WRException(196610, props.getProperty("jrd_objdef"));
            Logger.logE(we);
            return new ActionResultImpl(we);
        }
    }
}

/*
 * Splits a cell of a tabular component into equal parts. It parses the cell definition from
 * jrd_objdef, turns its column and row spans into percentage arrays, and submits everything as
 * engine operation 54 through doAction0. The request also sets the auto-page and tabular-resize
 * flags.
 */
package com.mirevo.web.modules.webreport.service.action;

import com.mirevo.web.ActionParameter;
import com.mirevo.web.ActionResultImpl;
import com.mirevo.web.WRException;
import com.mirevo.web.beans.TabularCellDef;
import com.mirevo.web.service.Logger;
import com.mirevo.web.util.json.JSONException;

import java.util.Hashtable;
import java.util.Properties;

public class SplitTabularCellAction extends WRPTSAbstractAction {

    @Override
    public ActionResultImpl doAction(ActionParameter params) {

        // 解析参数
        Properties props = params.getAllParameters();
        TabularCellDef def;
        try {
            def = TabularCellDef.parse(props.getProperty("jrd_objdef"));
        } catch (JSONException e) {
            // Unlike the other parse failures in these actions, this error carries the raw
            // jrd_objdef text rather than the JSONException.
            WRException we = new WRException(196610, props.getProperty("jrd_objdef"));
            Logger.logE(we);
            return new ActionResultImpl(we);
        }

        Hashtable<String, Object> engineParam = new Hashtable<String, Object>();

        engineParam.put("rpt_name", E.getWebReport().getCurrentReportSheet());
        engineParam.put("comp_name", props.getProperty("jrd_comp"));
        engineParam.put("cell_id", def.getInstanceName());
        engineParam.put("split_tabular_cell_by_percentage", "true");
        
        // Split the cell into equal-width columns
        int colSpan = def.getColSpan();
        // Each column gets 1/colSpan of the width; for example, colSpan 4 gives {0.25, 0.25, 0.25,
        // 0.25}. A span of 0 leaves x_percentage out instead of dividing by zero.
        if(colSpan != 0){
        	double[] xPercentages = new double[colSpan];
        	double xP = 1.0/colSpan;
        	for(int i = 0; i < colSpan; i++){
        		xPercentages[i] = xP;
        	}
	        engineParam.put("x_percentage", xPercentages);
        }

        // Split the cell into equal-height rows
        int rowSpan = def.getRowSpan();
        // Rows follow the same rule: rowSpan 3 gives three entries of about 0.333, and 0 leaves
        // out y_percentage.
        if(rowSpan != 0){
        	double[] yPercentages = new double[rowSpan];
        	double yP = 1.0/rowSpan;
        	for(int i = 0; i < rowSpan; i++){
        		yPercentages[i] = yP;
        	}
	        engineParam.put("y_percentage", yPercentages);
        }

        engineParam.put("auto_set_page", "true");
        engineParam.put("resize_tabular", "true");
        engineParam.put("OP", 54);

        return super.doAction0(engineParam);
    }
}

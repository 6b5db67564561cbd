/*
 * Sends a table group move to the engine with OP 51, naming the current report sheet, the
 * component in jrd_comp, and the source and destination group headers from the parsed jrd_objdef.
 */
package com.mirevo.web.modules.webreport.service.action;

import com.mirevo.web.ActionParameter;
import com.mirevo.web.ActionResultImpl;
import com.mirevo.web.WRException;
import com.mirevo.web.beans.ColumnsDef;
import com.mirevo.web.service.Logger;
import com.mirevo.web.util.json.JSONException;
import com.mirevo.web.util.json.JSONObject;

import java.util.Hashtable;
import java.util.Properties;

public class PivotTableGroupAction extends WRPTSAbstractAction {

        @Override
        public ActionResultImpl doAction(ActionParameter params) {
        Properties props = params.getAllParameters();
        try {
            ColumnsDef cDef = ColumnsDef.parse(new JSONObject(props.getProperty("jrd_objdef")));
            Hashtable<String, Object> engineParams = new Hashtable<String, Object>();
            engineParams.put("rpt_name", this.E.getWebReport().getCurrentReportSheet());
            engineParams.put("comp_name", props.getProperty("jrd_comp"));
            // The direction must be an integer string; a non-numeric value throws
            // NumberFormatException, which the JSONException catch does not handle. A value of 1
            // sends "97", and any other integer, such as 0, sends "96".
            int pd = Integer.parseInt(cDef.getDirection());
            engineParams.put("direction",pd==1?String.valueOf(97):String.valueOf(96));
            engineParams.put("source_group_header_name",cDef.getGroupPanel());
            engineParams.put("destination_group_header_name",cDef.getIndentGroup());
            engineParams.put("OP", 51);
            return super.doAction0(engineParams);
        } catch (JSONException e) {
            WRException we = new WRException(196610,
                    props.getProperty("jrd_objdef"));
            Logger.logE(we);
            return new ActionResultImpl(we);
        }
    }
}

/*
 * Passes a crosstab pivot request to the engine. The column definition parsed from jrd_objdef is
 * turned into a table of engine parameters for the current report sheet and the component named in
 * jrd_comp, tagged with OP 23, and the inherited doAction0 produces the result.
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
import java.util.Vector;

public class PivotCrosstabAction extends WRPTSAbstractAction {

        /**
         * Pivots the dimensions of a crosstab.
         *
         * @param params ActionParameter request parameter,which is ActionParameter
         * @return ActionResultImpl result
         */
        @Override
        public ActionResultImpl doAction(ActionParameter params) {
            Properties props = params.getAllParameters();
            try {
                ColumnsDef cDef = ColumnsDef.parse(new JSONObject(props.getProperty("jrd_objdef")));

                Hashtable<String, Object> engineParams = new Hashtable<String, Object>();

                engineParams.put("dimension_names", cDef.getColumnsArray());
                engineParams.put("rpt_name", this.E.getWebReport().getCurrentReportSheet());

                String compName = (String) props.get("jrd_comp");
                    engineParams.put("comp_name", compName);

                // The dimensions are sent twice: as the array from getColumnsArray and as a Vector
                // copied from getColumns.
                Vector<String> dims = new Vector<String>(cDef.getColumns());
                engineParams.put("dimensions", dims);
                engineParams.put("position_index", cDef.getPosIndex());
                // The direction string from ColumnsDef is passed unchanged as if_row.
                engineParams.put("if_row", cDef.getDirection());
                engineParams.put("OP", 23);
                return super.doAction0(engineParams);
            } catch (JSONException e) {
                WRException we = new WRException(196610,
                        props.getProperty("jrd_objdef"));
                Logger.logE(we);
                return new ActionResultImpl(we);
            }
        }
}

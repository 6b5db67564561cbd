/*
 * Applies an on-screen filter to a component. It parses the jrd_exp JSON into an Expression and
 * accepts only a single atom. It rewrites the atom's values from the default display pattern into
 * the fixed engine patterns for dates, times and timestamps, then sends them as the value list to
 * doAction0. Parse failures and non-atom expressions are logged and returned as error results.
 */
package com.mirevo.web.modules.webreport.service.action;

import com.mirevo.web.ActionParameter;
import com.mirevo.web.ActionResultImpl;
import com.mirevo.web.WRException;
import com.mirevo.web.beans.Atom;
import com.mirevo.web.beans.Expression;
import com.mirevo.web.service.Logger;
import com.mirevo.web.util.StringUtil;
import com.mirevo.web.util.json.JSONException;

import java.sql.Types;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.List;
import java.util.Properties;

public class OnScreenFilterAction extends WRPTSAbstractAction {

    public ActionResultImpl doAction(ActionParameter params) {
        Hashtable<String, Object> engineParams = new Hashtable<String, Object>();
        Properties prop = params.getAllParameters();
        engineParams.put("rpt_name", E.getWebReport().getCurrentReportSheet());
        engineParams.put("comp_name", prop.getProperty("jrd_comp"));
        String expStr = prop.getProperty("jrd_exp");
        // A missing or blank expression sends no value entry, so the engine runs the filter
        // operation without values.
        if (expStr != null && expStr.trim().length() != 0) {
            try {
                List<String> values = this.convertExpression(expStr);
                engineParams.put("value", values);
            } catch (WRException e) {
                Logger.logE(e);
                return new ActionResultImpl(e);
            }
        }
        engineParams.put("OP", new Integer(133));
        return super.doAction0(engineParams);
    }

    /**
     * Only an atom expression is accepted. A compound expression is rejected with a WRException
     * that quotes the input text.
     */
    private List<String> convertExpression(String expStr) throws WRException {
        Expression exp = null;
        try {
            exp = Expression.parse(expStr);
        } catch (JSONException e) {
            throw new WRException(196610, e);
        }
        List<String> values = null;
        if (exp.isAtom()) {
            Atom o = exp.getAtom();
            values = this.formatAtom(o);
        } else {
            throw new WRException(524289, "Illegal on screen filter expression [" + expStr + "] in on screen filter action.");
        }
        return values;
    }

    /**
     * Converts each value by parsing it with the default pattern for its SQL type and formatting
     * it with the engine's fixed pattern, so the two formats can differ without the engine seeing
     * it.
     */
    private List<String> formatAtom(Atom o) throws WRException {
        List<String> ret = new ArrayList<String>();
        Object[] realValues = o.getRealValue();
        int sqlType = o.getSqlType();
        switch (sqlType) {
            case Types.DATE: {
                SimpleDateFormat dFormat = new SimpleDateFormat(StringUtil.getDefaultFormatPattern(sqlType));
                SimpleDateFormat engineDFormat = new SimpleDateFormat("yyyy-MM-dd");
                try {
                    // A null value array gives an empty list.
                    int len = realValues == null ? 0 : realValues.length;
                    for (int i = 0; i < len; i++) {
                        // Values must be Strings, or the cast throws a ClassCastException.
                        String realValue = (String) realValues[i];
                        // SimpleDateFormat.parse(String) may stop before the end of the text, so
                        // trailing characters after a matching prefix are ignored.
                        Date date = dFormat.parse(realValue);
                        String engStrValue = engineDFormat.format(date);
                        ret.add(engStrValue);
                    }
                } catch (ParseException e) {
                    // The first value that cannot be parsed aborts the whole list, and any values
                    // already converted are discarded.
                    throw new WRException(1, e);
                }
                break;
            }
            case Types.TIME: {
                SimpleDateFormat tFormat = new SimpleDateFormat(StringUtil.getDefaultFormatPattern(sqlType));
                SimpleDateFormat engineTFormat = new SimpleDateFormat("HH:mm:ss");
                try {
                    int len = realValues == null ? 0 : realValues.length;
                    for (int i = 0; i < len; i++) {
                        String realValue = (String) realValues[i];
                        Date time = tFormat.parse(realValue);
                        String engStrValue = engineTFormat.format(time);
                        ret.add(engStrValue);
                    }
                } catch (ParseException e) {
                    throw new WRException(1, e);
                }
                break;
            }
            case Types.TIMESTAMP: {
                SimpleDateFormat tsFormat = new SimpleDateFormat(StringUtil.getDefaultFormatPattern(sqlType));
                SimpleDateFormat engineTSFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                try {
                    int len = realValues == null ? 0 : realValues.length;
                    for (int i = 0; i < len; i++) {
                        String realValue = (String) realValues[i];
                        Date timestamp = tsFormat.parse(realValue);
                        String engStrValue = engineTSFormat.format(timestamp);
                        ret.add(engStrValue);
                    }
                } catch (ParseException e) {
                    throw new WRException(1, e);
                }
                break;
            }
            // Values of every other SQL type are passed through unchanged.
            default: {
                int len = realValues == null ? 0 : realValues.length;
                for (int i = 0; i < len; i++) {
                    ret.add((String) realValues[i]);
                }
            }
        }
        return ret;
    }

}

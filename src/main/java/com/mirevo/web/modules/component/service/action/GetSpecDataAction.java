/*
 * Computes a date from a base time in milliseconds and a function code. It returns the
 * milliseconds, the caller's uuid, a display string in the requested format or the default one,
 * and a real string in the default format for the parameter type.
 */
package com.mirevo.web.modules.component.service.action;

import com.mirevo.web.ActionParameter;
import com.mirevo.web.ActionResult;
import com.mirevo.web.ActionResultImpl;
import com.mirevo.web.ResultObjectImpl;
import com.mirevo.web.modules.component.service.util.filter.FilterCtrlTool;
import com.mirevo.web.util.StringUtil;

import java.sql.Date;
import java.text.SimpleDateFormat;

import toolkit.db.gui.MappingSQLType;

/**
 * Computes a special date from the given time and function type and returns
 * it as milliseconds together with its display and real formatted values.
 * 
 */

public class GetSpecDataAction extends AbstractAction{

    @Override
    protected ActionResult _doAction(ActionParameter Aparam) {
        String paramType = (String) Aparam.getParameter("paramType");
        // funcType must be present as an integer string; -1 leaves the given time unchanged.
        int funcType = Integer.parseInt((String)Aparam.getParameter("funcType"));
        // datetime must arrive as a Long object, not as a string.
        Long timeMills = (Long) Aparam.getParameter("datetime");
        
        String uuid = null;
        // uuid is only copied into the result, and is null when absent.
        Object uuidObject = Aparam.getParameter("uuid");
        if(uuidObject != null) {
            uuid = (String) uuidObject;
        }
        
        if(funcType != -1) {
            timeMills = FilterCtrlTool.getSpecDate(timeMills,funcType,paramType);
        }

        String format = null;
        Object formatObj = Aparam.getParameter("format");
        if( formatObj!= null) {
            format = (String) formatObj;
        } 
        ResultObjectImpl resultObj = new ResultObjectImpl();
        resultObj.put("long", timeMills);
        resultObj.put("uuid", uuid);
        // Both strings use the pattern derived from paramType's SQL type unless format is given;
        // when it is given, only disp uses it, so real always keeps the default form.
        int SQLType = MappingSQLType.mergeParamTypeToSQLType(paramType);
        String defaultFormat = StringUtil.getDefaultFormatPattern(SQLType);
        String dispV = formatDateTime(timeMills,(format == null?defaultFormat:format)); 
        String realV = formatDateTime(timeMills,defaultFormat); 
        resultObj.put("disp", dispV);
        resultObj.put("real", realV);
        return new ActionResultImpl(resultObj);
    }

    private String formatDateTime(Long mills, String defaultFormat) {
        // SimpleDateFormat is not thread-safe, so a new instance is made for each call; it formats
        // in the JVM's default time zone and locale.
        SimpleDateFormat SDF = new SimpleDateFormat(defaultFormat);
        return SDF.format(new java.sql.Date(mills.longValue()));
    }

}

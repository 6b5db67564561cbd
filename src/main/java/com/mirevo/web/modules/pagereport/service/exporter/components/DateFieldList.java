package com.mirevo.web.modules.pagereport.service.exporter.components;

import com.mirevo.web.WRException;
import com.mirevo.web.modules.pagereport.service.exporter.ExportHelper;
import com.mirevo.web.modules.pagereport.service.exporter.RenderBuffer;
import com.mirevo.web.modules.pagereport.service.exporter.RuntimeInfo;
import com.mirevo.web.modules.pagereport.service.exporter.SelectOptionBean;
import com.mirevo.web.util.DatetimeFormatManager;

import java.sql.Types;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import jet.datastream.DSParameterField;
import jet.datastream.JRObjectResult;
import jet.datastream.render.Render;
import jet.datastream.render.RenderDateInputDropdown;
import jet.report.JetRptRefParameterField;
import jet.report.mode.JetRptMode;
import jet.report.mode.common.RptRenderer;
import jet.server.util.ServerUtil;
import jet.util.ReportFormat;
import jet.web.dhtml.ExportRuntimeInfo;
import jet.webreport.beans.FieldValue;
import jet.webreport.beans.Parameter;

public class DateFieldList extends TextField {
    public DateFieldList(JRObjectResult obj, RuntimeInfo runtimeInfo) {
        super(obj, runtimeInfo);
    }


    @Override
    public void render(RenderBuffer buf) throws WRException {
        super.beforeRender();
        try {
            initialize(ExportHelper.getTemplatePath(DateFieldList.class.getName()));
            DSParameterField dateField = (DSParameterField) this.dsObj;
            Render list = dateField.getRender();
            JetRptRefParameterField jetField = (JetRptRefParameterField) dateField.getTemplate();
            String id = jetField.getInstName();

            String paramName = jetField.param.getDispName();
            Parameter param = ((ExportRuntimeInfo) this.ctx).getParameter(paramName);
            int w = unit2pixel(list.getWidth());
            int height = unit2pixel(list.getHeight());
            boolean isShowCalendar = dateField.isAllowTypeIn();

            setProperty("rect", ExportHelper.wrapRectangle(0, 0, w, height));
            setProperty("inputRect", ExportHelper.wrapRectangle(0, 0, isShowCalendar ? w - 32 : w - 16, geom.getH()));
            setProperty("iconDRect", ExportHelper.wrapRectangle(isShowCalendar ? w - 32 : w - 16, 1, 16, 16));
            setProperty("boxRect", ExportHelper.wrapRectangle(0, height, w, 115));
            setProperty("iconRect", ExportHelper.wrapRectangle(w - 16, 0, 16, 16));
            setProperty("dropdownarrow", new StringBuilder(String.valueOf(this.ctx.getDhtmlImgPath())).append("dropdownlist_arrow.gif").toString());
            setProperty("dropdownHovArrow", new StringBuilder(String.valueOf(this.ctx.getDhtmlImgPath())).append("dropdownlist_arrow_hov.gif").toString());
            setProperty("calendarImage", new StringBuilder(String.valueOf(this.ctx.getDhtmlImgPath())).append("calendar.gif").toString());
            setProperty("isAllowTypeIn", dateField.isAllowTypeIn() ? "" : "readOnly='readOnly'");
            setProperty("isShowCalendar", isShowCalendar ? "" : "display:none;");

            String country = this.ctx.getCountry().toString();
            String lang = this.ctx.getLanguage().toString();
            setProperty("country", country);
            setProperty("language", lang);

            Locale locale = lang != null ? (country != null ? new Locale(lang, country) : ServerUtil.getLocale(lang)) : Locale.getDefault();
            int sqlType = dateField.getValue().getSqlType();
            String isDateTime = sqlType == Types.TIMESTAMP ? "true" : "false";
            String isTime = sqlType == Types.TIME ? "true" : "false";
            setProperty("sqlType", Integer.toString(sqlType));
            setProperty("isDateTime", isDateTime);
            setProperty("isTime", isTime);

            String pattern = jetField.getPropertyByName("Format").toString();
            String valuepattern = param == null ? dateField.getUserFormat() : param.getUserFormat();
            if (valuepattern == null || valuepattern.trim().length() == 0) {
                valuepattern = DatetimeFormatManager.getDefaultPattern(valuepattern, sqlType, locale);
            }
            ReportFormat.getOneFormat(sqlType, valuepattern, locale, dateField.getTimeZone());
            setProperty("format", pattern);
            setProperty("submitFormat", valuepattern);

            List<String> listTexts = ((RenderDateInputDropdown) list).getTexts();
            String[] selectedValue = null;
            List<String> listValues;
            if (param != null) {
                listValues = new ArrayList<String>();
                List<FieldValue> fValues = param.getAvailableValues();
                int size = fValues == null ? 0 : fValues.size();
                for (int i = 0; i < size; i++) {
                    listValues.add(fValues.get(i).getRealValue());
                }

                if (param.hasMultipleValue()) {
                    selectedValue = param.getMultiRealValue();
                } else {
                    selectedValue = new String[]{param.getRealValue()};
                }
            } else {
                listValues = ((RenderDateInputDropdown) list).getValues();
                if (dateField.getSelectedValues() != null) {
                    selectedValue = (String[]) dateField.getSelectedValues().toArray(new String[dateField.getSelectedValues().size()]);
                }
            }

            String content = "";
            int index = -1;
            HashMap<String, String> disValTexts = new HashMap<String, String>();
            List<SelectOptionBean> options = new ArrayList<SelectOptionBean>();
            for (int i = 0; i < listValues.size(); i++) {
                SelectOptionBean bean = new SelectOptionBean();
                if (selectedValue != null) {
                    String listval = listValues.get(i);
                    if (param == null) {
                        index = ExportHelper.indexOf(selectedValue, listval);
                    } else
                        index = ExportHelper.indexOf(selectedValue, listval);
                    if (index != -1 && disValTexts.get(listval) == null) {
                        disValTexts.put(listval, listTexts.get(i));
                        content = listTexts.get(i);
                    }
                }
                bean.setValue(ExportHelper.transactValueStr(listValues.get(i)));
                bean.setSelected(index != -1 ? "selected" : "");
                bean.setContent(ExportHelper.transactStr(listTexts.get(i)));
                options.add(bean);
            }
            if (options.size() > 0) {
                this.viewLogic.getViewLogic("options").setIterations(options.size());
                this.viewLogic.putContextValue("optionList", options);
            }
            setProperty("content", ExportHelper.transactValueStr(content));
            String value = "";
            if (param != null && param.isAll()) {
                value = String.valueOf('\u0007');
            } else if (selectedValue != null && selectedValue.length > 0) {
                int len = selectedValue.length;
                if (len > 1) {
                    for (int i = 0; i < len; i++) {
                        String sv = selectedValue[i];
                        if (sv != null) {
                            value += sv;
                            if (i != len - 1) value += "~";
                        }
                    }
                } else
                    value = selectedValue[0];
            }
            setProperty("value", ExportHelper.transactValueStr(value));

            setProperty("cssClass", this.ctx.getCssName(dateField));
            setProperty("style", ExportHelper.getStyle(dateField, this.ctx));
            setProperty("dsid", this.ctx.getDSId(dateField));
            setProperty("id", id);

            JetRptMode mode = null;
            if (!this.ctx.isRsd())
                mode = jetField.getJetRptMode();
            if (mode != null) {
                RptRenderer r = mode.getCurrentRender();
                String[][] acts = this.ctx.buildActionList(r, this.ctx.getDSId(dateField));
                String actions = "";
                for (int i = 0; i < acts.length; i++) {
                    actions = new StringBuilder(actions).append(ExportHelper.wrapKeyValuePair(acts[i][0], acts[i][1], "=")).toString();
                }
                setProperty("actions", actions);
            }

            setProperty("textStyle", buildFieldTextStyle(dateField));

            boolean iscp = !this.ctx.isConnectPage();

            setProperty("scriptBegin", ExportHelper.scriptBegin(iscp));
            setProperty("scriptEnd", ExportHelper.scriptEnd(iscp));

            buf.append(toHTMLString());
        } catch (Exception e) {
            throw new WRException(589836, e);
        } finally {
            super.afterRender();
        }
    }
}

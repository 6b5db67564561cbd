/*
 * Renders a date or time parameter field as HTML by filling template properties and appending the
 * result to the buffer. render sizes the input box and calendar icon, and builds a locale from the
 * context. It picks a display pattern and a submit pattern from the parameter's SQL type, formats
 * the current value, and adds event actions when a report mode is present. Any exception is
 * wrapped in a WRException, and afterRender runs in the finally block whether rendering succeeds
 * or throws.
 */
package com.mirevo.web.modules.pagereport.service.exporter.components;

import com.mirevo.web.WRException;
import com.mirevo.web.modules.pagereport.service.exporter.ExportHelper;
import com.mirevo.web.modules.pagereport.service.exporter.RenderBuffer;
import com.mirevo.web.modules.pagereport.service.exporter.RuntimeInfo;
import com.mirevo.web.util.DatetimeFormatManager;

import java.sql.Types;
import java.util.Locale;

import jet.datastream.DSParameterField;
import jet.datastream.JRObjectResult;
import jet.datastream.render.Render;
import jet.report.JetRptRefParameterField;
import jet.report.mode.JetRptMode;
import jet.report.mode.common.RptRenderer;
import jet.server.util.ServerUtil;
import jet.util.DbValueFormat;
import jet.util.ReportFormat;
import jet.web.dhtml.ExportRuntimeInfo;
import jet.webreport.beans.Parameter;

public class DateField extends TextField {
    public DateField(JRObjectResult obj, RuntimeInfo runtimeInfo) {
        super(obj, runtimeInfo);
    }

    @Override
    public void render(RenderBuffer buf) throws WRException {
        super.beforeRender();
        try {
            // The template path is looked up by DateField's class name, so a subclass that reaches
            // this method still uses DateField's template.
            initialize(ExportHelper.getTemplatePath(DateField.class.getName()));
            DSParameterField dateField = (DSParameterField) this.dsObj;
            Render textField = dateField.getRender();
            JetRptRefParameterField jetField = (JetRptRefParameterField) dateField.getTemplate();

            String paramName = jetField.param.getDispName();
            Parameter param = ((ExportRuntimeInfo) this.ctx).getParameter(paramName);
            String country = this.ctx.getCountry().toString();
            String lang = this.ctx.getLanguage().toString();

            setProperty("country", country);
            setProperty("language", lang);

            // x and y are passed through unconverted, while width and height go through
            // unit2pixel; the outer width is the pixel width minus 18.
            int x = textField.getX();
            int y = textField.getY();
            int width = unit2pixel(textField.getWidth()) - 18;
            int height = unit2pixel(textField.getHeight());
            int w = this.geom.getW();
            // The same allow-type-in flag controls both the calendar icon's visibility and the
            // readOnly attribute, so a read-only field also hides its calendar.
            boolean isShowCalendar = dateField.isAllowTypeIn();

            setProperty("rect", ExportHelper.wrapRectangle(x, y, width, height));
            // With the calendar shown, the input is 20 px narrower than the geometry width: for
            // w=120 the input spans 0..100 and the 16 px icon sits at 104..120.
            setProperty("inputRect", ExportHelper.wrapRectangle(0, 0, isShowCalendar ? w - 20 : w, geom.getH()));
            setProperty("iconRect", ExportHelper.wrapRectangle(w - 16, 0, 16, 16));
            setProperty("calendarImage", new StringBuilder(String.valueOf(this.ctx.getDhtmlImgPath())).append("calendar.gif").toString());
            setProperty("isAllowTypeIn", dateField.isAllowTypeIn() ? "" : "readOnly='readOnly'");
            setProperty("isShowCalendar", isShowCalendar ? "" : "display:none;");

            // The locale prefers language plus country, falls back to language alone, then to the
            // JVM default; it feeds both the default pattern and the formatter.
            Locale locale =  lang != null ? (country != null ? new Locale(lang, country) : ServerUtil.getLocale(lang)) : Locale.getDefault();

            int sqlType = dateField.getValue().getSqlType();
            setProperty("sqlType", Integer.toString(sqlType));

            // Only TIMESTAMP sets isDateTime and only TIME sets isTime; any other SQL type, such
            // as DATE, leaves both "false".
            String isDateTime = sqlType == Types.TIMESTAMP ? "true" : "false";
            String isTime = sqlType == Types.TIME ? "true" : "false";
            setProperty("isDateTime", isDateTime);
            setProperty("isTime", isTime);

            String pattern = jetField.getPropertyByName("Format").toString();
            // The submit pattern comes from the runtime Parameter found by display name when one
            // exists, else from the field itself, else from a default for the SQL type and locale.
            String valuepattern = param == null ? dateField.getUserFormat() : param.getUserFormat();
            if (valuepattern == null || valuepattern.trim().length() == 0) {
                valuepattern = DatetimeFormatManager.getDefaultPattern(valuepattern, sqlType, locale);
            }
            DbValueFormat frm = ReportFormat.getOneFormat(sqlType, valuepattern, locale, dateField.getTimeZone());
            setProperty("format", pattern);
            setProperty("submitFormat", valuepattern);
            String content = ExportHelper.transactValueStr(ExportHelper.getRealText(dateField));
            setProperty("content", content);
            // Without a formatter, the raw value's toString is used instead.
            String value = frm != null ? frm.format(dateField.getValue()) : dateField.getValue().toString();
            setProperty("value", value);
            setProperty("cssClass", this.ctx.getCssName(dateField));
            setProperty("style", ExportHelper.getStyle(dateField, this.ctx));
            setProperty("dsid", this.ctx.getDSId(dateField));
            setProperty("id", jetField.getInstName());

            JetRptMode mode = null;
            if (!this.ctx.isRsd())
                mode = jetField.getJetRptMode();
            if (mode != null) {
                RptRenderer r = mode.getCurrentRender();
                // Each action pair is appended in order as key=value; actions is set only when a
                // report mode exists, which is never looked up in the RSD context.
                String[][] acts = this.ctx.buildActionList(r, this.ctx.getDSId(dateField));
                String actions = "";
                for (int i = 0; i < acts.length; i++) {
                    actions = new StringBuilder(actions).append(ExportHelper.wrapKeyValuePair(acts[i][0], acts[i][1], "=")).toString();
                }
                setProperty("actions", actions);
            }

            setProperty("textStyle", buildFieldTextStyle(dateField));

            // iscp is true when the page is not a connect page and selects the script wrappers
            // below.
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

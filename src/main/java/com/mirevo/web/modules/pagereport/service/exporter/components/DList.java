package com.mirevo.web.modules.pagereport.service.exporter.components;

import com.mirevo.web.WRException;
import com.mirevo.web.modules.pagereport.service.exporter.ExportHelper;
import com.mirevo.web.modules.pagereport.service.exporter.RenderBuffer;
import com.mirevo.web.modules.pagereport.service.exporter.RuntimeInfo;
import com.mirevo.web.modules.pagereport.service.exporter.SelectOptionBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import jet.datastream.DSParameterField;
import jet.datastream.JRObjectResult;
import jet.datastream.render.Render;
import jet.datastream.render.RenderDropDownList;
import jet.datastream.render.RenderList;
import jet.report.JRObjectTemplate;
import jet.report.mode.JetRptMode;
import jet.report.mode.common.RptRenderer;
import jet.util.Propertiable;

public class DList extends ComponentBase {
    public DList(JRObjectResult obj, RuntimeInfo runtimeInfo) {
        super(obj, runtimeInfo);
    }

    @Override
    public void render(RenderBuffer buf) throws WRException {
        super.beforeRender();
        try {
            initialize(ExportHelper.getTemplatePath(DList.class.getName()));
            DSParameterField field = (DSParameterField) dsObj;
            String id = field.getTemplate().getInstName();
            Render list = field.getRender();
            String name = (String) field.getPropertyByName("Name").getObject();
            boolean multiple = false;
            boolean disabled = ((java.lang.Boolean) field.getPropertyByName("Disabled").getObject()).booleanValue();
            String title = (String) field.getPropertyByName("rTitle").getObject();
            List listTexts = null;
            List listValues = null;
            String style = ExportHelper.getStyle(field, this.ctx);

            if (list instanceof RenderList) {
                multiple = ((java.lang.Boolean) field.getPropertyByName("Multiple").getObject()).booleanValue();
                listTexts = ((RenderList) list).getTexts();
                listValues = ((RenderList) list).getValues();
            } else if (list instanceof RenderDropDownList) {
                listTexts = ((RenderDropDownList) list).getTexts();
                listValues = ((RenderDropDownList) list).getValues();
            }

            String[] selectValue = null;
            if (field.getSelectedValues() != null)
                selectValue = (String[]) field.getSelectedValues().toArray(new String[field.getSelectedValues().size()]);

            int size = 1;
            if (list instanceof RenderList)
                size = ((java.lang.Number) field.getPropertyByName("Size").getObject()).intValue();

            int[] borderWidth = this.ctx.getBorderWidthArray();
            int x = unit2pixel(list.getX()) - borderWidth[1];
            int y = unit2pixel(list.getY()) - borderWidth[0];
            int width = unit2pixel(list.getWidth());
            int height = unit2pixel(list.getHeight());
            if ((this.ctx.getBrowserType() == 0) && (size > 1)) {
                Propertiable fontSizeP = field.getPropertyByName("FontSize");
                if (fontSizeP != null) {
                    int fontSize = unit2pixel(((java.lang.Number) fontSizeP.getObject()).intValue());
                    if (height <= fontSize + 8) {
                        height = fontSize + 9;
                    }
                }
            }

            StringBuffer head = new StringBuffer();
            boolean isLink = this.ctx.buildRenderHeaderTag(head, field);
            setProperty("head", head.toString());
            setProperty("isPointer", isLink ? " cursor:pointer;" : "");

            setProperty("rect", ExportHelper.wrapRectangle(x, y, width, height));
            setProperty("sid", id);
            setProperty("dsid", this.ctx.getDSId(field));
            setProperty("scssClass", this.ctx.getCssName(field));
            setProperty("size", String.valueOf(size));
            setProperty("name", name == null ? "" : name);

            String selval = "";
            String disAll = ExportHelper.transactStr("<All>");
            if (field.isShowAll()) {
                selval = "\u0007";
            } else if ((selectValue != null) && (selectValue.length > 0)) {
                for (int i = 0; i < selectValue.length - 1; i++) {
                    selval = new StringBuilder(selval).append(ExportHelper.transactValueStr(selectValue[i])).append(",").toString();
                }
                selval = new StringBuilder(selval).append(ExportHelper.transactValueStr(selectValue[(selectValue.length - 1)])).toString();
            }
            setProperty("selectValue", selval);
            setProperty("scssStyle", style);
            setProperty("srect", ExportHelper.wrapRectangle(x, y, width, height));
            setProperty("isMultiple", multiple ? "MULTIPLE" : "");
            setProperty("sPointer", isLink ? " cursor:pointer;" : "");
            setProperty("title", !title.equals("") ? title : "");
            setProperty("isDisabled", disabled ? " disabled" : "");

            setProperty("dropdownarrow", new StringBuilder(String.valueOf(this.ctx.getDhtmlImgPath())).append("dropdownlist_arrow.gif").toString());
            setProperty("dropdownHovArrow", new StringBuilder(String.valueOf(this.ctx.getDhtmlImgPath())).append("dropdownlist_arrow_hov.gif").toString());
            setProperty("inputRect", ExportHelper.wrapRectangle(0, 0, width - 16, height));
            setProperty("iconRect", ExportHelper.wrapRectangle(width - 16, 0, 16, height));
            setProperty("boxRect", ExportHelper.wrapRectangle(0, height, width, 115));

            String isAllowTypeIn = field.isAllowTypeIn() ? "" : "readOnly='readOnly'";
            setProperty("isAllowTypeIn", isAllowTypeIn);
            String color = "transparent";
            color = (!field.getPropertyByName("Foreground").toString().toLowerCase().equals("transparent") ? field.getPropertyByName("Foreground").toString().substring(2) : color);
            setProperty("fontColor", "transparent".equals(color) ? color : new StringBuilder("#").append(color).toString());

            color = (!field.getPropertyByName("Background").toString().toLowerCase().equals("transparent") ? field.getPropertyByName("Background").toString().substring(2) : "transparent");
            setProperty("backColor", "transparent".equals(color) ? color : new StringBuilder("#").append(color).toString());

            JetRptMode mode = null;
            if (!this.ctx.isRsd())
                mode = ((JRObjectTemplate) field.getTemplate()).getJetRptMode();
            if (mode != null) {
                RptRenderer r = mode.getCurrentRender();
                String[][] acts = this.ctx.buildActionList(r, this.ctx.getDSId(field));
                String actions = "";
                Object cascading = this.ctx.get("BindCascading");
                if (cascading == null) {
                    for (int i = 0; i < acts.length; i++) {
                        actions = new StringBuilder(actions).append(ExportHelper.wrapKeyValuePair(acts[i][0], acts[i][1], "=")).toString();
                    }
                } else {
                    boolean bindCascading = false;
                    for (int i = 0; i < acts.length; i++) {
                        if (acts[i][0].equalsIgnoreCase("onchange")) {
                            actions = new StringBuilder(actions).append(" ").append(acts[i][0]).append("=").append("\"").append("cascadingParam(this);").append(acts[i][1]).append("\"").toString();
                            bindCascading = true;
                        } else {
                            actions = new StringBuilder(actions).append(ExportHelper.wrapKeyValuePair(acts[i][0], acts[i][1], "=")).toString();
                        }
                    }
                    if (!bindCascading) {
                        actions = new StringBuilder(actions).append(ExportHelper.wrapKeyValuePair("onchange", "cascadingParam(this);", "=")).toString();
                    }
                }
                setProperty("actions", actions);
            }

            int index = -1;
            selval = "";
            HashMap<String, String> disValTexts = new HashMap();
            List<SelectOptionBean> options = new ArrayList();
            if (field.isShowAll()) {
                SelectOptionBean bean = new SelectOptionBean();
                bean.setValue(ExportHelper.transactValueStr("\u0007"));
                bean.setContent(ExportHelper.transactStr("<All>"));
                bean.setSelected("selected");
                options.add(bean);
            }
            for (int i = 0; i < listValues.size(); i++) {
                SelectOptionBean bean = new SelectOptionBean();
                if (selectValue != null) {
                    String listval = (String) listValues.get(i);
                    index = ExportHelper.indexOf(selectValue, listval);
                    if ((index != -1) && (disValTexts.get(listval) == null)) {
                        disValTexts.put(listval, (String) listTexts.get(i));
                        selval = new StringBuilder(selval).append(ExportHelper.transactStr((String) listTexts.get(i))).append(",").toString();
                    }
                }

                bean.setValue(ExportHelper.transactValueStr((String) listValues.get(i)));
                bean.setSelected(index != -1 ? "selected" : "");
                bean.setContent(ExportHelper.transactStr((String) listTexts.get(i)));
                options.add(bean);
            }
            if (selval.endsWith(",")) {
                selval = selval.substring(0, selval.length() - 1);
            }
            setProperty("selectContent", field.isShowAll() ? disAll : selval);
            if (options.size() > 0) {
                this.viewLogic.getViewLogic("options").setIterations(options.size());
                this.viewLogic.putContextValue("optionList", options);
            }

            if (isLink) {
                setProperty("tail", "</a>");
            } else {
                setProperty("tail", "</div>");
            }

            setProperty("textStyle", buildFieldTextStyle(field));

            buf.append(toHTMLString());
        } catch (Exception e) {
            throw new WRException(589866, e);
        } finally {
            super.afterRender();
        }
    }

    public String getObjcType() {
        return null;
    }
}

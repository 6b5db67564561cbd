/*
 * Renders one report field as HTML in two stages. It picks a sub-renderer from the field's
 * renderType (text, image, barcode, form controls and more) and renders it into a scratch buffer.
 * It then wraps that content in the Field template with an inline style whose size is corrected
 * for borders, shadow, overflow and the enclosing table cell, adding ad hoc resize and move
 * markers, form-section offsets and visibility, and sort or filter icons. The shared RuntimeInfo
 * supplies offsets, placement, browser and mode flags, and receives the border widths before the
 * sub-renderer runs.
 */
package com.mirevo.web.modules.pagereport.service.exporter.components;

import com.mirevo.web.WRException;
import com.mirevo.web.modules.pagereport.service.exporter.ExportHelper;
import com.mirevo.web.modules.pagereport.service.exporter.RenderBuffer;
import com.mirevo.web.modules.pagereport.service.exporter.RuntimeInfo;
import com.mirevo.web.modules.pagereport.service.exporter.SectionInfo;

import guitools.PainterConstants;
import guitools.toolkit.Unit;

import java.util.Enumeration;
import java.util.Hashtable;

import jet.controls.JetProperty;
import jet.controls.JetUnitNumber;
import jet.datastream.DSBody;
import jet.datastream.DSField;
import jet.datastream.DSParameterField;
import jet.datastream.DSSection;
import jet.datastream.DSTableCell;
import jet.datastream.DSTemplatible;
import jet.datastream.JRObjectResult;
import jet.report.JRObjectTemplate;
import jet.report.JetRptCTAggField;
import jet.report.JetRptCTCrossTab;
import jet.report.JetRptCTHdDBField;
import jet.report.JetRptCTHdLabelField;
import jet.report.JetRptField;
import jet.util.Containable;
import jet.util.Propertiable;

/**
 * Field Export.
 */
public class Field extends ComponentBase {
    public Field(JRObjectResult jtObj, RuntimeInfo ctx) {
        super(jtObj, ctx);
    }

    public void render(RenderBuffer buf) throws WRException {
        DSField field = (DSField) dsObj;
        // Fields that belong to a form (form index other than -1) are skipped in ad hoc mode
        // unless the context is currently writing the form.
        if (field.getFormIndex() != -1) {
            if (ctx.isTrue("isAdhoc")) {
                if (!ctx.isWritingForm())
                    return;
            }
        }
        try {
            // The template must be initialized before any setProperty call below, because those
            // calls fill this template.
            initialize(ExportHelper.getTemplatePath(Field.class.getName()));

            //retrieve cell border width
            int bTop = 0, bLft = 0, bBtm = 0, bRht = 0;
            // -1 means "no enclosing table cell"; the height check later tests for -1 so that only
            // fields inside a cell are clamped.
            int vWidth = -1, vHeigh = -1;
            Containable c = field.getParent();
            int hAlign = 0;
            hAlign = (Integer) field.getTemplate().getPropertyByName("HorizontalAlignment").getObject();
            // Only a table cell parent supplies its border widths and its size; for other parents
            // the zero and -1 defaults stay.
            if (c instanceof DSTableCell) {
                DSTableCell tableCell = (DSTableCell) c;
                bTop = ((Number) tableCell.getPropertyByName("border-top-width").getObject()).intValue();
                bLft = ((Number) tableCell.getPropertyByName("border-left-width").getObject()).intValue();
                bBtm = ((Number) tableCell.getPropertyByName("border-bottom-width").getObject()).intValue();
                bRht = ((Number) tableCell.getPropertyByName("border-right-width").getObject()).intValue();
                vWidth = tableCell.getWidth();
                vHeigh = tableCell.getHeight();
            }

            // The single-target highlight compares by reference; a highlighted field later gets
            // the id "jro__target" in place of its own id.
            boolean isHL = ctx.isHighLight() && (field == ctx.getTargetObject());
            boolean isHLA = ctx.isHighLightAll() && ctx.getTargetObjects().contains(field);
            Propertiable renderType = field.getPropertyByName("renderType");
            // A field with no "id" property falls back to an empty id.
            String id = field.getPropertyByName("id") == null ? "" : (String) field.getPropertyByName("id").getObject();
            String cssName = ctx.getCssName(field);
            boolean hasShadow = ((Boolean) field.getPropertyByName("Shadow").getObject()).booleanValue();
            // Both offsets must be present in the context as Integers; a missing one fails on
            // unboxing and surfaces as the WRException below.
            int offsetX = ((Integer) ctx.get("offsetX")).intValue();
            int offsetY = ((Integer) ctx.get("offsetY")).intValue();
            Object fieldContext = ctx.get("FieldType");

            int x;
            int y;
			// Only the "FieldInNormal" placement uses the component's own coordinates; any other
			// placement, or none, positions the field from the context offsets.
			if (fieldContext != null && ((String) fieldContext).equals("FieldInNormal")) {
				x = unit2pixel(super.getX());
				y = unit2pixel(super.getY());
			} else {
				x = unit2pixel(offsetX);
				y = unit2pixel(offsetY);
			}
            RenderBuffer style = new RenderBuffer(256).append(ExportHelper.getStyle(field, ctx));
            DSTemplatible jetObj = field.getTemplate();
            Hashtable properties = jetObj.getProperties();

            boolean isStarty = false;
            int type = -1;
            // A field without a renderType property is rendered as plain text (type 0).
            if (renderType == null) {
                type = 0;
            } else {
                type = ((Integer) renderType.getObject()).intValue();
            }
            // Types 0, 1, 2, 3, 6, 7, 8, 9, 10 and 15 get a CSS class, border shrinking and
            // overflow by autoExpand; types 4, 5 and 11 to 13 instead get an inline
            // absolute-position style with zero margin and padding, and type 14 returns before the
            // style is used.
            if (type == 0 || type == 2 || type == 3 || type == 10 ||
                type == 6 || type == 7 || type == 9 || type == 8 ||
                type == 1 || type == 15) {
                isStarty = true;
            }

            int diffW = 0;
            int diffH = 0;
            //calculate the offset with border.
            int bWidth = 0;
            int bIndex = 0;
            int[] borderWidth = new int[4];
            // The presence of BorderWidth is checked in the template's property table, but its
            // value is read from the field itself.
            if (properties.get("BorderWidth") != null)
            	bWidth = unit2pixel(((Number) field.getPropertyByName("BorderWidth").getObject()).intValue());
            // Each side with a line records the border width in borderWidth (top, left, bottom,
            // right). Outside IE, for the types above, the box also shrinks by each drawn side;
            // for example a 2 pixel border on all four sides gives diffW = diffH = -4, so a 100 by
            // 20 pixel field is written as 96 by 16.
            if (bWidth > 0) {
                bIndex = ((Number) field.getPropertyByName("TopLine").getObject()).intValue();
                if (bIndex != 0) {
                    if (!ctx.isIE() && isStarty) {
                        diffH -= bWidth;
                    }
                    borderWidth[0] = bWidth;
                } else {
                    borderWidth[0] = 0;
                }
                bIndex = ((Number) field.getPropertyByName("LeftLine").getObject()).intValue();
                if (bIndex != 0) {
                    if (!ctx.isIE() && isStarty) {
                        diffW -= bWidth;
                    }
                    borderWidth[1] = bWidth;
                } else {
                    borderWidth[1] = 0;
                }
                bIndex = ((Number) field.getPropertyByName("BottomLine").getObject()).intValue();
                if (bIndex != 0) {
                    if (!ctx.isIE() && isStarty) {
                        diffH -= bWidth;
                    }
                    borderWidth[2] = bWidth;
                } else {
                    borderWidth[2] = 0;
                }
                bIndex = ((Number) field.getPropertyByName("RightLine").getObject()).intValue();
                if (bIndex != 0) {
                    if (!ctx.isIE() && isStarty) {
                        diffW -= bWidth;
                    }
                    borderWidth[3] = bWidth;
                } else {
                    borderWidth[3] = 0;
                }
            }
            // Stored in the context before the sub-renderer is created, so it is in place when
            // that renderer runs.
            ctx.setBorderWidthArray(borderWidth);

            String objType = null;
            RenderBuffer buffer = new RenderBuffer(1024);
            // objType names the chosen renderer and is written into the template, and the
            // sub-renderer output is collected in the scratch buffer to become the template's
            // field content.
            switch (type) {
                case 0:  //  render_text
                    objType = "render_text";
                    new Text(field, ctx).render(buffer);
                    break;

                case 1:
                    objType = "render_rank";
                    new Rank(field, ctx).render(buffer);
                    break;
                case 2: // render_barcode
                    objType = "render_barcode";
                    new Barcode(field, ctx).render(buffer);
                    break;

                case 3:  //  render_image
                    objType = "render_image";
                    new Image(field, ctx).render(buffer);
                    break;

                case 4: //  render_textfield
                    objType = "render_textfield";
                    new TextField(field, ctx).render(buffer);
                    break;

                case 5: //  render_textarea
                    objType = "render_textarea";
                    new TextArea(field, ctx).render(buffer);
                    break;

                case 6: //  render_checkbox
                    objType = "render_checkbox";
                    new CheckBox(field, ctx).render(buffer);
                    break;

                case 7:  //  render_radio
                    objType = "render_radio";
                    new RadioButton(field, ctx).render(buffer);
                    break;

                case 8:  //  render_list
                    objType = "render_list";
                    // List and dropdown types render content only for parameter fields; for any
                    // other field the buffer stays empty, but objType is set and the wrapper is
                    // still written.
                    if (field instanceof DSParameterField) {
                        new RList(field, ctx).render(buffer);
                    }
                    break;

                case 9:  //  render_dropdownlist
                    objType = "render_dropdownlist";
                    if (field instanceof DSParameterField) {
                        new RList(field, ctx).render(buffer);
                    }
                    break;

                case 10: //  render_imagebutton
                    objType = "render_imagebutton";
                    new ImageButton(field, ctx).render(buffer);
                    break;
                case 11: //  render_button
                    objType = "render_button";
                    new Button(field, ctx).render(buffer);
                    break;

                case 12:  //  render_submit
                    objType = "render_submit";
                    new SubmitButton(field, ctx).render(buffer);
                    break;

                case 13: //  render_reset
                    objType = "render_reset";
                    new ResetButton(field, ctx).render(buffer);
                    break;

                case 14:  //  render_hiddenfield
                    objType = "render_hiddenfield";
                    new HiddenField(field, ctx).render(buffer);
                    break;

                case 15:
                    // Type 15 dispatches again on the field's render type; a render type not
                    // listed here leaves objType null and the buffer empty.
                    switch (field.getRender().getType()) {
                        case 4: // render_textfield
                            objType = "render_textfield";
                            new TextField(field, ctx).render(buffer);
                            break;
                        case 6: // render_checkbox
                            objType = "render_checkbox";
                            new CheckBox(field, ctx).render(buffer);
                            break;
                        case 9: // render_dropdown
                            objType = "render_dropdown";
                            if (field instanceof DSParameterField) {
                                new DList(field, ctx).render(buffer);
                            }
                            break;
                        case 17: // render_date
                            objType = "render_date";
                            new DateField(field, ctx).render(buffer);
                            break;
                        case 18: // render_multiple
                            objType = "render_multiple";
                            new MultiValueSelector(field, ctx).render(buffer);
                            break;
                        case 19: // render_date_dropdown
                            objType = "render_date_dropdown";
                            if (field instanceof DSParameterField) {
                                new DateFieldList(field, ctx).render(buffer);
                            }
                            break;
                    }
                    break;
                default: {
                    // An unknown type writes this literal message as the field content instead of
                    // failing.
                    buffer.append("Nonsupport Render Type");
                    break;
                }
            }
            // hidden fields are written without the surrounding field template
            if (type == 14) {
                buf.append(buffer);
                return;
            }
            int width;
            int height;
            // Right and left overflow widen the field only inside a table cell; for example width
            // 1000 with right overflow 200 and left overflow 100 gives 1300 report units before
            // conversion.
            int availableWidth = field.getWidth();
            if (field.getRender().getRightOverflow() > 0 && c instanceof DSTableCell) {
                availableWidth += field.getRender().getRightOverflow();
            }
            if (field.getRender().getLeftOverflow() > 0 && c instanceof DSTableCell) {
                availableWidth += field.getRender().getLeftOverflow();
            }
            int availableHeigh = field.getHeight();
            // The height is capped at the enclosing cell height when there is a cell; a field
            // outside a cell keeps its own height.
            availableHeigh = availableHeigh > vHeigh && vHeigh != -1 ? vHeigh : availableHeigh;
            // The shadow width is subtracted in report units before the pixel conversion, and the
            // border corrections, already in pixels, are added after it.
            width = unit2pixel(availableWidth - (hasShadow ? PainterConstants.DEFAULT_SHADOW_WIDTH : 0)) + diffW;
            height = unit2pixel(availableHeigh - (hasShadow ? PainterConstants.DEFAULT_SHADOW_WIDTH : 0)) + diffH;
            boolean trans = jetObj.getTransWhileToHtml(field);
            boolean wordwrap = jetObj.getWordWrap(field);
            // The content is marked no-wrap when it is transformed to HTML or when word wrap is
            // off.
            if (trans || !wordwrap) {
                setProperty("isNoWrap", "noWrap");
            }
            setProperty("dsId", ctx.getDSId(field));
            setProperty("objType", objType);
            setProperty("compType", String.valueOf(256));

            String instName = field.getTemplate().getInstName();
            // In ad hoc mode outside RSD the wrapper carries resize data: "co" encodes a field
            // type code and, in a crosstab, the depth, while the isRSZ flags mark which directions
            // may be resized.
            if (ctx.isAdHoc() && !ctx.isRsd()) {
                int fieldType = 15;
                String place = (String) ctx.get("FieldType");
                // In a crosstab the code is 8 for an X header (resizable in Y), 9 for other
                // headers (resizable in X), 7 for an aggregate and 10 for a label; an aggregate at
                // index 2 gives co "7,2", and any other template keeps 15 and -1, giving "15,-1".
                if (place != null && place.equals("FieldInCrossTable")) {
                    int depth = -1;
                    if (field.getTemplate() instanceof JetRptCTHdDBField) {
                        JetRptCTHdDBField tmp = (JetRptCTHdDBField) field.getTemplate();
                        depth = tmp.getDepth(null);
                        if (tmp.isXheader.get()) {
                            setProperty("isRSZY", "TRUE");
                            fieldType = 8;
                        } else {
                            setProperty("isRSZX", "TRUE");
                            fieldType = 9;
                        }

                        setProperty("isRSZ", "TRUE");
                        setProperty("instName", instName);
                        // The column name prefers the non-empty blColumnName and otherwise falls
                        // back to getColumnName(null).
                        setProperty("colName", tmp.blColumnName.get() != null && !tmp.blColumnName.get().equals("") ?
                                tmp.blColumnName.get() : tmp.getColumnName(null));
                    } else if (field.getTemplate() instanceof JetRptCTAggField) {
                        JetRptCTAggField tmp = (JetRptCTAggField) field.getTemplate();
                        depth = tmp.index.get();
                        fieldType = 7;
                        setProperty("isRSZ", "TRUE");
                        setProperty("isRSZX", "TRUE");
                        setProperty("isRSZY", "TRUE");
                        setProperty("colName", tmp.getAggInfo().getRelativeField(null));
                    } else if (field.getTemplate() instanceof JetRptCTHdLabelField) {
                        JetRptCTHdLabelField tmp = (JetRptCTHdLabelField) field.getTemplate();
                        depth = tmp.getDepth(null);
                        fieldType = 10;
                        setProperty("isRSZ", "TRUE");
                        JetRptField jetField = (JetRptField) field.getTemplate();
                        // The label template's parent is cast to a crosstab; a vertical layout
                        // makes the label resizable along X, otherwise along Y.
                        JetRptCTCrossTab jtCtCrossTable = (JetRptCTCrossTab) jetField.getParent();
                        if (jtCtCrossTable.verticalLayout.get()) {
                            setProperty("isRSZX", "TRUE");
                        } else {
                            setProperty("isRSZY", "TRUE");
                        }
                        setProperty("instName", instName);
                    }
                    setProperty("co", new StringBuilder(String.valueOf(fieldType)).append(",").append(depth).toString());
                } else {
                    // Outside a crosstab the code is always 15, and all three resize flags are set
                    // only when the context allows resizing.
                    boolean canResize = ctx.isCanResize();
                    JetProperty prop = ((JetRptField) field.getTemplate()).nameToProperty("FontSize");
                    // The font size's unit string is parsed as a double, truncated to an int,
                    // converted to inches and then to points for the "props" list.
                    Object unitvalue = new Integer(new Double(((JetUnitNumber) prop).toUnitString()).intValue());
                    double value = Unit.convertUnitToInch(((Integer) unitvalue).intValue());
                    String strValue = String.valueOf(ExportHelper.convertInchToPt(value));
                    if (canResize) {
                        setProperty("isRSZ", "TRUE");
                        setProperty("isRSZX", "TRUE");
                        setProperty("isRSZY", "TRUE");
                    }
                    setProperty("co", String.valueOf(fieldType));
                    StringBuilder props = new StringBuilder();
                    // props is a quoted, comma-separated list of escaped font face, size in
                    // points, bold, italic, underline and alignment; the last four append the
                    // property objects themselves, so their string form is used rather than
                    // getObject().
                    props.append("'").append(ExportHelper.transactStr(field.getPropertyByName("FontFace").getObject().toString())).append("','").append(strValue).append("','").append(field.getPropertyByName("Bold")).append("','").append(field.getPropertyByName("Italic")).append("','").append(field.getPropertyByName("Underline")).append("','").append(field.getPropertyByName("HorizontalAlignment")).append("'");

                    // Objects of type 257 get an extra trailing ",1" in the props list.
                    if (field.getObjectType() == 257)
                    {
                        props.append(",1");
                    }
                    setProperty("props", props.toString());
                }
                boolean canMove = ctx.isCanMove();
                // Moving is flagged only when the context allows it and the template's position
                // value is 2.
                if (canMove && ((JRObjectTemplate) field.getTemplate()).position.intValue() == 2) {
                    setProperty("isCanMove", "TRUE");
                }
            }
            // instName is set for every field here; in the crosstab branches it is the same value
            // that was set there.
            setProperty("instName", field.getTemplate().getInstName());

            int formId = field.getFormIndex();
            // Fields inside a form also record the DS id of their parent object.
            if (formId != -1) {
                setProperty("parentDSId", ctx.getDSId((JRObjectResult) field.getParent()));
            }
            if (isStarty) {
                setProperty("cssClass", cssName);
                if (ctx.get("autoExpand") != null && ctx.get("autoExpand").equals(Boolean.TRUE)) {
                    style.appendC("overflow", "visible");
                } else {
                    style.appendC("overflow", "hidden");
                }
            } else {
                style.appendC("position", "absolute").
			          appendC("overflow", "hidden").
			          appendC("margin", "0px").
			          appendC("padding", "0px");
            }
            // While writing a form, the code climbs to the nearest section or body and scans the
            // groups; each group value is an Object[] whose second element maps DS ids to
            // SectionInfo. The first match shifts the field, sets "pid" and decides visibility; if
            // none matches, no visibility entry is added.
            if (ctx.isWritingForm()) {
                Hashtable groups = ctx.getGroups();
                Enumeration keys = groups.keys();
                Hashtable params;
                SectionInfo secInfo;
                JRObjectResult parent = (JRObjectResult) field.getParent();
                while (!(parent instanceof DSSection) && !(parent instanceof DSBody))
                    parent = (JRObjectResult) parent.getParent();
                while (keys.hasMoreElements()) {
                    params = (Hashtable) ((Object[]) groups.get(keys.nextElement()))[1];
                    if (params.get(ctx.getDSId(parent)) != null) {
                        secInfo = (SectionInfo) params.get(ctx.getDSId(parent));
                        params = null;
                        if (secInfo != null) {
                            boolean isShow = true;
                            // Type 515 depends only on the parent being shown, while types 518 and
                            // 519 need both the section and its parent shown; any other type stays
                            // visible.
                            if (secInfo.getType() == 515) {
                                isShow = secInfo.isShowParent();
                            } else if (secInfo.getType() == 519) {
                                isShow = secInfo.isShow() && secInfo.isShowParent();
                            } else if (secInfo.getType() == 518) {
                                isShow = secInfo.isShow() && secInfo.isShowParent();
                            }

                            // The field moves by the section's current position minus its original
                            // one; for example a section with y 1000 now drawn at curY 1500 shifts
                            // the field down by unit2pixel(500).
                            x += unit2pixel(secInfo.getCurX() - secInfo.getX());
                            y += unit2pixel(secInfo.getCurY() - secInfo.getY());
                            setProperty("pid", secInfo.getDsid());
                            style.appendC("visibility", isShow ? "visible" : "hidden");
                            secInfo = null;
                            break;
                        }
                    }
                }
            } else {
                // Outside form writing, visibility comes only from the template's invisible flag
                // for this field.
                style.appendC("visibility", !field.getTemplate().getInvisible(field) ? "visible" : "hidden");
            }
            setProperty("fieldId", isHL ? "jro__target" : id);
            // Position and size go last, after the section offsets above may have changed x and y.
            style.appendC("z-index", getZIndex()).
                    appendC("width", width + "px").
                    appendC("height", height + "px").
                    appendC("top", y + "px").
                    appendC("left", x + "px");
            setProperty("isValid", String.valueOf(field.isValid()));
            setProperty("fieldStyle", style.toString());
            // Sort and filter icons are added only outside RSD and go mode, and only when the
            // field has a non-empty BindColumn, whose name is upper-cased. The sortable builder
            // also receives whether a filter icon was added.
            if (!ctx.isRsd() && !ctx.isTrue("isGoMode")) {
                StringBuilder buf1 = new StringBuilder();
                boolean sortable = false, filterable = false;
                Propertiable bindColumn = field.getPropertyByName("BindColumn");
                Propertiable tmp = field.getPropertyByName("Filterable");
                if ((tmp != null) && (bindColumn != null) && (!((String) bindColumn.getObject()).equals(""))) {
                    filterable = ((Boolean) tmp.getObject()).booleanValue();
                    if (filterable) {
                        String columnName = ((String) bindColumn.getObject()).toUpperCase();
                        buf1.append(ctx.buildFilterableImg(field, columnName, x, y, width, height));
                    }
                }
                tmp = field.getPropertyByName("Sortable");
                if ((tmp != null) && (bindColumn != null) && (!((String) bindColumn.getObject()).equals(""))) {
                    sortable = ((Boolean) tmp.getObject()).booleanValue();
                    if (sortable) {
                        String columnName = ((String) bindColumn.getObject()).toUpperCase();
                        buf1.append(ctx.buildSortableImg(field, columnName, width, height, filterable));
                    }
                }
                setProperty("controls", buf1.toString());
            }
            // The sub-renderer's output becomes the content inside the field wrapper, and the
            // filled template is then appended to the caller's buffer.
            setProperty("fieldContent", buffer.toString());
            buf.append(toHTMLString());
        } catch (Exception e) {
            throw new WRException(589836, e);
        }
    }

    public String getObjcType() {
        return null;
    }

}

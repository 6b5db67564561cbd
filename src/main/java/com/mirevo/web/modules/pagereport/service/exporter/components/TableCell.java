/*
 * Renders one table cell of a report page as HTML by filling a template with properties taken from
 * the cell's data-stream object and the shared render context. The row renderer puts rowSpan,
 * colSpan and cellIndex into the context before each cell, and this class consumes them. In
 * vertical auto-expand layout, getAvailableWidth widens the cell across empty neighbours listed in
 * the context's DSTableCellWrappers list, flagging the borders between them as invisible on those
 * shared wrappers. Field children are rendered through Field, with offset and width passed in the
 * context. Other children are rendered through ExportHelper-created components, and the filled
 * template is appended to the caller's buffer.
 */
package com.mirevo.web.modules.pagereport.service.exporter.components;

import com.mirevo.web.WRException;
import com.mirevo.web.modules.pagereport.service.exporter.Component;
import com.mirevo.web.modules.pagereport.service.exporter.ExportHelper;
import com.mirevo.web.modules.pagereport.service.exporter.RenderBuffer;
import com.mirevo.web.modules.pagereport.service.exporter.RuntimeInfo;

import java.awt.Color;
import java.util.List;
import java.util.Vector;

import jet.datastream.DSField;
import jet.datastream.DSParagraph;
import jet.datastream.DSTableCell;
import jet.datastream.DSTableRow;
import jet.datastream.JRObjectResult;
import jet.report.table.JetRptTableCell;
import jet.report.table.JetRptTableDetail;
import jet.report.table.JetRptTableGroup;
import jet.report.table.JetRptTableGroupFooter;
import jet.report.table.JetRptTableGroupHeader;
import jet.report.table.JetRptTableHeader;
import jet.util.Propertiable;

public class TableCell extends ComponentBase {

    public TableCell(JRObjectResult obj, RuntimeInfo info) {
        super(obj, info);
    }
    

    @Override
    public void render(RenderBuffer buf) throws WRException {
        // beforeRender is paired with afterRender in the finally block, so the pair also completes
        // on the early zero-size return and when an exception is wrapped.
        super.beforeRender();

        try {
            // The template loaded here is what the setProperty calls below fill and what
            // toHTMLString emits at the end.
            initialize(ExportHelper.getTemplatePath(TableCell.class.getName()));

            DSTableCell tableCell = (DSTableCell) dsObj;
            DSTableRow tableRow = (DSTableRow) tableCell.getParent();
            int cWidth = unit2pixel(tableCell.getWidth());
            int cHeight = unit2pixel(tableCell.getHeight());
            boolean isHorizontal = (Boolean) ctx.get("isHorizontal");
            // In horizontal layout a zero height skips the cell; otherwise a zero width does.
            // Nothing is appended to buf, and rowSpan and colSpan stay in the context until the
            // next cell's values overwrite them.
            if (isHorizontal ? cHeight == 0 : cWidth == 0) {
                // No need to render width/height = 0;
                return;
            }

            // Each border width must exist as a Number property; a missing property or another
            // type throws here, and the exception is reported as WRException.
            int bTop = ((Number) tableCell.getPropertyByName("border-top-width").getObject()).intValue();
            int bLft = ((Number) tableCell.getPropertyByName("border-left-width").getObject()).intValue();
            int bBtm = ((Number) tableCell.getPropertyByName("border-bottom-width").getObject()).intValue();
            int bRht = ((Number) tableCell.getPropertyByName("border-right-width").getObject()).intValue();
            boolean autoExpand = (Boolean) ctx.get("autoExpand");

            String align = "";
            // The alignment code comes from the template, not the result object, and the mapping
            // below reads 0 as left, 1 as right and 2 as center.
            int hAlign = (Integer) tableCell.getTemplate().getPropertyByName("HorizontalAlignment").getObject();
            switch (hAlign) {
            case 0:
                align = "left";
                break;
            case 1:
                align = "right";
                break;
            case 2:
                align = "center";
                break;
            default:
                align = null;
            }

            // avw starts as the cell's own width in report units and is widened only when
            // auto-expand is on and the layout is vertical.
            int avw = tableCell.getWidth();
            @SuppressWarnings("unused")
            int avh = tableCell.getHeight();
            // Left-aligned cells grow to the right, right-aligned cells grow to the left and
            // centered cells grow both ways; any other code keeps the cell width. Example: a
            // left-aligned cell 100 wide holding a field 250 wide, followed by two empty cells 80
            // wide, gets 100+160=260, which is clamped to 250.
            if (autoExpand && !isHorizontal) {
                switch (hAlign) {
                case 0:
                    avw = getAvailableWidth(tableCell, 0); 
                    break;
                case 1:
                    avw = getAvailableWidth(tableCell, 1); 
                    break;
                case 2:
                    avw = getAvailableWidth(tableCell, 2);
                    break;
                default:
                    avw = tableCell.getWidth();
                    break;
                }
            }

            // Removed rather than read, so each cell consumes the spans its row put in just before
            // it. A missing entry makes the unboxing throw, which is reported as WRException.
            int rowSpan = (Integer) ctx.remove("rowSpan");
            int colSpan = (Integer) ctx.remove("colSpan");
            int inlineSize = (Integer) ctx.get("inlineSize");
            String cssName = ctx.getCssName(tableCell);
            // The first child decides the overflow checks below, and all children are rendered in
            // the loop at the end.
            Vector fields = tableCell.getChildren();

            setProperty("dsId", ctx.getDSId(tableCell));
            setProperty("compType", String.valueOf(tableCell.getObjectType()));
            setProperty("rowSpan", String.valueOf(rowSpan));
            setProperty("colSpan", String.valueOf(colSpan));
            
            // The template's x index is used below as a position in the row's children, so it must
            // match this cell's place in the data-stream row.
            JetRptTableCell jetTableCell = (JetRptTableCell) tableCell.getTemplate();
    
            boolean canExpandR = false;
            boolean canExpandL = false;
            // A cell may spill over only when its first child is a field wider than the cell. It
            // can spill right unless it is right-aligned or last in the row, and left unless it is
            // left-aligned or first. The neighbour on that side must be empty or start with a
            // paragraph; a neighbour starting with anything else blocks the spill.
            if (fields.size() > 0 && fields.get(0) instanceof DSField) {
                DSField field = (DSField) fields.get(0);
                if (field.getWidth() > tableCell.getWidth() && hAlign != 1 
                        && jetTableCell.getXIndex() < tableRow.getChildren().size() - 1) {
                    DSTableCell nextCell = (DSTableCell) tableRow.getChildren().get(jetTableCell.getXIndex() + 1);
                    if (nextCell.getChildren().size() > 0) {
                        if (nextCell.getChildren().get(0) instanceof DSParagraph) {
                            canExpandR = true;
                        } else {
                            canExpandR = false;
                        }
                    } else {
                        canExpandR = true;
                    }
                }

                if (field.getWidth() > tableCell.getWidth() && hAlign != 0 && jetTableCell.getXIndex() > 0) {
                    DSTableCell prevCell = (DSTableCell) tableRow.getChildren().get(jetTableCell.getXIndex() - 1);
                    if (prevCell.getChildren().size() > 0) {
                        if (prevCell.getChildren().get(0) instanceof DSParagraph) {
                            canExpandL = true;
                        } else {
                            canExpandL = false;
                        }
                    } else {
                        canExpandL = true;
                    }
                }
            }
            
            //This cell is a paragraph; check whether a field in a neighbouring cell overflows into it
            boolean canBeExpandedL = false;
            boolean canBeExpandedR = false;
            // The reverse of the check above. A cell whose first child is a paragraph is opened on
            // a side only when the neighbour's first child is a field reporting overflow toward
            // it: right overflow for the previous cell, left overflow for the next.
            if (tableCell.getChildren().size() > 0 && tableCell.getChildren().get(0) instanceof DSParagraph) {
                JetRptTableCell _jetTableCell = (JetRptTableCell) tableCell.getTemplate();
                
                if (_jetTableCell.getXIndex() > 0 && tableRow.getChildren().size() > jetTableCell.getXIndex() - 1) {
                    DSTableCell prevCell = (DSTableCell) tableRow.getChildren().get(jetTableCell.getXIndex() - 1);
                    if (prevCell.getChildren().size() > 0 && prevCell.getChildren().get(0) instanceof DSField) {
                        DSField field = (DSField) prevCell.getChildren().get(0);
                        if (field.getRender().getRightOverflow() > 0) {
                            canBeExpandedL = true;
                        }
                    } 
                }

                if (_jetTableCell.getXIndex() < tableRow.getChildren().size() - 1) {
                    DSTableCell nextCell = (DSTableCell) tableRow.getChildren().get(jetTableCell.getXIndex() + 1);
                    if (nextCell.getChildren().size() > 0 && nextCell.getChildren().get(0) instanceof DSField) {
                        DSField field = (DSField) nextCell.getChildren().get(0);
                        if (field.getRender().getLeftOverflow() > 0) {
                            canBeExpandedR = true;
                        }
                    }
                }
            }
            
            // Extra attributes are emitted only in ad hoc mode when not in RSD mode. cellType
            // defaults to 4 and becomes 1, 2 or 3 for header, group header and group footer
            // parents.
            if (ctx.isAdHoc() && !ctx.isRsd()) {
                int cellType = 4;
                String panelName = "";
                String colName = null;
                if (jetTableCell.getParent() instanceof JetRptTableHeader) {
                    cellType = 1;
                    panelName = ((JetRptTableHeader) jetTableCell.getParent()).getInstName();
                    // A header cell is flagged when it lies within the first inlineSize rows in
                    // horizontal layout, or within the first inlineSize columns otherwise.
                    if (isHorizontal && jetTableCell.getYIndex() < inlineSize) {
                        setProperty("vghHeader", "true");
                    } else if (!isHorizontal && jetTableCell.getXIndex() < inlineSize) {
                        setProperty("vghHeader", "true");
                    }
                } else if (jetTableCell.getParent() instanceof JetRptTableGroupHeader) {
                    cellType = 2;
                    panelName = ((JetRptTableGroupHeader) jetTableCell.getParent()).getInstName();
                    JetRptTableGroupHeader groupHeader = (JetRptTableGroupHeader) jetTableCell.getParent();
                    JetRptTableGroup tableGroup = (JetRptTableGroup) groupHeader.getParent();
                    // The group header records the column its group is grouped by, and vgh carries
                    // whether that header is inline.
                    colName = tableGroup.groupBy.get();
                    setProperty("vgh", String.valueOf(groupHeader.isInline()));
                } else if (jetTableCell.getParent() instanceof JetRptTableGroupFooter) {
                    cellType = 3;
                    // Footer and detail cells use the cell's own instance name as panel name,
                    // while header and group header cells use their parent's.
                    panelName = jetTableCell.getInstName();
                } else if (jetTableCell.getParent() instanceof JetRptTableDetail) {
                    cellType = 4;
                    panelName = jetTableCell.getInstName();
                }

                // Joins cellType, x index, y index and child count with commas. For example, a
                // group header cell at x 3 and y 0 with one child gives "2,3,0,1".
                String co = new StringBuilder(String.valueOf(cellType)).append(",").append(jetTableCell.getXIndex())
                        .append(",").append(jetTableCell.getYIndex()).append(",").append(fields.size()).toString();
                setProperty("co", co);
                setProperty("isRSZ", "TRUE");
                setProperty("isDD", "TRUE");
                if (colName != null) {
                    setProperty("colName", colName);
                }
                setProperty("panelInstName", panelName);
            }

            setProperty("instName", tableCell.getTemplate().getInstName());

            // Starts from ExportHelper's style for the cell; background, border and position
            // overrides are appended after it.
            RenderBuffer style = new RenderBuffer(256);
            style.append(ExportHelper.getStyle(tableCell, ctx));
            String cellStyle = "";

            // When the cell has a Background property whose value is not a Color, the row's
            // background is used if it is a Color, and otherwise "Transparent". When the cell has
            // no Background property, or it is a Color, nothing is added here.
            Propertiable background = tableCell.getPropertyByName("Background");
            if (background != null && !(background.getObject() instanceof Color)) {
                background = tableRow.getPropertyByName("Background");
                if (background.getObject() instanceof Color) {
                    Color bgColor = (Color) background.getObject();
                    style.appendC("background-color", ExportHelper.getColor(bgColor));
                } else {
                    style.appendC("background-color", "Transparent");
                }
            }
            // A side is opened, with zero border and visible overflow, both when this cell's field
            // spills that way and when a neighbour's field spills into this paragraph cell.
            if (canExpandL || canBeExpandedL) {
                style.appendC("border-left-width", 0).appendC("overflow", "visible");
            }
            if (canExpandR || canBeExpandedR) {
                style.appendC("border-right-width", 0).appendC("overflow", "visible");
            }

            setProperty("cssClass", cssName);
            style.appendC("position", "static");
            setProperty("cssStyle", style.toString());
            
            RenderBuffer t = new RenderBuffer(256);
            int fWidth = 0;
            int fHeight = 0;
            // The outer and inner boxes use ExportHelper's computed width and height, converted to
            // pixels, rather than the raw cell size.
            fWidth = unit2pixel(ExportHelper.getW(tableCell, ctx));
            fHeight = unit2pixel(ExportHelper.getH(tableCell, ctx));

            t.append("style=\"").appendC("position", "relative")
                    .appendC("width", new StringBuilder(String.valueOf(fWidth)).append("px").toString())
                    .appendC("height", new StringBuilder(String.valueOf(fHeight)).append("px").toString());
            t.append("\"");
            setProperty("outsideStyle", t.toString());

            // The buffer is reused for the inner style, so the outer style must be stored before
            // clearing it.
            t.clear();
            t.append("style=\"").appendC("position", "absolute");
            // Both branches set the same size and differ only in overflow. Content stays visible
            // only with auto-expand on and a possible spill. Paragraph cells that are spilled into
            // get visible overflow through cssStyle instead.
            if (autoExpand && (canExpandR || canExpandL)) {
                t.appendC("width", new StringBuilder(String.valueOf(fWidth)).append("px").toString())
                        .appendC("height", new StringBuilder(String.valueOf(fHeight)).append("px").toString());
                t.appendC("overflow", "visible");
            } else {
                t.appendC("width", new StringBuilder(String.valueOf(fWidth)).append("px").toString())
                        .appendC("height", new StringBuilder(String.valueOf(fHeight)).append("px").toString());
                t.appendC("overflow", "hidden");
            }
            t.append("\"");
            setProperty("innerStyle", t.toString());
            JRObjectResult o = null;
            RenderBuffer contentString = new RenderBuffer(1024);
            int cn = fields.size();
            // Children are rendered in order into one buffer that becomes cellContent.
            // getRealObject is applied first, so the type test sees the resolved object.
            for (int ix = 0; ix < cn; ix++) {
                o = ExportHelper.getRealObject((JRObjectResult) fields.elementAt(ix));
                if (o instanceof DSField) {
                    DSField f = (DSField) o;
                    int offsetX = f.getX();
                    int offsetY = f.getY();
                    if (autoExpand && !isHorizontal) {
                        switch (hAlign) {
                        case 2:
                            break;
                        case 1:
                            // Right-aligned fields are shifted so their right edge meets the
                            // widened area. Example: avw 250, cell width 100 and right border 1
                            // give offsetX 149.
                            offsetX = avw - tableCell.getWidth() - bRht;
                            break;
                        case 0:
                        default:
                            break;
                        }
                    }

                    // Field reads its offset, its available width and the in-table marker from the
                    // shared context.
                    ctx.put("offsetX", offsetX);
                    ctx.put("offsetY", offsetY);
                    ctx.put("availableWidth", avw);
                    ctx.put("FieldType", "FieldInTable");
                    new Field(o, ctx).render(contentString);
                    // The marker is reset after each field, so it is present only while a field of
                    // this cell renders.
                    ctx.put("FieldType", null);
                } else {
                    Component next = ExportHelper.createComponent(o, ctx);
                    if (next != null) {
                        // Earlier children get higher z-index values; with 3 children they get 3,
                        // 2 and 1.
                        next.setZIndex(cn - ix);
                        next.render(contentString);
                    }
                }
            }
            setProperty("cellContent", contentString.toString());
            
            // Records this cell in the shared context after it has rendered, so it is still set
            // when the next cell starts.
            ctx.put("previousCell", tableCell);
            buf.append(toHTMLString());
        } catch (Exception e) {
            // Any failure, including casts and unboxing above, is rethrown as WRException with
            // this component's code and the original cause.
            throw new WRException(589850, e);
        } finally {
            super.afterRender();
        }
    }

    /**
     * The wrapper list and cellIndex must already be in the context. The cell's width is grown by
     * the widths of consecutive empty wrappers in the direction given by dir, then clamped to
     * maxCellWidth, so it never exceeds the widest field. Unknown dir values add nothing.
     */
    public int getAvailableWidth(DSTableCell cell, int dir) {
        @SuppressWarnings("unchecked")
        List<CellWrapper> cells = (List<CellWrapper>) ctx.get("DSTableCellWrappers");
        int cellIndex = (Integer) ctx.get("cellIndex");
        int maxw = maxCellWidth(cell);
        int width = cell.getWidth();
        
        // Cells spanning rows or columns are never widened, and no border flags are touched for
        // them.
        if (cell.getRowSpan() > 1 || cell.getColSpan() > 1) {
            return width;
        }
        
        switch (dir) {
        case 0: // left aligned: grow into empty cells on the right
            width += scanRightSpace(cellIndex, cells); 
            break;
        case 1: // right aligned: grow into empty cells on the left
            width += scanLeftSpace(cellIndex, cells);
            break;
        case 2: // centered: grow to both sides
            width += scanRightSpace(cellIndex, cells);
            // For centered cells the right scan runs before the left one, and both add to the same
            // total.
            width += scanLeftSpace(cellIndex, cells);
            break;
        }
        
        return width > maxw ? maxw : width;
    }
    
    /**
     * Returns the larger of the cell's width and the widest DSField child after getRealObject.
     * Other child types are ignored, and a cell without children gives its own width.
     */
    @SuppressWarnings("rawtypes")
    private static int maxCellWidth(DSTableCell cell) {
        int width = cell.getWidth();
        Vector v = cell.getChildren();
        if (v.size() == 0) {
            return width;
        }
        Object obj;
        int cn = v.size();
        for (int i = 0; i < cn; i++) {
            obj = v.get(i);
            JRObjectResult o = ExportHelper.getRealObject((JRObjectResult) obj);
            if (o instanceof DSField) {
                int tmp = ((DSField) o).getWidth();
                if (tmp > width) {
                    width = tmp;
                }
            }
        }
        return width;
    }
    
    /**
     * Walks right from cellIndex and sums the widths of wrappers until it reaches a null entry, a
     * wrapper with content or the end of the list. Each pair of adjacent wrappers crossed gets its
     * shared border flagged, so a cell absorbing two empty cells marks three wrappers.
     */
    private static int scanRightSpace(int cellIndex, List<CellWrapper> cells) {
        int width = 0;
        CellWrapper priCell = cells.get(cellIndex);
        if (cellIndex == cells.size() - 1) {
            return width;
        }
        
        CellWrapper cellWrapper;
        int cn = cells.size();
        for (int i = cellIndex + 1; i < cn; i++) {
            cellWrapper = cells.get(i);
            if (cellWrapper == null || cellWrapper.hasContent()) {
                break;
            } else {
                width += cellWrapper.cell.getWidth();
                // priCell advances to the absorbed wrapper, so the flags chain along the run, not
                // just from the starting cell.
                priCell.bRhtInvisible = true;
                cellWrapper.bLftInvisible = true;
                priCell = cellWrapper;
            }
        }
        
        return width;
    }
    
    /**
     * The mirror of scanRightSpace. It walks left, stops at index 0, a null entry or a wrapper
     * with content, and flags the left border of the nearer wrapper and the right border of the
     * farther one.
     */
    private static int scanLeftSpace(int cellIndex, List<CellWrapper> cells) {
        int width = 0;
        CellWrapper priCell = cells.get(cellIndex);
        if (cellIndex == 0) {
            return width;
        }
        
        CellWrapper cellWrapper;
        for (int i = cellIndex - 1; i >= 0; i--) {
            cellWrapper = cells.get(i);
            if (cellWrapper == null || cellWrapper.hasContent()) {
                break;
            } else {
                width += cellWrapper.cell.getWidth();
                priCell.bLftInvisible = true;
                cellWrapper.bRhtInvisible = true;
                priCell = cellWrapper;
            }
        }
        
        return width;
    }
    
    /**
     * Computes the same kind of widening from the row's own children instead of the wrapper list.
     * It locates the cell with indexOf and counts a neighbour as empty when it has no children. It
     * has no span check and no clamp to the field width. A one-cell row, an edge cell in the grow
     * direction, an unknown dir or a zero total gives the cell's own width.
     */
    public int getAvailableWidth1(DSTableCell cell, int dir) {
        int aw = 0;
        
        DSTableRow row = (DSTableRow) cell.getParent();
        if (row.getChildren().size() == 1) {
            return cell.getWidth();
        }

        DSTableCell c;
        int i = row.getChildren().indexOf(cell);

        switch (dir) {
        case 0:
            if (i == row.getChildren().size() - 1) {
                aw = cell.getWidth();
                break;
            }
            aw = cell.getWidth();
            c = (DSTableCell) row.getChildren().get(++i);

            while (true) {
                if (c == null || c.getChildren().size() > 0) {
                    break;
                }
                aw += c.getWidth();
                if (i == row.getChildren().size() - 1) {
                    break;
                }
                c = (DSTableCell) row.getChildren().get(++i);
            }
            break;
        case 1:
            if (i == 0) {
                aw = cell.getWidth();
                break;
            }
            aw = cell.getWidth();
            c = (DSTableCell) row.getChildren().get(--i);

            while (true) {
                if (c == null || c.getChildren().size() > 0) {
                    break;
                }
                aw += c.getWidth();
                if (i == 0) {
                    break;
                }
                c = (DSTableCell) row.getChildren().get(--i);
            }
            break;
        case 2:
            if (i != row.getChildren().size() - 1) {
                aw = cell.getWidth();
                c = (DSTableCell) row.getChildren().get(++i);
                for (;;) {
                    if (c == null || c.getChildren().size() > 0) {
                        break;
                    }
                    aw += c.getWidth();
                    if (i == row.getChildren().size() - 1) {
                        break;
                    }
                    c = (DSTableCell) row.getChildren().get(++i);
                }
            } else {
                aw = cell.getWidth();
            }
            // Centered: the right scan has moved i, so the index is looked up again before
            // scanning left from the cell itself.
            i = row.getChildren().indexOf(cell);
            if (i == 0) {
                break;
            }
            c = (DSTableCell) row.getChildren().get(--i);
            for (;;) {
                if (c == null || c.getChildren().size() > 0) {
                    break;
                }
                aw += c.getWidth();
                if (i == 0) {
                    break;
                }
                c = (DSTableCell) row.getChildren().get(--i);
            }
            break;
        default:
            aw = cell.getWidth();
            break;
        }

        if (aw == 0) {
            return cell.getWidth();
        }
        return aw;
    }


	public String getObjcType() {
		return null;
	}
}

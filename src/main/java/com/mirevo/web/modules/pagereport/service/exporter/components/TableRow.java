/*
 * Renders one table row as HTML from the cell wrappers that the context holds under
 * DSTableCellWrappers, rendering each cell in order into a shared buffer. Before each cell it sets
 * the span and index values that TableCell reads and removes. An empty result becomes a collapsed
 * zero-height row; otherwise the cells fill the row template.
 */
package com.mirevo.web.modules.pagereport.service.exporter.components;

import com.mirevo.web.WRException;
import com.mirevo.web.modules.pagereport.service.exporter.Component;
import com.mirevo.web.modules.pagereport.service.exporter.ExportHelper;
import com.mirevo.web.modules.pagereport.service.exporter.RenderBuffer;
import com.mirevo.web.modules.pagereport.service.exporter.RuntimeInfo;

import java.util.List;

import jet.datastream.DSTableCell;
import jet.datastream.DSTableRow;
import jet.datastream.JRObjectResult;

public class TableRow extends ComponentBase {
    
    public TableRow(JRObjectResult obj, RuntimeInfo info) {
        super(obj, info);
    }

    @Override
    public void render(RenderBuffer buf) throws WRException {
        super.beforeRender();
        
        try {
            initialize(ExportHelper.getTemplatePath(TableRow.class.getName()));
            DSTableRow row = (DSTableRow) dsObj;

            @SuppressWarnings("unchecked")
            List<CellWrapper> cells = (List<CellWrapper>) ctx.get("DSTableCellWrappers");

            RenderBuffer rowContent = new RenderBuffer(1024);
            int bufLen = rowContent.length();
            CellWrapper cellWrapper;
            int cn = cells.size();
            for (int i = 0; i < cn; i++) {
                cellWrapper = cells.get(i);
                // Null entries are skipped, but indexes still count them.
                if (cellWrapper == null) {
                    continue;
                }
                DSTableCell cell = cellWrapper.cell;
                ctx.put("rowSpan", cellWrapper.rowSpan);
                ctx.put("colSpan", cellWrapper.colSpan);
                // i is the wrapper's position in the full list, which TableCell uses to index this
                // same list when scanning for empty neighbours.
                ctx.put("cellIndex", i);
                Component c = ExportHelper.createComponent(cell, ctx);
                if (c != null) {
                    c.render(rowContent);
                    int cl = rowContent.length();
                    bufLen = rowContent.length();
                }
            }

            // When no cell produced output, for example when every cell had zero size, a collapsed
            // empty row is written instead of the template.
            if (rowContent.length() == 0) {
                buf.append("<tr").append(" style=\"") 
                   .appendC("height", "0px")
                   .appendC("visibility", "collapse")
                   .append("\">").append("</tr>");
                return;
            }
         
            setProperty("cells", rowContent.toString());

            buf.append(toHTMLString());
        } catch (Exception e) {
            throw new WRException(589849, e);
        } finally {
            // Removed in finally, so the next row must put its own wrapper list, even after a
            // failure.
            ctx.remove("DSTableCellWrappers");
            super.afterRender();
        }
    }
    

    public String getObjcType() {
        return null;
    }
}

/*
 * Wraps a table cell with values precomputed from the cell, its parent row and the table's column
 * template: the spans, the end ranges, and row and column invisibility.
 */
package com.mirevo.web.modules.pagereport.service.exporter.components;

import jet.datastream.DSTableCell;
import jet.datastream.DSTableObject;
import jet.datastream.DSTableRow;
import jet.report.table.JetRptNewTable;

public final class CellWrapper {

    DSTableRow row = null;
    DSTableCell cell = null;
    int rowSpan;
    int colSpan;
    /**
     * These are exclusive end indices: a cell at gridY 2 with rowSpan 3 gives rowRange 5, covering
     * rows 2 to 4.
     */
    int rowRange;
    int colRange;
    boolean invisible;
    boolean rInvisible;
    boolean cInvisible;
    boolean bLftInvisible;
    boolean bRhtInvisible;

    /**
     * Requires the cell's parent to be a DSTableRow whose parent is a DSTableObject with a
     * JetRptNewTable template; column invisibility is taken from the column at the cell's gridX.
     */
    public CellWrapper(DSTableCell cell) {
        this.row = (DSTableRow) cell.getParent();
        this.cell = cell;
        this.rowSpan = cell.getRowSpan();
        this.colSpan = cell.getColSpan();
        this.rowRange = cell.getGridY() + rowSpan;
        this.colRange = cell.getGridX() + colSpan;
        this.rInvisible = row.getTemplate().getInvisible(row);
        DSTableObject table = (DSTableObject) row.getParent();
        this.cInvisible = ((JetRptNewTable) table.getTemplate())
            .getTableColumn(cell.getGridX()).getInvisible().booleanValue();
    }

    public int getGridX() {
        return cell.getGridX();
    }

    public int getGridY() {
        return cell.getGridY();
    }

    public boolean hasContent() {
        if (cell.getChildren().size() > 0) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public String toString() {
        // Produces {row-col,rowSpan-colSpan,rowHidden-colHidden,width-height}, with each hidden
        // flag written as 1 or 0.
        StringBuilder buf = new StringBuilder();
        buf.append("{");
        buf.append(cell.getGridY()).append("-").append(cell.getGridX());
        buf.append(",");
        buf.append(rowSpan).append("-").append(colSpan);
        buf.append(",");
        buf.append(rInvisible ? 1 : 0).append("-").append(cInvisible ? 1 : 0);
        buf.append(",");
        buf.append(cell.getWidth()).append("-").append(cell.getHeight());
        buf.append("}");
        return buf.toString();
    }
}

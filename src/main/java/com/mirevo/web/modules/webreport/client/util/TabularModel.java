/*
 * Wraps a Tabular grid that starts with the given rows and columns. split, merge and
 * changeCellSize edit the grid and return this, so calls can be chained. getTabularDef snapshots
 * the layout as a TabularDef whose sizes are fractions of the total height and width. destroy
 * releases the grid.
 */
package com.mirevo.web.modules.webreport.client.util;

import com.mirevo.web.beans.TabularCellDef;
import com.mirevo.web.beans.TabularDef;
import com.mirevo.web.util.Discardable;
import com.mirevo.web.util.StringUtil;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import jet.reportLogic.objectLogic.tabularLogic.Columns;
import jet.reportLogic.objectLogic.tabularLogic.Rows;
import jet.reportLogic.objectLogic.tabularLogic.Tabular;
import jet.util.IntVector;

public final class TabularModel implements Discardable {
    private Tabular T;

    public TabularModel(int rows, int cols) {
        T = new Tabular(rows, cols);
    }

    /**
     * A count above 1 becomes that many equal fractions; a count of 1 or less passes null for that
     * axis. With col = 3, 1/3 at scale 16, rounded half up, gives 0.3333333333333333 for each
     * column.
     */
    public TabularModel split(int cellId, int row, int col) {
        double[] Xpercentage = (double[]) null;
        double[] Ypercentage = (double[]) null;
        int scale = 16;
        BigDecimal one = new BigDecimal(1);
        if (col > 1) {
            Xpercentage = new double[col];
            double xp = one.divide(new BigDecimal(col), scale, BigDecimal.ROUND_HALF_UP).doubleValue();
            for (int i = 0; i < col; i++)
                Xpercentage[i] = xp;
        }
        if (row > 1) {
            Ypercentage = new double[row];
            double yp = one.divide(new BigDecimal(row), scale, BigDecimal.ROUND_HALF_UP).doubleValue();
            for (int i = 0; i < row; i++)
                Ypercentage[i] = yp;
        }
        T.split(cellId, Xpercentage, Ypercentage);
        return this;
    }

    /**
     * Copies the ids into an IntVector because Tabular's merge and isMergable take that type.
     */
    public TabularModel merge(int[] cellIds) {
        IntVector set = new IntVector();
        for (int i = 0, n = cellIds.length; i < n; i++)
            set.addElement(cellIds[i]);
        T.merge(set, true, false);
        return this;
    }

    /**
     * Builds the same IntVector as merge but only asks Tabular, leaving the grid unchanged.
     */
    public boolean isMergable(int[] cellIds) {
        IntVector set = new IntVector();
        for (int i = 0, n = cellIds.length; i < n; i++)
            set.addElement(cellIds[i]);
        return T.isMergable(set);
    }

    /**
     * wDiff and hDiff are factors of the current size: a 200-wide cell with wDiff 0.1 gets a width
     * displacement of round(20.0) = 20. Width is changed before height is read.
     */
    public TabularModel changeCellSize(int cellId, double wDiff, double hDiff) {
        int wDisp = StringUtil.round(T.getTabularCellWidth(cellId) * wDiff);
        T.changeTabularCellWidth(cellId, wDisp);
        int hDisp = StringUtil.round(T.getTabularCellHeight(cellId) * hDiff);
        T.changeTabularCellHeight(cellId, hDisp);
        return this;
    }

    /**
     * Row heights and column widths are divided by the total height or width and rounded to 8
     * places; a 50-high row in a 200-high grid gives 0.25. Cells follow the order of
     * getFlowTabularCell and carry min x/y, fractional size and grid span.
     */
    public TabularDef getTabularDef() {
        double TH = T.getTabulaHeight();
        double TW = T.getTabularWidth();
        int rowsNum = T.getRowNum();
        int colsNum = T.getColumnNum();
        double rowsh[] = new double[rowsNum];
        Rows rows = T.getRows();
        for (int i = 0, len = rows.size(); i < len; i++)
            rowsh[i] = StringUtil.round(rows.getGridRowHeightAt(i) / TH, 8);
        double colsw[] = new double[colsNum];
        Columns cols = T.getColumns();
        for (int i = 0, len = cols.size(); i < len; i++)
            colsw[i] = StringUtil.round(cols.getGridColumnWidthAt(i) / TW, 8);

        List<TabularCellDef> cells = new ArrayList<TabularCellDef>();
        IntVector cellIds = T.generateTtree().getFlowTabularCell();
        for (int i = 0, n = cellIds.size(); i < n; i++) {
            int cellId = cellIds.elementAt(i);
            TabularCellDef cellDef = new TabularCellDef(cellId, T.getMinX(cellId), T.getMinY(cellId),
                    StringUtil.round(T.getTabularCellWidth(cellId) / TW, 8),
                    StringUtil.round(T.getTabularCellHeight(cellId) / TH, 8),
                    T.getGridWidth(cellId), T.getGridHeight(cellId));
            cells.add(cellDef);
        }
        TabularDef tabularDef = new TabularDef(colsNum, rowsNum, cells);
        tabularDef.setColsWidth(colsw);
        tabularDef.setRowsHeight(rowsh);
        return tabularDef;
    }

    /**
     * Every other method dereferences T, so none of them should be called after this.
     */
    @Override
    public void destroy() {
        T = null;
    }
}

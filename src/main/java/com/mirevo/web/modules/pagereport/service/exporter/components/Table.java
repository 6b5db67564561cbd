/*
 * Renders a report table result as an HTML fragment appended to a RenderBuffer. render fills
 * template properties: position and CSS, ad hoc resize and move flags, style name and
 * border-reduced inner size. It also stores the inline header count and auto-expand flag in the
 * shared context. Horizontal tables are handed to HorizontalTable; otherwise the static helpers
 * build a grid of cell wrappers, merge it and fix spans, and each grid row is rendered by
 * TableRow. beforeRender runs first, afterRender always runs in finally, and any exception becomes
 * a WRException.
 */
package com.mirevo.web.modules.pagereport.service.exporter.components;

import com.mirevo.web.WRException;
import com.mirevo.web.modules.pagereport.service.exporter.ExportHelper;
import com.mirevo.web.modules.pagereport.service.exporter.RenderBuffer;
import com.mirevo.web.modules.pagereport.service.exporter.RuntimeInfo;

import java.util.List;
import java.util.Vector;

import jet.datastream.DSTableCell;
import jet.datastream.DSTableObject;
import jet.datastream.DSTableRow;
import jet.datastream.DSTemplatible;
import jet.datastream.JRObjectResult;
import jet.report.JRObjectTemplate;
import jet.report.table.JetRptNewTable;
import jet.util.Propertiable;

public class Table extends ComponentBase {
	public Table(JRObjectResult obj, RuntimeInfo info) {
		super(obj, info);
	}

	@Override
	public void render(RenderBuffer buf) throws WRException {
		super.beforeRender();
		try {
			// The template is loaded before any setProperty call in this method.
			initialize(ExportHelper.getTemplatePath(Table.class.getName()));
			// prepare values
			DSTableObject table = (DSTableObject)dsObj;
			DSTemplatible jtable = (DSTemplatible)(table.getTemplate());

			int x = geom.getX();
			int y = geom.getY();
			int width = geom.getW();
			int height = geom.getH();

			String dsid = ctx.getDSId(table);
			String objtype = "tableobject";
			String instName = jtable.getInstName();
			String clazz = ctx.getCssName(table);

			RenderBuffer style = new RenderBuffer(1024);
			style.append(ExportHelper.getStyle(table, ctx));
			style.appendC("overflow", "hidden");
			// The outer box is positioned from the geometry; for example x=10, y=40 gives left
			// 10px and top 40px.
			style.appendC("z-index", getZIndex()).appendC("left", x + "px").appendC("top", y + "px");

			setProperty("instName", instName);
			setProperty("dsId", dsid);
			setProperty("cssClass", clazz);
			setProperty("objType", objtype);
			setProperty("compType", String.valueOf(table.getObjectType()));
			setProperty("cssStyle", ExportHelper.wrapKeyValuePair("style", style.toString(), "="));
			setProperty("blcolumns", ctx.getDCBLNames(table, instName));

			// The convert, resize, level, move and orientation properties are set only for ad hoc,
			// non-RSD contexts; otherwise they are never set here.
			if (ctx.isAdHoc() && !ctx.isRsd()) {
				String convertInfo = ctx.buildConvertInfo(table, jtable.getInstName());
				// A null conversion string is stored as an empty string.
				if (convertInfo != null) setProperty("convert", convertInfo); else setProperty("convert", "");
				setProperty("isRSZ", "TRUE");
				setProperty("isRSZX", "TRUE");
				setProperty("isRSZY", "TRUE");
				setProperty("isRSZB", "TRUE");
				setProperty("level", ExportHelper.prefixNaming("componentDiv"));
				int position = ((JRObjectTemplate) table.getTemplate()).position.intValue();
				// Only position value 2 allows moving; any other value sets isCanMove to FALSE.
				if (position == 2) {
					setProperty("isCanMove", "TRUE");
				} else {
					setProperty("isCanMove", "FALSE");
				}
				setProperty("isHarizontal", String.valueOf(table.isHorizontal()));
			}

			String compCurrentStyle = "";
			// StyleFile takes precedence over StyleName; if neither property exists the style name
			// is empty.
			Propertiable p = table.getPropertyByName("StyleFile");
			if (p != null)
				compCurrentStyle = (String) p.getObject();
			else {
				p = table.getPropertyByName("StyleName");
				compCurrentStyle = p == null ? "" : (String) p.getObject();
			}
			setProperty("styleName", ExportHelper.deleteStyleBracket(compCurrentStyle));

			// Each border property must exist and hold a Number, otherwise this throws and the
			// catch wraps it; widths are converted from report units to pixels.
			int bTop = unit2pixel(((Number)table.getPropertyByName("border-top-width").getObject()).intValue());
			int bLeft = unit2pixel(((Number)table.getPropertyByName("border-left-width").getObject()).intValue());
			int bBottom = unit2pixel(((Number)table.getPropertyByName("border-bottom-width").getObject()).intValue());
			int bRight = unit2pixel(((Number)table.getPropertyByName("border-right-width").getObject()).intValue());

			// only JetRptNewTable provides inline headers; otherwise 0
			int inlineSize = 0;
			if (jtable instanceof JetRptNewTable) {
				inlineSize = ((JetRptNewTable) jtable).getInLineHeaders().size();
			}
			// ctx is passed to HorizontalTable and TableRow below, so these values are stored
			// before either is created.
			ctx.put("inlineSize", inlineSize);

			// The cast unboxes directly, so a missing or non-Boolean AutoExpands value throws.
			boolean autoExpand = (boolean)jtable.getPropertyByName("AutoExpands").getObject();
			ctx.put("autoExpand", autoExpand);

			// Horizontal tables write to buf themselves and return early, so this component's own
			// toHTMLString is not appended; afterRender still runs through finally.
			if (table.isHorizontal()) {
				HorizontalTable hTab = new HorizontalTable(table, ctx);
				hTab.render(buf);
				return;
			}

			Matrix<CellWrapper> matrix = createCellsMatrix(table);
			mergeCellsMatrix(matrix);

			int rn = matrix.m;
			if (rn > 0) {
				RenderBuffer tabStyle = new RenderBuffer(256);
				// The inner box excludes the borders; for example width 200 with 1px left and
				// right borders gives 198.
				tabStyle.appendR(0, 0, width - bLeft - bRight, height - bTop - bBottom);
				tabStyle.appendC("overflow", "hidden");
				setProperty("tabStyle", tabStyle.toString());

				RenderBuffer tableContent = new RenderBuffer();
				ctx.put("isHorizontal", false);
				// Each row's cell list overwrites DSTableCellWrappers in ctx just before a new
				// TableRow renders it.
				for (int i = 0; i < rn; ++i) {
					List<CellWrapper> cells = matrix.getRowElements(i);
					ctx.put("DSTableCellWrappers", cells);
					TableRow tr = new TableRow(null, ctx);
					tr.render(tableContent);
				}
				setProperty("tableContent", tableContent.toString());
			}
			else {
				// An empty matrix yields empty content and leaves tabStyle unset.
				setProperty("tableContent", "");
			}

			buf.append(toHTMLString());
		}
		catch (Exception e) {
			throw new WRException(589826, e);
		}
		finally {
			super.afterRender();
		}
	}

	/**
	 * Only DSTableRow children count as rows; columns are the widest row's child count, so rows of
	 * 3, 5 and 4 cells give n = 5.
	 */
	public static MxN getMxN(DSTableObject table) {
		MxN mxn = new MxN();
		Vector dsRows = table.getChildren();
		int rn = dsRows.size();
		for (int i = 0; i < rn; ++i) {
			JRObjectResult child = (JRObjectResult)dsRows.get(i);
			if (child instanceof DSTableRow) {
				++mxn.m;
				int tmp = ((DSTableRow)child).getChildren().size();
				mxn.n = (tmp > mxn.n) ? tmp : mxn.n;
			}
		}
		return mxn;
	}

	/**
	 * Cells are placed by their own grid coordinates, gridY as row and gridX as column, not by
	 * their order among the children.
	 */
	public static Matrix<CellWrapper> createCellsMatrix(DSTableObject table) {
		MxN mxn = getMxN(table);
		Matrix<CellWrapper> matrix = new Matrix<>(mxn.m, mxn.n);

		Vector dsRows = table.getChildren();
		int rn = dsRows.size();
		for (int i = 0; i < rn; ++i) {
			JRObjectResult child = (JRObjectResult)dsRows.get(i);
			if (child instanceof DSTableRow) {
				DSTableRow row = (DSTableRow)child;
				Vector dsCells = row.getChildren();
				int cn = dsCells.size();
				for (int j = 0; j < cn; ++j) {
					DSTableCell cell = (DSTableCell)dsCells.get(j);
					CellWrapper cellWrapper = new CellWrapper(cell);
					// A cell is skipped when it is row-invisible with row span 1 or
					// column-invisible with column span 1; an invisible cell spanning several rows
					// or columns is kept.
					if ((!cellWrapper.rInvisible || cellWrapper.rowSpan != 1) && (!cellWrapper.cInvisible || cellWrapper.colSpan != 1)) {
						matrix.setElement(cell.getGridY(), cell.getGridX(), cellWrapper);
					}
				}
			}
		}

		return matrix;
	}

	/**
	 * Rows whose slots are all null or row-invisible go to mergeRow, then columns likewise to
	 * mergeCol, then compress; the span pass reads m and n again afterwards instead of reusing the
	 * earlier values.
	 */
	public static Matrix<CellWrapper> mergeCellsMatrix(Matrix<CellWrapper> matrix) {
		// merge
		int m = matrix.m;
		for (int i = 0; i < m; ++i) {
			List<CellWrapper> row = matrix.getRowElements(i);
			if (isInvisibleRow(row)) {
				matrix.mergeRow(i);
			}
		}
		int n = matrix.n;
		for (int j = 0; j < n; ++j) {
			List<CellWrapper> col = matrix.getColCells(j);
			if (isInvisibleCol(col)) {
				matrix.mergeCol(j);
			}
		}
		matrix.compress();

		// adjust row span and column span
		int rn = matrix.m;
		for (int i = 0; i < rn; ++i) {
			int cn = matrix.n;
			for (int j = 0; j < cn; ++j) {
				CellWrapper cell = matrix.getElement(i, j);
				if (cell != null) {
					if (cell.rowSpan > 1) adjustRowSpan(matrix, cell, i);
					if (cell.colSpan > 1) adjustColSpan(matrix, cell, j);
				}
			}
		}

		return matrix;
	}

	/**
	 * Counts following rows whose largest gridY is below the cell's rowRange, stopping at the
	 * first that reaches it; rowRange 5 with later maxima 3, 4, 5 gives span 3.
	 */
	private static void adjustRowSpan(Matrix<CellWrapper> matrix, CellWrapper cell, int rowIndex) {
		int rowSpan = 1;
		int rn = matrix.m;
		for (int i = rowIndex + 1; i < rn; ++i) {
			if (cell.rowRange > getMaxGridY(matrix.getRowElements(i))) {
				++rowSpan;
			}
			else {
				break;
			}
		}
		cell.rowSpan = rowSpan;
	}

	/**
	 * Counts every later column whose largest gridX is below colRange without stopping early;
	 * colRange 4 with later maxima 2, 5, 3 gives span 3.
	 */
	private static void adjustColSpan(Matrix<CellWrapper> matrix, CellWrapper cell, int colIndex) {
		int colSpan = 1;
		int cn = matrix.n;
		for (int j = colIndex + 1; j < cn; ++j) {
			if (cell.colRange > getMaxGridX(matrix.getColCells(j))) {
				++colSpan;
			}
		}
		cell.colSpan = colSpan;
	}

	/**
	 * Returns true when every slot is null or row-invisible, including for an empty list.
	 */
	private static boolean isInvisibleRow(List<CellWrapper> row) {
		boolean invisible = true;
		int cn = row.size();
		for (int j = 0; j < cn; ++j) {
			CellWrapper cell = row.get(j);
			if (cell == null || cell.rInvisible || cell.rInvisible) {
				continue;
			}
			invisible = false;
			break;
		}
		return invisible;
	}

	/**
	 * Returns 0 when the list is empty or all null, and never less than 0.
	 */
	private static int getMaxGridY(List<CellWrapper> row) {
		int gridY = 0;
		int cn = row.size();
		for (int j = 0; j < cn; ++j) {
			CellWrapper cell = row.get(j);
			if (cell != null) {
				int tmp = cell.getGridY();
				gridY = (tmp > gridY) ? tmp : gridY;
			}
		}
		return gridY;
	}

	/**
	 * Returns true when every slot is null or column-invisible, including for an empty list.
	 */
	private static boolean isInvisibleCol(List<CellWrapper> col) {
		boolean invisible = true;
		int cn = col.size();
		for (int j = 0; j < cn; ++j) {
			CellWrapper cell = col.get(j);
			if (cell == null || cell.cInvisible || cell.cInvisible) {
				continue;
			}
			invisible = false;
			break;
		}
		return invisible;
	}

	/**
	 * Returns 0 when the list is empty or all null, and never less than 0.
	 */
	private static int getMaxGridX(List<CellWrapper> col) {
		int gridX = 0;
		int cn = col.size();
		for (int j = 0; j < cn; ++j) {
			CellWrapper cell = col.get(j);
			if (cell != null) {
				int tmp = cell.getGridX();
				gridX = (tmp > gridX) ? tmp : gridX;
			}
		}
		return gridX;
	}

	/**
	 * Matches the objType value that render sets.
	 */
	public String getObjcType() {
		return "tableobject";
	}

}

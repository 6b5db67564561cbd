/*
 * Renders one tabular cell to HTML by filling named properties of a component template and
 * appending the template output to the caller's buffer. Geometry, CSS class and style come from
 * the inherited geom and ctx. Child objects are rendered into a separate buffer that becomes the
 * cell content. Ad hoc, non-RSD contexts also get a cell position string and the cell id.
 * beforeRender runs before initialize, and afterRender sits in finally so it runs even when
 * rendering fails.
 */
package com.mirevo.web.modules.pagereport.service.exporter.components;

import com.mirevo.web.WRException;
import com.mirevo.web.modules.pagereport.service.exporter.Component;
import com.mirevo.web.modules.pagereport.service.exporter.ExportHelper;
import com.mirevo.web.modules.pagereport.service.exporter.RenderBuffer;
import com.mirevo.web.modules.pagereport.service.exporter.RuntimeInfo;

import java.util.Vector;

import jet.datastream.DSTabularCell;
import jet.datastream.JRObjectResult;
import jet.report.tabular.JetRptTabularCell;

/**
 * Render a <CODE>DSTabularCell</CODE> object to HTML.
 */
public class TabularCell extends ComponentBase {
	/**
	 * Construct a <CODE>TabularCell</CODE> object.
	 * 
	 * @param obj
	 *            DSTabularCell
	 */
	public TabularCell(JRObjectResult obj, RuntimeInfo info) {
		super(obj, info);
	}

	/**
	 * Render JRTabularCell to HTML.
	 * 
	 * @param buf
	 *            output buffer
	 * @throws WRException
	 */
	@Override
	@SuppressWarnings("unchecked")
	public void render(RenderBuffer buf) throws WRException {
		super.beforeRender();
		try {
			this.initialize(ExportHelper.getTemplatePath(TabularCell.class
					.getName()));

			DSTabularCell cell = (DSTabularCell) this.dsObj;

			String objtype = "tabularcell";

			String dsid = ctx.getDSId(cell);
			int x = geom.getX();
			int y = geom.getY();
			int width = geom.getW();
			int height = geom.getH();
			String clazz = ctx.getCssName(cell);
			String instName = cell.getTemplate().getInstName();

			int startX = cell.getColumnIndex();
			int startY = cell.getRowIndex();
			int colSpan = cell.getColumnSpan();
			int rowSpan = cell.getRowSpan();

			String style = ExportHelper.getStyle(cell, ctx);
			// The cell always gets z-index 1, whatever its parent assigned through setZIndex,
			// unlike TextBox, which reads getZIndex.
			style += ExportHelper.wrapRectangle(x, y, width, height)
					+ "z-index:1;";

			this.setProperty("cssClass", clazz);
			this.setProperty("instName", instName);
			this.setProperty("objType", objtype);
			this.setProperty("compType", String.valueOf(cell.getObjectType()));
			this.setProperty("dsId", dsid);

			this
					.setProperty("cssStyle", ExportHelper.wrapKeyValuePair(
							"style", style, "="));

			if (ctx.isAdHoc() && !ctx.isRsd()) {
				JetRptTabularCell jetTabularCell = (JetRptTabularCell) cell
						.getTemplate();
				// CO is a comma list: a leading 5, then column index, row index, column span and
				// row span. A cell at column 2, row 3 spanning one by one gives "5,2,3,1,1".
				String CO = "";
				CO += 5;
				CO += ",";
				CO += startX;
				CO += ",";
				CO += startY;
				CO += ",";
				CO += colSpan;
				CO += ",";
				CO += rowSpan;
				this.setProperty("co", CO);
				this.setProperty("cellId", jetTabularCell.cellId.toString());
				this.setProperty("isRSZ", "TRUE");
			}

			JRObjectResult o = null;

			Vector children = cell.getChildren();
			int cn = children.size();

			RenderBuffer contentString = new RenderBuffer(1024);
			// Each child is resolved through getRealObject first, and children for which
			// createComponent returns null are skipped. Z-index counts down from the child count,
			// so three children get 3, 2 and 1 and earlier children draw above later ones.
			for (int i = 0; i < cn; i++) {
				o = ExportHelper.getRealObject((JRObjectResult) children
						.elementAt(i));
				Component next = ExportHelper.createComponent(o, ctx);
				if (next != null) {
					next.setZIndex(cn - i);
					next.render(contentString);
				}
			}

			this.setProperty("cellContent", contentString.toString());
			if (ctx.hasContainerBorder()) {
				// Under IE the border rectangle is one pixel wider and taller, so a 100 by 20 cell
				// gets 101 by 21. Without a container border the whole border section of the
				// template is hidden instead.
				String cbcss = "position:absolute; border-top-width:0px; border-bottom-width:1px; border-left-width:0px; border-right-width:1px;"
						+ ExportHelper.wrapRectangle(x, y,
								ctx.isIE() ? width + 1 : width, ctx.isIE() ? height + 1: height) + "overflow:hidden; ";
				this.setProperty("containerBorder/cbcssStyle", cbcss);
			} else {
				viewLogic.getViewLogic("containerBorder").setVisible(false);
			}

			buf.append(this.toHTMLString());
		} catch (Exception e) {
			throw new WRException(589853, e);
		} finally {
			super.afterRender();
		}
	}

	public String getObjcType() {
		return null;
	}
}

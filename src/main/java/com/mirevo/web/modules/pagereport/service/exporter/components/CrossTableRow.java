/*
 * Renders one crosstab row. It reads the row's cell list from the ctx key "grids", renders a
 * CrossTableCell for each entry into one buffer, and fills the row template with those cells plus
 * an optional spacer cell. Cells report their heights back through the ctx key "minh", so it is
 * reset before the cell loop and read after it.
 */
package com.mirevo.web.modules.pagereport.service.exporter.components;

import com.mirevo.util.JDLog;
import com.mirevo.web.WRException;
import com.mirevo.web.modules.pagereport.service.exporter.ExportHelper;
import com.mirevo.web.modules.pagereport.service.exporter.RenderBuffer;
import com.mirevo.web.modules.pagereport.service.exporter.RuntimeInfo;

import java.util.Vector;

import jet.datastream.CTGridInfo;
import jet.datastream.JRObjectResult;

public class CrossTableRow extends ComponentBase {
	public CrossTableRow(JRObjectResult obj, RuntimeInfo ctx) {
		super(obj, ctx);
	}

	public void render(RenderBuffer buf) throws WRException {
		super.beforeRender();

		try {
			initialize(ExportHelper.getTemplatePath(CrossTableRow.class.getName()));

			Vector grids = (Vector)ctx.get("grids");

			RenderBuffer rowContent = new RenderBuffer(1024);

			int gn = grids.size();
			// Each cell compares its column index with this count to tell whether it is the last
			// column.
			ctx.put("rowGridsSize", gn);
			if (JDLog.isTrace(5))
				JDLog.trace(5, "DT::DHTMLCrossTableRow::render::grids.size()=" +  gn);

			boolean canExpand = ((Boolean)ctx.get("canExpand")).booleanValue();
			// Determine row height by the cell height.
			int minh = -1;
			// -1 means no height has been recorded yet. Each cell lowers minh to its own height,
			// so cells of 20, 18 and 25 pixels leave 18.
			ctx.put("minh", minh);
			
			for (int i = 0; i < gn; i++) {
				CTGridInfo CTInfo = (CTGridInfo)grids.elementAt(i);
				ctx.put("ctinfo", CTInfo);
				ctx.put("colIndex", i);
				new CrossTableCell(null, ctx).render(rowContent);
			}

			setProperty("cells", rowContent.toString());
			
			// Add an empty cell whose height is the minimum cell height of the row
			if (canExpand && ctx.isIE()){
				minh = (Integer)ctx.get("minh");
				setProperty("td", new StringBuilder("<td style=\"width:0px;height:0px;\"><div style=\"width:0px;height:")
						    								.append(minh).append("px;\"></div></td>").toString());
			} else
				setProperty("td", "");

			buf.append(toHTMLString());
		} catch (Exception e) {
			throw new WRException(589835, e);
		} finally {
			super.afterRender();
		}
	}

    public String getObjcType() {
	    return null;
    }
}

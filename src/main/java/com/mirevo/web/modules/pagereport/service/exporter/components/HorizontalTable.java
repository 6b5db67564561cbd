/*
 * Renders a horizontal table as a positioned div holding an HTML table whose rows come from the
 * rotated cell matrix of the datastream table. Unlike the template-based components, it writes
 * markup straight into the buffer, then has ExportHelper create a component for each cell and
 * render it into that same buffer. Cell rendering reads context values placed here: isHorizontal,
 * plus rowSpan and colSpan set just before each cell.
 */
package com.mirevo.web.modules.pagereport.service.exporter.components;

import com.mirevo.web.WRException;
import com.mirevo.web.modules.pagereport.service.exporter.ExportHelper;
import com.mirevo.web.modules.pagereport.service.exporter.RenderBuffer;
import com.mirevo.web.modules.pagereport.service.exporter.RuntimeInfo;

import java.util.List;

import jet.datastream.DSTableCell;
import jet.datastream.DSTableObject;
import jet.datastream.DSTemplatible;
import jet.datastream.JRObjectResult;
import jet.report.JRObjectTemplate;
import jet.util.Propertiable;

public class HorizontalTable extends ComponentBase {
	
	public HorizontalTable(JRObjectResult obj, RuntimeInfo info) {
		super(obj, info);
	}
	
	@Override
	public void render(RenderBuffer buf) throws WRException {
        super.beforeRender();
		try {
			DSTableObject table = (DSTableObject)dsObj;
			DSTemplatible jtable = table.getTemplate();
			// Stored in the shared context so the components created later for the cells can read
			// it.
			ctx.put("isHorizontal", true);
			int x = geom.getX();
			int y = geom.getY();
			int width = geom.getW();
			int height = geom.getH();
			RenderBuffer style = new RenderBuffer(1024);
			style.append(ExportHelper.getStyle(table, ctx));
			style.appendC("z-index", getZIndex());
			style.appendC("overflow", "visible");
			style.appendR(x, y, width, height);
			buf.append("<div").appendE("inst_name", super.getCompName());
			buf.appendE("componentType", super.getCompType());
			buf.appendE("dsid", super.getDSID());
			buf.appendE("class", super.getCssName());
			buf.appendE("objtype", getObjcType());
            buf.appendE("style", style.toString());
			// Resize attributes and conversion info are added only for ad hoc reports outside RSD
			// mode.
			if (ctx.isAdHoc() && !ctx.isRsd()) {
				buf.appendE("RSZ", "TRUE").appendE("RSZX", "TRUE").appendE("RSZY", "TRUE").appendE("RSZB", "TRUE");
				buf.appendE("level", "jro_componentDiv");
				// CANMOVE is emitted only when the template position value is 2.
				if(((JRObjectTemplate)jtable).position.intValue() == 2){
					buf.appendE("CANMOVE", "TRUE");
				}
				String convertInfo = ctx.buildConvertInfo(table, jtable.getInstName());
				buf.append(convertInfo);
				buf.appendE("isHorizontal", table.isHorizontal());
			}
			String compCurrentStyle = "";
			Propertiable p = table.getPropertyByName("StyleFile");
			// StyleFile takes precedence over StyleName; with neither, the styleName attribute is
			// empty.
			if (p != null) {
				compCurrentStyle = (String)p.getObject();
			} else {
				p = table.getPropertyByName("StyleName");
				compCurrentStyle = p == null ? "" : (String)p.getObject();
			}
			buf.appendE("styleName", ExportHelper.deleteStyleBracket(compCurrentStyle));
            buf.append(">");
            int bTop = unit2pixel(((Number)table.getPropertyByName("border-top-width").getObject()).intValue());
            int bLft = unit2pixel(((Number)table.getPropertyByName("border-left-width").getObject()).intValue());
            int bBtm = unit2pixel(((Number)table.getPropertyByName("border-bottom-width").getObject()).intValue());
            int bRht = unit2pixel(((Number)table.getPropertyByName("border-right-width").getObject()).intValue());
            Matrix<CellWrapper> matrix = Table.createCellsMatrix(table);
        	Table.mergeCellsMatrix(matrix);
        	// Rotation swaps rows and columns, so matrix.m read afterwards is the number of output
        	// rows.
        	matrix.rotate();
        	int n = matrix.m;
        	if (n > 0) {
        		buf.append("<table");
        		buf.appendE("cellpadding", 0).appendE("cellspacing", 0);
        		// The inner table fills the div minus its borders: width 200 with left and right
        		// borders of 1 pixel each gives 198.
        		buf.append("style=\"").appendR(0, 0, width - bLft - bRht, height - bTop - bBtm).append("\">");
				for (int i = 0; i < n; i++) {
					List<CellWrapper> cells = matrix.getRowElements(i);
					buf.append("<tr>");
					int bufLen = buf.length();
					for (int j = 0, cn = cells.size(); j < cn; j++) {
						CellWrapper cellWrapper = cells.get(j);
						// Null matrix entries are skipped and produce no output.
						if (cellWrapper != null) {
							DSTableCell cell = cellWrapper.cell;
							// the matrix is rotated, so row and column spans swap
							ctx.put("rowSpan", cellWrapper.colSpan);
							ctx.put("colSpan", cellWrapper.rowSpan);
							// Each cell renders into the same buffer, which lets the length check
							// below tell whether the row got any content.
							ExportHelper.createComponent(cell, ctx).render(buf);
						}
					}
					// If no cell wrote anything, the last four characters, the "<tr>" just
					// appended, are removed so an empty row leaves no markup.
					if (buf.length() > bufLen) {
						buf.append("</tr>");
					} else {
						buf.delete(buf.length() - 4, buf.length());
					}
				}
				buf.append("</table>");
            }
			buf.append("</div>");
		} catch (WRException we) {
			// A WRException is rethrown as is to keep its own code; other exceptions get code
			// 16711681.
			throw we;
		} catch (Exception e) {
			throw new WRException(16711681, e);
		} finally {
			super.afterRender();
		}
	}
	
	public String getObjcType() {
		return "tableobject";	
	}
	
}

package com.mirevo.web.modules.pagereport.service.exporter.components;

import com.mirevo.util.JDLog;
import com.mirevo.web.WRException;
import com.mirevo.web.modules.pagereport.service.exporter.Component;
import com.mirevo.web.modules.pagereport.service.exporter.ExportHelper;
import com.mirevo.web.modules.pagereport.service.exporter.RenderBuffer;
import com.mirevo.web.modules.pagereport.service.exporter.RuntimeInfo;

import java.awt.Color;
import java.util.Vector;

import jet.datastream.CTGridInfo;
import jet.datastream.DSField;
import jet.datastream.JRObjectResult;
import jet.report.JetRptCTHdTextField;
import jet.report.JetRptObject;

/**
 * Renders one crosstab cell from "ctinfo". In ctx, "grids" holds the current row's cell list,
 * "allGrids" all rows, "gridsSize" the row count and "rowGridsSize" the cell count of this row.
 */
public class CrossTableCell extends ComponentBase {
	public CrossTableCell(JRObjectResult obj, RuntimeInfo ctx) {
		super(obj, ctx);
	}

	public void render(RenderBuffer buf) throws WRException {
		super.beforeRender();

		try {
			initialize(ExportHelper.getTemplatePath(CrossTableCell.class.getName()));

			DSField curChild = null;

			// curChild stays null for a cell with no children, which skips the drill-up check and
			// the icon offset.
			CTGridInfo CTInfo = (CTGridInfo)ctx.get("ctinfo");
			if (CTInfo.getChildren().size() > 0)
				curChild = (DSField)CTInfo.getChildren().elementAt(0);

			Vector children = CTInfo.getChildren();

			int rowSpan = CTInfo.getRowSpan();
			int colSpan = CTInfo.getColSpan();

			Color CTColor = CTInfo.fillColor;

			int cWidth = unit2pixel(CTInfo.bgRect.width);
			int cHeight = unit2pixel(CTInfo.bgRect.height);
			
			int cx = CTInfo.bgRect.x;
			int cy = CTInfo.bgRect.y;
			
			if (JDLog.isTrace(5))
				JDLog.trace(5, "DT::DHTMLCrossTableCell::render::");

			boolean showRowImage = false;
			boolean showColImage = false;
			boolean showImage = true;
			boolean isExpanded = true;
			boolean detailCanExpand = CTInfo.canExpanded();
			boolean canExpand = ((Boolean)ctx.get("canExpand")).booleanValue();
			boolean canDrillUp = false;

			if (curChild != null) {
				JetRptObject obj = (JetRptObject)curChild.getTemplate();
				canDrillUp = ctx.isCanDrillUp(obj);
			}

			int gridsSize = ((Integer)ctx.get("gridsSize")).intValue();
			int rowGrideSize = ((Integer)ctx.get("rowGridsSize")).intValue();
			Vector grids = (Vector)ctx.get("grids");
			boolean hasborder = ((Boolean)ctx.get("hasBorder")).booleanValue();
			int borderW = ((Integer)ctx.get("borderWidth")).intValue();
			boolean suppressColTotal = ((Boolean)ctx.get("suppressColTotal")).booleanValue();
			boolean suppressRowTotal = ((Boolean)ctx.get("suppressRowTotal")).booleanValue();
			// i is the row index set by CrossTable; j is the cell's position within the row, set
			// by CrossTableRow.
			int i = (Integer)ctx.get("rowIndex");
			int j = (Integer)ctx.get("colIndex");
			Color borderC = (Color)ctx.get("borderColor");
			if (JDLog.isTrace(5)) {
				JDLog.trace(5, "DT::DHTMLCrossTableCell::render::canExpand=" + canExpand);
				JDLog.trace(5, "DT::DHTMLCrossTableCell::render::detailCanExpand=" + detailCanExpand);
			}
			/*
			 * Checking the col head cell and set the icon of expanding rows
			 * 1. if the gripinfo is in the row head's last column,
			 * 		(-.TYPE)must be a row head,
			 * 		(-.ROWSPAN)row is vertical spaned, so it must have more than one rows,
			 * 		(-.i + rowspan < gridsSize) is not the last rows in the row head, it has subtotal, so it must have an image
			 * 														or is the last row in the row head
			 * 2./3. if the gripinfo is in the column head's last row (col head),
			 * 		(-.TYPE)must be a col head,
			 *		(-.COLSPAN) column is horizontal spaned, so it must have more than one column
			 *		(-.j == rowGrideSize -1 ) is the last col in the col head , it has subtotal, so it must have an image
			 *		Otherwise, if there is a row next to it is a row head and it has subtotal(more than 1 row), then it must have an image
			 */
			if (canExpand && detailCanExpand && CTInfo.isDbHeader()) {
				// Type 2 is a row header and type 1 a column header, matching the "header" values
				// set below.
				if (CTInfo.type == 2 && rowSpan > 1) {
					/*check the subtotal display judgement in the three parts of the cell*/
					if (i + rowSpan < gridsSize) {
						showRowImage = true;
					} else if (i + rowSpan >= gridsSize) {
						showRowImage = false;
						/*check the object type in the cell*/
						/*(a)is detail or text*/
						/*(b)is the last col of row head*/
						CTGridInfo temCTInfo = (CTGridInfo)grids.elementAt(gridsSize - 1);
						Vector temChildren = temCTInfo.getChildren();
						if (temChildren.size() > 0) {
							DSField temChild = (DSField)temChildren.elementAt(0);

							JetRptObject temObj = (JetRptObject)temChild.getTemplate();

							if ((temObj instanceof JetRptCTHdTextField)) {
								if (grids.size() == rowGrideSize - 1 - j) {
									showRowImage = true;
								}
							}
						}
					}

				} else if (CTInfo.type == 1 && colSpan > 1) {
					/*check the subtotal display judgement in the three parts of the cell*/
					if (j < rowGrideSize - 1) {
						showColImage = true;
					} else if (j == rowGrideSize - 1) {
						showColImage = false;
						/*check the object type in the cell*/
						/*(a)is detail or text*/
						/*(b)is the last row of col head*/
						if (i < gridsSize - 1) {
							Vector rowTemp = (Vector)((Vector)ctx.get("allGrids")).elementAt(i + 1);

							CTGridInfo temCTInfo = (CTGridInfo)rowTemp.elementAt(rowTemp.size() - 1);
							Vector temChildren = temCTInfo.getChildren();
							if (temChildren.size() > 0) {
								DSField temChild = (DSField)temChildren.elementAt(0);
								JetRptObject temObj = (JetRptObject)temChild.getTemplate();

								if ((temObj instanceof JetRptCTHdTextField)) {
									showColImage = true;
								}
							}
						}

					}

				}
			}

			// Only icon cells look up the expand state, keyed by the first child's DS id with the
			// grid's own state as default; all other cells stay expanded.
			if (showRowImage || showColImage) {
				String temDsid = ctx.getDSId((JRObjectResult)children.elementAt(0));

				isExpanded = ctx.isExpanded(temDsid, CTInfo.isExpanded());
			}

			if (rowSpan > 0)
				setProperty("rowSpan", String.valueOf(rowSpan));
			if (colSpan > 0)
				setProperty("colSpan", String.valueOf(colSpan));
			boolean isLastRow = false;
			boolean isLastCol = false;
			
			if (CTColor != null || hasborder) {
				StringBuffer st = new StringBuffer();
				if(CTColor != null){
					st.append(" background-color:").append(ExportHelper.getColor(CTColor)).append(";");
				}
				
				// The top-left cell with no children draws no top or left border.
				boolean isFiller = (i==0 && j==0 && children.size()==0);
				isLastRow = i+rowSpan==gridsSize;
				isLastCol = j==rowGrideSize-1;
				// Each cell draws its top and left edges; only the last row adds a bottom edge and
				// only the last column a right edge, so shared edges are not drawn twice.
				if(hasborder){
					// Border style
					st.append(" border-color:").append(ExportHelper.getColor(borderC)).append("; ");
					st.append("border-style:solid; ");
					if(!isFiller){
						st.append("border-top-width:").append(borderW).append("px; ");
						st.append("border-left-width:").append(borderW).append("px; ");
					}else{
						st.append("border-top-width:0px; ");
						st.append("border-left-width:0px; ");
					}
					if(isLastRow)
						st.append("border-bottom-width:").append(borderW).append("px; ");
					else st.append("border-bottom-width:0px; ");
					if(isLastCol)
						st.append("border-right-width:").append(borderW).append("px; ");
					else st.append("border-right-width:0px; ");
				}

				setProperty("tdStyle", st.toString());
			}else setProperty("tdStyle", "");
			
			if(!isExpanded){
				setProperty("tdExpand", "ex='c'");
			}else setProperty("tdExpand", "");
			
			// The border is subtracted from the pixel height: cHeight 20, borderW 1, last row
			// gives 20-1-1 = 18. borderW is 0 when there is no border.
			int h = cHeight-borderW-(isLastRow?borderW:0);
			// Determine the minimum height of each cells in one row.
			int minh = (Integer)ctx.get("minh");
			 // -1 means no cell in this row has been measured yet; the smallest height is kept in
			 // ctx for CrossTableRow.
			 if(minh==-1 || minh>h){
				 minh = h;
				 ctx.put("minh", minh);
			 }
			setProperty("rect", new StringBuilder("width:").append(cWidth - borderW - (isLastCol?borderW:0))
										   .append("px;height:").append(h)
										   .append("px; \"").toString());

			if (CTInfo.type == 1) {
				setProperty("header", "col");
			} else if (CTInfo.type == 2) {
				setProperty("header", "row");
			} else {
				setProperty("header", "");
			}

			if (ctx.isAdHoc() && !ctx.isRsd()) {
				setProperty("co", new StringBuilder("6,").append(CTInfo.type).toString());
			} else {
				setProperty("co", "");//need to reset for the adhoc
			}

			/*
			 * Determine the expand button
			 */
			setProperty("drillupImage", "");
			// && binds tighter than ||: the icon slot applies to column headers when column totals
			// are shown, or to row headers when row totals are shown.
			if (!suppressColTotal && CTInfo.type == 1 || !suppressRowTotal && CTInfo.type == 2) {
				if (canExpand) {
					int left = 2;
					int top = 2;
					String dhtmlImgPath = ctx.getDhtmlImgPath();
					if (curChild != null) {
						// Aligns the icon with the first child's top relative to the cell, plus 3
						// pixels.
						top = unit2pixel(curChild.getY()-cy)+3;
					}

					// blank.gif fills the 9x9 slot when this cell shows neither icon.
					String imageFile = new StringBuilder(String.valueOf(dhtmlImgPath)).append("blank.gif").toString();
					String action = "";
					if(showRowImage) {
						imageFile = new StringBuilder(String.valueOf(dhtmlImgPath)).append(isExpanded ? "expanded_nt.gif" : "collapsed_nt.gif").toString();
						action = "onclick='cRow(this);'";
						if (JDLog.isTrace(5))
							JDLog.trace(5, "DT::DHTMLCrossTableCell::render::showRowImage true =" + showRowImage);
					} else if(showColImage) {
						imageFile = new StringBuilder(String.valueOf(dhtmlImgPath)).append(isExpanded ? "expanded_nt.gif" : "collapsed_nt.gif").toString();
						action = "onclick='cCol(this);'";
					}

					String exImg = new StringBuilder("<img style=\"position:absolute;z-index:300;")
												.append(ExportHelper.wrapRectangle(left, top, 9, 9))
												.append("\"").append("src=\"").append(imageFile).append("\"")
												.append("alt=\"").append(isExpanded ? "Collapse" : "Expand").append("\"")
												.append(action)
												.append(">").toString(); 
					setProperty("expandImage", exImg);

				} else {
					setProperty("expandImage", "");
				}
			} else {
				setProperty("expandImage", "");
			}
			
			/*
			 *  Build each object
			 */
			RenderBuffer contentString = new RenderBuffer();
			int cn = children.size();
			for (int k = 0; k < cn; k++) {
				JRObjectResult realObj = ExportHelper.getRealObject((JRObjectResult)children.elementAt(k));
				// Child offsets are relative to the cell origin, less the border.
				ctx.put("offsetX", new Integer(((DSField)realObj).getX() - cx - unit2pixel(borderW)));
				ctx.put("offsetY", new Integer(((DSField)realObj).getY() - cy-unit2pixel(borderW)));
				// Set for each child and cleared afterwards, so components rendered outside the
				// crosstab do not see it.
				ctx.put("FieldType", "FieldInCrossTable");

				Component next = ExportHelper.createComponent(realObj, ctx);
				// The first child gets the highest z-index (cn) and the last gets 1.
				next.setZIndex(cn - k);
				next.render(contentString);

				ctx.put("FieldType", null);
			}

			setProperty("realContent", contentString.toString());

			buf.append(toHTMLString());

		} catch (Exception e) {
			throw new WRException(589848, e);
		} finally {
			super.afterRender();
		}
	}

    public String getObjcType() {
	    return null;
    }
}

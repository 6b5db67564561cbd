/*
 * Renders a crosstab result into an HTML template. It first reads the total, subtotal and
 * table-style settings, which decide whether cells may show expand and collapse controls. It then
 * sets the template properties for geometry, style, CSS class and ad hoc editing. Finally it
 * renders one CrossTableRow per grid row into a nested buffer, and its own template wraps that
 * buffer.
 */
package com.mirevo.web.modules.pagereport.service.exporter.components;

import com.mirevo.util.JDLog;
import com.mirevo.web.WRException;
import com.mirevo.web.modules.pagereport.service.exporter.ExportHelper;
import com.mirevo.web.modules.pagereport.service.exporter.RenderBuffer;
import com.mirevo.web.modules.pagereport.service.exporter.RuntimeInfo;

import java.awt.Color;
import java.util.Vector;

import jet.datastream.DSCrossTab;
import jet.datastream.DSTemplatible;
import jet.datastream.JRObjectResult;
import jet.report.JRObjectTemplate;
import jet.report.JetRptCTCrossTab;
import jet.reportLogic.objectLogic.CrosstabLogic;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.util.Propertiable;

/**
 * Renders a crosstab through its template. Before the rows render, it stores values in ctx that
 * CrossTableRow and CrossTableCell read back: suppress flags, canExpand, border settings,
 * gridsSize, all rows, and the current row and index.
 */
public class CrossTable extends ComponentBase {
	public CrossTable(JRObjectResult obj, RuntimeInfo info) {
		super(obj, info);
	}

	public void render(RenderBuffer buf) throws WRException {
		super.beforeRender();

		try {
			// The template must be loaded before any setProperty call; toHTMLString at the end
			// fills it with the properties set below.
			initialize(ExportHelper.getTemplatePath(CrossTable.class.getName()));

			DSCrossTab crosstab = (DSCrossTab)dsObj;
			DSTemplatible cross = crosstab.getTemplate();

			String instName = cross.getInstName();
			
			String clazz = "";

			/*
			 * Determine whether the cross table data can be expanded
			 */
			boolean canExpand = crosstab.getPropertyByName("canExpandData") == null ? false : ((Boolean)crosstab.getPropertyByName("canExpandData").getObject()).booleanValue();
			// These defaults are all true, so on an RSD page they stay true and the check below
			// forces canExpand to false.
			boolean colTotalOnLeft = true;
			boolean rowTotalOnTop = true;
			boolean suppressTotal = true;
			boolean isTableStyle = true;
			boolean suppressRowTotal = true;
			boolean suppressColTotal = true;
			
			if (!ctx.isRsd()) {
    			colTotalOnLeft = ((JetRptCTCrossTab)cross).getColumnTotalOnLeft(null);
    			rowTotalOnTop = ((JetRptCTCrossTab)cross).getRowTotalOnTop(null);
    	
    			CrosstabLogic ctLogic = ObjectLogicFactory.getCrosstabLogic();
    			suppressRowTotal = ctLogic.isSuppressAllSubTotal((JetRptCTCrossTab)cross, false);
    			suppressColTotal = ctLogic.isSuppressAllSubTotal((JetRptCTCrossTab)cross, true);
    			suppressTotal = ctLogic.isSuppressGroundTotal((JetRptCTCrossTab)cross, true) || ctLogic.isSuppressGroundTotal((JetRptCTCrossTab)cross, false);
    			isTableStyle = ((JetRptCTCrossTab)cross).isTableStyle.get();
			}
			
			// CrossTableCell reads these two flags to decide whether a header cell may carry an
			// expand image at all.
			ctx.put("suppressColTotal", suppressColTotal);
			ctx.put("suppressRowTotal", suppressRowTotal);
			
			int colDimension = crosstab.getColHeaderVector() == null ? 0 : crosstab.getColHeaderVector().size();
			int rowDimension = crosstab.getRowDepth();

			// canExpand stays true only when all of these hold: column totals are on the right,
			// row totals are at the bottom, no grand total is suppressed, the crosstab is not
			// table style, at least one subtotal direction is shown, and the page is a logic page.
			if (colTotalOnLeft || rowTotalOnTop || suppressTotal || isTableStyle)
				canExpand = false;
			if(suppressRowTotal && suppressColTotal)
				canExpand = false;
			if (!ctx.isLogicPage())
				canExpand = false;
			if (JDLog.isTrace(5))
				JDLog.trace(5, "DT::DHTMLCrossTable::render::canExpand=" + canExpand);

			ctx.put("canExpand", canExpand);

			/*
			 * Set CSS class
			 */
			if (!ExportHelper.notEmpty(clazz)) {
				clazz = ctx.getCssName(crosstab);
			}

			String style = ExportHelper.getStyle(crosstab, ctx);
			
			
			//Add table border if the component has border
			boolean hasborder = (Boolean)crosstab.getPropertyByName("Hasborder").getObject();
			int borderW = 0;
			int zoom = ctx.getZoom();
			
			if(hasborder){
				// The border width grows with zoom in whole hundreds, with a floor of 1: zoom 250
				// gives 2, and zoom 80 gives 0, which becomes 1.
				borderW = zoom/100==0?1:zoom/100;
			}
			ctx.put("hasBorder", hasborder);
			ctx.put("borderWidth", borderW);
			Color borderC = (Color)crosstab.getPropertyByName("BorderColor").getObject();
			ctx.put("borderColor", borderC);
			
			// The z-index is appended after ExportHelper.getStyle has built the rest of the inline
			// style.
			style += " z-index:" + getZIndex() + "; ";
			/*
			 * Transform attributes for the real body elements
			 */
			setProperty("instName", instName);
			setProperty("cssClass", clazz);

			setProperty("compType", String.valueOf(crosstab.getObjectType()));
			
			setProperty("dsId", ctx.getDSId(crosstab));
			
			setProperty("rect", ExportHelper.wrapRectangle(geom.getX(), geom.getY(), geom.getW(), geom.getH()));
			setProperty("style", style);
			setProperty("blcolumns", ctx.getDCBLNames(crosstab, instName));
			
			// The resize and move attributes are emitted only for ad hoc, non-RSD output;
			// isCanMove is set only when the template position equals 2.
			if (ctx.isAdHoc() && !ctx.isRsd()) {
				setProperty("resize", "RSZ=\"TRUE\" RSZX=\"TRUE\" RSZY=\"TRUE\" RSZB=\"TRUE\"");
				setProperty("level", ExportHelper.prefixNaming("componentDiv"));
				if (((JRObjectTemplate)crosstab.getTemplate()).position.intValue() == 2)
					setProperty("isCanMove", "TRUE");

				String convertInfo = ctx.buildConvertInfo(crosstab, crosstab.getTemplate().getInstName());
				if (convertInfo != null) {
					setProperty("convertInfo", convertInfo);
				} else {
					// provide a dummy convertInfo if no data mapped to the component
					setProperty("convertInfo", "");
				}
			}

			/*
			 * Get component style name
			 */
			String compCurrentStyle = "";
			// StyleFile takes precedence over StyleName; when neither property exists, the style
			// name is empty.
			Propertiable p = crosstab.getPropertyByName("StyleFile");
			if (p != null) {
				compCurrentStyle = (String)p.getObject();
			} else {
				p = crosstab.getPropertyByName("StyleName");
				compCurrentStyle = p == null ? "" : (String)p.getObject();
			}
			setProperty("styleName", ExportHelper.deleteStyleBracket(compCurrentStyle));

			Vector grids = crosstab.getGridInfos();
			int gridsSize = grids.size();
			// With no grid rows, the innerTable view is hidden, and the row loop below renders
			// nothing.
			if (gridsSize > 0) {
				setProperty("innerTable/tHeight", String.valueOf(geom.getH()));
				setProperty("innerTable/tWidth", String.valueOf(geom.getW()));
				setProperty("innerTable/colDim", String.valueOf(colDimension));
				setProperty("innerTable/rowDim", String.valueOf(rowDimension));
			} else {
				viewLogic.getViewLogic("innerTable").setVisible(false);
			}

			// These keys must be in ctx before any row renders, because CrossTableRow and
			// CrossTableCell read them back.
			ctx.put("gridsSize", gridsSize);
			ctx.put("allGrids", grids);

			/*
			 * build each row
			 */
			RenderBuffer ctContent = new RenderBuffer();
			// Each pass overwrites "grids" and "rowIndex", so after the loop ctx still holds the
			// last row. Every row is created with a null object and takes its data only from ctx.
			for (int i = 0; i < gridsSize; i++) {
				ctx.put("grids", grids.elementAt(i));
				ctx.put("rowIndex", i);
				new CrossTableRow(null, ctx).render(ctContent);
			}
			setProperty("innerTable/crosstableContent", ctContent.toString());

			buf.append(toHTMLString());
		} catch (Exception e) {
			// Every failure, WRException included, is wrapped with code 589828.
			throw new WRException(589828, e);
		} finally {
			super.afterRender();
		}
	}

    public String getObjcType() {
	    return null;
    }
}

/*
 * Renders a map component by filling its template with the instance name, object type, data-stream
 * id, rectangle, style with z-index, style name and the context's DCBL names, then appending the
 * output to the buffer. In ad hoc mode outside RSD it also sets resize attributes, a move flag and
 * convert info.
 */
package com.mirevo.web.modules.pagereport.service.exporter.components;

import com.mirevo.web.WRException;
import com.mirevo.web.modules.pagereport.service.exporter.ExportHelper;
import com.mirevo.web.modules.pagereport.service.exporter.RenderBuffer;
import com.mirevo.web.modules.pagereport.service.exporter.RuntimeInfo;

import jet.datastream.DSGMap;
import jet.datastream.DSTemplatible;
import jet.datastream.JRObjectResult;
import jet.report.JRObjectTemplate;
import jet.util.Propertiable;

public class GMap extends ComponentBase {

	public GMap(JRObjectResult obj, RuntimeInfo info) {
		super(obj, info);

	}

	public String getObjcType() {
		return null;
	}

	@Override
	public void render(RenderBuffer buf) throws WRException {
		super.beforeRender();
		try {
			initialize(ExportHelper.getTemplatePath(GMap.class.getName()));
			DSGMap gMap = (DSGMap) dsObj;
			DSTemplatible cross = gMap.getTemplate();
			String instName = cross.getInstName();
			setProperty("instName", instName);

			setProperty("compType", String.valueOf(gMap.getObjectType()));

			setProperty("dsId", ctx.getDSId(gMap));

			setProperty("rect", ExportHelper.wrapRectangle(geom.getX(), geom.getY(), geom.getW(), geom.getH()));

			String style = ExportHelper.getStyle(gMap, ctx);
			// The z-index follows the shared style text, for example " z-index:5; ".
			style += " z-index:" + getZIndex() + "; ";
			setProperty("style", style);

			if (ctx.isAdHoc() && !ctx.isRsd()) {
				setProperty("resize", "RSZ=\"TRUE\" RSZX=\"TRUE\" RSZY=\"TRUE\" RSZB=\"TRUE\"");
				setProperty("level", ExportHelper.prefixNaming("componentDiv"));

				// Only a template position value of 2 marks the map as movable; any other value
				// leaves isCanMove unset.
				if (((JRObjectTemplate) gMap.getTemplate()).position.intValue() == 2) {
					setProperty("isCanMove", "TRUE");
				}

				String convertInfo = ctx.buildConvertInfo(gMap, gMap.getTemplate().getInstName());

				// A null convert info becomes an empty property, so the template always receives a
				// value in this mode.
				if (convertInfo != null)
					setProperty("convertInfo", convertInfo);
				else {
					setProperty("convertInfo", "");
				}
			}

			String compCurrentStyle = "";
			// StyleFile takes precedence over StyleName, and with neither present the style name
			// is empty; the chosen value then passes through deleteStyleBracket.
			Propertiable p = gMap.getPropertyByName("StyleFile");

			if (p != null) {
				compCurrentStyle = (String) p.getObject();
			} else {
				p = gMap.getPropertyByName("StyleName");
				compCurrentStyle = p == null ? ""
						: (String) p.getObject();
			}

			setProperty("styleName", ExportHelper.deleteStyleBracket(compCurrentStyle));

			setProperty("blcolumns", ctx.getDCBLNames(gMap, instName));

			buf.append(toHTMLString());
		} catch (Exception e) {
			// Any failure is wrapped in WRException with this component's fixed code, and
			// afterRender still runs in the finally block.
			throw new WRException(589828, e);
		} finally {
			super.afterRender();
		}
	}

}

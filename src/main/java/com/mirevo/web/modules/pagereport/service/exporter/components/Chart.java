/*
 * Renders a chart platform as HTML. It paints the chart onto an image, stores the image through
 * the runtime context, and fills template properties with the chart's style, position, image
 * source and map name. Label areas reported by the painted platform become clickable option
 * entries, and ChartLink renders the hot areas. The context's resolution is switched with
 * setupResolution while this runs and put back with restoreResolution before the output is
 * appended.
 */
package com.mirevo.web.modules.pagereport.service.exporter.components;

import com.mirevo.web.WRException;
import com.mirevo.web.modules.pagereport.service.exporter.ChartLabelAreaBean;
import com.mirevo.web.modules.pagereport.service.exporter.ExportHelper;
import com.mirevo.web.modules.pagereport.service.exporter.RenderBuffer;
import com.mirevo.web.modules.pagereport.service.exporter.RuntimeInfo;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import jet.datastream.DSChartPlatform;
import jet.datastream.JRObjectResult;
import jet.report.JRObjectTemplate;
import jet.thinviewer.JReportChartPlatform;
import jet.util.Propertiable;

public class Chart extends ComponentBase {

    public Chart(JRObjectResult obj, RuntimeInfo ctx) {
        super(obj, ctx);
    }

    @Override
    public void render(RenderBuffer buf) throws WRException {
        super.beforeRender();
        try {
            initialize(ExportHelper.getTemplatePath(Chart.class.getName()));

            DSChartPlatform chartPlatform = (DSChartPlatform) dsObj;
            // setupResolution is paired with restoreResolution on both of the return paths below.
            ctx.setupResolution();

            JReportChartPlatform jplatform = null;
            String clazz = ctx.getCssName(chartPlatform);
            java.awt.Rectangle bounds = chartPlatform.getBounds();

            // The inline style holds the z-index from getZIndex, the page rectangle at the chart's
            // bounds size, no border and an auto cursor.
            RenderBuffer style = new RenderBuffer(32);
            style.appendC("z-index", getZIndex())
                .appendR(geom.getX(), geom.getY(), bounds.width, bounds.height)
                .appendC("border-width", "0px")
                .appendC("cursor", "auto");

            String instName = chartPlatform.getTemplate().getInstName();
            setProperty("id", ExportHelper.prefixNaming(clazz));
            setProperty("objType", "chart");
            setProperty("compType", String.valueOf(chartPlatform.getObjectType()));
            setProperty("instName", instName);
            setProperty("dsId", ctx.getDSId(chartPlatform));
            setProperty("cssClass", clazz);
            setProperty("cssStyle", ExportHelper.wrapKeyValuePair("style", style.toString(), "="));
            setProperty("blcolumns", ctx.getDCBLNames(chartPlatform, instName));

            // Ad hoc, non-RSD reports also get conversion info, left empty when none is built, and
            // are flagged as movable when the template position is 2.
            if (ctx.isAdHoc() && !ctx.isRsd()) {
                String convertInfo = ctx.buildConvertInfo(chartPlatform, chartPlatform.getTemplate()
                    .getInstName());
                if (convertInfo != null) {
                    setProperty("convert", convertInfo);
                } else {
                    setProperty("convert", "");
                }
                if (((JRObjectTemplate) chartPlatform.getTemplate()).position.intValue() == 2) {
                    setProperty("isCanMove", "TRUE");
                }
            }

            String compCurrentStyle = "";
            // The style name prefers StyleFile, falls back to StyleName, and ends as an empty
            // string when neither property exists.
            Propertiable p = chartPlatform.getPropertyByName("StyleFile");
            if (p != null) {
                compCurrentStyle = (String) p.getObject();
            } else {
                p = chartPlatform.getPropertyByName("StyleName");
                compCurrentStyle = (p == null) ? "" : (String) p.getObject();
            }
            setProperty("styleName", ExportHelper.deleteStyleBracket(compCurrentStyle));
            setProperty("pos", ExportHelper.wrapRectangle(0, 0, bounds.width, bounds.height));

            // An empty chart area paints nothing: after the resolution is restored, the template
            // is output with the properties set so far and no image is built.
            if (bounds.width <= 0 || bounds.height <= 0) {
                ctx.restoreResolution();
                buf.append(toHTMLString());
                return;
            }

            jplatform = new JReportChartPlatform();
            jplatform.setBounds(bounds);
            // The new platform takes its bounds and properties from the data-stream chart and
            // builds its children from it before painting.
            chartPlatform.resetBounds();
            jplatform.setProperty(chartPlatform);
            jplatform.createChildren(chartPlatform);

            // The image is filled with white first, so any area the chart does not paint is not
            // left black.
            BufferedImage image = new BufferedImage(bounds.width, bounds.height, BufferedImage.TYPE_INT_RGB);
            Graphics g = image.getGraphics();
            g.setColor(Color.white);
            g.fillRect(0, 0, bounds.width, bounds.height);
            jplatform.relocate();
            jplatform.paint(g);

            String imgName = ctx.buildDynamicSrc(image);
            setProperty("imgWidth", String.valueOf(bounds.width));
            setProperty("imgHeight", String.valueOf(bounds.height));
            setProperty("imgSrc", imgName);
            // One generated image name serves as the source, the image map and the map name, which
            // ties the map to this image.
            setProperty("imgMap", imgName);
            setProperty("mapName", imgName);

            // The painted platform is stored in the context under the key "jplatform".
            ctx.put("jplatform", jplatform);

            List chartComInfos = jplatform.getCompInfoForDHTML();
            Map chartComMap = null;
            Object chartObjType = null;
            Object coords = null;
            Object iName = null;
            List<ChartLabelAreaBean> options = new ArrayList<ChartLabelAreaBean>();

            // Only entries whose objectType is "label" become options.
            for (int i = 0; chartComInfos != null && i < chartComInfos.size(); ++i) {
                chartComMap = (Map) chartComInfos.get(i);
                chartObjType = chartComMap.get("objectType");
                if (chartObjType != null && jplatform != null
                    && chartObjType.equals("label")) {
                    ChartLabelAreaBean bean = new ChartLabelAreaBean();
                    coords = chartComMap.get("coords");
                    iName = chartComMap.get("instanceName");
                    // coords has the form x1,y1,x2,y2: for "10,20,110,50" the area starts at 10,20
                    // with a width of 100 and a height of 30.
                    String[] postions = ((String) coords).split(",");
                    int areaWidth = Integer.valueOf(postions[2].trim())
                        .intValue() - Integer.valueOf(postions[0].trim())
                        .intValue();
                    int areaHeight = Integer.valueOf(postions[3].trim())
                        .intValue() - Integer.valueOf(postions[1].trim())
                        .intValue();
                    bean.setObjtype("objtype=chartlabel");
                    // Each label is covered by a blank image of that size, tagged with its
                    // instance name and the chart's data-stream id.
                    bean.setLabelImg(ctx.getDhtmlImgPath() + "blank.gif");
                    bean.setChartlabelIName("inst_name=" + iName);
                    bean.setLabelpos(ExportHelper.wrapRectangle(
                        Integer.valueOf(postions[0].trim()), 
                        Integer.valueOf(postions[1].trim()), areaWidth, areaHeight));
                    bean.setLabelH(String.valueOf(areaHeight));
                    bean.setLabelW(String.valueOf(areaWidth));
                    bean.setDsid(ctx.getDSId(chartPlatform));
                    options.add(bean);
                }
            }

            // When there are labels, the options block repeats once per bean and reads the beans
            // from optionList; when there are none, the block is hidden.
            if (options.size() > 0) {
                viewLogic.getViewLogic("options").setIterations(options.size());
                viewLogic.putContextValue("optionList", options);
            } else {
                viewLogic.getViewLogic("options").setVisible(false);
            }

            RenderBuffer hotAreas = new RenderBuffer();
            // Hot areas are rendered into their own buffer and inserted as a single property.
            new ChartLink(chartPlatform, ctx).render(hotAreas);
            setProperty("hotAreas", hotAreas.toString());

            ctx.restoreResolution();

            buf.append(toHTMLString());
        } catch (Exception e) {
            throw new WRException(589829, e);
        } finally {
            super.afterRender();
        }
    }

    /**
     * Returns null, so no object type is reported.
     */
    public String getObjcType() {
        return null;
    }
}

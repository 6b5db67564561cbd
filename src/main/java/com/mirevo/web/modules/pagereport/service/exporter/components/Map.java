/*
 * Renders a report map component as HTML. JReportMap draws the map picture, the render context
 * turns it into an image source, and a client-side image map is built from the map's DSArea
 * children. The render method fills template properties through setProperty, gathers every area
 * tag into one buffer that becomes the "areas" property, and then appends the filled template to
 * the caller's buffer. beforeRender and afterRender bracket the work, with afterRender in a
 * finally block, so the pair is kept even when rendering fails.
 */
package com.mirevo.web.modules.pagereport.service.exporter.components;

import com.mirevo.web.WRException;
import com.mirevo.web.modules.pagereport.service.exporter.ExportConstant;
import com.mirevo.web.modules.pagereport.service.exporter.ExportHelper;
import com.mirevo.web.modules.pagereport.service.exporter.RenderBuffer;
import com.mirevo.web.modules.pagereport.service.exporter.RuntimeInfo;

import java.awt.Image;
import java.awt.Rectangle;
import java.util.Vector;

import jet.datastream.DSArea;
import jet.datastream.DSAreaDBField;
import jet.datastream.DSAreaLabel;
import jet.datastream.DSMap;
import jet.datastream.JRObjectResult;
import jet.thinviewer.JReportMap;

/**
 * Component renderer for DSMap results; it declares no fields of its own and relies on the state
 * ComponentBase holds between beforeRender and afterRender.
 */
public class Map extends ComponentBase {

    public Map(JRObjectResult obj, RuntimeInfo info) {
        super(obj, info);
    }

    /**
     * Renders the map image and its area map into the given buffer.
     *
     * @param buf target buffer.
     */
    public void render(RenderBuffer buf) throws WRException {
        super.beforeRender();
        try {
            //依据对象class name获取对应的模板
            initialize(ExportHelper.getTemplatePath(Map.class.getName()));

            // The cast expects the component to have been created for a DSMap result; any other
            // type throws ClassCastException, which the catch below wraps in WRException.
            DSMap map = (DSMap) dsObj;

            String imgName = "";
            // The map name plus the object's hashCode becomes the imgUseMap value, which keeps
            // maps that share a name apart as long as their hash codes differ.
            String mapName = map.getName() + Integer.toString(map.hashCode());
            JReportMap mm = new JReportMap();

            Image img = mm.getMapImage(map);
            // When no image is produced, none of the map properties or areas are set, and only the
            // template as initialized is appended.
            if (img != null) {
                Rectangle rr = new Rectangle();
                rr.width = unit2pixel(map.getWidth());
                rr.height = unit2pixel(map.getHeight());

                Vector areas = map.getChildren();

                // The context converts the AWT image into the src value that is written to imgSrc.
                imgName = ctx.buildDynamicSrc(img);

                StringBuilder str = new StringBuilder();
                str.append(" z-index:").append(getZIndex()).append("; ");

                setProperty("dsId", ctx.getDSId(map));
                setProperty("compType", String.valueOf(map.getObjectType()));
                setProperty("id", ExportHelper.prefixNaming(map.getTemplate().getInstName()));
                setProperty("cssClass", ctx.getCssName(map));
                setProperty("zindex", String.valueOf(getZIndex()));
                setProperty("rect", ExportHelper.wrapRectangle(
                                unit2pixel(ExportHelper.getX(map, ctx)),
                                unit2pixel(ExportHelper.getY(map, ctx)),
                                unit2pixel(ExportHelper.getW(map, ctx)),
                                unit2pixel(ExportHelper.getH(map, ctx))
                        )
                );

                setProperty("imgWidth", String.valueOf(unit2pixel(map.getWidth())));
                setProperty("imgHeight", String.valueOf(unit2pixel(map.getHeight())));
                setProperty("imgSrc", imgName);
                setProperty("imgUseMap", mapName);


                int an = areas.size();
                // All area tags for the whole map build up in this one buffer; tmpBuf below is
                // reused for each area only to capture that area's header tag.
                RenderBuffer buffer = new RenderBuffer(1024);

                RenderBuffer tmpBuf = new RenderBuffer(1024);

                for (int i = 0; i < an; i++) {
                    Object dsTmp = areas.elementAt(i);
                    // Children that are not DSArea, such as labels placed directly on the map, are
                    // skipped.
                    if (!(dsTmp instanceof DSArea))
                        continue;

                    DSArea area = (DSArea) dsTmp;

                    Vector lChilds = area.getChildren();

                    // Clearing first matters because tmpBuf is shared across areas; without it,
                    // each header would carry the text of every earlier area.
                    tmpBuf.clear();
                    ctx.buildAreaHeaderTag(tmpBuf, area);
                    String headerStr = tmpBuf.toString();

                    int lcn = lChilds.size();
                    // Each visible label or DB field child gets its own rectangle area, written
                    // before the area's own shape so that it comes first in the map markup; other
                    // child types and invisible children are skipped.
                    for (int j = 0; j < lcn; j++) {
                        Object lChild = lChilds.get(j);
                        Rectangle r = null;
                        if (lChild instanceof DSAreaLabel) {
                            DSAreaLabel label = (DSAreaLabel) lChild;
                            if (label.getTemplate().getInvisible(label))
                                continue;

                            r = label.getBounds();
                        } else if (lChild instanceof DSAreaDBField) {
                            DSAreaDBField label = (DSAreaDBField) lChild;
                            if (label.getTemplate().getInvisible(label))
                                continue;

                            r = label.getBounds();
                        } else
                            continue;


                        // visible labels and fields get their own rectangular area
                        buffer.append(headerStr);
                        buffer.appendE("dsid", ctx.getDSId(area));
                        buffer.appendE("objtype", "area");
                        buffer.appendE("componentType", area.getObjectType());
                        buffer.appendE("title", area.getAlt());
                        buffer.appendE("shape", ExportConstant.SHAPETYPES[1]);
                        // Rectangle coords are left, top, right, bottom taken from the child's
                        // bounds: x 10, y 20, width 30, height 40 gives 10,20,40,60.
                        buffer.append(" coords=\"").append(r.x).append(",").append(r.y).append(",")
                                .append(r.x + r.width).append(",").append(r.y + r.height).append("\"");
                        buffer.append(">");
                    }


                    Rectangle rect = area.getBounds();

                    // Shape types 1 to 4 also index SHAPETYPES for the shape attribute; any other
                    // value writes no tag for the area itself, only for its label children.
                    switch (area.getShapeType()) {
                        case 1: // rectangle
                            buffer.append(headerStr);
                            buffer.appendE("dsid", ctx.getDSId(area));
                            buffer.appendE("objtype", "area");
                            buffer.appendE("componentType", area.getObjectType());
                            buffer.appendE("title", area.getAlt());
                            buffer.appendE("shape", ExportConstant.SHAPETYPES[area.getShapeType()]);
                            buffer.append(" coords=\"");

                            buffer.append(rect.x).append(",").append(rect.y).append(",")
                                    .append(rect.x + rect.width).append(",").append(rect.y + rect.height);
                            buffer.append("\">");
                            break;
                        case 2: // circle: center and radius
                            buffer.append(headerStr);
                            buffer.appendE("dsid", ctx.getDSId(area));
                            buffer.appendE("objtype", "area");
                            buffer.appendE("componentType", area.getObjectType());
                            buffer.appendE("title", area.getAlt());
                            buffer.appendE("shape", ExportConstant.SHAPETYPES[area.getShapeType()]);
                            buffer.append(" coords=\"");

                            // The center is the midpoint of the bounds and the radius is half the
                            // width: bounds 10,20,30,40 give 25,40,15. The shift rounds odd sizes
                            // down.
                            buffer.append(rect.x + (rect.width >> 1)).append(",").append(rect.y + (rect.height >> 1)).append(",")
                                    .append(rect.width >> 1);
                            buffer.append("\">");
                            break;
                        case 3: // polygon, closed by repeating the first point
                            buffer.append(headerStr);
                            buffer.appendE("dsid", ctx.getDSId(area));
                            buffer.appendE("objtype", "area");
                            buffer.appendE("componentType", area.getObjectType());
                            buffer.appendE("title", area.getAlt());
                            buffer.appendE("shape", ExportConstant.SHAPETYPES[area.getShapeType()]);
                            buffer.append(" coords=\"");

                            int[][] pol = area.getPolygon();

                            // Each vertex is converted to pixels and offset by the origin of the
                            // area's bounds, and a comma follows every pair. The first vertex is
                            // then written again, without a trailing comma, to close the list.
                            for (int j = 0; j < pol.length; j++) {
                                buffer.append(rect.x + unit2pixel(pol[j][0])).append(",")
                                        .append(rect.y + unit2pixel(pol[j][1])).append(",");
                            }

                            buffer.append(rect.x + unit2pixel(pol[0][0])).append(",")
                                    .append(rect.y + unit2pixel(pol[0][1]));
                            buffer.append("\">");
                            break;
                        case 4: // group of polygons, one area each
                            int[][][] gpol = area.getGroupPolygon();
                            int glen = gpol.length;

                            // Each polygon in the group becomes a separate area tag that carries
                            // the same header, dsid, title and shape as the others.
                            for (int g = 0; g < glen; g++) {
                                buffer.append(headerStr);
                                buffer.appendE("dsid", ctx.getDSId(area));
                                buffer.appendE("objtype", "area");
                                buffer.appendE("componentType", area.getObjectType());
                                buffer.appendE("title", area.getAlt());
                                buffer.appendE("shape", ExportConstant.SHAPETYPES[area.getShapeType()]);
                                buffer.append(" coords=\"");

                                int klen = gpol[g].length;
                                for (int k = 0; k < klen; k++) {
                                    buffer.append(rect.x + unit2pixel(gpol[g][k][0])).append(",")
                                            .append(rect.y + unit2pixel(gpol[g][k][1])).append(",");
                                }

                                buffer.append(rect.x + unit2pixel(gpol[g][0][0])).append(",")
                                        .append(rect.y + unit2pixel(gpol[g][0][1]));
                                buffer.append("\">");
                            }
                            break;
                    }
                }
                // Only the map's area tags go into this property; each area's header tag, taken
                // from tmpBuf, is repeated inside it once per tag written.
                setProperty("areas", buffer.toString());
            }

            buf.append(toHTMLString());
        } catch (Exception e) {
            // Any failure, including a bad cast or a null child list, surfaces as WRException with
            // this code and the original cause.
            throw new WRException(589838, e);
        } finally {
            super.afterRender();
        }
    }

    public String getObjcType() {
        return null;
    }
}

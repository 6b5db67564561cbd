/*
 * Renders a paragraph container to HTML through its template: it sets class, id and type
 * properties, renders each child component into the paragraph content, and builds an inline style
 * from the paragraph's own style, its position and a z-index. afterRender runs in a finally block,
 * so it follows both success and failure.
 */
package com.mirevo.web.modules.pagereport.service.exporter.components;

import com.mirevo.web.WRException;
import com.mirevo.web.modules.pagereport.service.exporter.Component;
import com.mirevo.web.modules.pagereport.service.exporter.ExportHelper;
import com.mirevo.web.modules.pagereport.service.exporter.RenderBuffer;
import com.mirevo.web.modules.pagereport.service.exporter.RuntimeInfo;

import java.util.Vector;

import jet.datastream.DSParagraph;
import jet.datastream.JRObjectResult;

public class Paragraph extends ComponentBase {

  public Paragraph(JRObjectResult obj, RuntimeInfo info) {
    super(obj, info);
  }

  public void render(RenderBuffer buf) throws WRException {
    super.beforeRender();

    try {
      initialize(ExportHelper.getTemplatePath(Paragraph.class.getName()));

      // render paragraph object
      JRObjectResult o = null;

      DSParagraph paragraph = (DSParagraph) dsObj;
      String clazz = ctx.getCssName(paragraph);

      String style = ExportHelper.getStyle(paragraph,ctx);
      String pos = ExportHelper.wrapRectangle(geom.getX(), geom.getY(),
                                              geom.getW(), geom.getH());

      setProperty("paraCSSClass", clazz);
      setProperty("paragraphId", ExportHelper.prefixNaming(paragraph.getTemplate().getInstName()));
      setProperty("objType", "paragraph");
      setProperty("compType", String.valueOf(paragraph.getObjectType()));

      Vector children = paragraph.getChildren();
      int cn = children.size();

      RenderBuffer paragraphString = new RenderBuffer(1024);
      for (int i = 0; i < cn; i++) {
        o = ExportHelper.getRealObject((JRObjectResult)children.elementAt(i));
        Component next = ExportHelper.createComponent(o, ctx);
        if (next != null) {
          // Earlier children get higher z-indices: with four children they get 4, 3, 2 and 1.
          next.setZIndex(cn - i);
          next.render(paragraphString);

          next = null;
        }
      }

      // An empty paragraph is pushed behind other content with z-index -1; otherwise it keeps the
      // z-index assigned by its parent.
      if (cn == 0) {
        style = ExportHelper.wrapKeyValuePair("style",
                                             style + pos + " z-index:-1; ", "=");
      }
      else
        style = ExportHelper.wrapKeyValuePair("style",
                                              style + pos + " z-index:" +
                                              getZIndex() + "; ", "=");

      setProperty("paragraphStyle", style);
      setProperty("paragraphContent", paragraphString.toString());

      buf.append(toHTMLString());
    } catch (Exception e) {
      // Any failure is wrapped in a WRException with a fixed code.
      throw new WRException(589841, e);
    } finally {
      super.afterRender();
    }
  }

  /**
   * Returns null, so no object type name is supplied.
   */
  public String getObjcType() {
    return null;
  }
}

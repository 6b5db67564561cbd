/*
 * Renders a parameter form through a template: its box, CSS class, style and id, a title bar with
 * optional font settings, and the rendered form fields as the paragraphs property. Each child is
 * rendered with "FieldInPForm" under "FieldType" in the context, and a parameter field that other
 * fields refer to also sets "BindCascading"; both are in the context while that child renders.
 */
package com.mirevo.web.modules.pagereport.service.exporter.components;

import com.mirevo.web.WRException;
import com.mirevo.web.modules.pagereport.service.exporter.Component;
import com.mirevo.web.modules.pagereport.service.exporter.ExportHelper;
import com.mirevo.web.modules.pagereport.service.exporter.RenderBuffer;
import com.mirevo.web.modules.pagereport.service.exporter.RuntimeInfo;

import java.util.Vector;

import jet.datastream.DSParameterField;
import jet.datastream.DSParameterForm;
import jet.datastream.JRObjectResult;

public class ParameterFormControl extends ComponentBase {

  public ParameterFormControl(JRObjectResult obj, RuntimeInfo ctx) {
    super(obj, ctx);
  }

  public void render(RenderBuffer buf) throws WRException {
    super.beforeRender();

    try {
      initialize(ExportHelper.getTemplatePath(ParameterFormControl.class.getName()));

      DSParameterForm form = (DSParameterForm) dsObj;

      setProperty("rect", ExportHelper.wrapRectangle(geom.getX(), geom.getY(),
                                               geom.getW(), geom.getH()));
      setProperty("cssClass", ctx.getCssName(form));
      setProperty("style", ExportHelper.getStyle(form,ctx));
      setProperty("dsId", ctx.getDSId(form));
      setProperty("instanceName", form.getTemplate().getInstName());

      setProperty("compType", String.valueOf(form.getObjectType()));

      ctx.getParamDesc(form.getTemplate().getInstName());

      RenderBuffer contentString = new RenderBuffer(1024);

      int x = unit2pixel(form.getX());
      int y = unit2pixel(form.getY());
      int width = unit2pixel(form.getWidth());
      unit2pixel(form.getHeight());

      Vector paragraphs = form.getChildren();

      setProperty("titleHAlign", form.getPropertyByName("TitleHorizontalAlignment").toString());

      // The title bar sits at the form's top left corner, with the form's width and a fixed height
      // of 17 px.
      String titleRect = ExportHelper.wrapRectangle(x, y,
                                               width, 17);

      setProperty("titleRect", titleRect);

      String color = "transparent";
      // Any colour other than "transparent", in any case, drops its first two characters and gains
      // a "#": a value "0x336699" becomes "#336699".
      color = !"transparent".equals(form.getPropertyByName("TitleBackground").toString().toLowerCase()) ?
              "#" + form.getPropertyByName("TitleBackground").toString().substring(2) : color;
      setProperty("titleBackColor", color);

        // A hidden title only sets display:none, leaving the other title properties unset.
        if (form.isShowTitle()) {
          boolean temp = false;

          setProperty("visible", "display:block;");
          setProperty("titleText", form.getPropertyByName("TitleText").toString());
          setProperty("titleFont", form.getPropertyByName("TitleFontFace").toString());
          setProperty("titleFontSize", form.getPropertyByName("TitleFontSize").toString());
          color = !"transparent".equals(form.getPropertyByName("TitleForeground").toString().toLowerCase()) ?
                  "#" + form.getPropertyByName("TitleForeground").toString().substring(2) : "transparent";

          setProperty("titleFontColor", color);

          // These properties must hold Booleans, or the cast fails and becomes a WRException.
          temp = ((Boolean)form.getPropertyByName("TitleItalic").getObject()).booleanValue();
          setProperty("titleItalic", temp ? "font-style:italic" : "") ;

          temp = ((Boolean)form.getPropertyByName("TitleBold").getObject()).booleanValue();
          setProperty("titleBold", temp ? "font-weight:bold" : "") ;

          temp = ((Boolean)form.getPropertyByName("TitleUnderline").getObject()).booleanValue();
          setProperty("titleUnderline", temp ? "text-decoration:underline" : "") ;
      }

      else
        setProperty("visible", "display:none;");

      int ps = paragraphs.size();
      for(int i=0; i<ps; i++) {
        JRObjectResult o = ExportHelper.getRealObject((JRObjectResult)paragraphs.elementAt(i));

        if (o instanceof DSParameterField){
          boolean cascading = ((DSParameterField)o).isReferedBy();
          if (cascading)
            ctx.put("BindCascading","true");
        }

        // FieldType is cleared before each component is created, set only while it renders, and
        // cleared again afterwards; BindCascading is removed after each render.
        ctx.put("FieldType", null);
        Component next = ExportHelper.createComponent(o, ctx);
        if (next != null) {
          ctx.put("FieldType","FieldInPForm");
          // Every child gets the same z-index, one less than the number of children.
          next.setZIndex(ps - 1);
          next.render(contentString);
          ctx.put("FieldType", null);
          ctx.remove("BindCascading");
        }
      }

      setProperty("paragraphs", contentString.toString());

      buf.append(toHTMLString());
    } catch (Exception e) {
      // Any failure is wrapped in a WRException with a fixed code.
      throw new WRException(589875, e);
    } finally {
      super.afterRender();
    }
  }

  /**
   * Returns "paramForm" as the object type name.
   */
  public String getObjcType() {
    return "paramForm";
  }
}

/*
 * Renders a user-defined report object into the HTML page export by filling a template's
 * properties and appending the result to the render buffer. If the object can produce its own
 * HTML, that markup is placed directly and the template's image and mapping sections are hidden.
 * Otherwise a render class named by the object's UDORenderName property is loaded and painted into
 * an in-memory image, which is emitted as an image. A clickable image map is added when the object
 * supplies both link areas and links. render brackets its work with beforeRender and afterRender,
 * and the finally block runs afterRender even when rendering fails.
 */
package com.mirevo.web.modules.pagereport.service.exporter.components;

import com.mirevo.util.loader.DynamicClassManager;
import com.mirevo.web.WRException;
import com.mirevo.web.modules.pagereport.service.exporter.AreaAttrBean;
import com.mirevo.web.modules.pagereport.service.exporter.ExportHelper;
import com.mirevo.web.modules.pagereport.service.exporter.RenderBuffer;
import com.mirevo.web.modules.pagereport.service.exporter.RuntimeInfo;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.util.LinkedList;
import java.util.List;

import jet.datastream.JRObjectResult;
import jet.datastream.JRVisiableResult;
import jet.udo.HtmlGeneratable;
import jet.udo.JRObjectRender;
import jet.udos.JHyperLinkRslt;

public class UDO extends ComponentBase {

  public UDO(JRObjectResult obj, RuntimeInfo info) {
    super(obj, info);
  }

  public void render(RenderBuffer buf) throws WRException {
    super.beforeRender();

    try {
      initialize(ExportHelper.getTemplatePath(UDO.class.getName()));

      JRVisiableResult udo = (JRVisiableResult) dsObj;

      String clazz = ctx.getCssName(udo);

      int x = geom.getX();
      int y = geom.getY();
      int width = geom.getW();
      int height = geom.getH();
      String title = "";
      String style = ExportHelper.getStyle(udo, ctx);
      StringBuffer dynamicCss = new StringBuffer();
      String htmlcode = null;

      if (udo instanceof HtmlGeneratable) {
        // A hyperlink result takes the component's CSS class as its own, and its tooltip becomes
        // the title shared by both output modes.
        if ((Object) udo instanceof JHyperLinkRslt) {
          ((JHyperLinkRslt) (Object) udo).setClass(clazz);
          title = (String) udo.getPropertyByName("toolTipText").getObject();
        }

        htmlcode = ((HtmlGeneratable) udo).toHTML();

        if (htmlcode != null) {
          Color color = (Color) udo.getPropertyByName("foreground").getObject();
          if (color != null) {
            dynamicCss.append("A.").append(clazz).append(":link {color:").append(ExportHelper.getColor(color)).append("}\n");
          }
          // The z-index from getZIndex is appended to the inline style so this absolutely
          // positioned component stacks correctly against its neighbours.
          style = new StringBuilder(String.valueOf(style)).append(" z-index:").append(getZIndex()).append("; ").toString();

          setProperty("id", clazz);
          setProperty("title", title.equals("") ? "" : title);
          setProperty("cssClass", clazz);
          setProperty("compType", String.valueOf(udo.getObjectType()));
          setProperty("dsId", ctx.getDSId(udo));
          setProperty("rect", ExportHelper.wrapRectangle(x, y, width, height));
          String s = ((HtmlGeneratable) udo).getStyle();
          s = s == null ? "" : s;
          setProperty("cssStyle", new StringBuilder(String.valueOf(style)).append(s).toString());
          setProperty("htmlcode", htmlcode);
        }
      }

      // Reached when the object is not HtmlGeneratable or its toHTML returned null, so htmlcode
      // alone decides between direct HTML and the image path.
      if (htmlcode == null) {
        style = new StringBuilder(String.valueOf(style)).append(" z-index:").append(getZIndex()).append("; ").toString();

        setProperty("id", clazz);
        setProperty("title", title.equals("") ? "" : title);
        setProperty("cssClass", clazz);
        setProperty("dsId", ctx.getDSId(udo));
        setProperty("rect", ExportHelper.wrapRectangle(x, y, width, height));

        String alt = null;
        String imgName = "";
        String[] links = (String[]) null;
        java.awt.Rectangle[] areas = (java.awt.Rectangle[]) null;
        // A new render instance is created on every call from the class name stored in the object,
        // so painting state is not shared between renders.
        JRObjectRender render = (JRObjectRender) DynamicClassManager.getInstance()
                .getClass((String) udo.getPropertyByName("UDORenderName").getObject()).newInstance();
        if (render != null) {
          render.setProperty(udo);
          java.awt.Rectangle rc = udo.getBounds();
          ((Component) render).setBounds(rc);
          // The image matches the object's bounds, and ARGB pixels start fully transparent, so
          // areas the render leaves unpainted show the page behind.
          BufferedImage img = new BufferedImage(rc.width, rc.height, BufferedImage.TYPE_INT_ARGB);
          Graphics gra = img.getGraphics();
          ((Component) render).paint(gra);
          imgName = ctx.buildDynamicSrc(img, 3);
          if (udo instanceof HtmlGeneratable) {
            areas = ((HtmlGeneratable) udo).getHyperLinkAreas();
            links = ((HtmlGeneratable) udo).getHyperLinks();
          }
        }
        alt = (udo.getTemplate().getAlt(udo) == null) ? "" : udo.getTemplate().getAlt(udo);

        setProperty("image/imgWidth", String.valueOf(unit2pixel(udo.getWidth())));
        setProperty("image/imgHeight", String.valueOf(unit2pixel(udo.getHeight())));
        setProperty("image/imgSrc", imgName);
        setProperty("image/imgAlt", alt);
        setProperty("image/imgTitle", title);

        if ((areas != null) && (links != null)) {
          setProperty("image/imgStyle", "CURSOR: pointer;");
          // The map name is the image name without its extension plus "_map", for example
          // "chart1.png" becomes "chart1_map", and the image and the map element must carry the
          // same name.
          imgName = imgName.substring(0, imgName.lastIndexOf("."));
          imgName += "_map";
          setProperty("image/imgMap", imgName);
          setProperty("mapping/mapname", imgName);

          List<AreaAttrBean> areaList = new LinkedList<AreaAttrBean>();
          // Areas and links are paired by index, and extra entries in the longer array are
          // dropped.
          for (int i = 0; i < areas.length; i++) {
            if (i >= links.length)
              break;
            AreaAttrBean area = new AreaAttrBean();
            if (links[i].trim().equals("")) {
              // A blank link becomes a no-op script so the area still renders as a clickable href.
              links[i] = "javascript:function _(){};";
            }
            area.setHref(links[i]);
            // The hover title prefers the alt text, then the tooltip title, then the link itself.
            area.setTitle((!alt.equals("")) ? alt : ((!title.equals("")) ? title : links[i]));
            // Coordinates are inclusive corners x1,y1,x2,y2; an area at x=10, y=20 with width 30
            // and height 5 gives "10,20,39,24".
            area.setCoords(areas[i].x + "," + areas[i].y + "," + (areas[i].x + areas[i].width - 1) + "," + (areas[i].y + areas[i].height - 1));
            // The target gets a leading underscore, so a property value of blank yields "_blank".
            area.setTarget("_" + udo.getPropertyByName("target").getObject());
            areaList.add(area);
          }

          viewLogic.getViewLogic("mapping/areas").setIterations(areaList.size());
          viewLogic.putContextValue("areaList", areaList);

        } else {
          viewLogic.getViewLogic("mapping").setVisible(false);
        }

      } else {
        // In the direct-HTML mode the image and its map are both hidden, leaving only the
        // generated markup.
        viewLogic.getViewLogic("image").setVisible(false);
        viewLogic.getViewLogic("mapping").setVisible(false);
      }

      buf.append(toHTMLString());

    } catch (Exception e) {
      // Any failure, including a failed class load, a failed cast or a paint error, is wrapped in
      // a WRException with this component's code.
      throw new WRException(589847, e);
    } finally {
      super.afterRender();
    }

  }

  public String getObjcType() {
    return null;
  }

}

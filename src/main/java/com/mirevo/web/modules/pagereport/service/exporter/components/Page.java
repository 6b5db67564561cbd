/*
 * Renders one report page to HTML through a template: the constructor sets the page geometry from
 * the printable area in pixels, and render then fills template properties in a fixed order. For ad
 * hoc, non-RSD reports it first groups objects by form into the shared RuntimeInfo. It then styles
 * the page div, renders every child component into the page body, adds the form and optional
 * evaluation blocks and the border and margin divs, and finally the stylesheet from the
 * ExporterExt stored in the context. Values put into the RuntimeInfo here are visible to the child
 * components rendered afterwards, since they share it.
 */
package com.mirevo.web.modules.pagereport.service.exporter.components;

import com.mirevo.web.WRException;
import com.mirevo.web.modules.pagereport.service.exporter.Component;
import com.mirevo.web.modules.pagereport.service.exporter.ExportHelper;
import com.mirevo.web.modules.pagereport.service.exporter.ExporterExt;
import com.mirevo.web.modules.pagereport.service.exporter.RenderBuffer;
import com.mirevo.web.modules.pagereport.service.exporter.RuntimeInfo;
import com.mirevo.web.util.css.CssParser;

import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Vector;

import jet.datastream.DSContainable;
import jet.datastream.DSField;
import jet.datastream.DSForm;
import jet.datastream.DSMultiValueContainer;
import jet.datastream.DSPage;
import jet.datastream.JRObjectResult;

public class Page extends ComponentBase {

  /**
   * The superclass stores the data object as dsObj; geometry is the printable area converted to
   * pixels, with a z of 0.
   */
  public Page(Object dsPage, RuntimeInfo ctx) {
    super(dsPage, ctx);

    DSPage page = (DSPage) dsObj;

    // set page's geometry
    Rectangle printArea = page.getPrintableArea();
    geom.setX(unit2pixel(printArea.x));
    geom.setY(unit2pixel(printArea.y));
    geom.setZ(0);
    geom.setW(unit2pixel(printArea.width));
    geom.setH(unit2pixel(printArea.height));
  }

  @Override
  public void render(RenderBuffer buf) throws WRException {
    super.beforeRender();

    DSPage page = (DSPage) dsObj;
    try {
      // Form grouping is only computed for ad hoc reports that are not RSD, and the map goes into
      // the context under "forms" before any child is rendered.
      if (!ctx.isTrue("isRsd") && ctx.isTrue("isAdhoc"))
        ctx.put("forms", parseForm(page, null));

      initialize(ExportHelper.getTemplatePath(Page.class.getName()));

      Rectangle validArea = page.getPrintableArea();
      Rectangle pageArea = page.getPageArea();

      ctx.put("validArea", validArea);
      ctx.put("showShape", new String[] { "", "", "0", "0" });

      int left = unit2pixel(validArea.x);
      int top = unit2pixel(validArea.y);
      int width = unit2pixel(validArea.width);
      int height = unit2pixel(validArea.height);

      // Portlet output gets no stylesheet link properties; otherwise "csslink" and "userCss" must
      // be present in the context, since a missing value throws on toString and ends up wrapped in
      // the WRException below.
      if (!ctx.isPortlet()) {
    	setProperty("pageCssLink", ExportHelper.prefixNaming("csslink"));
    	setProperty("hiddenCssLink", ExportHelper.prefixNaming("csslink_hidden"));
        setProperty("hiddenURI", ctx.get("csslink").toString());
        setProperty("userCss", ctx.get("userCss").toString());
      }
      setProperty("isFilterable", ExportHelper.prefixNaming("filterable"));

      // render page
      RenderBuffer pageStyle = new RenderBuffer(1024);

      pageStyle.appendC("z-index", new Object[] { String.valueOf(1) });

      pageStyle.appendC("width", new Object[] { String.valueOf(width) + "px" });
      pageStyle.appendC("height",
          new Object[] { String.valueOf(height) + "px" });

      // Outside a portlet the page is absolutely placed: at 0,0 for print, or at the printable
      // area offset on screen, so a printable area starting 20 px in gives left:20px. A portlet
      // places the page relatively at 0,0.
      if (!ctx.isPortlet()) {
        pageStyle.appendC("position", new Object[] { "absolute" });
        if (ctx.isPrint()) {
          pageStyle.appendC("left", new Object[] { "0px" });
          pageStyle.appendC("top", new Object[] { "0px" });
          pageStyle.appendC("overflow", new Object[] { "hidden" });
        } else {
          pageStyle.appendC("left", new Object[] { String.valueOf(left) + "px" });
          pageStyle.appendC("top", new Object[] { String.valueOf(top) + "px" });
          pageStyle.appendC("overflow", new Object[] { "hidden" });
        }
      } else {
        pageStyle.appendC("left", new Object[] { "0px" });
        pageStyle.appendC("top", new Object[] { "0px" });
        pageStyle.appendC("overflow", new Object[] { "hidden" });
        pageStyle.appendC("position", new Object[] { "relative" });
      }
      setProperty("page", ExportHelper.prefixNaming(getObjcType()));

      String bgColor = ctx.getReportPropertyInfo("PageBackground");

      setProperty("rptBGColor", bgColor);
      setProperty("pageStyle", pageStyle.toString());
      RenderBuffer reportString = new RenderBuffer();
      {
        Vector children = page.getChildren();

        int size = children.size();
        for (int i = 0; i < size; i++) {
          JRObjectResult o = ExportHelper.getRealObject(
              (JRObjectResult) children.get(i));

          Component comp = ExportHelper.createComponent(o, ctx);
          if (comp != null) {
            // Earlier children stack above later ones: with three children the z-indices are 3, 2
            // and 1.
            comp.setZIndex(size - i);
            comp.render(reportString);
          }
        }
        setProperty("pageBody", reportString.toString());
      }

      {
        // render form first, then eval
        RenderBuffer formBody = new RenderBuffer(1024);
        {
          // A Form built with a null data object supplies the formBody property on every render.
          new Form(null, ctx).render(formBody);
        }
        setProperty("formBody", formBody.toString());

        // render eval
        RenderBuffer evlStr = new RenderBuffer(1024);
        // When evaluation is on, three Evaluation blocks are rendered, each seeing 0, 1 or 2 under
        // "index" in the context, and 2 stays there afterwards; otherwise the evaluation view is
        // hidden.
        if (ctx.isTrue("isEval")) {
          for (int i = 0; i < 3; i++) {
            ctx.put("index", i);
            new Evaluation(null, ctx).render(evlStr);
          }
          setProperty("evaluation", evlStr.toString());
        }

        else
          viewLogic.getViewLogic("evaluation").setVisible(false);
      }

      // The border div is only configured outside RSD and portlet output. On screen it starts one
      // pixel up and left of the page, and in IE it is two pixels larger: left 20, width 500 gives
      // left 19, width 502 in IE and 500 elsewhere.
      if (!ctx.isRsd() && !ctx.isPortlet()) {
        String pos = ExportHelper.wrapRectangle(ctx.isPrint() ? 0 : left - 1,
                                                ctx.isPrint() ? 0 : top - 1,
                                                ctx.isIE() ? width + 2 : width,
                                                ctx.isIE() ? height + 2 : height);

        setProperty("pageBodyDiv/pageBodyId", ExportHelper.prefixNaming("page_border"));
        setProperty("pageBodyDiv/pageBodyStyle",
                    ExportHelper.wrapKeyValuePair("style",
                                                  "position:absolute;" + pos +
                                                  "overflow: hidden;", "="));
        // With noFrame the div always shows, with either border class; with a frame it shows only
        // when there is a container border.
        if (ctx.noFrame()) {
          String cls = ctx.hasContainerBorder() ? "containerBorder" : "noContainerBorder";
          setProperty("pageBodyDiv/pageBodyCSSClass", cls);
        }
        else if (ctx.hasContainerBorder())
          setProperty("pageBodyDiv/pageBodyCSSClass", "containerBorder");
        else
          viewLogic.getViewLogic("pageBodyDiv").setVisible(false);
      }

      // Each margin is half the size difference, halved in report units before conversion: a page
      // 1000 units wide with a 900 unit printable width gives 50 units.
      int marWidth = unit2pixel((pageArea.width - validArea.width) / 2);
      int marHeight = unit2pixel((pageArea.height - validArea.height) / 2);

      setProperty("pagemarg", ExportHelper.prefixNaming("pagemarg"));

      String pagemargStyle = "";
      // The margin div sits at the bottom right corner of the printable area, measured from 0,0
      // when printing and including the page offset on screen.
      if (ctx.isPrint()) {
          pagemargStyle = ExportHelper.wrapKeyValuePair("style", "position:absolute;" + ExportHelper.wrapRectangle(width, height,
              marWidth, marHeight), "=");
      } else {
          pagemargStyle = ExportHelper.wrapKeyValuePair("style", "position:absolute;" + ExportHelper.wrapRectangle(left + width, top + height,
              marWidth, marHeight), "=");
      }
      setProperty("pagemargStyle",pagemargStyle);

      RenderBuffer cssBuf = new RenderBuffer();
      // The ExporterExt must already be under "ext$"; its CSS is parsed and written back out by
      // CssParser before becoming the pageCss property.
      ExporterExt ext = (ExporterExt) ctx.get("ext$");

      ext.generateCSS(cssBuf);

      StringBuilder strb = new StringBuilder(cssBuf.toString());
      CssParser cssp = new CssParser(strb);
      cssp.parse();
      String str = cssp.toCSSString();
      setProperty("pageCss", str);

      buf.append(toHTMLString());
    } catch (Exception e) {
      throw new WRException(589832, e);
    }

    // afterRender is outside the try, so it only runs when rendering succeeded.
    super.afterRender();
  }

  /**
   * Walks the container tree depth first with one shared map from form index to that form's
   * objects, the form itself first; a form index seen again keeps its first form. A field, or a
   * multi-value container with the type code checked below, joins its form's list only if that
   * form was met earlier in the walk; otherwise its form index becomes -1. Other containers are
   * searched recursively, but a form's own children are not.
   */
  private HashMap<String, ArrayList<JRObjectResult>> parseForm(DSContainable container, HashMap<String, ArrayList<JRObjectResult>> forms) {
    if (forms == null)
      forms = new HashMap<String, ArrayList<JRObjectResult>>();

    Vector children = container.getChildren();
    int size = children.size();
    for (int i = 0; i < size; i++) {
      JRObjectResult o = ExportHelper.getRealObject((JRObjectResult) children.get(i));

      if (o instanceof DSForm) {
        String formId = Integer.toString(((DSForm) o).getIndex());
        if (!forms.containsKey(formId)) {
          ArrayList<JRObjectResult> formElements = new ArrayList<JRObjectResult>();
          formElements.add(o);
          forms.put(formId, formElements);
        }

        continue;
      }

      int objType = o.getObjectType();

      // field objects
      if ((objType & 0x100) == 256) {
        String formId = Integer.toString(((DSField)o).getFormIndex());
        ArrayList<JRObjectResult> elements = forms.get(formId);
        if (elements != null)
          elements.add(o);
        else
          ((DSField)o).setFormIndex(-1);
      }
      // multi-value containers
      else if (objType == 262183) {
        String formId = Integer.toString(((DSMultiValueContainer)o).getFormIndex());
        ArrayList<JRObjectResult> elements = forms.get(formId);
        if (elements != null)
          elements.add(o);
        else
          ((DSMultiValueContainer)o).setFormIndex(-1);
      }
      else if (o instanceof DSContainable)
        parseForm((DSContainable) o, forms);
    }

    return forms;
  }

  /**
   * Writes the border div straight into the buffer from the stored geometry, with the same offsets
   * render uses; nothing is written for RSD output or when there is neither noFrame nor a
   * container border.
   */
  private void exportPageBorder(RenderBuffer buf) {
    boolean hasContainerBorder = ctx.isTrue("hasContainerBorder");
    if (!ctx.isTrue("isRsd")) {
    	String className = hasContainerBorder ? "containerBorder" : "noContainerBorder";
        boolean isPrint = ctx.isTrue("isPrint");
        boolean isIE = ctx.isTrue("isIE");

        int x = isPrint ? 0 : geom.getX() - 1;
        int y = isPrint ? 0 : geom.getY() - 1;
        int w = isIE ? geom.getW() + 2 : geom.getW();
        int h = isIE ? geom.getH() + 2 : geom.getH();

        if (ctx.isTrue("noFrame") || hasContainerBorder) {
          buf.append("<div");
          buf.appendE("id", "jro_page_border");
          buf.appendE("class", className);
          buf.append(" style=\"");

          buf.appendC("position", new Object[]{"absolute"})
             .appendC("overfolw", new Object[]{"hidden"});
          buf.appendR(x, y, w, h, new String[0]);

          buf.append("\"");
          buf.append("</div>");
        }
    }
  }

  private void exportPageMargin(RenderBuffer buf) {
    DSPage page = (DSPage) dsObj;
    Rectangle pageArea = page.getPageArea();
    Rectangle prntArea = page.getPrintableArea();

    // The shift binds after the subtraction, so this halves the size difference: 1000 minus 900
    // units gives 50.
    int marginW = unit2pixel(pageArea.width - prntArea.width >> 1);
    int marginH = unit2pixel(pageArea.height - prntArea.height >> 1);

    int x, y;
    if (ctx.isTrue("isPrint")) {
      x = geom.getW();
      y = geom.getH();
    }
    else {
      x = geom.getX() + geom.getW();
      y = geom.getY() + geom.getH();
    }

    // write pagemargin div
    buf.append("<div");
    buf.appendE("id", "jro_pagemarg");
    buf.append(" style=\"");

    buf.appendC("position", new Object[]{"absolute"});
    buf.appendR(x, y, marginW, marginH, new String[0]);

    buf.append("\"");
    buf.append("</div>");
  }

  /**
   * Prefixed, this name becomes the value of the page property in render.
   */
  public String getObjcType() {
    return "page";
  }
}

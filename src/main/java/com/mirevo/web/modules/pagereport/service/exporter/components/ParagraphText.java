/*
 * Renders one text run of a paragraph through a template. It decides whether the run is the
 * highlight target or one of several highlighted objects, fills a box style bean from the
 * geometry, and supplies the text either as separately positioned words or as one string,
 * depending on the parent paragraph's alignment. A second bean carries highlight colours, font
 * size and the text offset. The parent must be a DSParagraph whose HorizontalAlignment is a
 * Number, or the cast fails and surfaces as a WRException.
 */
package com.mirevo.web.modules.pagereport.service.exporter.components;

import com.mirevo.web.WRException;
import com.mirevo.web.modules.pagereport.service.exporter.CSSStyleBean;
import com.mirevo.web.modules.pagereport.service.exporter.ExportHelper;
import com.mirevo.web.modules.pagereport.service.exporter.ParagraphTextBean;
import com.mirevo.web.modules.pagereport.service.exporter.RenderBuffer;
import com.mirevo.web.modules.pagereport.service.exporter.RuntimeInfo;

import java.awt.Color;
import java.util.LinkedList;
import java.util.List;
import java.util.Vector;

import jet.datastream.DSParagraph;
import jet.datastream.DSParagraphText;
import jet.datastream.JRObjectResult;

public class ParagraphText extends ComponentBase {

  public ParagraphText(JRObjectResult obj, RuntimeInfo info) {
    super(obj, info);
  }

  public void render(RenderBuffer buf) throws WRException {
    super.beforeRender();

    try {
      initialize(ExportHelper.getTemplatePath(ParagraphText.class.getName()));

      // render parapgrpahtext object
      DSParagraphText paragraphText = (DSParagraphText) dsObj;
      // A single highlight target takes precedence: it gets the "jro__target" id and system
      // highlight colours, while runs matched by highlight all get yellow on black further down.
      boolean isHL = (ctx.isHighLight() && paragraphText == ctx.getTargetObject());
      boolean isHLA = (ctx.isHighLightAll() && ctx.getTargetObjects().contains(paragraphText));

      String id = "";
      if (isHL)
        id = "jro__target";
      else
        id = ExportHelper.prefixNaming(id);

      setProperty("paraTextCSSClass", ctx.getCssName(paragraphText));
      setProperty("paraTextID", id);
      setProperty("paraTextName", "");
      setProperty("objType", "paragraphtext");
      setProperty("compType", String.valueOf(paragraphText.getObjectType()));
      setProperty("dsId", ctx.getDSId(paragraphText));

      CSSStyleBean cssBean = new CSSStyleBean();

      cssBean.setLeft(String.valueOf(geom.getX()) + "px");
      cssBean.setTop(String.valueOf(geom.getY()) + "px");
      cssBean.setWidth(String.valueOf(geom.getW()) + "px");
      cssBean.setHeight(String.valueOf(geom.getH()) + "px");
      cssBean.setZIndex(String.valueOf(getZIndex()));

      viewLogic.putContextValue("cssBean", cssBean);
      // set the paragraphText iterations
      String v = "";
      int align = ((Number)((DSParagraph)paragraphText.getParent()).getPropertyByName("HorizontalAlignment").getObject()).intValue();
      // alignment 6 places every word at its own position
      if (align == 6) {
        // Words and their positions are parallel: word i is placed at positions[i], converted to
        // pixels, with a top of 0 inside the run box.
        int wordsSize = paragraphText.getWords().size();
        List<ParagraphTextBean> cbeanList = new LinkedList<ParagraphTextBean>();
        if (wordsSize > 0) {
          Vector words = paragraphText.getWords();
          int[] positions = paragraphText.getWordsPosition();
          for (int i = 0; i < wordsSize; i++) {
            ParagraphTextBean cbean = new ParagraphTextBean();
            int textX = unit2pixel(positions[i]);
            int textY = 0;

            cbean.setLeft(String.valueOf(textX) + "px");
            cbean.setTop(String.valueOf(textY) + "px");
            cbean.setWidth("");
            cbean.setHeight("");
            cbean.setContent(ExportHelper.transactStr((String)words.elementAt(i)));

            cbeanList.add(cbean);
          }
          // The content view repeats once per bean in cbeanList.
          viewLogic.getViewLogic("paragraphTextContent").setIterations(wordsSize);
          viewLogic.putContextValue("cbeanList", cbeanList);
        }
        else {
          // With no words, or with any other alignment, the whole text is emitted as one string
          // and the per word view is hidden.
          v = ExportHelper.transactStr(paragraphText.getText());
          viewLogic.getViewLogic("paragraphTextContent").setVisible(false);
          setProperty("paraTextcontent", v);
        }
      }
      else {
        v = ExportHelper.transactStr(paragraphText.getText());
        viewLogic.getViewLogic("paragraphTextContent").setVisible(false);
        setProperty("paraTextcontent", v);
      }

      int tx = unit2pixel(paragraphText.getTextX());
      int ty = unit2pixel(paragraphText.getTextY());

      // A nonzero SupersubScript shrinks the font to two thirds in report units before conversion,
      // using integer division: a size of 14 becomes 9.
      boolean superScript = (((Number)paragraphText.getPropertyByName("SupersubScript").getObject()).intValue() != 0);
      int fontSize = 0;
      if (superScript)
        fontSize = unit2pixel(((Number)paragraphText.getPropertyByName("FontSize").getObject()).intValue()*2/3);
      else
        fontSize = unit2pixel(((Number)paragraphText.getPropertyByName("FontSize").getObject()).intValue());

      CSSStyleBean hlbean = new CSSStyleBean();
      if (isHL) {
        hlbean.setBackgroundColor("Highlight");
        hlbean.setColor("HighlightText");
      }
      else if (isHLA) {
        hlbean.setBackgroundColor(ExportHelper.getColor(Color.yellow));
        hlbean.setColor(ExportHelper.getColor(Color.black));
      }
      else {
        hlbean.setBackgroundColor("");
        hlbean.setColor("");
      }
      // The font size is passed without a unit, while positions and sizes carry px; the text
      // offset comes from the run's own text coordinates, not from its box.
      hlbean.setFontSize(String.valueOf(fontSize));
      hlbean.setLeft(String.valueOf(tx) + "px");
      hlbean.setTop(String.valueOf(ty) + "px");
      hlbean.setWidth(String.valueOf(geom.getW()) + "px");
      hlbean.setHeight(String.valueOf(geom.getH()) + "px");

      viewLogic.putContextValue("hlbean", hlbean);

      buf.append(toHTMLString());
    } catch (Exception e) {
      // Uses the same error code as Paragraph for any failure.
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

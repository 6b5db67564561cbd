/*
 * Renders a data table as absolutely positioned, empty div elements that draw its background, the
 * column backgrounds, the column dividers and the outer border, then stores that markup in the
 * template's tableBody property. render first calls fillTable, which computes the table's pixel
 * rectangle and may store a background div in the tab field. It then adds the column divs from
 * writeColumns and finally the outer border, so later divs paint over earlier ones. Sizes go
 * through unit2pixel, and border thickness follows the context zoom.
 */
package com.mirevo.web.modules.pagereport.service.exporter.components;

import com.mirevo.web.WRException;
import com.mirevo.web.modules.pagereport.service.exporter.ExportHelper;
import com.mirevo.web.modules.pagereport.service.exporter.RenderBuffer;
import com.mirevo.web.modules.pagereport.service.exporter.RuntimeInfo;

import java.awt.Color;
import java.util.Vector;

import jet.JDException;
import jet.datastream.DSColumn;
import jet.datastream.DSTable;
import jet.datastream.JRObjectResult;

public class VOTable extends ComponentBase {

  /**
   * Background div for the whole table, assigned by fillTable only when a background colour is set
   * and emitted before the columns.
   */
  private String tab;

  public VOTable(JRObjectResult obj, RuntimeInfo info) {
    super(obj, info);
  }

  public void render(RenderBuffer buf) throws WRException {
    super.beforeRender();

    try {
      initialize(ExportHelper.getTemplatePath(VOTable.class.getName()));

      DSTable table = (DSTable) dsObj;
      java.awt.Rectangle tabrec = null;
      Vector columns;
      RenderBuffer content = new RenderBuffer(1024);

      tabrec = fillTable(table);
      columns = table.getChildren();
      if (tab != null) {
        content.append(tab);
      }

      if (columns != null) {
        content.append(writeColumns(columns, tabrec));
      }

      // The outer border comes last so it paints over the column backgrounds along the table edge.
      if ((tabrec != null) && (table != null)) {
        if (table.getTemplate().getShowBorder(table)) {
          content.append(drawRectangle(tabrec, Color.black, null));
        }
      }
      setProperty("tableBody", content.toString());

      buf.append(toHTMLString());

    } catch (Exception e) {
      throw new WRException(589855, e);
    } finally {
      super.afterRender();
    }

  }


  private java.awt.Rectangle fillTable(DSTable table)
          throws JDException {
    java.awt.Rectangle ret = getTable(table);
    Color bgColor = table.getTemplate().getBackground(table);

    if (bgColor != null) {
      tab = drawRectangle(ret, null, bgColor);
    }
    return ret;
  }

  private java.awt.Rectangle getTable(DSTable table)
          throws JDException {
    // Outside IE a CSS border adds to the box's content width, so a bordered table is shrunk by
    // one border on each side to keep its outer size.
    int x = unit2pixel(table.getX());
    int y = unit2pixel(table.getY());
    int width = unit2pixel(table.getWidth());
    int height = unit2pixel(table.getHeight());
    if (!ctx.isIE()) {

      if (table.getTemplate().getShowBorder(table)) {
        int zoom = ctx.getZoom();
        // The border thickness is zoom/100 with a minimum of 1; at zoom 250 each side is 2px, so
        // width and height lose 4px, and at zoom 50 they lose 2px.
        width -= 2 * ((zoom / 100) == 0 ? 1 : zoom / 100);
        height -= 2 * ((zoom / 100) == 0 ? 1 : zoom / 100);
      }
    }

    java.awt.Rectangle ret = new java.awt.Rectangle(x, y, width, height);
    return ret;
  }

  private String writeColumns(Vector columns, java.awt.Rectangle rect)
          throws JDException {
    DSColumn column = null;
    java.awt.Rectangle r = null;

    Color bgColor = null;
    int x;
    // Every column shares the table's top and height; only x and width come from the column
    // itself.
    int y = rect.y;
    int width;
    int height = rect.height;
    RenderBuffer content = new RenderBuffer(1024);

    for (int i = 0; i < columns.size(); i++) {
      column = (DSColumn) columns.elementAt(i);
      x = unit2pixel(column.getX());
      width = unit2pixel(column.getWidth());

      // For a bordered column outside IE, the border width is subtracted in report units so the
      // right border does not widen the column past its slot.
      if (column.getTemplate().getShowBorder(column)) {
        if (ctx.isIE()) {
          width = unit2pixel(column.getWidth());
        } else {
          // Outside IE the border width is taken off before conversion, which already applies
          // the zoom.
          width = unit2pixel(column.getWidth() - column.getTemplate().getBorderWidth(column));
        }
      } else {
        width = unit2pixel(column.getWidth());
      }

      bgColor = column.getTemplate().getBackground(column);
      r = new java.awt.Rectangle(x, y, width, height);

      if (bgColor != null) {
        content.append(drawRectangle(r, null, bgColor));
      }

      // Only the right edge is drawn, so adjacent bordered columns form single dividers instead of
      // doubled lines.
      if (column.getTemplate().getShowBorder(column)) {
        // 3: right border only
        content.append(drawRectangle(r, Color.black, null, 3));
      }
    }

    return content.toString();
  }

  protected String drawRectangle(java.awt.Rectangle rect, Color lineColor, Color bgColor)
          throws JDException {
    return drawRectangle(rect, lineColor, bgColor, -1);
  }

  // border: 0 top, 1 left, 3 right, 2 bottom, anything else all sides
  private String drawRectangle(java.awt.Rectangle rect, Color lineColor, Color bgColor, int border)
          throws JDException {
    StringBuffer buffer = new StringBuffer(512);

    // A negative size is normalised by moving the origin; x=50 with width -20 becomes x=30 with
    // width 20. This changes the caller's Rectangle in place.
    if (rect.width < 0) {
      rect.x += rect.width;
      rect.width *= -1;
    }
    if (rect.height < 0) {
      rect.y += rect.height;
      rect.height *= -1;
    }

    buffer.append("<div style=\"position: absolute; margin: 0px; padding: 0px; font-size: 0px; left: ")
            .append(rect.x).append("px; top: ").append(rect.y).append("px; width: ").append(rect.width)
            .append("px; height: ").append(rect.height).append("px;");
    if (bgColor != null) {
      buffer.append(" background-color:").append(ExportHelper.getColor(bgColor)).append(';');
    }

    int borderWidth;
    int zoom = ctx.getZoom();
    if (lineColor != null) {
      // The line thickness uses the same zoom rule as getTable, so the table shrink and the drawn
      // border stay equal.
      borderWidth = (zoom / 100) == 0 ? 1 : zoom / 100;
      if (border == 0) {
        buffer.append(" border-top: ").
                append(borderWidth).append("px solid ").append(ExportHelper.getColor(lineColor)).append(';');
      } else if (border == 1) {
        buffer.append(" border-left: ").
                append(borderWidth).append("px solid ").append(ExportHelper.getColor(lineColor)).append(';');
      } else if (border == 3) {
        buffer.append(" border-right: ").
                append(borderWidth).append("px solid ").append(ExportHelper.getColor(lineColor)).append(';');
      } else if (border == 2) {
        buffer.append(" border-bottom: ").
                append(borderWidth).append("px solid ").append(ExportHelper.getColor(lineColor)).append(';');
      } else {
        buffer.append(" border: ").
                append(borderWidth).append("px solid ").append(ExportHelper.getColor(lineColor)).append(';');
      }
    }
    buffer.append("\"></div>");
    return buffer.toString();
  }

  public String getObjcType() {
    return null;
  }

}

/*
 * Renders a filter control as HTML by filling a template's properties from the data-stream filter
 * object and appending the template output to the render buffer. render reads the border,
 * geometry, title and font properties and shrinks the box by the border widths. It then measures
 * the font's line height to decide whether the list needs a scrollbar and passes that decision to
 * buildOptions, which orders and styles the list entries. formatDBValue turns date, time and
 * timestamp values into fixed text patterns, and that text serves both as the option value and for
 * matching the current selected values. beforeRender and afterRender bracket every render;
 * afterRender runs even when a failure is wrapped in WRException.
 */
package com.mirevo.web.modules.pagereport.service.exporter.components;

import com.mirevo.web.WRException;
import com.mirevo.web.modules.pagereport.service.exporter.ExportHelper;
import com.mirevo.web.modules.pagereport.service.exporter.OptionEx;
import com.mirevo.web.modules.pagereport.service.exporter.RenderBuffer;
import com.mirevo.web.modules.pagereport.service.exporter.RuntimeInfo;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Toolkit;
import java.sql.Time;
import java.sql.Timestamp;
import java.sql.Types;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import jet.connect.DbDate;
import jet.connect.DbTime;
import jet.connect.DbTimestamp;
import jet.connect.DbValue;
import jet.datastream.DSFilterControl;
import jet.datastream.JRObjectResult;
import jet.util.FontSets;
import jet.web.dhtml.DHTMLUtil;

public class FilterControl extends ComponentBase {
	public FilterControl(JRObjectResult obj, RuntimeInfo runtimeInfo) {
		super(obj, runtimeInfo);
	}

	@Override
	public void render(RenderBuffer buf) throws WRException {
		// beforeRender runs before the template is initialized, and the finally block pairs it
		// with afterRender even when rendering fails.
		super.beforeRender();
		try {
			initialize(ExportHelper.getTemplatePath(FilterControl.class
					.getName()));
			DSFilterControl filter = (DSFilterControl) dsObj;

			String instName = filter.getTemplate().getInstName();
			setProperty("instanceName", instName);

			int borderW = unit2pixel((Integer) filter.getPropertyByName(
					"BorderWidth").getObject());

			// Border flags are stored as integers, and any non-zero value means that edge is
			// drawn.
			boolean bottom = ((Integer) filter.getPropertyByName("BottomLine")
					.getObject()).intValue() != 0;
			boolean top = ((Integer) filter.getPropertyByName("TopLine")
					.getObject()).intValue() != 0;
			boolean right = ((Integer) filter.getPropertyByName("RightLine")
					.getObject()).intValue() != 0;
			boolean left = ((Integer) filter.getPropertyByName("LeftLine")
					.getObject()).intValue() != 0;

			int x = unit2pixel(filter.getX());
			int y = unit2pixel(filter.getY());
			int width = unit2pixel(filter.getWidth());
			int height = unit2pixel(filter.getHeight());

			// Each drawn edge takes borderW pixels off the inner size; for example, width 200 with
			// border 2 and both left and right lines gives 196.
			if (right) {
				width -= borderW;
			}

			if (left) {
				width -= borderW;
			}

			if (top) {
				height -= borderW;
			}

			if (bottom) {
				height -= borderW;
			}

			String rect = ExportHelper.wrapRectangle(x, y, width, height);
			setProperty("rect", rect);

			String color = "transparent";

			// A colour property's text loses its first two characters and gets a '#' prefix,
			// unless it reads "transparent" in any letter case, which keeps the default.
			color = !filter.getPropertyByName("TitleBackground").toString()
					.toLowerCase().equals("transparent") ? "#" + filter
					.getPropertyByName("TitleBackground").toString()
					.substring(2) : color;
			setProperty("titleBackColor", color);

			boolean temp = false;

			if (filter.isShowTitle()) {
				setProperty("visible", "display:block;");
				setProperty("titleText", filter.getPropertyByName("TitleText")
						.toString());
				setProperty("titleFont", filter.getPropertyByName(
						"TitleFontFace").toString());
				setProperty("titleFontSize", filter
						.getPropertyByName("TitleFontSize").toString());
				color = !filter.getPropertyByName("TitleForeground").toString()
						.toLowerCase().equals("transparent") ? "#" + filter
						.getPropertyByName("TitleForeground").toString()
						.substring(2) : "transparent";
				setProperty("titleFontColor", color);

				temp = ((Boolean) filter.getPropertyByName("TitleItalic")
						.getObject()).booleanValue();
				setProperty("titleItalic", temp ? "font-style:italic" : "");

				temp = ((Boolean) filter.getPropertyByName("TitleBold")
						.getObject()).booleanValue();
				setProperty("titleBold", temp ? "font-weight:bold" : "");

				temp = ((Boolean) filter.getPropertyByName("TitleUnderline")
						.getObject()).booleanValue();
				setProperty("titleUnderline", temp ? "text-decoration:underline"
						: "");
				setProperty("titleHAlign", filter.getPropertyByName(
						"TitleHorizontalAlignment").toString());
				// The title text width leaves 48 pixels of the inner width free, so 196 becomes
				// 148.
				setProperty("titleWidth", String.valueOf(width - 48));
			} else {
				setProperty("visible", "display:none;");
			}

			setProperty("id", filter.getTemplate().getInstName());
			setProperty("dsid", this.ctx.getDSId(filter));

			String style = ExportHelper.getStyle(filter, this.ctx);

			String cssClass = this.ctx.getCssName(filter);

			setProperty("style", style);

			// When the title is shown, the content area starts 24 pixels lower and loses 24 pixels
			// of height; the title rectangle itself is fixed at 17 pixels high.
			setProperty(
					"contentRect",
					ExportHelper.wrapRectangle(x, y
							+ (filter.isShowTitle() ? 24 : 0), width, height
							- (filter.isShowTitle() ? 24 : 0)));
			setProperty("cssClass", cssClass);

			setProperty("compType", String.valueOf(filter.getObjectType()));

			String titleRect = ExportHelper.wrapRectangle(x, y, width, 17);

			setProperty("titleRect", titleRect);

			String imagePath = ctx.getDhtmlImgPath();

			setProperty("searchImg", imagePath + "Filter_Search.gif");

			setProperty("clearImg", imagePath + "clear.png");

			setProperty("filterControlTitle", filter.getTitleText());

			// buildOptions reads slot 0 of these arrays as the available entries and slot 1 as the
			// unavailable ones.
			List[] disps = filter.getControlTextList();

			List[] values = filter.getControlValueList();

			List<DbValue> allValues = filter.getAllValueList();
			List<String> alldisps = filter.getAllTextList();
			String fontName = filter.getPropertyByName("FontFace").toString();
			// A face named "default" becomes Arial, both for the CSS text and for the AWT font
			// used below to measure line height.
			if (fontName.equalsIgnoreCase("default"))
				fontName = "Arial";
			List<String> curValues = ctx.getFilterCtrlCurValues(
					filter, instName);

			String filterFont = "";
			// fontStyle collects AWT style bits alongside the CSS text; underline only reaches the
			// CSS, because it is not added to fontStyle.
			int fontStyle = Font.PLAIN;
			filterFont += "color:"
					+ (filter.getPropertyByName("Foreground").toString()
							.equalsIgnoreCase("transparent") ? "transparent" : "#"
							+ filter.getPropertyByName("Foreground").toString()
							.substring(2)) + ";";
			if (fontName.equalsIgnoreCase("default"))
				filterFont += "font-family:" + "Arial" + ";";
			else
				filterFont += "font-family:" + fontName + ";";
			int fontSize = unit2pixel((Integer) filter.getPropertyByName(
					"FontSize").getObject());
			filterFont += "font-size:" + String.valueOf(fontSize) + ";";
			temp = (Boolean) filter.getPropertyByName("Italic").getObject();
			if (temp) {
				fontStyle |= Font.ITALIC;
			}
			filterFont += (temp ? "font-style:italic;" : "");
			temp = (Boolean) filter.getPropertyByName("Bold").getObject();
			if (temp) {
				fontStyle |= Font.BOLD;
			}
			filterFont += (temp ? "font-weight:bold;" : "");
			temp = (Boolean) filter.getPropertyByName("Underline").getObject();
			filterFont += (temp ? "text-decoration:underline;" : "");

			Font f = FontSets.getFont(fontName, fontStyle, fontSize);
			FontMetrics fm = Toolkit.getDefaultToolkit().getFontMetrics(f);
			float contentH = (float) fm.getHeight();

			// the list needs a scrollbar when all items do not fit in the content area
			boolean hasScall = false;
			// For example, a line height of 15 with 10 entries needs 150 pixels, so a content
			// height of 120 after the title sets hasScall.
			if (contentH * alldisps.size() > height
					- (filter.isShowTitle() ? 24 : 0))
				hasScall = true;
			setProperty("hasSCall", String.valueOf(hasScall));

			setProperty("closeImg", imagePath + "closefilter.png");

			String backcolor = filter.getPropertyByName("Background").toString();

			// A background of "Transparent" in any letter case gives no background rule; any other
			// value gets the same two-character strip and a '#' prefix.
			setProperty("contentBC", backcolor.equalsIgnoreCase("Transparent") ? ""
					: "background:#" + backcolor.substring(2) + ";");
			setProperty("isSimpleView", "" + ctx.isSimpleView());

			boolean hasMore = false;
			boolean isPipeLineMode = ctx.isPipeLineMode();
			boolean isOnDemand = ctx.isOnDemandMode();

			// In on-demand or pipeline mode, a filter whose values are not ready yet gets a
			// trailing "..." entry through hasMore.
			if (isOnDemand || isPipeLineMode) {
				boolean valueReady = ctx.isValueReady(filter);
				if (!valueReady)
					hasMore = true;

			}

			List<OptionEx> options = buildOptions(disps, values, alldisps,
					allValues, curValues, hasMore, filterFont, hasScall);
			// The value list iteration is set only when there is at least one option, and the
			// "..." entry counts as one.
			if (options.size() > 0) {
				this.setIterations("valuelist", "values", options,
						filter.isNoData());
			}

			buf.append(toHTMLString());
		} catch (Exception e) {
			// Any failure is wrapped in WRException with this component's fixed code, including a
			// property of an unexpected type in the casts above.
			throw new WRException(589861, e);
		} finally {
			super.afterRender();
		}
	}

	/**
	 * Builds the option list in one of two orders. With a scrollbar, selected entries from the
	 * full list come first, followed by the unselected available entries and then the unselected
	 * unavailable ones. Without a scrollbar, the full list keeps its own order, and each entry is
	 * styled as selected, unavailable or plain. Every option carries the SQL type of the full
	 * list's first value (or -1 when that list is empty) and the same font style text.
	 */
	@SuppressWarnings("unchecked")
	private List<OptionEx> buildOptions(List<String>[] disp,
			List<DbValue>[] real, List<String> alldisp, List<DbValue> allreal,
			List<String> curValues, boolean hasMore, String filterFont,
			boolean hasScall) {
		List<OptionEx> ret = new ArrayList<OptionEx>();

		int type = -1;

		List<String> availableDisp = disp[0];
		List<String> unavailableDisp = disp[1];

		List<DbValue> availableReal = real[0];
		List<DbValue> unavailableReal = real[1];

		if (hasScall) {
			// selected items first, then the available ones, then the unavailable ones

			if (real != null && allreal.size() > 0) {
				// The type is read from the first value only, so all options share one SQL type.
				type = ((DbValue) allreal.get(0)).getSqlType();
			}

			int len = alldisp.size();
			for (int i = 0; i < len; ++i) {
				// Selection is matched by the formatted value text before escaping, so a date or
				// time value matches only when curValues uses the same patterns as formatDBValue.
				String realStr = formatDBValue(allreal.get(i));
				OptionEx item = new OptionEx(DHTMLUtil.escape(realStr));

				item.setDispValue(ExportHelper.transactStr(alldisp.get(i)));
				item.setSql(Integer.toString(type));
				item.setFilterFont(filterFont);

				if (curValues.contains(realStr)) {
					item.setSelected("filter_selected");
					item.setSelected(true);
					ret.add(item);
				}
			}

			int len1 = availableDisp.size();
			for (int i = 0; i < len1; ++i) {
				String realStr = formatDBValue(availableReal.get(i));
				OptionEx item = new OptionEx(DHTMLUtil.escape(realStr));
				item.setDispValue(ExportHelper.transactStr(availableDisp.get(i)));
				item.setSql(Integer.toString(type));
				item.setFilterFont(filterFont);
				// Selected values were already added from the full list, so they are skipped here
				// rather than listed twice.
				if (!curValues.contains(realStr)) {
					item.setSelected("filter_item_content");
					ret.add(item);
				}
			}
			int len2 = unavailableDisp.size();
			for (int i = 0; i < len2; ++i) {
				String realStr = formatDBValue(unavailableReal.get(i));
				OptionEx item = new OptionEx(DHTMLUtil.escape(realStr));
				item.setDispValue(ExportHelper.transactStr(unavailableDisp.get(i)));
				item.setSql(Integer.toString(type));
				item.setFilterFont(filterFont);
				if (!curValues.contains(realStr)) {
					item.setSelected("filter_unavailable filter_item_content");
					item.setUnavailable(true);
					ret.add(item);
				}
			}
		} else {
			if (real != null && allreal.size() > 0) {
				type = ((DbValue) allreal.get(0)).getSqlType();
			}

			int len = alldisp.size();
			for (int i = 0; i < len; ++i) {
				String realStr = formatDBValue(allreal.get(i));
				OptionEx item = new OptionEx(DHTMLUtil.escape(realStr));

				item.setDispValue(ExportHelper.transactStr(alldisp.get(i)));
				item.setSql(Integer.toString(type));
				item.setFilterFont(filterFont);

				if (curValues.contains(realStr)) {
					item.setSelected("filter_selected");
					item.setSelected(true);
				} else {
					// Unavailability is decided here by display text, not by value, so entries
					// with equal text share that state.
					if (unavailableDisp.contains(alldisp.get(i))) {
						item.setSelected("filter_unavailable filter_item_content");
						item.setUnavailable(true);
					} else {
						item.setSelected("filter_item_content");
					}
				}

				ret.add(item);
			}
		}

		// The "..." entry always goes after all real entries.
		if (hasMore) {
			OptionEx moreItem = new OptionEx("...");
			moreItem.setDispValue("...");
			ret.add(moreItem);
			moreItem.setMore(true);
		}

		return ret;
	}

	public String getfilterTitleStyle() {
		return null;
	}

	/**
	 * Converts a value into the text used for the option value and for selection matching: TIME as
	 * HH:mm:ss, DATE as yyyy-MM-dd, TIMESTAMP as yyyy-MM-dd HH:mm:ss, and every other SQL type
	 * through toString. For example, a time of 14:30:05 gives "14:30:05". A new SimpleDateFormat
	 * is built on every call, so no formatter instance is shared between calls.
	 */
	private String formatDBValue(DbValue v) {
		int sqlType = v.getSqlType();

		switch (sqlType) {
		case Types.TIME: {
			SimpleDateFormat engineTFormat = new SimpleDateFormat("HH:mm:ss");
			Time t = (Time) ((DbTime) v).getTime();

			return engineTFormat.format(t);
		}
		case Types.DATE: {
			SimpleDateFormat engineDFormat = new SimpleDateFormat("yyyy-MM-dd");
			Date d = (Date) ((DbDate) v).getDate();

			return engineDFormat.format(d);
		}
		case Types.TIMESTAMP: {
			SimpleDateFormat engineTSFormat = new SimpleDateFormat(
					"yyyy-MM-dd HH:mm:ss");
			Timestamp ts = (Timestamp) ((DbTimestamp) v).getTimestamp();

			return engineTSFormat.format(ts);
		}
		default:
			return v.toString();
		}
	}

	public String getObjcType() {
		return null;
	}
}

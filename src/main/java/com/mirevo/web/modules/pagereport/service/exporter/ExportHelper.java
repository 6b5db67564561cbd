/*
 * Holds the static helpers that turn report result objects into DHTML output. The pieces include
 * font names for CSS, positions and sizes relative to a parent with its borders taken off, CSS
 * class rules built from template properties, inline styles built from per-object properties,
 * shape bounds, string escaping, and the factory that wraps each result object in a component. The
 * static tables FONTMAP, NEWTYPES and PROPMAP are filled once in static initializers and only read
 * afterwards. The fonts cache is filled lazily under a lock. The RuntimeInfo passed around
 * supplies resolution, zoom scale and the isIE flag, and createComponent also writes keys into it.
 */
package com.mirevo.web.modules.pagereport.service.exporter;

import com.mirevo.awt.JFont;
import com.mirevo.web.modules.pagereport.service.exporter.components.Body;
import com.mirevo.web.modules.pagereport.service.exporter.components.Chart;
import com.mirevo.web.modules.pagereport.service.exporter.components.Container;
import com.mirevo.web.modules.pagereport.service.exporter.components.CrossTable;
import com.mirevo.web.modules.pagereport.service.exporter.components.Field;
import com.mirevo.web.modules.pagereport.service.exporter.components.FilterControl;
import com.mirevo.web.modules.pagereport.service.exporter.components.GMap;
import com.mirevo.web.modules.pagereport.service.exporter.components.GroupController;
import com.mirevo.web.modules.pagereport.service.exporter.components.Map;
import com.mirevo.web.modules.pagereport.service.exporter.components.MultiValueContainer;
import com.mirevo.web.modules.pagereport.service.exporter.components.NavigateControl;
import com.mirevo.web.modules.pagereport.service.exporter.components.OLE;
import com.mirevo.web.modules.pagereport.service.exporter.components.Page;
import com.mirevo.web.modules.pagereport.service.exporter.components.Paragraph;
import com.mirevo.web.modules.pagereport.service.exporter.components.ParagraphText;
import com.mirevo.web.modules.pagereport.service.exporter.components.ParameterFormControl;
import com.mirevo.web.modules.pagereport.service.exporter.components.Picture;
import com.mirevo.web.modules.pagereport.service.exporter.components.Section;
import com.mirevo.web.modules.pagereport.service.exporter.components.Shape;
import com.mirevo.web.modules.pagereport.service.exporter.components.SubReport;
import com.mirevo.web.modules.pagereport.service.exporter.components.Table;
import com.mirevo.web.modules.pagereport.service.exporter.components.TableCell;
import com.mirevo.web.modules.pagereport.service.exporter.components.TableRow;
import com.mirevo.web.modules.pagereport.service.exporter.components.Tabular;
import com.mirevo.web.modules.pagereport.service.exporter.components.TabularCell;
import com.mirevo.web.modules.pagereport.service.exporter.components.TextBox;
import com.mirevo.web.modules.pagereport.service.exporter.components.UDO;
import com.mirevo.web.modules.pagereport.service.profile.configuration.report.sheet.template.properties.PropertiesConstant;
import com.mirevo.web.util.StringUtil;

import guitools.toolkit.Unit;

import java.awt.Color;
import java.awt.Font;
import java.awt.Point;
import java.awt.Rectangle;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.Vector;

import jet.JDException;
import jet.cs.CSUtil;
import jet.datastream.DSBody;
import jet.datastream.DSContainer;
import jet.datastream.DSCrossTab;
import jet.datastream.DSField;
import jet.datastream.DSFilterControl;
import jet.datastream.DSGMap;
import jet.datastream.DSGroupControlImg;
import jet.datastream.DSNavigateControl;
import jet.datastream.DSOLEObj;
import jet.datastream.DSPage;
import jet.datastream.DSParagraph;
import jet.datastream.DSParagraphText;
import jet.datastream.DSParameterForm;
import jet.datastream.DSReference;
import jet.datastream.DSSection;
import jet.datastream.DSShape;
import jet.datastream.DSSubReport;
import jet.datastream.DSTableCell;
import jet.datastream.DSTableObject;
import jet.datastream.DSTableRow;
import jet.datastream.DSTabular;
import jet.datastream.DSTabularCell;
import jet.datastream.DSTemplatible;
import jet.datastream.DSTextBox;
import jet.datastream.JRObjectResult;
import jet.datastream.JRVisiableResult;
import jet.report.JRObjectTemplate;
import jet.report.JetRptBox;
import jet.report.JetRptSectionObject;
import jet.report.JetRptTextObject;
import jet.report.table.JetRptTableCell;
import jet.util.Containable;
import jet.util.FontSets;
import jet.util.Propertiable;
import jet.webreport.service.DSResultKit;

public class ExportHelper {
	/**
	 * Prepended to names by prefixNaming, so "chart1" becomes "jro_chart1"; the hidden textarea in
	 * CONNECTPAGE_MAKR uses the same prefix.
	 */
	public static final String DHTML_PREFIX = "jro_";

	/**
	 * Indexed by the integer values of the TopLine, RightLine, BottomLine, LeftLine, LineStyle and
	 * BorderStyle properties. Index 0 gives "none" and callers skip it; indexes 3 and 4 both give
	 * "dotted". Any value outside 0 to 5 throws ArrayIndexOutOfBoundsException wherever it is used
	 * unchecked.
	 */
	public static final String BDSTYLES[] = { "none", "solid", "dashed", "dotted", "dotted", "double" };

	/**
	 * Indexed by the HorizontalAlignment property. getClazz checks the index range before use, so
	 * an out-of-range value just omits text-align.
	 */
	public static final String HALIGNMENTS[] = { "left", "right", "center", "justify" };

	/**
	 * Indexed by the VerticalAlignment property, with the same range check in getClazz as
	 * HALIGNMENTS.
	 */
	public static final String VALIGNMENTS[] = { "middle", "text-top", "text-bottom" };

	/**
	 * Fixed mappings from report font names to quoted CSS family names. The map is written only in
	 * the static block below, so getFontName reads it without a lock. Names found here bypass the
	 * bold/italic handling entirely.
	 */
	private static HashMap<String, String> FONTMAP = new HashMap<String, String>();

	/**
	 * Lazy cache of computed CSS family names, keyed by name plus both flags concatenated, e.g.
	 * "Tahomatruefalse". All access inside this class is synchronized on the map itself.
	 */
	private static HashMap<String, String> fonts = new HashMap<String, String>();
	static {
		FONTMAP.put("Default", "'Arial'");
		FONTMAP.put("Dialog", "'Arial'");
		FONTMAP.put("SansSerif", "'Arial'");
		FONTMAP.put("Serif", "'Times New Roman'");
		FONTMAP.put("Helvetica", "'sansserif'");
		FONTMAP.put("TimesRoman", "'serif'");
		FONTMAP.put("Courier", "'Courier New'");
		FONTMAP.put("DialogInput", "'Courier New'");
		FONTMAP.put("ZapfDingbats", "'WingDings'");
		FONTMAP.put("Verdana-Bold", "'Verdana'");
		FONTMAP.put("TimesNewRomanPS-BoldMT", "'Times New Roman'");
		FONTMAP.put("BookAntiqua-Bold", "'BookAntiqua'");
		FONTMAP.put("Garamond-Bold", "'Garamond'");
		FONTMAP.put("Arial-BoldMT", "'Arial'");
		FONTMAP.put("ArialMT", "'Arial'");
		FONTMAP.put("Arial-Black", "'Arial Black'");
		FONTMAP.put("Century", "'Century'");
	}

	/**
	 * Returns obj unchanged unless its object type is 8192, in which case the loop keeps replacing
	 * it with the DSReference's referenced data, so a chain of references resolves to its last
	 * element. obj must not be null, and every object of that type must be a DSReference or the
	 * cast fails.
	 */
	public static JRObjectResult getRealObject(JRObjectResult obj) {
		int type = obj.getObjectType();
		// follow references until the referenced data is reached
		while (type == 8192) {
			obj = ((DSReference) obj).getRefData();
			type = obj.getObjectType();
		}
		return obj;
	}

	/**
	 * Returns the live cache instance, not a copy; getFontName synchronizes on this same object
	 * when it reads or writes.
	 */
	public static HashMap<String, String> getFonts() {
		return fonts;
	}

	/**
	 * A leading '*' on a font face marks it as true type here; the same test is repeated inline in
	 * getFontStyle and getClazz.
	 */
	static boolean isTrueTypeFont(String fontFace) {
		return fontFace.startsWith("*");
	}

	/**
	 * Resolves a report font name to a single-quoted CSS family string. A FONTMAP hit is returned
	 * as is. Otherwise the result is taken from the cache, or computed from FontSets and stored
	 * there. For example, "Serif" gives "'Times New Roman'" regardless of the flags, while an
	 * unmapped name is computed once per bold/italic combination.
	 */
	public static String getFontName(String name, boolean isBold, boolean isItalic) {
		String fname = FONTMAP.get(name);
		if (fname == null) {
			// The check and the later put happen under one lock, so two threads asking for the
			// same uncached key cannot both compute and overwrite it midway.
			synchronized (fonts) {
				fname = fonts.get(name + isBold + isItalic);
				if (fname == null) {
					int st = 0;
					if (isBold)
						st |= Font.BOLD;
					if (isItalic)
						st |= Font.ITALIC;
					// Style bits are only passed to FontSets for '*' faces; any other name is
					// always loaded as plain, even when bold or italic is requested.
					if (!isTrueTypeFont(name))
						st = 0;
					Font font = FontSets.getFont(name, st, 16);
					// JFont instances supply their own mapped name; any other Font falls back to
					// its face name in English.
					if (font instanceof JFont) {
						fname = ((JFont) font).getMapFontName();
					} else {
						fname = font.getFontName(Locale.ENGLISH);
					}
					// The '*' true type marker is stripped so it never reaches the CSS output. The
					// charAt call assumes a non-empty name.
					if (fname != null && fname.charAt(0) == '*') {
						fname = fname.substring(1);
					}
					// If no name could be obtained, the input name is used instead; it is quoted
					// in the next step either way.
					fname = fname == null ? name : fname;
					fname = "'" + fname + "'";
					// Cached under the same name+bold+italic key that was looked up, so later
					// calls with the same arguments skip FontSets.
					fonts.put(name + isBold + isItalic, fname);
				}
			}
		}
		return fname;
	}

	/**
	 * Returns the English family name of the given true type font face.
	 */
	static String getTrueTypeFontName(String fontFace, boolean isBold, boolean isItalic) {
		String fname;
		String key = fontFace + (isBold) + (isItalic);
		int st = 0;
		if (isBold)
			st |= Font.BOLD;
		if (isItalic)
			st |= Font.ITALIC;
		// The bold and italic bits only choose which font FontSets loads. The value returned is
		// the English family name with any leading '*' removed, not the face name that getFontName
		// produces, and it is not quoted.
		Font font = FontSets.getFont(fontFace, st, 16);
		fname = font.getFamily(Locale.ENGLISH);
		st = FontSets.getTrueFontStyleForUser(fontFace, st);
		if (fname != null && fname.charAt(0) == '*') {
			fname = fname.substring(1);
		}
		return fname;
	}

	/**
	 * Returns the user font style of a true type font face, or -1 for other
	 * fonts.
	 */
	static int getFontStyle(String fontFace, boolean isBold, boolean isItalic) {
		// Returns -1 for non-'*' faces. Because -1 has every bit set, callers in getClazz only
		// test its BOLD and ITALIC bits when the face is true type.
		int st = -1;
		if (fontFace.startsWith("*")) {
			// Starts from the requested Font.BOLD/Font.ITALIC bits and lets FontSets map them to
			// the style the user's true type face actually provides, so a face with no bold
			// variant can come back without the BOLD bit.
			st = 0;
			if (isBold)
				st |= Font.BOLD;
			if (isItalic)
				st |= Font.ITALIC;
			st = FontSets.getTrueFontStyleForUser(fontFace, st);
		}
		return st;
	}

	/**
	 * NORMAL, VERTICAL and HORIZONTAL are the three results of lineDirection; getStyle treats
	 * NORMAL as "emit no inline style" for type 22 objects.
	 */
	public static int NORMAL = 0;

	public static int VERTICAL = 1;

	public static int HORIZONTAL = 2;

	/**
	 * translate report unit to pixel
	 *
	 */
	public static int unit2pixel(int unit, int resolution) {
		// Delegates to Unit.convertUnitToPixel at the given resolution. getClazz and the style
		// helpers pass ctx.getResolution(), so sizes scale with the runtime resolution.
		return Unit.convertUnitToPixel(unit, resolution);
	}

	/**
	 * Returns the x position of the given JRVisualizable result. The position
	 * will be relative to its parent, excluding the parent's left border.
	 *
	 * @param obj
	 *            The JRVisualizable object for which the x position should be
	 *            returned.
	 * @return The relative x position of the visual data.
	 */
	public static int getX(JRVisiableResult obj, RuntimeInfo ctx) {
		// Only a JRVisiableResult parent shifts the position; with any other parent, the object's
		// own x is returned unchanged.
		Containable c = obj.getParent();
		if (c instanceof JRVisiableResult) {
			JRVisiableResult p = (JRVisiableResult) c;
			int borderWidth = 0;
			int bIndex = 0, bWidth = 0;
			Propertiable bwo = p.getPropertyByName(PROPERTY_BORDERWIDTH);
			Propertiable llo = p.getPropertyByName(PROPERTY_LEFTLINE);

			// The left border is subtracted only when the parent has a BorderWidth property above
			// zero and a non-zero LeftLine. LeftLine is read without a null check, so a parent
			// with BorderWidth must also carry LeftLine. The width is used in the property's own
			// units, not converted to pixels.
			if (bwo != null) {
				borderWidth = ((Number) (bwo.getObject())).intValue();

				if (borderWidth > 0) {
					bIndex = ((Number) (llo.getObject())).intValue();
					if ((bIndex != 0)) {
						bWidth += borderWidth;
					}
				}
			}
			// Example: object x 120, parent start x 100, parent border width 2 with a left line
			// gives 120 - 100 - 2 = 18.
			return obj.getX() - p.getStartXPos() - bWidth;
		} else {
			return obj.getX();
		}
	}

	/**
	 * Returns the y position of the given JRVisualizable result. The position
	 * will be relative to its parent, excluding the parent's top border.
	 *
	 * @param obj
	 *            The JRVisualizable object for which the y position should be
	 *            returned.
	 * @return The relative y position of the visual data.
	 */
	public static int getY(JRVisiableResult obj, RuntimeInfo ctx) {
		// pph starts at -1 and rp at 0, so the non-zero-start branch below returns 0 unless the
		// subreport case sets them.
		int pph = -1, rp = 0;
		int totalH = 0, yPixel = 0;
		Containable c = obj.getParent();
		if (c instanceof JRVisiableResult) {
			JRVisiableResult p = (JRVisiableResult) c;
			// When the object's start y is non-zero, the result ignores the parent offset and
			// borders entirely. Only a DSSection inside a type 45 parent, or inside an embedded
			// type 33 parent, can produce a non-zero value; every other case returns 0.
			if (obj.getStartYPos() != 0) {
				DSSection sObj;
				JRObjectResult o;
				int otype;
				if (obj instanceof DSSection) {
					sObj = (DSSection) obj;
					o = (JRObjectResult) sObj.getParent();
					otype = o.getObjectType();
					// Both accepted parent types are cast to DSSubReport, so a parent with either
					// type must be a DSSubReport.
					if (otype == 45 || (otype == 33 && ((DSTemplatible) o.getTemplate()).getEmbedded(o))) {
						pph = 0;
						// Example: section y 500, subreport start y 380 gives rp 120. Then totalH
						// = max(0, 120) = 120, and 120 is returned. A section above the subreport
						// start is clamped to 0.
						rp = Math.max(0, sObj.getY() - ((DSSubReport) o).getStartYPos());
					}
				}
				totalH = Math.max(pph, rp);
				yPixel = totalH > 0 ? totalH : 0;
				return yPixel;
			} else {
				// When the object starts at zero, the result is y relative to the parent's start
				// y, minus the parent's top border. The top border follows the same
				// BorderWidth/TopLine rule as the left border in getX.
				yPixel = obj.getY() - p.getStartYPos();
				int borderWidth = 0;
				int bIndex = 0, bHeight = 0;
				Propertiable bwo = p.getPropertyByName(PROPERTY_BORDERWIDTH);
				Propertiable tlo = p.getPropertyByName(PROPERTY_TOPLINE);

				if (bwo != null) {
					borderWidth = ((Number) (bwo.getObject())).intValue();

					if (borderWidth > 0) {
						bIndex = ((Number) (tlo.getObject())).intValue();
						if ((bIndex != 0)) {
							bHeight += borderWidth;
						}
					}
				}
				return (yPixel - bHeight);
			}
		} else {
			return obj.getY();
		}
	}

	/**
	 * Returns the width of the given JRVisualizable result.
	 *
	 * @param obj
	 *            The JRVisualizable object for which the width should be
	 *            returned.
	 * @return The width.
	 */
	public static int getW(JRVisiableResult obj, RuntimeInfo ctx) {
		int borderWidth = 0;
		int bIndex = 0, bWidth = 0;
		// Borders are subtracted only for table cells, or when ctx does not report isIE. For other
		// objects under isIE, the full width is returned.
		if (obj instanceof DSTableCell || !ctx.isTrue("isIE")) {
			Propertiable bwo = obj.getPropertyByName(PROPERTY_BORDERWIDTH);
			Propertiable llo = obj.getPropertyByName(PROPERTY_LEFTLINE);
			Propertiable rlo = obj.getPropertyByName(PROPERTY_RIGHTLINE);

			// Each side with a non-zero LeftLine or RightLine removes one BorderWidth. LeftLine
			// and RightLine must exist whenever BorderWidth is above zero, because they are read
			// without null checks.
			if (bwo != null) {
				borderWidth = ((Number) (bwo.getObject())).intValue();

				if (borderWidth > 0) {
					bIndex = ((Number) (llo.getObject())).intValue();
					if ((bIndex != 0)) {
						bWidth += borderWidth;
					}

					bIndex = ((Number) (rlo.getObject())).intValue();
					if ((bIndex != 0)) {
						bWidth += borderWidth;
					}
				}
			}
		}
		// Example: width 100, BorderWidth 2, both LeftLine and RightLine non-zero gives 100 - 2 -
		// 2 = 96; with only the left line, 98.
		return obj.getWidth() - bWidth;
	}

	/**
	 * Returns the height of the given JRVisualizable result.
	 *
	 * @param obj
	 *            The JRVisualizable object for which the height should be
	 *            returned.
	 * @return The height.
	 */
	public static int getH(JRVisiableResult obj, RuntimeInfo ctx) {
		int borderWidth = 0;
		int bIndex = 0, bHeight = 0;
		// Same rule as getW, applied to TopLine and BottomLine. For table cells, or when isIE is
		// not set, each drawn side takes one BorderWidth off the height.
		if (obj instanceof DSTableCell || !ctx.isTrue("isIE")) {
			Propertiable bwo = obj.getPropertyByName(PROPERTY_BORDERWIDTH);
			Propertiable tlo = obj.getPropertyByName(PROPERTY_TOPLINE);
			Propertiable blo = obj.getPropertyByName(PROPERTY_BOTTOMLINE);

			if (bwo != null) {
				borderWidth = ((Number) (bwo.getObject())).intValue();

				if (borderWidth > 0) {
					bIndex = ((Number) (tlo.getObject())).intValue();
					if ((bIndex != 0)) {
						bHeight += borderWidth;
					}

					bIndex = ((Number) (blo.getObject())).intValue();
					if ((bIndex != 0)) {
						bHeight += borderWidth;
					}
				}
			}
		}
		// Example: height 40, BorderWidth 3, top line only gives 37.
		return obj.getHeight() - bHeight;
	}

	/**
	 * Classifies a line template by its attach points, with each missing property read as 0. Equal
	 * x values are tested first, so a degenerate line with both ends at the same point is
	 * VERTICAL. Example: top (10,5), bottom (10,80) gives VERTICAL; top (0,20), bottom (90,20)
	 * gives HORIZONTAL; any other pair gives NORMAL.
	 */
	public static int lineDirection(DSTemplatible line) {
		int dir = NORMAL;
		Propertiable temp = PropertiesConstant.Get(line, "TopAttachPosX");
		int tX = 0;
		if (temp != null) {
			tX = ((Number) temp.getObject()).intValue();
		}
		int tY = 0;
		temp = PropertiesConstant.Get(line, "TopAttachPosY");
		if (temp != null) {
			tY = ((Number) temp.getObject()).intValue();
		}
		int bX = 0;
		temp = PropertiesConstant.Get(line, "BottomAttachPosX");
		if (temp != null) {
			bX = ((Number) temp.getObject()).intValue();
		}
		int bY = 0;
		temp = PropertiesConstant.Get(line, "BottomAttachPosY");
		if (temp != null) {
			bY = ((Number) temp.getObject()).intValue();
		}
		if (tX == bX) {
			dir = VERTICAL;
		} else if (tY == bY) {
			dir = HORIZONTAL;
		}
		return dir;
	}

	// object types whose styles are built from their template properties
	private static HashSet<Integer> NEWTYPES = new HashSet<Integer>();
	static {
		NEWTYPES.add(46);
		NEWTYPES.add(47);
		NEWTYPES.add(262178);
		NEWTYPES.add(524291);
		NEWTYPES.add(262179);
		NEWTYPES.add(262180);
		NEWTYPES.add(262181);
		NEWTYPES.add(34);
		NEWTYPES.add(262177);
		NEWTYPES.add(45);
		NEWTYPES.add(262183);
		NEWTYPES.add(256);
	}

	/**
	 * True when the type is listed in NEWTYPES, or when its 0x100 bit is set. type & 0x100 is
	 * either 0, which is not in the set, or 256, which is. getClazz and getStyle use this to
	 * choose between the template-property path and the other-type path.
	 */
	public static boolean isNewType(DSTemplatible dsT) {
		int type = dsT.getObjectType();
		if (NEWTYPES.contains(type) || NEWTYPES.contains((type & 0x100))) {
			return true;
		}
		return false;
	}

	/**
	 * Maps internal property names to CSS property names. The width and color keys map to
	 * themselves, and the four Line keys map to the matching border-*-style. The map is read by
	 * the getBorder*0 helpers through getPropertyName.
	 */
	private static HashMap<String, String> PROPMAP = new HashMap<String, String>();
	static {
		PROPMAP.put("border-top-width", "border-top-width");
		PROPMAP.put("border-right-width", "border-right-width");
		PROPMAP.put("border-bottom-width", "border-bottom-width");
		PROPMAP.put("border-left-width", "border-left-width");
		PROPMAP.put("TopLine", "border-top-style");
		PROPMAP.put("RightLine", "border-right-style");
		PROPMAP.put("BottomLine", "border-bottom-style");
		PROPMAP.put("LeftLine", "border-left-style");
		PROPMAP.put("border-top-color", "border-top-color");
		PROPMAP.put("border-right-color", "border-right-color");
		PROPMAP.put("border-bottom-color", "border-bottom-color");
		PROPMAP.put("border-left-color", "border-left-color");
	}

	/**
	 * Names passed to getPropertyByName and PropertiesConstant.Get. Several methods below repeat
	 * the same strings as literals, so a renamed property must be changed in both places.
	 */
	public static final String PROPERTY_BORDERWIDTH = "BorderWidth";

	public static final String PROPERTY_TOPLINE = "TopLine";

	public static final String PROPERTY_RIGHTLINE = "RightLine";

	public static final String PROPERTY_BOTTOMLINE = "BottomLine";

	public static final String PROPERTY_LEFTLINE = "LeftLine";

	public static final String PROPERTY_FONTFACE = "FontFace";

	public static final String PROPERTY_BOLD = "Bold";

	public static final String PROPERTY_ITALIC = "Italic";

	public static final String PROPERTY_FONTSIZE = "FontSize";

	public static final String PROPERTY_STRIKEOUT = "StrikeOut";

	public static final String PROPERTY_UNDERLINE = "Underline";

	public static final String PROPERTY_BORDERSTYLE = "BorderStyle";

	public static final String PROPERTY_LINESTYLE = "LineStyle";

	public static final String PROPERTY_SHOWTIPS = "ShowTips";

	public static final String PROPERTY_PAPERINTERACTIVE = "Interactive";

	public static final String PROPERTY_TRANSWHILETOHTML = "TransWhileToHtml";

	public static final String PROPERTY_WORDWRAP = "WordWrap";

	public static final String PROPERTY_SHADOW = "Shadow";

	public static final String PROPERTY_HORIZONTALALIGNMENT = "HorizontalAlignment";

	public static final String PROPERTY_VERTICALALIGNMENT = "VerticalAlignment";

	public static final String PROPERTY_NAME = "Name";

	public static final String PROPERTY_SELECTEDVALUES = "SelectedValues";

	public static final String PROPERTY_MULTIPLE = "Multiple";

	public static final String PROPERTY_SELECTEDVALUE = "SelectedValue";

	public static final String PROPERTY_PAGEBACKGROUND = "PageBackground";

	/**
	 * Returns null for any name not in PROPMAP; callers pass only the twelve keys listed there.
	 */
	public static String getPropertyName(String innerName) {
		return PROPMAP.get(innerName);
	}

	/**
	 * Builds a complete CSS rule ".clazz { ... }" from the template's properties, for use as a
	 * shared class. The declarations written depend on which of three branches the object type
	 * falls into: new types with field bits, new text types, or the other types.
	 */
	public static String getClazz(String clazz, DSTemplatible dsT, RuntimeInfo ctx) {
		RenderBuffer buf = new RenderBuffer();
		Propertiable temp = null;
		int type = dsT.getObjectType();
		// A non-blank ExternalCSSClassValue replaces the class name passed in, but the rule body
		// is still generated from the template properties.
		temp = PropertiesConstant.Get(dsT, "ExternalCSSClassValue");
		String extClazz = (temp != null) ? (String) temp.getObject() : null;
		if (extClazz != null && extClazz.trim().length() > 0) {
			clazz = extClazz;
		}
		// Every rule starts with zero margin and padding, hidden overflow and absolute
		// positioning, before any type-specific declarations.
		buf.append(".").append(clazz).append(" {");
		buf.appendC("margin", "0px");
		buf.appendC("padding", "0px");
		buf.appendC("overflow", "hidden");
		buf.appendC("position", "absolute");
		if (isNewType(dsT)) {
			temp = PropertiesConstant.Get(dsT, "Background");
			// The instanceof test also rejects a null value, so the color == null fallback never
			// triggers here. A color whose alpha byte is zero still makes formatColor return null.
			if (temp != null && temp.getObject() instanceof Color) {
				Color color = ((Color) temp.getObject());
				buf.appendC("background-color", formatColor(color == null ? 0 : color.getRGB()));
			}
			int borderWidth = 0;
			temp = PropertiesConstant.Get(dsT, "BorderWidth");
			if (temp != null) {
				// BorderWidth is converted from report units to pixels at the runtime resolution
				// before it is compared with zero or written.
				borderWidth = unit2pixel(((Number) temp.getObject()).intValue(), ctx.getResolution());
			}
			String borderColor = null;
			temp = PropertiesConstant.Get(dsT, "BorderColor");
			if (temp != null && temp.getObject() instanceof Color) {
				Color color = ((Color) temp.getObject());
				borderColor = formatColor(color == null ? 0 : color.getRGB());
			}
			// Each side writes a shorthand of width, style and color only when its Line value is
			// non-zero. Example: BorderWidth giving 2 px with TopLine 1 writes border-top from
			// "2px", "solid" and the border color.
			int bIndex = 0;
			if (borderWidth > 0) {
				boolean show_border = false;
				temp = PropertiesConstant.Get(dsT, "TopLine");
				if (temp != null) {
					bIndex = ((Number) temp.getObject()).intValue();

					if ((bIndex != 0)) {
						buf.appendC("border-top", borderWidth + "px", BDSTYLES[bIndex], borderColor);
						show_border = true;
					}
				}
				temp = PropertiesConstant.Get(dsT, "RightLine");
				if (temp != null) {
					bIndex = ((Number) temp.getObject()).intValue();

					if ((bIndex != 0)) {
						buf.appendC("border-right", borderWidth + "px", BDSTYLES[bIndex], borderColor);
						show_border = true;
					}
				}
				temp = PropertiesConstant.Get(dsT, "BottomLine");
				if (temp != null) {
					bIndex = ((Number) temp.getObject()).intValue();

					if ((bIndex != 0)) {
						buf.appendC("border-bottom", borderWidth + "px", BDSTYLES[bIndex], borderColor);
						show_border = true;
					}
				}
				temp = PropertiesConstant.Get(dsT, "LeftLine");
				if (temp != null) {
					bIndex = ((Number) temp.getObject()).intValue();

					if ((bIndex != 0)) {
						buf.appendC("border-left", borderWidth + "px", BDSTYLES[bIndex], borderColor);
						show_border = true;
					}
				}
				// The shared border-color is added only if at least one side was actually written.
				if (show_border) {
					buf.appendC("border-color", borderColor);
				}
			}
			// Types with the 0x100 bit get full text styling. Only properties whose
			// isChangeByOther is false are written here; getFieldFontStyle writes the ones where
			// it is true, so the class rule and the inline style split these properties between
			// them.
			if ((type & 0x100) == 256) {
				temp = PropertiesConstant.Get(dsT, "Foreground");
				if (temp != null && !temp.isChangeByOther() && temp.getObject() instanceof Color) {
					Color color = ((Color) temp.getObject());
					buf.appendC("color", formatColor(color == null ? 0 : color.getRGB()));
				}
				temp = PropertiesConstant.Get(dsT, "FontFace");
				String fname = (temp != null) ? (String) temp.getObject() : null;
				// A leading '*' marks a true type face; it decides whether the family name comes
				// from getTrueTypeFontName or getFontName, and whether the style bits or the plain
				// flags drive weight and slant.
				boolean isTTF = (fname != null && fname.charAt(0) == '*') ? true : false;
				boolean bold = false;
				temp = PropertiesConstant.Get(dsT, PROPERTY_BOLD);
				if (temp != null) {
					bold = ((Boolean) temp.getObject()).booleanValue();
				}
				boolean italic = false;
				temp = PropertiesConstant.Get(dsT, "Italic");
				if (temp != null) {
					italic = ((Boolean) temp.getObject()).booleanValue();
				}

				// bold and italic are read unconditionally here, so the font name lookup uses the
				// template values even when isChangeByOther later suppresses the weight or style
				// declarations.
				int style = (fname != null) ? getFontStyle(fname, bold, italic) : -1;

				if (fname != null) {
					if (isTTF) {
						buf.appendC("font-family", getTrueTypeFontName(fname, bold, italic));
					} else {
						buf.appendC("font-family", getFontName(fname, bold, italic));
					}
				}
				// For true type faces, bold is written only if FontSets reports a BOLD bit for the
				// requested style, so a face without a bold variant gets no font-weight.
				temp = PropertiesConstant.Get(dsT, PROPERTY_BOLD);
				if (temp != null && !temp.isChangeByOther()) {
					if (isTTF) {
						if ((style & Font.BOLD) == Font.BOLD) {
							buf.appendC("font-weight", "bold");
						}
					} else {
						if (((Boolean) temp.getObject()).booleanValue()) {
							buf.appendC("font-weight", "bold");
						}
					}
				}
				temp = PropertiesConstant.Get(dsT, "Italic");
				if (temp != null && !temp.isChangeByOther()) {
					if (isTTF) {
						if ((style & Font.ITALIC) == Font.ITALIC) {
							buf.appendC("font-style", "italic");
						}
					} else {
						if (((Boolean) temp.getObject()).booleanValue()) {
							buf.appendC("font-style", "italic");
						}
					}
				}
				// FontSize is converted to pixels; e.g. a size that converts to 13 at the current
				// resolution writes "13px".
				temp = PropertiesConstant.Get(dsT, "FontSize");
				if (temp != null && !temp.isChangeByOther()) {
					buf.appendC("font-size", unit2pixel(((Number) temp.getObject()).intValue(), ctx.getResolution()) + "px");
				}
				boolean strike = false;
				boolean underline = false;
				temp = PropertiesConstant.Get(dsT, "StrikeOut");
				if (temp != null && !temp.isChangeByOther()) {
					strike = ((Boolean) temp.getObject()).booleanValue();
				}
				temp = PropertiesConstant.Get(dsT, "Underline");
				if (temp != null && !temp.isChangeByOther()) {
					underline = ((Boolean) temp.getObject()).booleanValue();
				}
				// Both flags can apply together here. Strike and underline both true write
				// "text-decoration: line-through underline;". Neither true writes
				// "text-decoration:none;" explicitly.
				if (!strike && !underline) {
					buf.append("\n\ttext-decoration:none;");
				} else {
					buf.append("\n\ttext-decoration:").append(strike ? " line-through" : "").append(underline ? " underline" : "").append(';');
				}
				temp = PropertiesConstant.Get(dsT, "HorizontalAlignment");
				if (temp != null && !temp.isChangeByOther()) {
					int index = ((Number) temp.getObject()).intValue();
					// The range check means an unexpected alignment index omits the declaration
					// instead of throwing.
					if (index >= 0 && index < HALIGNMENTS.length) {
						buf.appendC("text-align", HALIGNMENTS[index]);
					}
				}
				temp = PropertiesConstant.Get(dsT, "VerticalAlignment");
				if (temp != null && !temp.isChangeByOther()) {
					int index = ((Number) temp.getObject()).intValue();
					if (index >= 0 && index < VALIGNMENTS.length) {
						buf.appendC("vertical-align", VALIGNMENTS[index]);
					}
				}
				// do not wrap any field
				buf.appendC("white-space", "nowrap");
			} else if (type == 524291 || type == 262183) {
				// The two text types 524291 and 262183 share this styling. Foreground here is
				// written whether or not isChangeByOther is set, and its value is cast to Color
				// without the instanceof check used above.
				temp = PropertiesConstant.Get(dsT, "Foreground");
				if (temp != null) {
					Color color = ((Color) temp.getObject());
					buf.appendC("color", formatColor(color == null ? 0 : color.getRGB()));
				}
				temp = PropertiesConstant.Get(dsT, "FontFace");
				String fontFace = (temp != null) ? (String) temp.getObject() : null;
				boolean isTTF = (fontFace != null && fontFace.charAt(0) == '*') ? true : false;
				boolean bold = false;
				temp = PropertiesConstant.Get(dsT, PROPERTY_BOLD);
				if (temp != null) {
					bold = ((Boolean) temp.getObject()).booleanValue();
				}
				boolean italic = false;
				temp = PropertiesConstant.Get(dsT, "Italic");
				if (temp != null) {
					italic = ((Boolean) temp.getObject()).booleanValue();
				}

				int style = (fontFace != null) ? getFontStyle(fontFace, bold, italic) : -1;

				if (fontFace != null) {
					if (isTTF) {
						buf.appendC("font-family", getTrueTypeFontName(fontFace, bold, italic));
					} else {
						buf.appendC("font-family", getFontName(fontFace, bold, italic));
					}
				}
				temp = PropertiesConstant.Get(dsT, PROPERTY_BOLD);
				if (temp != null && !temp.isChangeByOther()) {
					if (isTTF) {
						if ((style & Font.BOLD) == Font.BOLD) {
							buf.appendC("font-weight", "bold");
						}
					} else {
						if (((Boolean) temp.getObject()).booleanValue()) {
							buf.appendC("font-weight", "bold");
						}
					}
				}
				temp = PropertiesConstant.Get(dsT, "Italic");
				if (temp != null && !temp.isChangeByOther()) {
					if (isTTF) {
						if ((style & Font.ITALIC) == Font.ITALIC) {
							buf.appendC("font-style", "italic");
						}
					} else {
						if (((Boolean) temp.getObject()).booleanValue()) {
							buf.appendC("font-style", "italic");
						}
					}
				}
				temp = PropertiesConstant.Get(dsT, "FontSize");
				if (temp != null && !temp.isChangeByOther()) {
					int fontSize = ((Number) temp.getObject()).intValue();
					buf.appendC("font-size", unit2pixel(fontSize, ctx.getResolution()) + "px");
				}
				boolean strike = false;
				boolean underline = false;
				// Strike and underline are read only for type 524291; type 262183 always ends with
				// text-decoration none.
				if (type == 524291) {
					temp = PropertiesConstant.Get(dsT, "StrikeOut");
					if (temp != null && !temp.isChangeByOther()) {
						strike = ((Boolean) temp.getObject()).booleanValue();
					}
					temp = PropertiesConstant.Get(dsT, "Underline");
					if (temp != null && !temp.isChangeByOther()) {
						underline = ((Boolean) temp.getObject()).booleanValue();
					}
				}
				if (!strike && !underline) {
					buf.appendC("text-decoration", "none");
				} else {
					// Only one value is written; strike takes precedence, so both flags true give
					// "line-through" alone.
					buf.appendC("text-decoration", strike ? "line-through" : (underline ? "underline" : null));
				}
			}
		} else {
			// Objects outside NEWTYPES take their border from LineWidth/LineColor when the type is
			// 22, and from BorderWidth/BorderColor for every other type. Both widths are converted
			// to pixels.
			int borderWidth = 0;
			String borderColor = null;

			if (type == 22) {
				temp = PropertiesConstant.Get(dsT, "LineWidth");
				if (temp != null) {
					borderWidth = unit2pixel(((Number) temp.getObject()).intValue(), ctx.getResolution());
				}
				temp = PropertiesConstant.Get(dsT, "LineColor");
				if (temp != null && temp.getObject() instanceof Color) {
					Color color = ((Color) temp.getObject());
					borderColor = formatColor(color == null ? 0 : color.getRGB());
				}
			} else {
				temp = PropertiesConstant.Get(dsT, "BorderWidth");
				if (temp != null) {
					borderWidth = unit2pixel(((Number) temp.getObject()).intValue(), ctx.getResolution());
				}
				temp = PropertiesConstant.Get(dsT, "BorderColor");
				if (temp != null && temp.getObject() instanceof Color) {
					Color color = ((Color) temp.getObject());
					borderColor = formatColor(color == null ? 0 : color.getRGB());
				}
			}

			// Types other than 22 and 23 get either a font size (type 4096) or per-side borders
			// plus an optional bottom line and background. Types 22 and 23 go to the else branch
			// further below.
			if ((type != 22) && (type != 23)) {
				if (type == 4096) {
					// This branch reads "fontSize" with a lowercase f, which differs from the
					// "FontSize" key used elsewhere, and writes nothing else for type 4096.
					temp = PropertiesConstant.Get(dsT, "fontSize");
					if (temp != null) {
						int fontSize = ((Number) temp.getObject()).intValue();
						buf.appendC("font-size", unit2pixel(fontSize, ctx.getResolution()) + "px");
					}
				} else {
					// Same per-side rule as the new-type branch, but without the trailing shared
					// border-color.
					int bdIndex = 0;
					if (borderWidth > 0) {
						temp = PropertiesConstant.Get(dsT, "TopLine");
						if (temp != null) {
							bdIndex = ((Number) temp.getObject()).intValue();
							if ((bdIndex != 0)) {
								buf.appendC("border-top", borderWidth + "px", BDSTYLES[bdIndex], borderColor);
							}
						}
						temp = PropertiesConstant.Get(dsT, "RightLine");
						if (temp != null) {
							bdIndex = ((Number) temp.getObject()).intValue();
							if ((bdIndex != 0)) {
								buf.appendC("border-right", borderWidth + "px", BDSTYLES[bdIndex], borderColor);
							}
						}
						temp = PropertiesConstant.Get(dsT, "BottomLine");
						if (temp != null) {
							bdIndex = ((Number) temp.getObject()).intValue();
							if ((bdIndex != 0)) {
								buf.appendC("border-bottom", borderWidth + "px", BDSTYLES[bdIndex], borderColor);
							}
						}
						temp = PropertiesConstant.Get(dsT, "LeftLine");
						if (temp != null) {
							bdIndex = ((Number) temp.getObject()).intValue();
							if ((bdIndex != 0)) {
								buf.appendC("border-left", borderWidth + "px", BDSTYLES[bdIndex], borderColor);
							}
						}
					}

					// For types with the 0x200 bit, BottomLine is read without a null check, so
					// such templates must carry it. When no real bottom border is drawn and
					// ShowBottomLine is true, a solid black bottom line of zoom-scale pixels is
					// added.
					if ((type & 0x200) == 512) {
						temp = PropertiesConstant.Get(dsT, "BottomLine");
						bdIndex = ((Number) temp.getObject()).intValue();
						if (bdIndex == 0 || borderWidth <= 0) {
							temp = PropertiesConstant.Get(dsT, "ShowBottomLine");
							if (temp != null && ((Boolean) temp.getObject()).booleanValue()) {
								// A zoom scale of 0 is treated as 1, so the line is at least
								// "1px"; a scale of 2 gives "2px".
								int scale = ctx.getZoomScale();
								buf.appendC("border-bottom", (scale == 0 ? 1 : scale) + "px", "solid", "#000000");
							}
						}
					}

					temp = PropertiesConstant.Get(dsT, "Background");
					if (temp != null && temp.getObject() instanceof Color) {
						Color color = ((Color) temp.getObject());

						buf.appendC("background-color", formatColor(color == null ? 0 : color.getRGB()));
					}
				}
			} else {
				// Types 22 and 23 are drawn purely with borders. Zero font size and line height
				// keep the element's box from growing to fit text.
				buf.appendC("cursor", "default");
				buf.appendC("font-size", "0px").appendC("line-height", "0px");
				// The style defaults to "none" when the LineStyle or BorderStyle property is
				// missing, which suppresses all border output below.
				String borderStyle = BDSTYLES[0];
				int bs = 0;
				if (type == 22) {
					temp = PropertiesConstant.Get(dsT, "LineStyle");
					if (temp != null) {
						bs = ((Number) temp.getObject()).intValue();
					}
					borderStyle = BDSTYLES[bs];
				} else if (type == 23) {
					temp = PropertiesConstant.Get(dsT, "BorderStyle");
					if (temp != null) {
						bs = ((Number) temp.getObject()).intValue();
					}
					borderStyle = BDSTYLES[bs];
				}

				if (borderWidth > 0 && !borderStyle.equals(BDSTYLES[0])) {
					if (type == 22) {
						// A vertical line gets width only on its left edge, and a horizontal one
						// only on its top edge. The four values are in CSS top, right, bottom,
						// left order. A diagonal (NORMAL) line gets "0px", matching getStyle,
						// which writes nothing for it.
						int dir = lineDirection(dsT);
						if (dir == VERTICAL) {
							buf.appendC("border-width", "0px", "0px", "0px", borderWidth + "px");
						} else if (dir == HORIZONTAL) {
							buf.appendC("border-width", borderWidth + "px", "0px", "0px", "0px");
						} else {
							buf.appendC("border-width", "0px");
						}
						buf.appendC("border-style", borderStyle);
						buf.appendC("border-color", borderColor);
					} else {
						// Type 23 uses one border shorthand of width, style and color on all four
						// sides.
						buf.appendC("border", borderWidth + "px", borderStyle, borderColor);
					}
				}
				if (type == 23) {
					temp = PropertiesConstant.Get(dsT, "Background");
					if (temp != null && temp.getObject() instanceof Color) {
						Color color = ((Color) temp.getObject());
						buf.appendC("background-color", formatColor(color == null ? 0 : color.getRGB()));
					}
					// Type 23 is placed behind sibling content with a negative z-index after its
					// background is set.
					buf.appendC("z-index", "-1");
				}
			}

		}
		buf.append("}");
		return buf.toString();
	}

	/**
	 * Builds inline CSS declarations (no selector or braces) for properties that differ per
	 * object. The result is empty when the object is invisible, uses an external CSS class, or is
	 * a type 22 line with NORMAL direction.
	 */
	public static String getStyle(JRObjectResult obj, RuntimeInfo ctx) {
		RenderBuffer buf = new RenderBuffer();

		DSTemplatible dsT = obj.getTemplate();
		boolean invisible = dsT.getInvisible(obj);
		if (invisible) {
			return "";
		}

		Propertiable temp = null;
		temp = obj.getPropertyByName("ExternalCSSClassValue");
		// A non-blank ExternalCSSClassValue suppresses all inline style, so the external class
		// alone controls appearance. The value must be a String.
		if (temp != null && ((String) temp.getObject()).trim().length() != 0) {
			return "";
		}

		int type = dsT.getObjectType();
		if (type == 22 && lineDirection(dsT) == NORMAL) {
			return "";
		}
		if (isNewType(dsT)) {
			temp = obj.getPropertyByName("Background");
			// Only a background with isChangeByOther set is written. Table cells are excluded even
			// then.
			if ((temp != null) && temp.isChangeByOther()) {
				Color bgColor = ((Color) temp.getObject());

				if (!(obj instanceof DSTableCell)) {
					buf.appendC("background-color", formatColor(bgColor == null ? 0 : bgColor.getRGB()));
				}
			}
			// Field-like types (bit 0x100) skip the generic border helpers because getFieldStyle
			// writes their borders with width, style and color together.
			if ((type & 0x100) != 256) {
				getBorderWidth(buf, obj, ctx);
				getBorderStyle(buf, obj, ctx);
				getBorderColor(buf, obj, ctx);
			}
			if ((type & 0x100) == 256) {
				getFieldStyle(buf, obj, ctx);
			} else if (type == 524291 || type == 262183) {
				getTextSegmentStyle(buf, obj, ctx);
			}
		} else {
			// Types outside NEWTYPES go through getOtherTypeStyle, which mostly writes colors.
			getOtherTypeStyle(buf, obj, ctx);
		}
		return buf.toString();
	}

	/**
	 * Writes the four side widths in top, right, bottom, left order. Each side appears only if it
	 * has isChangeByOther set and converts to a positive pixel count.
	 */
	private static void getBorderWidth(RenderBuffer buf, JRObjectResult o, RuntimeInfo ctx) {
		getBorderWidth0(buf, o, "border-top-width", ctx);
		getBorderWidth0(buf, o, "border-right-width", ctx);
		getBorderWidth0(buf, o, "border-bottom-width", ctx);
		getBorderWidth0(buf, o, "border-left-width", ctx);
	}

	private static void getBorderWidth0(RenderBuffer buf, JRObjectResult o, String propName, RuntimeInfo ctx) {
		Propertiable temp = o.getPropertyByName(propName);
		if ((temp != null) && temp.isChangeByOther()) {
			int x = ((Number) temp.getObject()).intValue();
			x = ExportHelper.unit2pixel(x, ctx.getResolution());
			// A width that converts to 0 px is dropped, so a changed width of zero never writes an
			// explicit 0px.
			if (x > 0) {
				String v = Integer.toString(x) + "px";// pixel
				buf.appendC(getPropertyName(propName), v);
			}
		}
	}

	private static void getBorderStyle(RenderBuffer buf, JRObjectResult o, RuntimeInfo ctx) {
		getBorderStyle0(buf, o, "TopLine", ctx);
		getBorderStyle0(buf, o, "RightLine", ctx);
		getBorderStyle0(buf, o, "BottomLine", ctx);
		getBorderStyle0(buf, o, "LeftLine", ctx);
	}

	/**
	 * Maps TopLine and the rest to border-*-style through PROPMAP. A value of 0 writes nothing;
	 * values 1 to 5 pick from BDSTYLES.
	 */
	private static void getBorderStyle0(RenderBuffer buf, JRObjectResult o, String propName, RuntimeInfo ctx) {
		Propertiable temp = o.getPropertyByName(propName);
		if ((temp != null) && temp.isChangeByOther()) {
			int x = ((Number) temp.getObject()).intValue();
			if (x != 0) {
				buf.appendC(getPropertyName(propName), BDSTYLES[x]);
			}
		}
	}

	private static void getBorderColor(RenderBuffer buf, JRObjectResult o, RuntimeInfo ctx) {
		getBorderColor0(buf, o, "border-top-color", ctx);
		getBorderColor0(buf, o, "border-right-color", ctx);
		getBorderColor0(buf, o, "border-bottom-color", ctx);
		getBorderColor0(buf, o, "border-left-color", ctx);
	}

	/**
	 * Writes the color even when formatColor returns null for a zero-alpha or missing color; what
	 * appendC does with a null value is up to RenderBuffer.
	 */
	private static void getBorderColor0(RenderBuffer buf, JRObjectResult o, String propName, RuntimeInfo ctx) {
		Propertiable temp = null;
		temp = o.getPropertyByName(propName);
		if ((temp != null) && temp.isChangeByOther()) {
			Color color = ((Color) temp.getObject());
			buf.appendC(getPropertyName(propName), formatColor(color == null ? 0 : color.getRGB()));
		}
	}

	/**
	 * BorderWidth is converted to pixels once and shared by all four sides. Sides are written only
	 * when that width is positive.
	 */
	private static void getFieldStyle(RenderBuffer buf, JRObjectResult o, RuntimeInfo ctx) {
		int borderdWidth = 0;
		Propertiable temp = o.getPropertyByName("BorderWidth");
		if (temp != null) {
			borderdWidth = ((Number) temp.getObject()).intValue();
			borderdWidth = ExportHelper.unit2pixel(borderdWidth, ctx.getResolution());
		}
		temp = o.getPropertyByName("BorderColor");
		// BorderColor is looked up before the check and handed to each side. When the width is
		// positive it must exist, because getFieldBorderStyle calls getObject on it
		// unconditionally.
		if (borderdWidth > 0) {
			getFieldBorderStyle(buf, o, "TopLine", borderdWidth, temp);
			getFieldBorderStyle(buf, o, "RightLine", borderdWidth, temp);
			getFieldBorderStyle(buf, o, "BottomLine", borderdWidth, temp);
			getFieldBorderStyle(buf, o, "LeftLine", borderdWidth, temp);
		}
		getFieldFontStyle(buf, o, ctx);
	}

	private static void getFieldBorderStyle(RenderBuffer buf, JRObjectResult o, String propName, int bdWidth, Propertiable bdColor) {
		// Derives the CSS side from the property name: "TopLine" becomes "top" and "LeftLine"
		// becomes "left". propName must contain "Line" or substring throws.
		String name = propName.substring(0, propName.indexOf("Line")).toLowerCase();
		Propertiable temp = o.getPropertyByName(propName);
		Color color = (Color) bdColor.getObject();
		int x = 0;
		if (temp != null) {
			x = ((Number) temp.getObject()).intValue();
		}

		// A side is written when its Line value changed by any of the three sources. Style, width
		// and color are then written together even when the style index is 0, in which case style
		// is "none".
		if ((temp != null) && (temp.isChangeByOther() || temp.isChagneByFmtt() || temp.isChangeByBL())) {
			buf.appendC("border-" + name + "-style", BDSTYLES[x]);
			buf.appendC("border-" + name + "-width", Integer.toString(bdWidth) + "px");
			buf.appendC("border-" + name + "-color", formatColor(color == null ? 0 : color.getRGB()));
		}
	}

	/**
	 * Bold and italic are read before FontFace so getFontName receives the same flags. Flags not
	 * changed by other stay false, so the font name lookup then uses plain style.
	 */
	private static void getFieldFontStyle(RenderBuffer buf, JRObjectResult o, RuntimeInfo ctx) {
		Propertiable temp = null;
		temp = o.getPropertyByName("Foreground");
		if ((temp != null) && temp.isChangeByOther()) {
			Color color = ((Color) temp.getObject());
			buf.appendC("color", formatColor(color == null ? 0 : color.getRGB()));
		}
		boolean isItalic = false;
		boolean isBold = false;
		temp = o.getPropertyByName("Bold");
		if ((temp != null) && temp.isChangeByOther()) {
			isBold = ((Boolean) temp.getObject()).booleanValue();
			if (isBold)
				buf.appendC("font-weight", "bold");
		}
		temp = o.getPropertyByName("Italic");
		if ((temp != null) && temp.isChangeByOther()) {
			isItalic = ((Boolean) temp.getObject()).booleanValue();
			if (isItalic)
				buf.appendC("font-style", "italic");
		}
		temp = o.getPropertyByName("FontFace");
		if ((temp != null) && temp.isChangeByOther()) {
			String fname = (String) temp.getObject();
			buf.appendC("font-family", getFontName(fname, isBold, isItalic));
		}
		temp = o.getPropertyByName("FontSize");
		// FontSize is the only font property here that also counts changes flagged by
		// isChagneByFmtt or isChangeByBL.
		if ((temp != null) && (temp.isChangeByOther() || temp.isChagneByFmtt() || temp.isChangeByBL())) {
			int fz = ((Number) temp.getObject()).intValue();
			String pxFZ = Integer.toString(ExportHelper.unit2pixel(fz, ctx.getResolution())) + "px";
			buf.appendC("font-size", pxFZ);
		}
		boolean strike = false, underline = false;
		temp = o.getPropertyByName("StrikeOut");
		if ((temp != null) && temp.isChangeByOther()) {
			strike = ((Boolean) temp.getObject()).booleanValue();
		}
		temp = o.getPropertyByName("Underline");
		if ((temp != null) && temp.isChangeByOther()) {
			underline = ((Boolean) temp.getObject()).booleanValue();
		}
		// Unlike getClazz, only one decoration is written: strike and underline both true gives
		// "line-through".
		if (strike || underline) {
			String tmp = (strike ? "line-through" : (underline ? "underline" : ""));
			buf.appendC("text-decoration", tmp);
		}
	}

	/**
	 * Same per-property rule as getFieldFontStyle: only properties with isChangeByOther set are
	 * written. It also writes a background, and only isChangeByOther counts for FontSize.
	 */
	private static void getTextSegmentStyle(RenderBuffer buf, JRObjectResult o, RuntimeInfo ctx) {
		Propertiable temp = null;
		temp = o.getPropertyByName("Background");
		if ((temp != null) && temp.isChangeByOther()) {
			Color color = ((Color) temp.getObject());
			buf.appendC("background-color", formatColor(color == null ? 0 : color.getRGB()));
		}
		temp = o.getPropertyByName("Foreground");
		if ((temp != null) && temp.isChangeByOther()) {
			Color color = ((Color) temp.getObject());
			buf.appendC("color", formatColor(color == null ? 0 : color.getRGB()));
		}
		boolean isBold = false, isItalic = false;
		temp = o.getPropertyByName("Bold");
		if ((temp != null) && temp.isChangeByOther()) {
			isBold = ((Boolean) temp.getObject()).booleanValue();
			if (isBold)
				buf.appendC("font-weight", "bold");
		}
		temp = o.getPropertyByName("Italic");
		if ((temp != null) && temp.isChangeByOther()) {
			isItalic = ((Boolean) temp.getObject()).booleanValue();
			if ((isItalic))
				buf.appendC("font-style", "italic");
		}
		temp = o.getPropertyByName("FontFace");
		if ((temp != null) && temp.isChangeByOther()) {
			String fname = (String) temp.getObject();
			buf.appendC("font-family", getFontName(fname, isBold, isItalic));
		}
		temp = o.getPropertyByName("FontSize");
		if ((temp != null) && temp.isChangeByOther()) {
			int fz = ((Number) temp.getObject()).intValue();
			String pxFZ = Integer.toString(ExportHelper.unit2pixel(fz, ctx.getResolution())) + "px";
			buf.appendC("font-size", pxFZ);
		}
		// Decoration is considered only for type 524291, matching the getClazz branch for the same
		// types.
		if (o.getTemplate().getObjectType() == 524291) {
			boolean strike = false, underline = false;
			temp = o.getPropertyByName("StrikeOut");
			if ((temp != null) && temp.isChangeByOther()) {
				strike = ((Boolean) temp.getObject()).booleanValue();
			}
			temp = o.getPropertyByName("Underline");
			if ((temp != null) && temp.isChangeByOther()) {
				underline = ((Boolean) temp.getObject()).booleanValue();
			}
			if (strike || underline) {
				buf.appendC("text-decoration", (strike ? "line-through" : (underline ? "underline" : null)));
			}
		}
	}

	/**
	 * Writes the border color, and for types other than 22 and 23 also the background. The border
	 * color is written only when it was changed by other and the object has a positive border
	 * width and a visible line or side.
	 */
	private static void getOtherTypeStyle(RenderBuffer buf, JRObjectResult o, RuntimeInfo ctx) {
		Propertiable temp = null;
		int type = o.getTemplate().getObjectType();
		int borderWidth = 0;
		// BorderWidth is kept in raw units because it is only tested for being positive.
		temp = o.getPropertyByName("BorderWidth");
		if (temp != null) {
			borderWidth = ((Number) temp.getObject()).intValue();
		}
		Color borderColor = null;

		if (type == 22) {
			temp = o.getPropertyByName("LineColor");
		} else {
			temp = o.getPropertyByName("BorderColor");
		}
		if ((temp != null) && temp.isChangeByOther()) {
			borderColor = (Color) (temp.getObject());
		}
		// Computed up front; when the color is absent this is formatColor(0), i.e. null, but every
		// use below requires borderColor to be non-null.
		String szColor = formatColor(borderColor == null ? 0 : borderColor.getRGB());
		if (type == 23 || type == 22) {
			int borderStyle = 0;
			if (type == 22) {
				temp = o.getPropertyByName("LineStyle");
			} else if (type == 23) {
				temp = o.getPropertyByName("BorderStyle");
			}
			if (temp != null) {
				borderStyle = ((Number) temp.getObject()).intValue();
			}
			// For types 22 and 23, one border-color is written only when color, width and style
			// are all set; LineStyle or BorderStyle 0 counts as no style.
			if (borderColor != null && borderWidth > 0 && borderStyle != 0) {
				buf.appendC("border-color", szColor);
			}
		} else {

			int bIndex = 0;
			if (borderColor != null && borderWidth > 0) {
				// The four side properties are read without null checks, so every object reaching
				// here with a color and positive width must carry TopLine, RightLine, BottomLine
				// and LeftLine.
				bIndex = ((Number) o.getPropertyByName("TopLine").getObject()).intValue();
				if ((bIndex != 0)) {
					buf.appendC("border-top-color", szColor);
				}
				bIndex = ((Number) o.getPropertyByName("RightLine").getObject()).intValue();
				if ((bIndex != 0)) {
					buf.appendC("border-right-color", szColor);
				}
				bIndex = ((Number) o.getPropertyByName("BottomLine").getObject()).intValue();
				if ((bIndex != 0)) {
					buf.appendC("border-bottom-color", szColor);
				}
				bIndex = ((Number) o.getPropertyByName("LeftLine").getObject()).intValue();
				if ((bIndex != 0)) {
					buf.appendC("border-left-color", szColor);
				}
			}
			// Sections never get an inline background from this method, even if their Background
			// property changed.
			if (!(o instanceof DSSection)) {
				temp = o.getPropertyByName("Background");
			} else {
				temp = null;
			}
			if ((temp != null) && temp.isChangeByOther()) {
				Color bgColor = ((Color) temp.getObject());
				buf.appendC("background-color", formatColor(bgColor == null ? 0 : bgColor.getRGB()));
			}
		}
	}

	/**
	 * Opening marker for a hidden textarea named jro_jsText, used instead of a script tag for
	 * connect pages; scriptEnd closes it.
	 */
	public static String CONNECTPAGE_MAKR = "<textarea name=\"jro_jsText\" style=\"display:none;\">";

	/**
	 * Calls must be paired with scriptEnd using the same flag, since one gives a textarea and the
	 * other a script element.
	 */
	public static String scriptBegin(boolean isConnectPage) {
		if (isConnectPage)
			return CONNECTPAGE_MAKR;
		return "<script language=\"JavaScript\">\n";
	}

	public static String scriptEnd(boolean isConnectPage) {
		if (isConnectPage)
			return "</textarea>";
		return "\n</script>";
	}

	/**
	 * Null, empty and whitespace-only strings all count as empty.
	 */
	public static boolean notEmpty(String str) {
		if (str == null || str.trim().length() == 0)
			return false;
		return true;
	}

	/**
	 * Example: key "id", value "x", d "=" gives " id=\"x\" " with one leading and one trailing
	 * space; the value is inserted as given.
	 */
	public static String wrapKeyValuePair(String key, String value, String d) // key="value
	{
		return " " + key + d + "\"" + value + "\" ";
	}

	/**
	 * The rectangle is written by RenderBuffer.appendR in pixel units, through a buffer sized to
	 * 128 characters up front.
	 */
	public static String wrapRectangle(int left, int top, int width, int height) {
		return new RenderBuffer(128).appendR(left, top, width, height, new String[] { "px" }).toString();
	}

	public static String prefixNaming(String name) {
		return DHTML_PREFIX + name;
	}

	/**
	 * A null color maps to formatColor(0), which returns null.
	 */
	public static String getColor(Color c) {
		return formatColor(c == null ? 0 : c.getRGB());
	}

	/**
	 * The two methods differ only in the boolean passed to StringUtil.toHTMLString.
	 */
	public static String transactStr(String str) {
		return StringUtil.toHTMLString(str, true);
	}

	public static String transactValueStr(String str) {
		return StringUtil.toHTMLString(str, false);
	}

	/**
	 * Replaces every occurrence of ch with element. Example: "a,b,c" with ',' and "%2C" gives
	 * "a%2Cb%2Cc". A string without ch is returned as the same instance.
	 */
	public static String replaceChars(String str, char ch, String element) {
		int index;
		if ((index = str.indexOf(ch)) != -1) {
			StringBuffer buf = new StringBuffer(str.length() + element.length());
			int prev = 0;
			// Each pass copies the text before the match, appends element, then moves past the
			// single matched character, so adjacent matches each get replaced.
			do {
				buf.append(str.substring(prev, index++));
				buf.append(element);
				prev = index;
			} while ((index = str.indexOf(ch, index)) != -1);
			buf.append(str.substring(prev));
			str = buf.toString();
		}
		return str;
	}

	/**
	 * Builds a contrasting color channel by channel. Mid values 64 to 191 shift by 127 instead of
	 * inverting, so they do not land near themselves. Example: red 100 gives 227, green 150 gives
	 * 23, and blue 200 gives 55 by 255 - 200. Alpha is not carried over.
	 */
	public static Color getReverseColor(Color c) {
		if (c == null) {
			return null;
		}
		int color[] = { c.getRed(), c.getGreen(), c.getBlue() };
		for (int i = 0; i < 3; i++) {
			if (color[i] >= 64 && color[i] <= 191) {
				color[i] = color[i] > 127 ? color[i] - 127 : color[i] + 127;
			} else {
				color[i] = 255 - color[i];
			}
		}
		c = new Color(color[0], color[1], color[2]);
		return c;
	}

	/**
	 * Anything that is not a JetRptTextObject is cast to JetRptBox, so other template types throw
	 * ClassCastException.
	 */
	public static boolean getShadow(JRObjectTemplate obj) {
		return (obj instanceof JetRptTextObject) ? ((JetRptTextObject) obj).bNShadow : ((JetRptBox) obj).bNShadow;
	}

	/**
	 * Faces starting with '*' take their style from FontSets. Every other name reports 0, i.e.
	 * plain.
	 */
	public static int getFontStyle(String name) {
		if (name.startsWith("*")) {
			return FontSets.getTrueTypeFontStyle(name);
		}
		return 0;
	}

	/**
	 * Cuts the string at the first '<'. Example: "Arial<b>" gives "Arial". A string without '<' is
	 * returned unchanged.
	 */
	public static String deleteStyleBracket(String src) {
		int p = src.indexOf("<");
		if (p != -1) {
			return src.substring(0, p);
		}
		return src;
	}

	/**
	 *
	 * @return the bound of given shape in first level containable so as to draw
	 *         the right line width of anchor position.
	 */
	public static Rectangle getShapeBound(DSShape shape, Rectangle validArea, RuntimeInfo ctx) throws JDException {
		// Only type 22 and 23 shapes have bounds here; any other type returns null. The attach
		// positions start relative to the anchored objects and are moved into the enclosing page
		// or subreport below.
		int type = shape.getObjectType();
		if (type != 22 && type != 23) {
			return null;
		}

		DSTemplatible t = (DSTemplatible) shape.getTemplate();
		int x1 = t.getTopAttachPosX(shape);
		int y1 = t.getTopAttachPosY(shape);
		int x2 = t.getBottomAttachPosX(shape);
		int y2 = t.getBottomAttachPosY(shape);
		int attach1 = shape.getTopAttachIndex();
		int attach2 = shape.getBottomAttachIndex();
		JRObjectResult o;
		Containable parent = shape.getParent();
		// The walk stops at the nearest DSPage or DSSubReport. Attach indexes are resolved against
		// that container's children.
		while (!(parent instanceof DSPage) && !(parent instanceof DSSubReport)) {
			parent = ((JRObjectResult) parent).getParent();
		}

		JRVisiableResult top, bottom;
		if (attach1 == -1 && attach2 == -1) {
			top = null;
			bottom = null;
		} else {
			// A non -1 attach index is looked up among the container's children after a cast to
			// DSSubReport.
			top = (attach1 == -1) ? null : (JRVisiableResult) ((DSSubReport) parent).getChildren().get(attach1);
			bottom = (attach2 == -1) ? null : (JRVisiableResult) ((DSSubReport) parent).getChildren().get(attach2);
		}
		if (top != null) {
			// An invisible anchor hides the whole shape, so the method returns null rather than a
			// partial bound.
			if (top.getTemplate().getInvisible(top)) {
				return null;
			}
			Point loc = mapLocTo(top, ctx);
			x1 += loc.x;
			y1 += loc.y;
		} else {
			// Without a top anchor the shape starts at y 0 of the container, keeping only its
			// attach x.
			y1 = 0;
		}

		if (bottom != null) {
			if (bottom.getTemplate().getInvisible(bottom)) {
				return null;
			}
			boolean isVertical = (x1 == x2);
			// For a vertical type 22 line ending within 0.015 inch of its bottom anchor's height,
			// y2 is set to the anchor's pixel height converted back to units, so the line reaches
			// the anchor's bottom edge.
			if (type == 22 && Unit.convertUnitToInch(bottom.getHeight()) - Unit.convertUnitToInch(y2) <= 0.015 && isVertical) {
				y2 = Unit.convertPixelToUnit(bottom.getBounds().height);
			}

			Point loc = mapLocTo(bottom, ctx);
			x2 += loc.x;
			y2 += loc.y;
		} else {
			// Without a bottom anchor, the end y is the first visible child of type 2564 when the
			// container's template is a section object, and the valid area's height otherwise.
			o = (JRObjectResult) parent;
			if (o.getTemplate() instanceof JetRptSectionObject) {
				y2 = getObjY(parent, 2564, ctx);
			} else {
				y2 = (int) validArea.getHeight();
			}
		}

		// Type 22 lines are widened to at least 0.01 inch. An axis shorter than that minimum is
		// padded by half the width on each side, so a perfectly horizontal line still gets a
		// non-zero height.
		if (type == 22) {
			int width = (int) shape.getTemplate().getLineWidth(shape);
			int minw = Unit.convertInchToUnit(0.01);
			if (width < minw) {
				width = minw;
			}
			int halfw = width / 2;
			// Example: with line width below minw, halfw = minw/2. A vertical line at x 100 then
			// becomes x1 = 100 - halfw and x2 = 100 + halfw.
			if (Math.abs(x2 - x1) < minw) {
				x1 -= halfw;
				x2 += halfw;
			}
			if (Math.abs(y2 - y1) < minw) {
				y1 -= halfw;
				y2 += halfw;
			}
		}
		// The rectangle is normalized to its minimum corner with absolute sizes, so the order of
		// the attach points does not matter.
		return new Rectangle(((x1 < x2) ? x1 : x2), ((y1 < y2) ? y1 : y2), Math.abs(x2 - x1), Math.abs(y2 - y1));
	}

	/**
	 * Maps the location of the given object to its enclosing page or
	 * subreport.
	 */
	private static Point mapLocTo(JRVisiableResult obj, RuntimeInfo ctx) throws JDException {
		Containable parent = obj.getParent();
		int x = getX(obj, ctx);
		int y = getY(obj, ctx);
		// Adds getX/getY at each level, and each of those is already relative to its own parent
		// minus borders. The object must have a DSPage or DSSubReport ancestor, or the walk
		// reaches a non-result container and the cast fails.
		while (!(parent instanceof DSSubReport) && !(parent instanceof DSPage)) {
			obj = (JRVisiableResult) parent;
			parent = ((JRObjectResult) parent).getParent();
			x += getX(obj, ctx);
			y += getY(obj, ctx);
		}
		return new Point(x, y);
	}

	/**
	 * Returns the mapped y of the first visible child with the given type. Without a match it
	 * returns 0.
	 */
	private static int getObjY(Containable parent, int type, RuntimeInfo ctx) throws JDException {
		int y = 0;
		JRObjectResult o;
		Vector sons = parent.getChildren();
		int size = sons.size();
		for (int i = 0; i < size; i++) {
			o = (JRObjectResult) sons.get(i);
			// Invisible children are skipped, and so are DSSubReport children lacking an Invisible
			// property, per isInvisible.
			if (isInvisible(o)) {
				continue;
			}
			int objType = o.getObjectType();
			if (type == objType) {
				return (mapLocTo((JRVisiableResult) o, ctx).y);
			}
		}
		return y;
	}

	/**
	 * Writes two hidden inputs with ids name_currentBlock and name_totalBlock. The current index
	 * is clamped first; e.g. total 3 with current 5 writes current 3.
	 */
	public static String writeBlockInfo(String blockedInstName, int totalBlockNum, int currentBlockIndex) {
		StringBuffer buffer = new StringBuffer();

		if (currentBlockIndex > totalBlockNum) {
			currentBlockIndex = totalBlockNum;
		}
		buffer.append("<input type=\"hidden\" id=\"" + blockedInstName + "_currentBlock\" value = \"" + currentBlockIndex + "\">");
		buffer.append("<input type=\"hidden\" id=\"" + blockedInstName + "_totalBlock\" value = \"" + totalBlockNum + "\">");
		return buffer.toString();
	}

	public static boolean hasGroup(DSSection sectionObj) {
		return DSResultKit.hasGroup(sectionObj);
	}

	public static boolean isRootGroup(DSSection sectionObj) {
		return DSResultKit.isRootGroup(sectionObj);
	}

	/**
	 * The Invisible property decides when present. Without it, only DSSubReport objects count as
	 * invisible.
	 */
	private static boolean isInvisible(JRObjectResult o) {
		Propertiable p = o.getPropertyByName("Invisible");
		if (p != null) {
			return ((Boolean) p.getObject()).booleanValue();
		}
		return ((o instanceof DSSubReport));
	}

	/**
	 * If ValueFromDb, text is db text else, text is web value
	 *
	 * @param field
	 * @return
	 */
	public static String getRealText(DSField field) {
		String text = field.getText();

		// ValueFromDB is read without a null check and must exist on every field. When it is
		// false, the text comes from WebValue instead of getText.
		boolean isFromDB = ((Boolean) field.getPropertyByName("ValueFromDB").getObject()).booleanValue();
		if (!isFromDB) {
			text = (String) (field.getPropertyByName("WebValue").getObject());
		}

		return text;
	}

	/**
	 * Turns a class name into a lowercase template file name. Example: "a.b.TextBox" gives
	 * "textbox.html", and "Chart" with no dot gives "chart.html". Null or empty gives "". A
	 * trailing dot gives ".html".
	 */
	public static String getTemplatePath(String clazz) {
		String name = "";
		if (clazz == null || clazz.length() == 0) {
			return "";
		}
		int idx = clazz.lastIndexOf(".");
		if (idx >= 0 && idx + 1 <= clazz.length()) {
			name = clazz.substring(idx + 1).toLowerCase() + ".html";
		} else {
			name = clazz.toLowerCase() + ".html";
		}
		return name;
	}

	/**
	 * Escapes a string character by character. Only ASCII letters, digits and '_' are kept.
	 * Example: " " gives "%20", '\n' gives "%0a", 0xE9 gives "%e9" and 0x4E2D gives "%u4e2d". Null
	 * is returned as null.
	 */
	public static String escape(String str) {
		if (str == null)
			return str;
		StringBuffer ret = new StringBuffer();
		int len = str.length();
		for (int i = 0; i < len; i++) {
			char c = str.charAt(i);
			if ((c > 47 && c < 58) || (c > 64 && c < 91) || (c > 96 && c < 123) || (c == 95)) {
				ret.append(c);
			} else if (c < 16) {
				ret.append("%0");
				ret.append(Integer.toString(c, 16));
			} else if (c >= 16 && c < 256) {
				ret.append('%');
				ret.append(Integer.toString(c, 16));
			} else if (c > 255 && c < 4096) {
				ret.append("%u0");
				ret.append(Integer.toString(c, 16));
			} else if (c > 4095 && c < 65536) {
				ret.append("%u");
				ret.append(Integer.toString(c, 16));
			}
		}
		return ret.toString();
	}

	/**
	 * Converts inch to pt.
	 *
	 * @param size
	 * @return int
	 */
	public static int convertInchToPt(double size) {
		// Rounds the point value half up for non-negative sizes. Example: 1.3 inch is 93.6 pt, so
		// realValue 93 and tempValue 94.1 truncated to 94; 94 is returned. At 1.2 inch, 86.4 and
		// 86.9 both give 86.
		int realValue = new Double(size * 72).intValue();
		int tempValue = new Double(size * 72 + 0.5).intValue();
		if (realValue < tempValue) {
			realValue = tempValue;
		}
		return realValue;
	}

	/**
	 * Returns the last index of the target value in the given array, or -1 if
	 * it is not found.
	 *
	 * @param list
	 *            String[]
	 * @param target
	 *            String
	 * @return int
	 */
	public static int indexOf(String[] list, String target) {
		// Scans from the end, so the last matching index is returned. Each entry must be non-null
		// because equals is called on it.
		int i = list.length - 1, index = -1;
		for (; i >= 0; i--) {
			if (list[i].equals(target)) {
				index = i;
				break;
			}
		}
		return index;
	}

	/**
	 * Read once when the class loads; later changes to the CSUtil setting are not seen.
	 */
	private static String URLENCODING = CSUtil.getUrlEncoding();

	/**
	 * Null and empty strings are returned unchanged. Otherwise the configured encoding is used if
	 * supported, and the one-argument URLEncoder.encode is used when the encoding is unset or
	 * rejected.
	 */
	public static String encode(String s) {
		if (s == null || s.length() == 0) {
			return s;
		}
		String ret = null;
		if (URLENCODING != null) {
			try {
				ret = URLEncoder.encode(s, URLENCODING);
			} catch (UnsupportedEncodingException e) {
			}
		}
		return (ret == null) ? URLEncoder.encode(s) : ret;
	}

	/**
	 * Returns null when the alpha byte is zero, which covers the 0 that callers pass for a missing
	 * color. Otherwise returns the low 24 bits as six lowercase hex digits.
	 */
	public static String formatColor(int color) {
		if ((color & 0xFF000000) == 0) {
			return null;
		}
		String s;
		int temp = color & 0x00FFFFFF;
		// Left-pads by prefixing five zeros and keeping the last six characters. Example:
		// 0xFF00FF00 gives "ff00", then "00000ff00", then "#00ff00".
		s = "00000" + Integer.toHexString(temp);
		return "#" + s.substring(s.length() - 6);
	}

	/**
	 * Maps a result object to its component wrapper. Checks run in order: DSPage first, then
	 * instanceof tests, then type values and type bits, then the remaining instanceof tests. An
	 * object matching an earlier check never reaches a later one. Non-result objects, unmatched
	 * types and invisible objects give null.
	 */
	public static Component createComponent(Object dsObj, RuntimeInfo ctx) {
		if (dsObj instanceof DSPage) {
			return new Page(dsObj, ctx);
		} else if (!(dsObj instanceof JRObjectResult)) {
			return null;
		} else {
			JRObjectResult o = (JRObjectResult) dsObj;
			DSTemplatible dsT = o.getTemplate();
			boolean invisible = dsT.getInvisible(o);
			// Invisible table cells are still wrapped, so the table structure is kept. Every other
			// invisible object is dropped.
			if (invisible && !(dsT instanceof JetRptTableCell)) {
				return null;
			}
			Component c = null;
			int type = o.getObjectType();

			if (o instanceof DSBody) {
				c = new Body(o, ctx);
			} else if (o instanceof DSTableObject) {
				c = new Table(o, ctx);
			} else if (o instanceof DSTableRow) {
				c = new TableRow(o, ctx);
			} else if (o instanceof DSTableCell) {
				c = new TableCell(o, ctx);
			} else if (o instanceof DSSection) {
				c = new Section(o, ctx);
			} else if (o instanceof DSParagraph) {
				c = new Paragraph(o, ctx);
			} else if (o instanceof DSParagraphText) {
				c = new ParagraphText(o, ctx);
			} else if (o instanceof DSTabular) {
				c = new Tabular(o, ctx);
			} else if (o instanceof DSTabularCell) {
				c = new TabularCell(o, ctx);
			} else if (o instanceof DSTextBox) {
				c = new TextBox(o, ctx);
			} else if (o instanceof DSCrossTab) {
				c = new CrossTable(o, ctx);
			} else if (o instanceof DSGroupControlImg) {
				c = new GroupController(o, ctx);
			} else if (o instanceof DSOLEObj) {
				c = new OLE(o, ctx);
			} else if (type == 16385) {
				c = new Container(o, ctx);
			} else if ((type & 0x40) == 64) {
				if (type == 71) {
					c = new Chart(o, ctx);
				}
			} else if ((type & 0x80) == 128) {
				if (type == 128) {
					c = new Picture(o, ctx);
				}
			}

			else if ((type & 0x100) == 256) {
				// The first field created records its own relative x and y as offsetX/offsetY in
				// ctx and sets FieldType. Later fields see FieldType already set and leave those
				// offsets unchanged.
				if (ctx.get("FieldType") == null) {
					ctx.put("offsetX", getX((JRVisiableResult) o, ctx));
					ctx.put("offsetY", getY((JRVisiableResult) o, ctx));
					ctx.put("FieldType", "FieldInNormal");
				}
				c = new Field(o, ctx);
			} else if (type == 4096) {
				c = new UDO(o, ctx);
			} else if (type == 23) {
				// Type 23 shapes get a fresh four-element showShape array in ctx before
				// construction, replacing any earlier value.
				ctx.put("showShape", new String[] { "", "", "0", "0" });
				c = new Shape(o, ctx);
			} else if ((type & 0x10) == 16) {
				c = new Shape(o, ctx);
			} else if ((type & 0x80) == 128) {
				if (type == 128) {
					c = new Picture(o, ctx);
				}
			} else if (o instanceof DSParameterForm) {
				c = new ParameterFormControl(o, ctx);
			} else if (o instanceof DSFilterControl) {
				c = new FilterControl(o, ctx);
			} else if (o instanceof DSNavigateControl) {
				c = new NavigateControl(o, ctx);
			} else if (o instanceof DSGMap) {
				c = new GMap(o, ctx);
			} else if (o instanceof DSContainer) {
				// Only container types 33, 37, 45, 40 and 262183 produce a component; any other
				// DSContainer type returns null.
				switch (type) {
				case 33:
				case 37:
				case 45:
					c = new SubReport(o, ctx);
					break;
				case 40:
					c = new Map(o, ctx);
					break;
				case 262183:
					c = new MultiValueContainer(o, ctx);
					break;
				default:
					break;
				}
			} else {
				c = null;
			}

			return c;
		}
	}

	/**
	 * True only for DSPage and DSBody objects; every other object, including null, gives false.
	 */
	public static boolean needTrace(Object o) {
		if (!(o instanceof DSPage) && !(o instanceof DSBody)) {
			return false;
		}
		return true;
	}
}

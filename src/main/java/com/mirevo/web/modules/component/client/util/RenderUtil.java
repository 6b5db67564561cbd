/*
 * Measures text and turns database values into display strings for report rendering. Fonts are
 * built either from a ConditionStyle or from a WebRptObject's JSON properties, then passed to
 * TextBreaker to get pixel widths, single-line heights, and wrapped heights for a given width. The
 * property getters read one entry of a named JSON property and feed the font, padding and border
 * calculations, which convert report units to pixels through Unit. The value-to-string methods
 * pick a formatter by JDBC type from the shared static format managers, using the shared locale
 * and time zone fields.
 */
package com.mirevo.web.modules.component.client.util;

import com.mirevo.web.beans.ConditionStyle;
import com.mirevo.web.beans.WebRptObject;
import com.mirevo.web.util.BitFormat;
import com.mirevo.web.util.BitFormatManager;
import com.mirevo.web.util.CharFormat;
import com.mirevo.web.util.CharFormatManager;
import com.mirevo.web.util.DateTimeFormat;
import com.mirevo.web.util.DatetimeFormatManager;
import com.mirevo.web.util.NumberFormat;
import com.mirevo.web.util.NumberFormatManager;
import com.mirevo.web.util.StringUtil;
import com.mirevo.web.util.json.JSONObject;

import guitools.toolkit.Unit;

import java.awt.Font;
import java.sql.Types;
import java.util.Locale;
import java.util.TimeZone;
import java.util.Vector;

import jet.dataservice.api.adapter.WDbValue;
import jet.util.TextBreaker;

public class RenderUtil {
    /**
     * The four format managers are static and public, so every caller in the process shares the
     * same instances, and each formatting call below asks them for a format by pattern.
     */
    public static NumberFormatManager nFormatMgr = new NumberFormatManager();
    public static CharFormatManager cFormatMgr = new CharFormatManager();
    public static DatetimeFormatManager dFormatMgr = new DatetimeFormatManager();
    public static BitFormatManager bFormatMgr = new BitFormatManager();

    /**
     * Builds the font from the template's properties first, so the width reflects its face, size,
     * bold and italic settings.
     */
    public static int getCharWidth(String content, WebRptObject template) {
        Font f = getFont(template);
        return getCharWidth(content, f);
    }

    public static int getCharWidth(String content, ConditionStyle style) {
        Font f = getFont(style);
        return getCharWidth(content, f);
    }

    //font를 ConditionStyle에서 가져오는 함수
    public static Font getFont(ConditionStyle style) {
        // The font size is used as given, with no unit conversion, unlike the template version,
        // which converts FontSize to pixels.
        String fontName = style.getFontFamily();
        int size = style.getFontSize();

        int fontStyle = Font.PLAIN;

        // Flags are OR-ed into Font.PLAIN (zero), so bold and italic together give BOLD|ITALIC.
        if (style.isItalic()) {
            fontStyle |= Font.ITALIC;
        }

        if (style.isBold()) {
            fontStyle |= Font.BOLD;
        }

        Font f = new Font(fontName, fontStyle, size);

        return f;
    }

    public static Font getFont(WebRptObject template) {
        String fontName = getStringProperty(template, "FontFace");
        // A FontFace of "Default" in any letter case is replaced with Arial before the font is
        // created.
        if (fontName.equalsIgnoreCase("Default")) fontName = "Arial";
        // FontSize is stored in report units and converted to pixels here, so the font matches the
        // pixel widths returned by the measuring methods.
        int size = Unit.convertUnitToPixel(getIntProperty(template, "FontSize"));

        // BOLD
        int style = Font.PLAIN;
        boolean bold = getBoolProperty(template, "Bold");
        if (bold) style = style | Font.BOLD;

        // ITALIC
        boolean italic = getBoolProperty(template, "Italic");
        if (italic) style = style | Font.ITALIC;

        Font f = new Font(fontName, style, size);

        return f;
    }

    public static int Unit2Point(int unit) {
        //unit을 inch로 바꾸고, 72를 곱해서 point로 변환후
        //소숫점 이하는 반올림해서 반환해줌.
        double inch = Unit.convertUnitToInch(unit);
        inch *= 72.0;

        int truncated = new Double(inch).intValue();
        int rounded = new Double(inch + 0.5).intValue();

        // For inch*72 = 36.72, truncated is 36 and rounded is 37, so 37 is returned; for exactly
        // 36.0 both are 36.
        return truncated < rounded ? rounded : truncated;
    }

    public static int getCharWidth(String content, Font f) {
        // A null string has zero width instead of being handed to TextBreaker.
        if (content == null) return 0;
        return TextBreaker.charsWidth(content, f);
    }

    public static int getCharHeight(Font f) {
        // The letter "A" serves as a reference sample, so the result is a one-line height that
        // does not depend on any particular text.
        return getCharHeight("A", f);
    }

    public static int getCharHeight(String text, Font f) {
        if (text == null) return 0;
        return Math.round(TextBreaker.charsHeight(text, f, false));
    }

    public static int getCharHeight(String content, Font f, int maxWidth) {
        // Wrapped height is the one-line height of the content times the number of lines
        // TextBreaker splits it into at maxWidth, e.g. 14 px per line and 3 lines gives 42.
        int charHeight = getCharHeight(content, f);

        TextBreaker breaker = new TextBreaker(content, f, maxWidth);

        Vector<String> res = breaker.process();

        return charHeight * res.size();
    }

    public static int getCharHeight(String content, WebRptObject template, int maxWidth) {
        Font f = getFont(template);
        return getCharHeight(content, f, maxWidth);
    }


    /**
     * Reads the entry "v" of the named JSON property, or the entry named by the first subKey when
     * one is given, and ignores any further subKeys. Returns null when the template has no such
     * property.
     */
    public static String getStringProperty(WebRptObject t, String key, String... subKey) {
        String res = null;

        String vkey = "v";

        JSONObject prop = (JSONObject) t.getPropertyByName(key);

        if (prop != null) {
            if (subKey != null && subKey.length > 0) {
                vkey = subKey[0];
            }
            return prop.optString(vkey);
        }

        return res;
    }

    /**
     * Same lookup as getStringProperty, returning false when the property is absent.
     */
    public static boolean getBoolProperty(WebRptObject t, String key, String... subKey) {
        String vkey = "v";

        JSONObject prop = (JSONObject) t.getPropertyByName(key);

        if (prop != null) {
            if (subKey != null && subKey.length > 0) {
                vkey = subKey[0];
            }
            return prop.optBoolean(vkey);
        }

        return false;
    }

    /**
     * Same lookup as getStringProperty, returning 0 when the property is absent; the value is in
     * report units, and callers convert it to pixels.
     */
    public static int getIntProperty(WebRptObject t, String key, String... subKey) {
        int res = 0;

        String vkey = "v";

        JSONObject prop = (JSONObject) t.getPropertyByName(key);

        if (prop != null) {
            if (subKey != null && subKey.length > 0) {
                vkey = subKey[0];
            }
            return prop.optInt(vkey);
        }
        return res;
    }

    /**
     * Left and right padding are summed in report units and converted once, so the pixel result
     * comes from a single rounding step instead of two.
     */
    public static int getPaddingWidth(WebRptObject t) {
        int w = 0;

        w += getIntProperty(t, "padding-left");
        w += getIntProperty(t, "padding-right");

        return Unit.convertUnitToPixel(w);
    }

    public static int getPaddingHeight(WebRptObject t) {
        int w = 0;

        w += getIntProperty(t, "padding-top");
        w += getIntProperty(t, "padding-bottom");

        return Unit.convertUnitToPixel(w);
    }

    /**
     * BorderWidth is added once for each side whose line style is present and not "None". For
     * example, with BorderWidth 2, LeftLine "Solid" and RightLine "None", the total is 2 units
     * before conversion to pixels. A missing LeftLine or RightLine property yields null and counts
     * as no border.
     */
    public static int getBorderWidth(WebRptObject t) {
        int w = 0;
        String left = getStringProperty(t, "LeftLine");

        if (left != null && !left.equals("None")) {
            w += getIntProperty(t, "BorderWidth");
        }

        String right = getStringProperty(t, "RightLine");

        if (right != null && !right.equals("None")) {
            w += getIntProperty(t, "BorderWidth");
        }

        return Unit.convertUnitToPixel(w);
    }

    /**
     * Top and bottom counterpart of getBorderWidth, using the same single BorderWidth value for
     * each drawn side.
     */
    public static int getBorderHeight(WebRptObject t) {
        int w = 0;

        String top = getStringProperty(t, "TopLine");

        if (top != null && !top.equals("None")) {
            w += getIntProperty(t, "BorderWidth");
        }

        String bottom = getStringProperty(t, "BottomLine");

        if (bottom != null && !bottom.equals("None")) {
            w += getIntProperty(t, "BorderWidth");
        }

        return Unit.convertUnitToPixel(w);
    }

    public static JSONObject createStyle(WebRptObject t) {
        JSONObject cssObject = new JSONObject();
        cssObject.put("className", "");

        return cssObject;
    }

    /**
     * The default locale and time zone are captured when the class initializes and are public, so
     * reassigning them changes number and date formatting for every later call.
     */
    public static Locale lc = Locale.getDefault();

    public static TimeZone tz = TimeZone.getDefault();

    /**
     * Except for "transparent" in any case, the first two characters are dropped and "#" is
     * prefixed, so an eight-character input yields "#" plus its last six characters.
     */
    public static String getColor(String color) {
        if (!color.equalsIgnoreCase("transparent")) {
            return "#" + color.substring(2);
        }
        return color;
    }

    /**
     * Maps the numeric border-style codes 1 to 5 to style names; any other code, including 0 or a
     * negative, gives "None".
     */
    public static String getConditonFormatBorder(int borderStyle) {
        switch (borderStyle) {
            case 1:
                return "Solid";
            case 2:
                return "Dashed";
            case 3:
                return "Dotted";
            case 4:
                return "dotted";
            case 5:
                return "Double";
        }
        return "None";
    }

    /**
     * Formats a value with the default pattern for its SQL type, and returns an empty string for a
     * null reference or a database null.
     */
    public static String value2UnFormattedlString(WDbValue value, int sqlType) {
        if (value == null) return "";
        if (value.isNull()) return "";

        // Array values drop the first and last character of their string form, e.g. "[1, 2]"
        // becomes "1, 2".
        if (value.isArray()) {
            String arrStr = value.getString();
            return arrStr.substring(1, arrStr.length() - 1);
        }
        // For every type except CHAR, VARCHAR and BIT, a non-blank string form is returned as is,
        // so the typed branches below run for those types only when getString is null or blank.
        if (!(sqlType == Types.CHAR
        || sqlType == Types.VARCHAR
        || sqlType == Types.BIT))
        {
            if (value.getString() != null && value.getString().trim().length() > 0) return value.getString();
        }

        String ret = null;
        switch (sqlType) {
            case Types.CHAR:
            case Types.VARCHAR:
            case Types.LONGVARCHAR:
            case Types.NCHAR:
            case Types.LONGNVARCHAR:
            case Types.NVARCHAR:
            case Types.CLOB:
                ret = value.getString();
                break;
            case Types.BIT:
                ret = value.getString();
                break;
            case Types.TINYINT:
            case Types.SMALLINT:
            case Types.INTEGER:
                ret = String.valueOf(value.getInt());
                break;
            case Types.BIGINT:
                ret = String.valueOf(value.getLong());
                break;
            case Types.FLOAT:
            case Types.REAL:
                ret = String.valueOf(value.getFloat());
                break;
            case Types.DOUBLE:
                ret = String.valueOf(value.getDouble());
                break;
            case Types.DECIMAL:
            case Types.NUMERIC:
                ret = String.valueOf(value.getBigDecimal());
                break;
            case Types.DATE:
                // Date, time and timestamp values use StringUtil's default pattern for the type
                // together with the shared locale and time zone.
                DateTimeFormat dFormat = dFormatMgr.getFormat(lc, tz, StringUtil.getDefaultFormatPattern(sqlType), sqlType);
                ret = dFormat.format(value.getDate());
                break;
            case Types.TIME:
                DateTimeFormat tFormat = dFormatMgr.getFormat(lc, tz, StringUtil.getDefaultFormatPattern(sqlType), sqlType);
                ret = tFormat.format(value.getTime());
                break;
            case Types.TIMESTAMP:
                DateTimeFormat tsFormat = dFormatMgr.getFormat(lc, tz, StringUtil.getDefaultFormatPattern(sqlType), sqlType);
                ret = tsFormat.format(value.getTimestamp());
                break;
            // SQL types not listed here leave ret null, so the caller receives null rather than an
            // empty string.
            default:
                break;
        }
        return ret;
    }

    /**
     * Like value2UnFormattedlString, but formats with the caller's pattern through the shared
     * managers, and also covers binary types through the bit formatter.
     */
    public static String value2FormattedString(WDbValue value, int sqlType, String pattern) {
        if (value == null) return "";
        if (value.isNull()) return "";

        if (value.isArray()) {
            String arrStr = value.getString();
            return arrStr.substring(1, arrStr.length() - 1);
        }

        // The same early return as in the unformatted variant applies, so a non-blank string form
        // of, say, an INTEGER value is returned without the pattern being applied.
        if (!(sqlType == Types.CHAR
                || sqlType == Types.VARCHAR
                || sqlType == Types.BIT))
        {
            if (value.getString() != null && value.getString().trim().length() > 0) return value.getString();
        }

        NumberFormat numberFormat = null;
        CharFormat charFormat = null;
        DateTimeFormat dateTimeFormat = null;
        BitFormat bitFormat = null;

        String ret = null;
        switch (sqlType) {
            case Types.CHAR:
            case Types.VARCHAR:
            case Types.LONGVARCHAR:
            case Types.NCHAR:
            case Types.LONGNVARCHAR:
            case Types.NVARCHAR:
            case Types.CLOB:
                charFormat = cFormatMgr.getFormat(pattern);
                ret = charFormat.format(value.getString());
                break;
            case Types.BIT:
            case Types.BINARY:
            case Types.VARBINARY:
            case Types.LONGVARBINARY:
            case Types.BLOB:
                bitFormat = bFormatMgr.getFormat(pattern);
                ret = bitFormat.format(value.getString());
                break;
            case Types.TINYINT:
            case Types.SMALLINT:
            case Types.INTEGER:
                numberFormat = nFormatMgr.getFormat(lc, pattern, sqlType);
                ret = numberFormat.format(value.getInt());
                break;
            case Types.BIGINT:
                numberFormat = nFormatMgr.getFormat(lc, pattern, sqlType);
                ret = numberFormat.format(value.getLong());
                break;
            case Types.DOUBLE:
                // NaN short-circuits to the literal "NaN" before any format is fetched, so the
                // number format is never given NaN.
                if (Double.isNaN(value.getDouble())) return "NaN";

                numberFormat = nFormatMgr.getFormat(lc, pattern, sqlType);
                ret = numberFormat.format(value.getDouble());
                break;
            case Types.FLOAT:
            case Types.REAL:
                if (Float.isNaN(value.getFloat())) return "NaN";
                numberFormat = nFormatMgr.getFormat(lc, pattern, sqlType);
                ret = numberFormat.format(value.getFloat());
                break;
            case Types.DECIMAL:
            case Types.NUMERIC:
                numberFormat = nFormatMgr.getFormat(lc, pattern, sqlType);
                ret = numberFormat.format(value.getBigDecimal());
                break;
            case Types.DATE:
                dateTimeFormat = dFormatMgr.getFormat(lc, tz, pattern, sqlType);
                ret = dateTimeFormat.format(value.getDate());
                break;
            case Types.TIME:
                dateTimeFormat = dFormatMgr.getFormat(lc, tz, pattern, sqlType);
                ret = dateTimeFormat.format(value.getTime());
                break;
            case Types.TIMESTAMP:
                dateTimeFormat = dFormatMgr.getFormat(lc, tz, pattern, sqlType);
                ret = dateTimeFormat.format(value.getTimestamp());
                break;
            // Unlisted SQL types leave ret null.
            default:
                break;
        }
        return ret;
    }

    /**
     * Formats text that already holds the value, parsing it according to sqlType. Null or blank
     * input returns an empty string before any parsing.
     */
    public static String value2FormattedString(String value, int sqlType, String pattern) {
        if (value == null || value.trim().length() == 0) return "";

        NumberFormat numberFormat = null;
        CharFormat charFormat = null;
        DateTimeFormat dateTimeFormat = null;
        BitFormat bitFormat = null;
        String ret = null;

        switch (sqlType) {
            case Types.CHAR:
            case Types.VARCHAR:
            case Types.LONGVARCHAR:
            case Types.NCHAR:
            case Types.LONGNVARCHAR:
            case Types.NVARCHAR:
            case Types.CLOB:
                charFormat = cFormatMgr.getFormat(pattern);
                ret = charFormat.format(value);
                break;
            case Types.BIT:
            case Types.BINARY:
            case Types.VARBINARY:
            case Types.LONGVARBINARY:
            case Types.BLOB:
                bitFormat = bFormatMgr.getFormat(pattern);
                ret = bitFormat.format(value);
                break;
            case Types.TINYINT:
            case Types.SMALLINT:
            case Types.INTEGER:
                numberFormat = nFormatMgr.getFormat(lc, pattern, sqlType);
                // Non-numeric text makes Integer.parseInt throw NumberFormatException, and that
                // exception is not caught here; the same holds for the Long, Double and Float
                // parsing below.
                ret = numberFormat.format(Integer.parseInt(value));
                break;
            case Types.BIGINT:
                numberFormat = nFormatMgr.getFormat(lc, pattern, sqlType);
                ret = numberFormat.format(Long.parseLong(value));
                break;
            case Types.DOUBLE:
                // Double.parseDouble("NaN") yields NaN, so that text returns "NaN" directly.
                if (Double.isNaN(Double.parseDouble(value))) return "NaN";

                numberFormat = nFormatMgr.getFormat(lc, pattern, sqlType);
                ret = numberFormat.format(Double.parseDouble(value));
                break;
            case Types.FLOAT:
            case Types.REAL:
                if (Float.isNaN(Float.parseFloat(value))) return "NaN";
                numberFormat = nFormatMgr.getFormat(lc, pattern, sqlType);
                ret = numberFormat.format(Float.parseFloat(value));
                break;
            case Types.DECIMAL:
            case Types.NUMERIC:
                numberFormat = nFormatMgr.getFormat(lc, pattern, sqlType);
                // DECIMAL and NUMERIC pass the raw string to the number format unparsed, keeping
                // all of its digits.
                ret = numberFormat.format(value);
                break;
            case Types.DATE:
                dateTimeFormat = dFormatMgr.getFormat(lc, tz, pattern, sqlType);
                // Date and time text is read as epoch milliseconds, e.g. "0" is the epoch instant,
                // which is then shown in the shared time zone.
                ret = dateTimeFormat.format(new java.util.Date(Long.parseLong(value)));
                break;
            case Types.TIME:
                dateTimeFormat = dFormatMgr.getFormat(lc, tz, pattern, sqlType);
                ret = dateTimeFormat.format(new java.sql.Time(Long.parseLong(value)));
                break;
            case Types.TIMESTAMP:
                dateTimeFormat = dFormatMgr.getFormat(lc, tz, pattern, sqlType);
                ret = dateTimeFormat.format(new java.sql.Timestamp(Long.parseLong(value)));
                break;
            // Unlisted SQL types return null.
            default:
                break;
        }
        return ret;
    }
}

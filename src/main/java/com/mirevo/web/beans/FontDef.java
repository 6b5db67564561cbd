/*
 * Describes a text font by its name, style bits, size, colour and optional decorations, and
 * serialises it to a flat JSON object. Style is a bitmask combining BOLD and ITALIC. Strikeout,
 * underline, effects, rotation and shearing use -1 to mean unset: toJSONObject leaves unset values
 * out, and parse reads missing keys back as -1. The effect setters keep effects as a single code
 * and combine outline plus shadow into OUTLINED_SHADOWED.
 */
package com.mirevo.web.beans;

import com.mirevo.web.util.StringUtil;
import com.mirevo.web.util.json.JSONException;
import com.mirevo.web.util.json.JSONObject;

import java.io.Serializable;

public final class FontDef implements JSONObject.JSONObjectable, Serializable {
	private String fontName = "Default";
	/**
	 * Bit set of BOLD and ITALIC: for example 3 means bold and italic, 2 means italic only.
	 */
	private int fontStyle = 0;
	private int fontSize = 12;
	private int fontColor = 0xff000000;

	public static final transient int BOLD = 1;
	public static final transient int ITALIC = 2;
	/**
	 * -1 is unset and 0 is off; any positive value reads as on in isFontStrikeOut.
	 */
	private int strikeout = -1;
	private int underline = -1;

	public static final transient int EMBOSSED = 1;
	public static final transient int ENGRAVED = 2;
	public static final transient int OUTLINED = 3;
	public static final transient int SHADOWED = 4;
	public static final transient int OUTLINED_SHADOWED = 5;

	/**
	 * Holds one effect constant, 0 for none or -1 for unset; only outline and shadow can be on
	 * together, through code 5.
	 */
	private int effects = -1;
	private int rotation = -1;
	private int shearing = -1;

	public FontDef() {
	}

	public String getFontName() {
		return fontName;
	}

	public void setFontName(String fontName) {
		this.fontName = fontName;
	}

	public int getFontStyle() {
		return fontStyle;
	}

	public void setFontStyle(int fontStyle) {
		this.fontStyle = fontStyle;
	}

	public boolean isFontBold() {
		if ((fontStyle & BOLD) != 0) {
			return true;
		}
		return false;
	}

	public void setFontBold(boolean b) {
		if (b == true) {
			fontStyle |= BOLD;
		} else {
			// The complement clears only the bold bit, so style 3 becomes 2 and italic is kept.
			fontStyle &= ~BOLD;
		}
	}

	public boolean isFontItalic() {
		if ((fontStyle & ITALIC) != 0) {
			return true;
		}
		return false;
	}

	public void setFontItalic(boolean b) {
		if (b == true) {
			fontStyle |= ITALIC;
		} else {
			fontStyle &= ~ITALIC;
		}
	}

	public int getFontStrikeOut() {
		return strikeout;
	}

	public boolean isFontStrikeOut() {
		if (strikeout > 0) {
			return true;
		}
		return false;
	}

	public void setFontStrikeOut(boolean b) {
		if (b == true) {
			strikeout = 1;
		} else {
			strikeout = 0;
		}
	}

	public void setFontStrikeOut(int strikeout) {
		this.strikeout = strikeout;
	}

	public int getFontUnderLine() {
		return underline;
	}

	public boolean isFontUnderLine() {
		if (underline > 0) {
			return true;
		}
		return false;
	}

	public void setFontUnderLine(boolean b) {
		if (b == true) {
			// The boolean setter stores 4 as its underline code, but any positive value reads back
			// as underlined.
			underline = 4;
		} else {
			underline = 0;
		}
	}

	public void setFontUnderLine(int underline) {
		this.underline = underline;
	}

	public int getFontSize() {
		return fontSize;
	}

	public void setFontSize(int fontSize) {
		this.fontSize = fontSize;
	}

	public int getFontColor() {
		return fontColor;
	}

	public void setFontColor(int fontColor) {
		this.fontColor = fontColor;
	}

	public int getFontRotation() {
		return rotation;
	}

	public void setFontRotation(int rotation) {
		this.rotation = rotation;
	}

	public int getFontShearing() {
		return shearing;
	}

	public void setFontShearing(int shearing) {
		this.shearing = shearing;
	}

	public int getFontEffects() {
		return effects;
	}

	public void setFontEffectes(int effects) {
		this.effects = effects;
	}

	public boolean isFontEmbossed() {
		if (effects == EMBOSSED) {
			return true;
		}
		return false;
	}

	public void setFontEmbossed(boolean b) {
		if (b == true) {
			effects = EMBOSSED;
		} else {
			// Clearing emboss sets effects to 0 even if another effect was active, so a shadowed
			// font also loses its shadow.
			effects = 0;
		}
	}

	public boolean isFontEngraved() {
		if (effects == ENGRAVED) {
			return true;
		}
		return false;
	}

	public void setFontEngraved(boolean b) {
		if (b == true) {
			effects = ENGRAVED;
		} else {
			effects = 0;
		}
	}

	public boolean isFontOutlined() {
		if (effects == OUTLINED || effects == OUTLINED_SHADOWED) {
			return true;
		}
		return false;
	}

	public boolean isFontShadowed() {
		if (effects == SHADOWED || effects == OUTLINED_SHADOWED) {
			return true;
		}
		return false;
	}

	/**
	 * Trace: from SHADOWED (4), true gives OUTLINED_SHADOWED (5), and false then returns to
	 * SHADOWED. From any other code, false gives 0, which also clears an embossed or engraved
	 * effect.
	 */
	public void setFontOutlined(boolean b) {
		if (b == true) {
			if (isFontShadowed()) {
				effects = OUTLINED_SHADOWED;
			} else {
				effects = OUTLINED;
			}
		} else {
			if (effects == OUTLINED_SHADOWED) {
				effects = SHADOWED;
			} else {
				effects = 0;
			}
		}
	}

	public void setFontShadowed(boolean b) {
		if (b == true) {
			if (isFontOutlined()) {
				effects = OUTLINED_SHADOWED;
			} else {
				effects = SHADOWED;
			}
		} else {
			if (effects == OUTLINED_SHADOWED) {
				effects = OUTLINED;
			} else {
				effects = 0;
			}
		}
	}

	public String toString() {
		try {
			return toJSONObject().toString();
		} catch (Exception e) {
			// Falls back to the class name and identity hash when building the JSON throws.
			return getClass().getName() + "@" + Integer.toHexString(hashCode());
		}
	}

	public JSONObject toJSONObject() throws JSONException {
		JSONObject root = new JSONObject();
		root.put("name", fontName);
		root.put("style", fontStyle);
		root.put("size", fontSize);
		// Colour is written as a string through StringUtil.formatColor and read back through
		// StringUtil.parseColor.
		root.put("color", StringUtil.formatColor(fontColor));
		if (strikeout != -1) {
			root.put("strikeout", strikeout);
		}
		if (underline != -1) {
			root.put("underline", underline);
		}
		if (effects != -1) {
			root.put("effects", effects);
		}
		if (rotation != -1) {
			root.put("rotation", rotation);
		}
		if (shearing != -1) {
			root.put("shearing", shearing);
		}
		return root;
	}

	public static FontDef parse(JSONObject o) {
		FontDef def = null;
		if (o instanceof JSONObject) {
			def = new FontDef();

			// A missing name becomes null instead of the "Default" initial value, and style and
			// size take the optInt fallback rather than the field defaults. A null argument
			// returns null.
			def.setFontName(o.optString("name", null));
			def.setFontStyle(o.optInt("style"));
			def.setFontSize(o.optInt("size"));
			def.setFontColor(StringUtil.parseColor(o.optString("color")));
			def.setFontStrikeOut(o.optInt("strikeout", -1));
			def.setFontUnderLine(o.optInt("underline", -1));
			def.setFontEffectes(o.optInt("effects", -1));
			def.setFontRotation(o.optInt("rotation", -1));
			def.setFontShearing(o.optInt("shearing", -1));
		}
		return def;
	}

	private static final long serialVersionUID = -3395971354824037315L;
}

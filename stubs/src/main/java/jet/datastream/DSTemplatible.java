// Stand-in for the report server's template side of a report result (implemented by report objects): plain replacement, see README.
package jet.datastream;

import java.awt.Color;
import java.awt.Image;
import java.util.Hashtable;

import jet.util.Propertiable;

/**
 * What a result asks its template. A report object gives its type, name and properties; the
 * per-result values read the result's property of that name, which falls back to the template's.
 */
public interface DSTemplatible {
	int getObjectType();

	String getInstName();

	Propertiable getPropertyByName(String name);

	Hashtable getProperties();

	default boolean getInvisible(JRObjectResult r) {
		return DSProps.bool(this, r, "Invisible");
	}

	default boolean getEmbedded(JRObjectResult r) {
		return DSProps.bool(this, r, "Embedded");
	}

	default boolean getShadow(JRObjectResult r) {
		return DSProps.bool(this, r, "Shadow");
	}

	default boolean getShowBorder(JRObjectResult r) {
		return DSProps.bool(this, r, "ShowBorder");
	}

	default boolean getWordWrap(DSField f) {
		return DSProps.bool(this, f, "WordWrap");
	}

	default boolean getTransWhileToHtml(DSField f) {
		return DSProps.bool(this, f, "TransWhileToHtml");
	}

	default int getBorderWidth(JRObjectResult r) {
		return DSProps.num(this, r, "BorderWidth");
	}

	default int getLineWidth(DSShape s) {
		return DSProps.num(this, s, "LineWidth");
	}

	default int getTopAttachPosX(DSShape s) {
		return DSProps.num(this, s, "TopAttachPosX");
	}

	default int getTopAttachPosY(DSShape s) {
		return DSProps.num(this, s, "TopAttachPosY");
	}

	default int getBottomAttachPosX(DSShape s) {
		return DSProps.num(this, s, "BottomAttachPosX");
	}

	default int getBottomAttachPosY(DSShape s) {
		return DSProps.num(this, s, "BottomAttachPosY");
	}

	default Color getBackground(JRObjectResult r) {
		Object v = DSProps.value(this, r, "Background");
		return v instanceof Color ? (Color) v : null;
	}

	default Color getLineColor(DSShape s) {
		Object v = DSProps.value(this, s, "LineColor");
		return v instanceof Color ? (Color) v : null;
	}

	default String getAlt(JRObjectResult r) {
		Object v = DSProps.value(this, r, "Alt");
		return v == null ? null : v.toString();
	}

	default Image getImg(DSPicture p) {
		Object v = DSProps.value(this, p, "Image");
		return v instanceof Image ? (Image) v : null;
	}
}

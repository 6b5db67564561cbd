// Stand-in for the report server's color property: plain replacement, see README.
package jet.controls;

import java.awt.Color;

/**
 * A color property; null (no value) is transparent. Text is "Transparent", a decimal RGB value or
 * #rrggbb.
 */
public class JetColor extends JetProperty {
	public JetColor() {
	}

	public JetColor(JetObject owner, String name) {
		super(owner, name);
	}

	public JetColor(JetObject owner, String name, Color c) {
		super(owner, name, c);
	}

	public Color get() {
		return (Color) value;
	}

	public void set(Color c) {
		value = c;
	}

	public void setObject(Object v) {
		if (v == null || v instanceof Color)
			value = v;
		else
			setValue(v.toString());
	}

	public String getStringValue() {
		return value == null ? "Transparent" : Integer.toString(((Color) value).getRGB() & 0xffffff);
	}

	protected Object parse(String s) {
		s = s.trim();
		if (s.length() == 0 || s.equalsIgnoreCase("Transparent"))
			return null;
		if (s.startsWith("#"))
			return new Color(Integer.parseInt(s.substring(1), 16));
		return new Color(Integer.parseInt(s));
	}

	public int getPropType() {
		return TYPE_COLOR;
	}
}

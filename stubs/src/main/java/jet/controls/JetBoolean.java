// Stand-in for the report server's flag property: plain replacement, see README.
package jet.controls;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * A true/false property; false until set.
 */
public class JetBoolean extends JetProperty {
	private static final Set<String> NAMES = new HashSet<String>(Arrays.asList("Invisible", "Suppressed", "Bold",
			"Italic", "Underline", "StrikeOut", "Shadow", "Filterable", "Sortable", "TileDetailSection", "AutoExpands",
			"Disabled", "Hasborder", "Interactive", "Multiple", "ReadOnly", "ShowTips", "ShrinkFooter", "TitleBold",
			"TitleItalic", "TitleUnderline", "ValueFromDB", "WordWrap", "canExpandData", "isExpandData", "TransWhileToHtml", "IsMVSpecial"));

	public JetBoolean() {
		value = Boolean.FALSE;
	}

	public JetBoolean(JetObject owner, String name) {
		super(owner, name, Boolean.FALSE);
	}

	public JetBoolean(JetObject owner, String name, boolean v) {
		super(owner, name, Boolean.valueOf(v));
	}

	static boolean isBooleanName(String name) {
		return NAMES.contains(name);
	}

	public boolean get() {
		return Boolean.TRUE.equals(value);
	}

	public void set(boolean b) {
		value = Boolean.valueOf(b);
	}

	public void setObject(Object v) {
		if (v instanceof Boolean)
			value = v;
		else
			setValue(v == null ? null : v.toString());
	}

	protected Object parse(String s) {
		return Boolean.valueOf(s.trim());
	}

	public int getPropType() {
		return TYPE_BOOLEAN;
	}
}

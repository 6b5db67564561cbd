// Stand-in for the report server's object property: plain replacement, see README.
package jet.controls;

import jet.util.Propertiable;

/**
 * A named value of a report object. The owner keeps its properties by name; a property made with
 * an owner registers itself there. This base class holds any value; its subclasses hold typed
 * values and parse text into them.
 */
public class JetProperty implements Propertiable, Cloneable {
	/** the types as the web tier's properties carry them (1 a flag, 2 a color, 4 a size, 7 an image name...) */
	public static final int TYPE_OBJECT = 0;
	public static final int TYPE_BOOLEAN = 1;
	public static final int TYPE_COLOR = 2;
	public static final int TYPE_ENUM = 3;
	public static final int TYPE_UNIT = 4;
	public static final int TYPE_INT = 5;
	public static final int TYPE_STRING = 6;
	public static final int TYPE_IMAGE = 7;

	protected String name;
	protected JetObject owner;
	protected Object value;
	protected boolean changeByOther;

	public JetProperty() {
	}

	public JetProperty(JetObject owner, String name) {
		this.name = name;
		this.owner = owner;
		if (owner != null)
			owner.addProperty(this);
	}

	public JetProperty(JetObject owner, String name, Object value) {
		this(owner, name);
		this.value = value;
	}

	/**
	 * A new property of owner whose type follows its name: sizes and positions are unit numbers,
	 * flags are booleans, border lines numbers, colors colors, other names hold text.
	 */
	private static final java.util.Set<String> NUMBERS = new java.util.HashSet<String>(java.util.Arrays.asList("TopLine",
			"BottomLine", "LeftLine", "RightLine", "CharactorWidth", "Maxlength", "NumberLines", "Size", "SupersubScript",
			"TextFieldType", "NavItemType", "renderType"));
	/** text properties that read "" (not null) when never set */
	private static final java.util.Set<String> TEXTS = new java.util.HashSet<String>(java.util.Arrays.asList(
			"ExternalCSSClassValue", "StyleFile", "StyleName"));

	public static JetProperty create(JetObject owner, String name) {
		if (JetUnitNumber.isUnitName(name))
			return new JetUnitNumber(owner, name);
		if (JetBoolean.isBooleanName(name))
			return new JetBoolean(owner, name);
		if (NUMBERS.contains(name))
			return new JetNumber(owner, name);
		if (name.equals("HorizontalAlignment"))
			return new JetEnumeration(owner, name, jet.naming.EnumerationConstant.ALIGNMENT_HOR_STR_NAMES, 0);
		if (name.equals("VerticalAlignment"))
			return new JetEnumeration(owner, name, jet.naming.EnumerationConstant.ALIGNMENT_VER_STR_NAMES, 0);
		if (name.equalsIgnoreCase("Foreground") || name.equals("Background") || name.endsWith("Color"))
			return new JetColor(owner, name);
		if (TEXTS.contains(name))
			return new JetString(owner, name, "");
		if (name.equals("BindColumn"))
			return new JetString(owner, name, owner == null || owner.getPropertyText("ColumnName") == null ? "" : owner.getPropertyText("ColumnName"));
		return new JetString(owner, name);
	}

	public String getName() {
		return name;
	}

	public JetObject getOwner() {
		return owner;
	}

	public Object getObject() {
		return value;
	}

	public void setObject(Object value) {
		this.value = value;
	}

	public int getPropType() {
		return TYPE_OBJECT;
	}

	public Object getValue() {
		return getObject();
	}

	/** the value as set, for callers that read it without its type */
	public Object getNormalObject() {
		return getObject();
	}

	/** sets the value from its text form */
	public void set(String s) {
		setValue(s);
	}

	/** sets the value from text in units; plain text for a property that is not a size */
	public void setUnitValue(String s) {
		setValue(s);
	}

	/** the value as text; sizes give their units */
	public String toUnitString() {
		return getStringValue();
	}

	public boolean isChangeByOther() {
		return changeByOther;
	}

	/** true when a conditional format set the value; the stand-in has none */
	public boolean isChagneByFmtt() {
		return false;
	}

	/** true when the business view set the value; the stand-in has none */
	public boolean isChangeByBL() {
		return false;
	}

	public void setChangeByOther(boolean b) {
		changeByOther = b;
	}

	/** the value as text; null for no value */
	public String getStringValue() {
		return value == null ? null : String.valueOf(value);
	}

	/** sets the value from its text form */
	public void setValue(String s) {
		value = s == null ? null : parse(s);
	}

	public void setValue(int v) {
		setValue(Integer.toString(v));
	}

	protected Object parse(String s) {
		return s;
	}

	/** takes the value of p, a property of the same class */
	protected void copyFrom(JetProperty p) {
		value = p.value;
		changeByOther = p.changeByOther;
	}

	/** a copy of this property for another owner */
	public JetProperty dup(JetObject newOwner) {
		try {
			JetProperty p = (JetProperty) clone();
			p.owner = newOwner;
			if (newOwner != null)
				newOwner.addProperty(p);
			return p;
		} catch (CloneNotSupportedException e) {
			throw new IllegalStateException(e);
		}
	}

	public String toString() {
		String s = getStringValue();
		return s == null ? "" : s;
	}
}

// Stand-in for the report server's number property: plain replacement, see README.
package jet.controls;

/**
 * An int property; 0 until set. Text like "2.0" is taken as its whole part.
 */
public class JetNumber extends JetProperty {
	public JetNumber() {
		value = Integer.valueOf(0);
	}

	public JetNumber(JetObject owner, String name) {
		super(owner, name, Integer.valueOf(0));
	}

	public JetNumber(JetObject owner, String name, int v) {
		super(owner, name, Integer.valueOf(v));
	}

	public int get() {
		return intValue();
	}

	public void set(int v) {
		value = Integer.valueOf(v);
	}

	public int intValue() {
		return value instanceof Number ? ((Number) value).intValue() : 0;
	}

	public double doubleValue() {
		return value instanceof Number ? ((Number) value).doubleValue() : 0;
	}

	public void setValue(int v) {
		set(v);
	}

	public void setObject(Object v) {
		if (v instanceof Number)
			value = Integer.valueOf(((Number) v).intValue());
		else
			setValue(v == null ? null : v.toString());
	}

	protected Object parse(String s) {
		s = s.trim();
		if (s.length() == 0)
			return Integer.valueOf(0);
		try {
			return Integer.valueOf(s);
		} catch (NumberFormatException e) {
			return Integer.valueOf((int) Math.round(Double.parseDouble(s)));
		}
	}

	public int getPropType() {
		return TYPE_INT;
	}
}

// Stand-in for the report server's text property: plain replacement, see README.
package jet.controls;

public class JetString extends JetProperty {
	public JetString() {
	}

	public JetString(JetObject owner, String name) {
		super(owner, name);
	}

	public JetString(JetObject owner, String name, String value) {
		super(owner, name, value);
	}

	public String get() {
		return (String) value;
	}

	public void set(String s) {
		value = s;
	}

	public void setObject(Object v) {
		value = v == null ? null : v.toString();
	}

	public int getPropType() {
		return TYPE_STRING;
	}
}

// Stand-in for the report server's enumerated property: plain replacement, see README.
package jet.controls;

/**
 * An int property whose values have names (index i has names[i]). Text is taken as a name
 * (ignoring case) or as the index itself.
 */
public class JetEnumeration extends JetNumber {
	private String[] names;

	public JetEnumeration() {
		names = new String[0];
	}

	public JetEnumeration(JetObject owner, String name, String[] names, int v) {
		super(owner, name, v);
		this.names = names;
	}

	public String[] getNames() {
		return names.clone();
	}

	public String getStringValue() {
		int i = intValue();
		return i >= 0 && i < names.length ? names[i] : Integer.toString(i);
	}

	protected Object parse(String s) {
		for (int i = 0; i < names.length; i++)
			if (names[i].equalsIgnoreCase(s.trim()))
				return Integer.valueOf(i);
		return super.parse(s);
	}

	public int getPropType() {
		return TYPE_ENUM;
	}
}

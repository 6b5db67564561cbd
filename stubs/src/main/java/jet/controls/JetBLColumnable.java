// Stand-in for the report server's business-view column property: plain replacement, see README.
package jet.controls;

/**
 * A text property that names a column of a business view.
 */
public class JetBLColumnable extends JetString {
	public JetBLColumnable() {
	}

	public JetBLColumnable(JetObject owner, String name) {
		super(owner, name);
	}

	private String fallback;

	/** one that, never set, gives the owner's property named fallback (e.g. its ColumnName) */
	public JetBLColumnable(JetObject owner, String name, String fallback) {
		super(owner, name);
		this.fallback = fallback;
	}

	public Object getObject() {
		return value != null || owner == null || fallback == null ? value : owner.getPropertyByName(fallback).getObject();
	}

	public String get() {
		return getStringValue();
	}

	public String getStringValue() {
		Object v = getObject();
		return v == null ? null : String.valueOf(v);
	}
}

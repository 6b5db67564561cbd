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
}

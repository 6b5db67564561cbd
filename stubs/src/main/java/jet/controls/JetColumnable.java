// Stand-in for the report server's column-naming property: plain replacement, see README.
package jet.controls;

/**
 * A text property that names a data column.
 */
public class JetColumnable extends JetString {
	public JetColumnable() {
	}

	public JetColumnable(JetObject owner, String name) {
		super(owner, name);
	}
}

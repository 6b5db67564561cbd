// Stand-in for the report server's parameter field: plain replacement, see README.
package jet.report;

/**
 * A field that shows a parameter's value; "param" names the parameter.
 */
public class JetRptParameterField extends JetRptField {
	public JetParamProperty param = new JetParamProperty(this, "param");
}

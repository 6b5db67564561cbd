// Stand-in for the report server's parameter reference field: plain replacement, see README.
package jet.report;

/**
 * A field that takes a parameter's value (a parameter control); "param" names the parameter.
 */
public class JetRptRefParameterField extends JetRptField {
	public JetParamProperty param = new JetParamProperty(this, "param");
}

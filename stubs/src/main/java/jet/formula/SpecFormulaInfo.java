// Stand-in for the report server's special formula info: plain replacement, see README.
package jet.formula;

import java.io.Serializable;

/**
 * What a special function (grouping by range) applies to a value.
 */
public class SpecFormulaInfo implements Serializable {
	private static final long serialVersionUID = 1L;
}

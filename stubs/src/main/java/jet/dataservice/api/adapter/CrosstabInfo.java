// Stand-in for the report server's crosstab data info: plain replacement, see README.
package jet.dataservice.api.adapter;

import java.io.Serializable;
import java.util.List;

/**
 * The columns of a crosstab's formula values.
 */
public class CrosstabInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	private List<WMetaData> formulaMetas;

	public CrosstabInfo(List<WMetaData> formulaMetas) {
		this.formulaMetas = formulaMetas;
	}

	public List<WMetaData> getFormulaMetas() { return formulaMetas; }
}

// Stand-in for the report server's column meta data: plain replacement, see README.
package jet.dataservice.api.adapter;

import java.io.Serializable;
import java.util.List;

/**
 * A column: its name, SQL type and the format patterns its values are shown with.
 */
public class WMetaData implements Serializable {
	private static final long serialVersionUID = 1L;
	private String coln;
	private int sqlType;
	private List<String> patterns;

	public WMetaData(String coln, int sqlType, List<String> patterns) {
		this.coln = coln;
		this.sqlType = sqlType;
		this.patterns = patterns;
	}

	public String getColumnName() { return coln; }
	public int getSqlType() { return sqlType; }
	public List<String> getPatterns() { return patterns; }
}

// Stand-in for the report server's mapping name binding: plain replacement, see README.
package jet.dataengine.api.query;

/**
 * Binds a column of a user result set to a mapping name of the catalog, with the column's SQL type.
 */
public class MappingNameBindInfo {
	private String column;
	private String mappingName;
	private int sqlType;

	public MappingNameBindInfo(String column, String mappingName, int sqlType) {
		this.column = column;
		this.mappingName = mappingName;
		this.sqlType = sqlType;
	}

	public String getColumnName() { return column; }
	public String getMappingName() { return mappingName; }
	public int getSqlType() { return sqlType; }
}

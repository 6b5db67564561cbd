// Stand-in for the report server's column value match: plain replacement, see README.
package jet.util;

import jet.connect.DbValue;

/**
 * A column name and the value that column is to equal.
 */
public class DbValueComparer {
	private final String columnName;
	private final DbValue value;

	public DbValueComparer(String columnName, DbValue value) {
		this.columnName = columnName;
		this.value = value;
	}

	public String getColumnName() {
		return columnName;
	}

	public DbValue getValue() {
		return value;
	}
}

// Stand-in for the report server's query result: plain replacement, see README.
package jet.dataservice.impl;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.mirevo.dataservice.api.schema.relational.JRelationMetaData;
import com.mirevo.dataservice.relational.IRelationData;

import jet.connect.DbValue;

/**
 * The rows of a query result with their columns.
 */
public class Relation implements IRelationData, JRelationMetaData {
	private String[] cols;
	private int[] types;
	private List<DbValue[]> rows;

	public Relation(String[] cols, int[] types, List<DbValue[]> rows) {
		this.cols = cols;
		this.types = types;
		this.rows = rows;
	}

	public JRelationMetaData getMetaData() { return this; }
	public List<DbValue[]> getRows() { return rows; }

	public int findColumn(String name) {
		for (int i = 0; i < cols.length; i++) {
			if (cols[i].equals(name)) return i;
		}
		return -1;
	}

	public int getColumnCount() { return cols.length; }
	public String getColumnName(int i) { return cols[i]; }
	public int getColumnType(int i) { return types[i]; }

	/** one row as column name to value, as expressions read it */
	public Map<String, DbValue> toMap(DbValue[] row) {
		Map<String, DbValue> m = new HashMap<String, DbValue>();
		for (int i = 0; i < cols.length; i++) m.put(cols[i], row[i]);
		return m;
	}
}

// Stand-in for the report server's catalog query: plain replacement, see README.
package jet.universe;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.math.BigDecimal;
import java.sql.Types;
import java.util.ArrayList;
import java.util.List;

import jet.connect.DbDate;
import jet.connect.DbTime;
import jet.connect.DbTimestamp;
import jet.connect.DbValue;

/**
 * A query of a data source: its rows come from the CSV data file named by property "DataFile"
 * (relative to the catalog's folder). The file's first line holds the column names; each column
 * takes its type from the data source's JetUColumn of that name (text when there is none). Values
 * are comma separated, optionally in double quotes ("" inside quotes is one quote); an empty value
 * is null; dates are yyyy-MM-dd, times HH:mm:ss, date-times yyyy-MM-dd HH:mm:ss.
 */
public class JetUQuery extends JetUResourceEntity {
	private String[] cols;
	private int[] types;

	public File getDataFile() {
		String f = getPropertyByName("DataFile").getStringValue();
		if (f == null) return null;
		File file = new File(f);
		JetUUniverse u = getUniverse();
		return file.isAbsolute() || u == null ? file : new File(u.getFilePath(), f);
	}

	/** the column names of the data file */
	public String[] getColumnNames() throws IOException {
		if (cols == null) readRows();
		return cols;
	}

	/** the java.sql.Types code of each column */
	public int[] getColumnTypes() throws IOException {
		if (types == null) readRows();
		return types;
	}

	/** every row of the data file, read anew */
	public List<DbValue[]> readRows() throws IOException {
		File f = getDataFile();
		if (f == null) throw new IOException("query " + getName() + " names no data file");
		List<DbValue[]> rows = new ArrayList<DbValue[]>();
		BufferedReader r = new BufferedReader(new InputStreamReader(new FileInputStream(f), "UTF-8"));
		try {
			String line = r.readLine();
			if (line == null) throw new IOException(f + " is empty");
			String[] c = split(line).toArray(new String[0]);
			int[] t = new int[c.length];
			JetUDatabase db = getParent() instanceof JetUDatabase ? (JetUDatabase) getParent() : null;
			for (int i = 0; i < c.length; i++) {
				c[i] = c[i].trim();
				JetUResourceEntity e = db == null ? null : db.getResourceByName(c[i]);
				t[i] = e instanceof JetUColumn ? ((JetUColumn) e).getSqlType() : Types.VARCHAR;
			}
			cols = c;
			types = t;
			while ((line = r.readLine()) != null) {
				if (line.trim().length() == 0) continue;
				List<String> vs = split(line);
				DbValue[] row = new DbValue[c.length];
				for (int i = 0; i < c.length; i++)
					row[i] = value(i < vs.size() ? vs.get(i) : "", t[i]);
				rows.add(row);
			}
		} finally {
			r.close();
		}
		return rows;
	}

	private static List<String> split(String line) {
		List<String> l = new ArrayList<String>();
		StringBuilder sb = new StringBuilder();
		boolean q = false;
		for (int i = 0; i < line.length(); i++) {
			char ch = line.charAt(i);
			if (q) {
				if (ch == '"' && i + 1 < line.length() && line.charAt(i + 1) == '"') sb.append(line.charAt(++i));
				else if (ch == '"') q = false;
				else sb.append(ch);
			} else if (ch == '"') q = true;
			else if (ch == ',') {
				l.add(sb.toString());
				sb.setLength(0);
			} else sb.append(ch);
		}
		l.add(sb.toString());
		return l;
	}

	/** the value of one field, typed as its column */
	public static DbValue value(String s, int sqlType) {
		if (s.length() == 0) return new DbValue(null, sqlType);
		switch (sqlType) {
		case Types.TINYINT: case Types.SMALLINT: case Types.INTEGER: case Types.BIGINT:
			return new DbValue(Long.valueOf(s.trim()), sqlType);
		case Types.FLOAT: case Types.REAL: case Types.DOUBLE:
			return new DbValue(Double.valueOf(s.trim()), sqlType);
		case Types.DECIMAL: case Types.NUMERIC:
			return new DbValue(new BigDecimal(s.trim()), sqlType);
		case Types.BIT: case Types.BOOLEAN:
			return new DbValue(Boolean.valueOf(s.trim()), sqlType);
		case Types.DATE:
			return new DbDate(java.sql.Date.valueOf(s.trim()));
		case Types.TIME:
			return new DbTime(java.sql.Time.valueOf(s.trim()));
		case Types.TIMESTAMP:
			return new DbTimestamp(java.sql.Timestamp.valueOf(s.trim()));
		default:
			return new DbValue(s, sqlType);
		}
	}
}

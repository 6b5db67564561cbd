// Stand-in for the report server's SQL type names: plain replacement, see README.
package toolkit.db.gui;

import java.sql.Types;

/**
 * Maps the parameter type names ("Integer", "Number", "String", "Decimal", "Currency", "Boolean",
 * "Date", "Time", "DateTime", "Binary") to java.sql.Types codes and back.
 */
public class MappingSQLType {
	private static final String[] NAMES = { "Integer", "Number", "String", "Decimal", "Currency",
			"Boolean", "Date", "Time", "DateTime", "Binary", "Null" };
	private static final int[] TYPES = { Types.BIGINT, Types.DOUBLE, Types.LONGVARCHAR, Types.DECIMAL,
			Types.DECIMAL, Types.BIT, Types.DATE, Types.TIME, Types.TIMESTAMP, Types.LONGVARBINARY,
			Types.NULL };

	/** Types.OTHER for a name it does not know */
	public static int mergeParamTypeToSQLType(String type) {
		for (int i = 0; i < NAMES.length; i++) {
			if (NAMES[i].equalsIgnoreCase(type)) return TYPES[i];
		}
		return Types.OTHER;
	}

	/** "Other" for a type it does not know */
	public static String mapSQLTypeToString(int sqlType) {
		switch (sqlType) {
		case Types.TINYINT: case Types.SMALLINT: case Types.INTEGER: case Types.BIGINT:
			return "Integer";
		case Types.FLOAT: case Types.REAL: case Types.DOUBLE:
			return "Number";
		case Types.DECIMAL: case Types.NUMERIC:
			return "Decimal";
		case Types.CHAR: case Types.VARCHAR: case Types.LONGVARCHAR: case Types.NCHAR:
		case Types.NVARCHAR: case Types.LONGNVARCHAR: case Types.CLOB:
			return "String";
		case Types.BIT: case Types.BOOLEAN:
			return "Boolean";
		case Types.DATE:
			return "Date";
		case Types.TIME:
			return "Time";
		case Types.TIMESTAMP:
			return "DateTime";
		case Types.BINARY: case Types.VARBINARY: case Types.LONGVARBINARY: case Types.BLOB:
			return "Binary";
		case Types.NULL:
			return "Null";
		default:
			return "Other";
		}
	}
}

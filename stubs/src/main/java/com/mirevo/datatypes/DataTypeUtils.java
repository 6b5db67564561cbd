// Stand-in for the report server's data type tools: plain replacement, see README.
package com.mirevo.datatypes;

import java.sql.Types;

/**
 * Default display formats by SQL type.
 */
public class DataTypeUtils {
	/** "" for a type shown as it is */
	public static String getDefaultFormat(int sqlType) {
		switch (sqlType) {
		case Types.DATE: return "yyyy-MM-dd";
		case Types.TIME: return "HH:mm:ss";
		case Types.TIMESTAMP: return "yyyy-MM-dd HH:mm:ss";
		case Types.TINYINT: case Types.SMALLINT: case Types.INTEGER: case Types.BIGINT:
			return "#,##0";
		case Types.FLOAT: case Types.REAL: case Types.DOUBLE: case Types.DECIMAL: case Types.NUMERIC:
			return "#,##0.00";
		default: return "";
		}
	}
}

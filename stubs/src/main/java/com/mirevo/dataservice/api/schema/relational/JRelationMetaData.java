// Stand-in for the report server's relation meta data: plain replacement, see README.
package com.mirevo.dataservice.api.schema.relational;

/**
 * The columns of a query result.
 */
public interface JRelationMetaData {
	/** the index of the column; -1 when there is none */
	int findColumn(String name);
	int getColumnCount();
	String getColumnName(int i);
	/** the java.sql.Types code of the column */
	int getColumnType(int i);
}

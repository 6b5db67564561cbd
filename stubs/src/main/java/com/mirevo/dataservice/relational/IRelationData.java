// Stand-in for the report server's relation data: plain replacement, see README.
package com.mirevo.dataservice.relational;

import java.util.List;

import com.mirevo.dataservice.api.schema.relational.JRelationMetaData;

import jet.connect.DbValue;

/**
 * The result of a query sent to the data service: its columns and rows.
 */
public interface IRelationData {
	JRelationMetaData getMetaData();
	/** the rows, each one value per column */
	List<DbValue[]> getRows();
}

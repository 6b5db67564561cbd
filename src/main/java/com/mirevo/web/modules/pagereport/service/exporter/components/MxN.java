package com.mirevo.web.modules.pagereport.service.exporter.components;

/**
 * Row count m and column count n of a table's cell grid.
 */
public final class MxN {
	int m;
	int n;
}

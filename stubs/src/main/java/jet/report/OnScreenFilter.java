// Stand-in for the report server's on-screen filter: plain replacement, see README.
package jet.report;

/**
 * An on-screen filter and the columns (entries) it filters on.
 */
public interface OnScreenFilter {
	/**
	 * A filtered column: where it comes from (catalog, data source, query or business view) and
	 * its names.
	 */
	interface OSFEntry {
		String getCatalogName();

		String getDataSourceName();

		String getQueryName();

		String getBLName();

		/** 0 for a query column, else a business view column */
		int getDataResourceType();

		String getColumnName();

		String getBLColumnName();

		String getRuntimeColumnName();
	}
}

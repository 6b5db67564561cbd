// Stand-in for the report server's business view element: plain replacement, see README.
package jet.universe.businesslogic;

/**
 * A field of a business view; it stands for a column or formula of the data source.
 */
public interface DataElementInfo extends BLNode {
	/** the name of the column or formula it stands for */
	String getRefMappingName();
}

// Stand-in for the report server's business view node: plain replacement, see README.
package jet.universe.businesslogic;

/**
 * A node of a business view.
 */
public interface BLNode {
	/** element types: a category, a field on a column, a measure, a field on a formula */
	int CATEGORY = 1, DETAIL = 4, MEASURE = 5, FORMULA = 7;

	BLContainer getBLParent();
	int getElementType();
	/** the names from the view down to this node, joined by "." */
	String getBLQualifyName();
	String getDisplayName();
}

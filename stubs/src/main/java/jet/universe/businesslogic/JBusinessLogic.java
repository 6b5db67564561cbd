// Stand-in for the report server's business view: plain replacement, see README.
package jet.universe.businesslogic;

/**
 * A business view of a data source.
 */
public interface JBusinessLogic extends BLContainer {
	String getName();

	/** the node with that qualified name, else the first node with that name; null for none */
	BLNode get(String name);
}

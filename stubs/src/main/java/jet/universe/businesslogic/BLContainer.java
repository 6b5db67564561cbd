// Stand-in for the report server's business view container: plain replacement, see README.
package jet.universe.businesslogic;

/**
 * A business view node holding other nodes.
 */
public interface BLContainer extends BLNode {
	BLNode[] getBLChildren();
}

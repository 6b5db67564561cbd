// Stand-in for the report server's business view category: plain replacement, see README.
package jet.universe.businesslogic;

/**
 * A folder of a business view.
 */
public interface CategoryInfo extends BLContainer {
}

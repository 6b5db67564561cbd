// Stand-in for the report server's business view detail field: plain replacement, see README.
package jet.universe.businesslogic.impl;

/**
 * A field shown at detail level.
 */
public class DetailInfo extends DataElement {
}

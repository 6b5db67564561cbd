// Stand-in for the report server's container interface: plain replacement, see README.
package jet.util;

import java.util.Vector;

/**
 * Something that holds child objects in order.
 */
public interface Containable {
	Vector<?> getChildren();
}

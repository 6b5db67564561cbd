// Stand-in for the report server's result container interface: plain replacement, see README.
package jet.datastream;

import java.util.Vector;

import jet.util.Containable;

public interface DSContainable extends Containable {
	Vector getChildren();
}

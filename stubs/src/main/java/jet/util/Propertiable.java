// Stand-in for the report server's property interface: plain replacement, see README.
package jet.util;

/**
 * A property of a report object or result: its name and the value it holds.
 */
public interface Propertiable {
	String getName();

	Object getObject();

	/** the kind of value held (see jet.controls.JetProperty.TYPE_*) */
	int getPropType();

	/** true when the value was set by something other than the object's own template */
	boolean isChangeByOther();

	/** true when a conditional format set the value */
	boolean isChagneByFmtt();

	/** true when the business view set the value */
	boolean isChangeByBL();
}

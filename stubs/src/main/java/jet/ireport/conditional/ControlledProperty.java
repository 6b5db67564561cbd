// Stand-in for the report server's conditionally set property contract: plain replacement, see README.
package jet.ireport.conditional;

/**
 * A property value that a condition sets.
 */
public interface ControlledProperty
{
	/** The property's integer code. */
	int getPropertyName();

	String getUnitStringValue();

	boolean isChangeByOther();

	Object getChangeByObject();

	Object getChangeByType();
}

// Stand-in for the report server's enumeration names: plain replacement, see README.
package jet.naming;

/**
 * Names of enumerated property values, by the index a property holds.
 */
public final class EnumerationConstant {
	/** system field types; 1 is text, 6 a date, 7 a time */
	public static final String[] SYSTEM_FIELD_TYPE = { "Page Number", "User Name", "Total Pages", "Record Number",
			"Report Name", "Group Number", "Print Date", "Print Time" };

	private EnumerationConstant() {
	}
}

// Stand-in for the report server's field: plain replacement, see README.
package jet.report;

import jet.controls.JetEnumeration;
import jet.controls.JetString;
import jet.naming.EnumerationConstant;
import jet.report.conditionalFormatting.ConditionalFormatable;

/**
 * A field: a text object that can link (JRObjectTemplate's link members) and be formatted by
 * conditions.
 */
public class JetRptField extends JetRptTextObject implements ConditionalFormatable {
	public static final char RPT_NAME_SEP = '#';

	public JetEnumeration linkURLTargetFrame = new JetEnumeration(this, "LinkURLTargetFrame",
			EnumerationConstant.LINKURLTARGETFRAME_STR_NAMES, 0);
	public JetString cusTargetFrame = new JetString(this, "CusTargetFrame");

	/**
	 * Splits a linked report name "reportset#sheet" into { reportset, sheet }; the sheet is null
	 * when the name has none.
	 */
	public static String[] parseRptName(String name) {
		if (name == null)
			return new String[] { null, null };
		int i = name.lastIndexOf(RPT_NAME_SEP);
		if (i < 0)
			return new String[] { name, null };
		return new String[] { name.substring(0, i), name.substring(i + 1) };
	}

	/** the linked report name of a report set and a sheet, as parseRptName reads it */
	public static String makeRptName(String reportSet, String sheet) {
		return sheet == null ? reportSet : reportSet + RPT_NAME_SEP + sheet;
	}

	/** a field (0x100 marks fields) */
	public int getObjectType() {
		return 0x100;
	}
}

// Stand-in for the report server's design-time query contract: plain replacement, see README.
package jet.rptservice.api.design;

import jet.rptservice.api.exception.JRScheduleException;
import jet.universe.businesslogic.BLNode;
import jet.util.IntKeyHashtable;

/**
 * Design-time questions about an opened report set (rptset id, sheet) of an engine.
 */
public interface DesignService
{
	/** The business element a component's data refers to, in the given scope. */
	BLNode getRefDataElementWithScope(String rptsetId, String sheet, String compName, int scope, String blHandle, String engineKey)
		throws JRScheduleException;

	/** The SQL type (java.sql.Types) of that element. */
	int getDataSqlType(String rptsetId, String sheet, String compName, int scope, BLNode node, String engineKey)
		throws JRScheduleException;

	/** For each column index of a table, the Vector of its display names. */
	IntKeyHashtable getTableDisplayNameInfomationInComponent(String rptsetId, String sheet, String compName, String engineKey)
		throws JRScheduleException;
}

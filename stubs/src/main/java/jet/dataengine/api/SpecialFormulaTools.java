// Stand-in for the report server's special formula tools: plain replacement, see README.
package jet.dataengine.api;

import java.util.Calendar;

import jet.formula.SpecFormulaDateTime;
import jet.formula.SpecFormulaInfo;
import jet.report.specialFunc.SpecialFunction;
import jet.report.specialFunc.grpByRange.DateTimeIntervalGrpBy;

/**
 * Turns a report's special function into what the data engine applies.
 */
public class SpecialFormulaTools {
	/**
	 * The stand-in's interval units, by code: 0 year, 1 quarter, 2 month, 3 week, 4 day, 5 hour,
	 * 6 minute, 7 second; as {Calendar field, count}.
	 */
	private static final int[][] UNITS = { { Calendar.YEAR, 1 }, { Calendar.MONTH, 3 }, { Calendar.MONTH, 1 },
			{ Calendar.WEEK_OF_YEAR, 1 }, { Calendar.DAY_OF_MONTH, 1 }, { Calendar.HOUR_OF_DAY, 1 },
			{ Calendar.MINUTE, 1 }, { Calendar.SECOND, 1 } };

	/** null for a function that is not a date/time interval grouping or has an unknown unit */
	public static SpecFormulaInfo buildSpecFormulaInfo(SpecialFunction f) {
		if (!(f instanceof DateTimeIntervalGrpBy)) return null;
		int u = ((DateTimeIntervalGrpBy) f).getIntervalUnit();
		if (u < 0 || u >= UNITS.length) return null;
		return new SpecFormulaDateTime(UNITS[u][0], UNITS[u][1]);
	}
}

// Stand-in for the report server's date/time range grouping: plain replacement, see README.
package jet.report.specialFunc.grpByRange;

import jet.controls.JetNumber;
import jet.report.specialFunc.SpecialFunction;

/**
 * Groups dates and times by an interval unit ("IntervalUnit").
 */
public class DateTimeIntervalGrpBy extends SpecialFunction {
	public static final int FUNCTION_TYPE = 1;

	public JetNumber intervalUnit = new JetNumber(this, "IntervalUnit");

	public DateTimeIntervalGrpBy() {
	}

	public DateTimeIntervalGrpBy(int unit) {
		intervalUnit.set(unit);
	}

	public int getFunctionType() {
		return FUNCTION_TYPE;
	}

	public int getIntervalUnit() {
		return intervalUnit.get();
	}

	public void setIntervalUnit(int unit) {
		intervalUnit.set(unit);
	}
}

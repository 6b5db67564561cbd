// Stand-in for the report server's conditional control expander contract: plain replacement, see README.
package jet.rptservice.api;

import java.sql.SQLException;

import jet.JRStopEngineException;
import jet.dataengine.api.DSException;
import jet.dataengine.api.expression.ConditionException;
import jet.ireport.conditional.ConditionalControlObject;
import jet.rptservice.api.exception.JRScheduleException;

public interface IConditionControlExpander
{
	/** The conditional control of the component (instance name) with that control name. */
	ConditionalControlObject expand(String compName, String controlName)
		throws DSException, JRScheduleException, ConditionException, JRStopEngineException, SQLException;
}

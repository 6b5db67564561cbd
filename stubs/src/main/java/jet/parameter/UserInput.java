// Stand-in for the report server's parameter user input: plain replacement, see README.
package jet.parameter;

import java.util.Date;

/**
 * A parameter value as the user typed it: plain text, or an expression with the date it was
 * evaluated for.
 */
public interface UserInput {
	String getUserInput();
	boolean isExpression();
	Date getSelectedDate();
}

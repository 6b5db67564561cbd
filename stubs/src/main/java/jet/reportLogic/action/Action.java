// Stand-in for the report server's report edit action: plain replacement, see README.
package jet.reportLogic.action;

import java.util.Vector;

/** One edit of a report; doAction does it and gives the objects it made or changed. */
public interface Action {
	Vector doAction();
}

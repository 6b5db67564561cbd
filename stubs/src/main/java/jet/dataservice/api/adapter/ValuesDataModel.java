// Stand-in for the report server's value list data model: plain replacement, see README.
package jet.dataservice.api.adapter;

import java.io.Serializable;
import java.util.List;

/**
 * The distinct values of a column, with the indexes of those still available under the current
 * filter and the values no longer available.
 */
public interface ValuesDataModel extends Serializable {
	List<WDbValue> getValues();
	List<WDbValue> getUnAvailableValues();
	List<Integer> getAvailableIndexs();
}

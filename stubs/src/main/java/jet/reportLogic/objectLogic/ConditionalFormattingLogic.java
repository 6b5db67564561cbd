// Stand-in for the report server's conditional formatting logic: plain replacement, see README.
package jet.reportLogic.objectLogic;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import jet.dataengine.api.expression.ConditionException;
import jet.report.conditionalFormatting.ConditionalFormatable;
import jet.reportLogic.objectInfo.ConditionalFormatInfo;

/** The conditional formats set on report objects. */
public class ConditionalFormattingLogic {
	private final Map<ConditionalFormatable, List<ConditionalFormatInfo>> formats = new WeakHashMap<ConditionalFormatable, List<ConditionalFormatInfo>>();

	public synchronized List<ConditionalFormatInfo> getConditionalFormatting(ConditionalFormatable o)
			throws ConditionException {
		List<ConditionalFormatInfo> l = formats.get(o);
		return l == null ? new ArrayList<ConditionalFormatInfo>() : new ArrayList<ConditionalFormatInfo>(l);
	}

	public synchronized void setConditionalFormatting(ConditionalFormatable o, List<ConditionalFormatInfo> l) {
		formats.put(o, new ArrayList<ConditionalFormatInfo>(l));
	}
}

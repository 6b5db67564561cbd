// Stand-in for the report server's filter control description: plain replacement, see README.
package jet.reportLogic.objectInfo;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import jet.controls.JetObject;
import jet.report.JetRptFilterControl;
import jet.report.OnScreenFilter;

/** A filter control: its entries (filtered columns), whom it applies to, and its format. */
public class FilterControlInfo extends ObjectInfo {
	protected List<OnScreenFilter.OSFEntry> entries;
	protected Hashtable<String, List<String>> applyTo = new Hashtable<String, List<String>>();
	protected boolean applyToAll;
	protected String artificialDataType, format;

	public FilterControlInfo(List<OnScreenFilter.OSFEntry> entries) {
		this.entries = entries == null ? new ArrayList<OnScreenFilter.OSFEntry>() : entries;
	}

	public List<OnScreenFilter.OSFEntry> getOSFEntryList() {
		return entries;
	}

	/** adds instance names of objects in a report (by report id) that the control applies to */
	public void appendApplyTo(String rptId, List<String> instNames) {
		List<String> l = applyTo.get(rptId);
		if (l == null)
			applyTo.put(rptId, l = new ArrayList<String>());
		l.addAll(instNames);
	}

	public List<String> getApplyToInstNames(String rptId) {
		List<String> l = applyTo.get(rptId);
		return l == null ? new ArrayList<String>() : l;
	}

	public boolean isApplyToAll() {
		return applyToAll;
	}

	public void setApplyToAll(boolean b) {
		applyToAll = b;
	}

	public void setArtificialDataType(String s) {
		artificialDataType = s;
	}

	public void setFormat(String s) {
		format = s;
	}

	/** its properties, and on a filter control also its entries, apply-to lists and format */
	public void applyTo(JetObject o) {
		super.applyTo(o);
		if (!(o instanceof JetRptFilterControl))
			return;
		JetRptFilterControl fc = (JetRptFilterControl) o;
		if (fc.getFilterEntries() != entries) {
			fc.getFilterEntries().clear();
			fc.getFilterEntries().addAll(entries);
		}
		fc.applyToAll.set(applyToAll);
		for (String id : applyTo.keySet())
			fc.setApplyToInstNames(id, applyTo.get(id));
		if (artificialDataType != null)
			fc.artificialDataType.set(artificialDataType);
		if (format != null)
			fc.format.set(format);
	}
}

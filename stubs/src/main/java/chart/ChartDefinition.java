// Stand-in for the report server's chart definition: plain replacement, see README.
package chart;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * What a chart shows: its category and series columns, and per chart type (on the primary axis
 * Y1 or the secondary Y2) the values shown, each a String[] { kind, display name, name } (kind 0 a
 * field, 1 a constant whose name is its value, 2 a calculated value). The dataset sequence lists
 * the Y1 types, then the Y2 types, in the order added.
 */
public class ChartDefinition {
	private String category;
	private String series;
	private String motionField;
	private LinkedHashMap<String, List<String[]>> y1 = new LinkedHashMap<String, List<String[]>>();
	private LinkedHashMap<String, List<String[]>> y2 = new LinkedHashMap<String, List<String[]>>();
	private HashMap<String, List<String>> detailFields = new HashMap<String, List<String>>();
	private String dataSplitSize;
	private boolean detail;
	private boolean bvData;
	private boolean realTime;
	private int refreshInterval;
	private int displayValueNumber;

	public ChartDefinition(String category, String series) {
		this.category = category;
		this.series = series;
	}

	public String getCategory() {
		return category;
	}

	public String getSeries() {
		return series;
	}

	/**
	 * Adds a chart type with its values on an axis; index is its place among the types of that
	 * axis, -1 for the end.
	 */
	public void addType(String type, List<String[]> values, boolean onY2, int index) {
		LinkedHashMap<String, List<String[]>> m = onY2 ? y2 : y1;
		List<String[]> v = new ArrayList<String[]>(values);
		if (index < 0 || index >= m.size()) {
			m.remove(type);
			m.put(type, v);
			return;
		}
		LinkedHashMap<String, List<String[]>> n = new LinkedHashMap<String, List<String[]>>();
		int i = 0;
		for (Map.Entry<String, List<String[]>> e : m.entrySet()) {
			if (i++ == index)
				n.put(type, v);
			if (!e.getKey().equals(type))
				n.put(e.getKey(), e.getValue());
		}
		m.clear();
		m.putAll(n);
	}

	/**
	 * Replaces a chart type by another in its place, moving it to the secondary axis with
	 * relyAxisY2 (else to the primary); its values and detail fields go with it.
	 */
	public void changeType(String oldType, String newType, boolean relyAxisY2) {
		boolean wasY2 = !y1.containsKey(oldType) && y2.containsKey(oldType);
		LinkedHashMap<String, List<String[]>> from = wasY2 ? y2 : y1;
		List<String> order = new ArrayList<String>(from.keySet());
		int idx = order.indexOf(oldType);
		List<String[]> values = from.remove(oldType);
		if (values == null)
			return;
		addType(newType, values, relyAxisY2, wasY2 == relyAxisY2 ? idx : -1);
		for (String[] v : values) {
			List<String> d = detailFields.remove(key(oldType, v[2], wasY2));
			if (d != null)
				detailFields.put(key(newType, v[2], relyAxisY2), d);
		}
	}

	public List<String> getChartDatasetSequence() {
		List<String> l = new ArrayList<String>(y1.keySet());
		l.addAll(y2.keySet());
		return l;
	}

	public Map<String, List<String[]>> getY1Datasets() {
		return y1;
	}

	public Map<String, List<String[]>> getY2Datasets() {
		return y2;
	}

	/** every value shown, Y1 types first */
	public List<ChartShowValueInfo> getShowValueInfoList() {
		List<ChartShowValueInfo> l = new ArrayList<ChartShowValueInfo>();
		for (int axis = 0; axis < 2; axis++)
			for (Map.Entry<String, List<String[]>> e : (axis == 0 ? y1 : y2).entrySet())
				for (String[] v : e.getValue())
					l.add(new ChartShowValueInfo(axis, e.getKey(), v[2], Integer.parseInt(v[0])));
		return l;
	}

	private static String key(String type, String showValue, boolean onY2) {
		return (onY2 ? "Y2" : "Y1") + "\u0000" + type + "\u0000" + showValue;
	}

	/** the fields a detail opened from that value shows; null when none are set */
	public List<String> getShowValueGotoDetailFields(String type, String showValue, boolean onY2) {
		return detailFields.get(key(type, showValue, onY2));
	}

	public void setShowValueGotoDetailFields(String type, String showValue, boolean onY2, List<String> fields) {
		detailFields.put(key(type, showValue, onY2), new ArrayList<String>(fields));
	}

	public String getMotionField() {
		return motionField;
	}

	public void setMotionField(String s) {
		motionField = s;
	}

	public String getDataSplitSize() {
		return dataSplitSize;
	}

	public void setDataSplitSize(String s) {
		dataSplitSize = s;
	}

	public boolean isDetail() {
		return detail;
	}

	public void setDetail(boolean b) {
		detail = b;
	}

	public boolean isBVData() {
		return bvData;
	}

	public void setBVData(boolean b) {
		bvData = b;
	}

	public boolean getIsRealTimeChart() {
		return realTime;
	}

	public void setIsRealTimeChart(boolean b) {
		realTime = b;
	}

	public int getRefreshInterval() {
		return refreshInterval;
	}

	public void setRefreshInterval(int i) {
		refreshInterval = i;
	}

	public int getDisplayValueNumber() {
		return displayValueNumber;
	}

	public void setDisplayValueNumber(int i) {
		displayValueNumber = i;
	}

	/** a copy that shares nothing changeable with this one */
	public ChartDefinition getCopyInstance() {
		ChartDefinition c = new ChartDefinition(category, series);
		for (Map.Entry<String, List<String[]>> e : y1.entrySet())
			c.y1.put(e.getKey(), copy(e.getValue()));
		for (Map.Entry<String, List<String[]>> e : y2.entrySet())
			c.y2.put(e.getKey(), copy(e.getValue()));
		for (Map.Entry<String, List<String>> e : detailFields.entrySet())
			c.detailFields.put(e.getKey(), new ArrayList<String>(e.getValue()));
		c.motionField = motionField;
		c.dataSplitSize = dataSplitSize;
		c.detail = detail;
		c.bvData = bvData;
		c.realTime = realTime;
		c.refreshInterval = refreshInterval;
		c.displayValueNumber = displayValueNumber;
		return c;
	}

	private static List<String[]> copy(List<String[]> l) {
		List<String[]> r = new ArrayList<String[]>();
		for (String[] v : l)
			r.add(v.clone());
		return r;
	}

	/**
	 * The text form that report files keep: lines "category=", "series=" and per chart type
	 * "Y1:type=" or "Y2:type=" with its values, each "kind,display name,name", joined by ";".
	 */
	public String toString() {
		StringBuilder b = new StringBuilder();
		b.append("category=").append(category == null ? "" : category).append('\n');
		b.append("series=").append(series == null ? "" : series).append('\n');
		for (int axis = 0; axis < 2; axis++)
			for (Map.Entry<String, List<String[]>> e : (axis == 0 ? y1 : y2).entrySet()) {
				b.append(axis == 0 ? "Y1:" : "Y2:").append(e.getKey()).append('=');
				for (int i = 0; i < e.getValue().size(); i++) {
					String[] v = e.getValue().get(i);
					b.append(i > 0 ? ";" : "").append(v[0]).append(',').append(v[1]).append(',').append(v[2]);
				}
				b.append('\n');
			}
		return b.toString();
	}

	/** a definition from its text form (see toString) */
	public static ChartDefinition parse(String text) {
		String category = null, series = null;
		ChartDefinition d = new ChartDefinition(null, null);
		for (String line : text.split("\n")) {
			int i = line.indexOf('=');
			if (i < 0)
				continue;
			String k = line.substring(0, i).trim(), v = line.substring(i + 1).trim();
			if (k.equals("category"))
				category = v.length() == 0 ? null : v;
			else if (k.equals("series"))
				series = v.length() == 0 ? null : v;
			else if (k.startsWith("Y1:") || k.startsWith("Y2:")) {
				List<String[]> values = new ArrayList<String[]>();
				for (String one : v.split(";"))
					if (one.trim().length() > 0)
						values.add(one.split(",", 3));
				d.addType(k.substring(3), values, k.startsWith("Y2:"), -1);
			}
		}
		d.category = category;
		d.series = series;
		return d;
	}
}

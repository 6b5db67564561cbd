package com.mirevo.web.beans.crosstab;

import com.mirevo.web.beans.WebRptObject;
import com.mirevo.web.modules.component.client.util.RenderUtil;
import com.mirevo.web.util.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * A crosstab as the layout areas read it: its template split into parts, and its data (the JSON of
 * a CrossDataResult: "cols", "rows", "aggs"). Unlike com.mirevo.web.beans.CrosstabDef, the
 * design-time definition sent to and from the client, this one only serves rendering.
 * <p>
 * The parts are the template's children, by object type, in template order:
 * <ul>
 * <li>JetRptCTHdDBField: a header field; "isXheader" true puts it on the column axis, else on the
 * row axis. Its place among the fields of its axis is its depth.</li>
 * <li>JetRptCTHdTextField: the "Total" field of a header depth, in the same way.</li>
 * <li>JetRptCTHdLabelField: the title of a header depth, in the same way.</li>
 * <li>JetRptCTAggInfo: an aggregate, in order; "Label" is its name. Its first JetRptCTHdLabelField
 * child, if any, is the aggregate's title.</li>
 * <li>JetRptCTAggField: the field showing aggregate "index" in the data cells at header depths
 * "xDepth" and "yDepth".</li>
 * </ul>
 */
public class CrosstabDef {

	public static final String HD_DB_FIELD = "jet.report.JetRptCTHdDBField";
	public static final String HD_TEXT_FIELD = "jet.report.JetRptCTHdTextField";
	public static final String HD_LABEL_FIELD = "jet.report.JetRptCTHdLabelField";
	public static final String AGG_INFO = "jet.report.JetRptCTAggInfo";
	public static final String AGG_FIELD = "jet.report.JetRptCTAggField";

	private WebRptObject template;
	private JSONObject data;

	private List<WebRptObject> colDBFields = new ArrayList<WebRptObject>();
	private List<WebRptObject> rowDBFields = new ArrayList<WebRptObject>();
	private List<WebRptObject> colTotals = new ArrayList<WebRptObject>();
	private List<WebRptObject> rowTotals = new ArrayList<WebRptObject>();
	private List<WebRptObject> colTitles = new ArrayList<WebRptObject>();
	private List<WebRptObject> rowTitles = new ArrayList<WebRptObject>();
	private List<WebRptObject> aggInfo = new ArrayList<WebRptObject>();
	private List<WebRptObject> aggFields = new ArrayList<WebRptObject>();

	public CrosstabDef(WebRptObject template, JSONObject data) {
		this.template = template;
		this.data = data;

		List<WebRptObject> children = template.getChildren();
		if (children == null)
			return;
		for (WebRptObject child : children) {
			if (child == null)
				continue;
			String type = child.getObjectType();
			boolean x = RenderUtil.getBoolProperty(child, "isXheader");
			if (HD_DB_FIELD.equals(type))
				(x ? colDBFields : rowDBFields).add(child);
			else if (HD_TEXT_FIELD.equals(type))
				(x ? colTotals : rowTotals).add(child);
			else if (HD_LABEL_FIELD.equals(type))
				(x ? colTitles : rowTitles).add(child);
			else if (AGG_INFO.equals(type))
				aggInfo.add(child);
			else if (AGG_FIELD.equals(type))
				aggFields.add(child);
		}
	}

	public WebRptObject getTemplate() {
		return template;
	}

	public JSONObject getData() {
		return data;
	}

	public List<WebRptObject> getColDBFields() {
		return colDBFields;
	}

	public List<WebRptObject> getRowDBFields() {
		return rowDBFields;
	}

	/** null past the deepest column header */
	public WebRptObject getColDBField(int depth) {
		return depth < colDBFields.size() ? colDBFields.get(depth) : null;
	}

	public WebRptObject getRowDBField(int depth) {
		return depth < rowDBFields.size() ? rowDBFields.get(depth) : null;
	}

	/** the number of column header depths */
	public int getColTotalDepth() {
		return colDBFields.size();
	}

	public int getRowTotalDepth() {
		return rowDBFields.size();
	}

	/**
	 * The total field of the depth; a depth without its own takes the deepest one there is, and
	 * null means the axis has none.
	 */
	public WebRptObject getColTotalField(int depth) {
		return pick(colTotals, depth);
	}

	public WebRptObject getRowTotalField(int depth) {
		return pick(rowTotals, depth);
	}

	private static WebRptObject pick(List<WebRptObject> list, int depth) {
		if (list.isEmpty())
			return null;
		return list.get(Math.min(Math.max(depth, 0), list.size() - 1));
	}

	public List<WebRptObject> getColTitles() {
		return colTitles;
	}

	public List<WebRptObject> getRowTitles() {
		return rowTitles;
	}

	public List<WebRptObject> getAggInfo() {
		return aggInfo;
	}

	/**
	 * The title label of aggregate index, or null when it has none.
	 */
	public WebRptObject getAggTitle(int index) {
		List<WebRptObject> children = aggInfo.get(index).getChildren();
		if (children != null) {
			for (WebRptObject child : children) {
				if (child != null && HD_LABEL_FIELD.equals(child.getObjectType()))
					return child;
			}
		}
		return null;
	}

	/**
	 * The field of aggregate index for data cells at the depths; a cell without its own field
	 * takes the one of depths 0 and 0, then any field of the aggregate. null when there is none.
	 */
	public WebRptObject getAggDBField(int xDepth, int yDepth, int index) {
		WebRptObject any = null;
		WebRptObject base = null;
		for (WebRptObject f : aggFields) {
			if (RenderUtil.getIntProperty(f, "index") != index)
				continue;
			int x = RenderUtil.getIntProperty(f, "xDepth");
			int y = RenderUtil.getIntProperty(f, "yDepth");
			if (x == xDepth && y == yDepth)
				return f;
			if (x == 0 && y == 0)
				base = f;
			if (any == null)
				any = f;
		}
		return base != null ? base : any;
	}
}

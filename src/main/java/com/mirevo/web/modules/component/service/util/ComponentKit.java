package com.mirevo.web.modules.component.service.util;

import java.util.Map;
import java.util.Vector;

import jet.controls.JetObject;
import jet.report.JetRptCTCrossTab;
import jet.report.JetRptDataContainer;
import jet.report.JetRptObject;
import jet.report.chart.JetRptChartLegend;
import jet.report.chart.JetRptChartPaper;
import jet.report.chart.JetRptChartPlatform;
import jet.report.gmap.JetRptGMap;
import jet.report.table.JetRptNewTable;
import jet.report.tabular.JetRptTabular;
import jet.reportLogic.objectInfo.MultiCompPropsParamInfo;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportset.DataSet;
import jet.reportset.JetRptReport;

/**
 * Helpers on report components: their kind, their data, their style and the layout of a chart's
 * paper beside its legend.
 */
public class ComponentKit {
	/** legend placements, as ChangePropertiesAction numbers them */
	public static final int LEGEND_NONE = 0, LEGEND_TOP = 1, LEGEND_RIGHT = 2, LEGEND_BOTTOM = 3, LEGEND_LEFT = 4;

	/**
	 * 1 table, 2 tabular, 3 crosstab, 4 chart, 5 map; 0 for any other component.
	 */
	public static int getContainerType(JetRptObject o) {
		if (o instanceof JetRptNewTable) {
			return 1;
		}
		if (o instanceof JetRptTabular) {
			return 2;
		}
		if (o instanceof JetRptCTCrossTab) {
			return 3;
		}
		if (o instanceof JetRptChartPlatform) {
			return 4;
		}
		if (o instanceof JetRptGMap) {
			return 5;
		}
		return 0;
	}

	/**
	 * The data set the component's data container uses; null when it is in none.
	 */
	public static DataSet getDataSet(JetRptObject comp) {
		JetObject o = comp;
		while (o != null && !(o instanceof JetRptDataContainer)) {
			o = o.getParent();
		}
		return o == null ? null : ObjectLogicFactory.getDataContainerLogic().getUsedDataSet((JetRptDataContainer) o);
	}

	/**
	 * Gives the objects the style; the report, when given, owns them.
	 */
	public static void applyCSSStyle(JetRptReport rpt, Vector<JetRptObject> objects, String cssStyle) {
		if (objects == null) {
			return;
		}
		for (JetRptObject o : objects) {
			ObjectLogicFactory.getViewLogic().applyDynamicStyle(o, cssStyle, false);
		}
	}

	/**
	 * The legend was shown or hidden: the paper takes the room the legend leaves.
	 */
	public static void reloadPaperBoundsByShowLegend(JetRptChartPlatform chart, Map<String, MultiCompPropsParamInfo> mParams, boolean showLegend) {
		int placement = LEGEND_NONE;
		if (showLegend) {
			JetRptChartLegend legend = find(chart, JetRptChartLegend.class);
			placement = legend == null ? LEGEND_NONE : toPlacement(DataKit.propText(legend, "Placement"));
		}
		reloadPaperBounds(chart, mParams, placement);
	}

	/**
	 * The legend moved to the placement: the paper takes the room the legend leaves.
	 */
	public static void reloadPaperBoundsByLegendPlacement(JetRptChartPlatform chart, Map<String, MultiCompPropsParamInfo> mParams, int placement) {
		reloadPaperBounds(chart, mParams, placement);
	}

	private static int toPlacement(String s) {
		if ("Top".equalsIgnoreCase(s)) {
			return LEGEND_TOP;
		}
		if ("Bottom".equalsIgnoreCase(s)) {
			return LEGEND_BOTTOM;
		}
		if ("Left".equalsIgnoreCase(s)) {
			return LEGEND_LEFT;
		}
		return LEGEND_RIGHT;
	}

	/**
	 * The paper's new X, Y, Width and Height go into the changes of the paper (made when
	 * missing).
	 */
	private static void reloadPaperBounds(JetRptChartPlatform chart, Map<String, MultiCompPropsParamInfo> mParams, int placement) {
		JetRptChartPaper paper = find(chart, JetRptChartPaper.class);
		if (paper == null) {
			return;
		}
		JetRptChartLegend legend = find(chart, JetRptChartLegend.class);
		int w = num(chart, "Width");
		int h = num(chart, "Height");
		int lw = legend == null ? 0 : num(legend, "Width");
		int lh = legend == null ? 0 : num(legend, "Height");
		int x = 0, y = 0;
		switch (placement) {
			case LEGEND_TOP:
				y = lh;
				h -= lh;
				break;
			case LEGEND_BOTTOM:
				h -= lh;
				break;
			case LEGEND_LEFT:
				x = lw;
				w -= lw;
				break;
			case LEGEND_RIGHT:
				w -= lw;
				break;
			default:
		}
		MultiCompPropsParamInfo p = mParams.get(paper.getInstName());
		if (p == null) {
			p = new MultiCompPropsParamInfo();
			p.setCompName(paper.getInstName());
			mParams.put(paper.getInstName(), p);
		}
		p.putProperty("X", Integer.toString(x));
		p.putProperty("Y", Integer.toString(y));
		p.putProperty("Width", Integer.toString(Math.max(w, 0)));
		p.putProperty("Height", Integer.toString(Math.max(h, 0)));
	}

	private static int num(JetObject o, String name) {
		String s = DataKit.propText(o, name);
		try {
			return s == null ? 0 : (int) Double.parseDouble(s);
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	@SuppressWarnings("unchecked")
	private static <T> T find(JetObject parent, Class<T> clz) {
		for (JetObject c : parent.getChildren()) {
			if (clz.isInstance(c)) {
				return (T) c;
			}
		}
		return null;
	}
}

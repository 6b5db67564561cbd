/*
 * Replaces every tabular layout in the current report sheet with a new one built from a JSON
 * definition passed as the jrd_objdef parameter. doAction parses the definition and removes all
 * existing tabulars below the report body. It then converts the definition into engine cell info
 * sized against the content area of the report's first page panel, and builds and inserts the new
 * tabular. Afterwards the instance names of the new tabular and its cells are copied back into the
 * definition, which is returned to the caller, and the report is marked dirty.
 */
package com.mirevo.web.modules.webreport.service.action;

import com.mirevo.web.ActionParameter;
import com.mirevo.web.ActionResultImpl;
import com.mirevo.web.WRException;
import com.mirevo.web.beans.TabularCellDef;
import com.mirevo.web.beans.TabularDef;
import com.mirevo.web.modules.component.service.WebReport;
import com.mirevo.web.service.Logger;
import com.mirevo.web.util.json.JSONException;

import guitools.toolkit.Unit;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Properties;
import java.util.Vector;

import jet.controls.JetUnitNumber;
import jet.naming.EnumerationConstant;
import jet.report.JetRptObject;
import jet.report.JetRptPageFooterPanel;
import jet.report.JetRptPageHeaderPanel;
import jet.report.JetRptPagePanel;
import jet.report.JetRptReportBody;
import jet.report.tabular.JetRptTabular;
import jet.report.tabular.JetRptTabularCell;
import jet.reportLogic.builder.CreateTabulaActionBuilder;
import jet.reportLogic.builder.InsertOtherObjectActionBuilder;
import jet.reportLogic.objectInfo.TabularCellInfo;
import jet.reportLogic.objectInfo.TabularInfo;
import jet.reportLogic.objectLogic.BasicComponentLogic;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportset.JetRptReport;
import jet.reportset.JetRptReportSet;

public class WCreateTabularAction extends WRPTSAbstractAction {

	@Override
	public ActionResultImpl doAction(ActionParameter params) {
		ActionResultImpl res = null;
		Properties props = params.getAllParameters();
		String tabularDefStr = props.getProperty("jrd_objdef");
		TabularDef tabularDef;
		try {
			// A parse failure returns an error result before the report is touched, so a malformed
			// definition leaves the existing tabulars in place.
			tabularDef = TabularDef.parse(tabularDefStr);
		} catch (JSONException e) {
			WRException we = new WRException(196610, e);
			Logger.logE(we);
			res = new ActionResultImpl(we);
			return res;
		}
		WebReport wrpt = E.getWebReport();
		JetRptReportSet rptSet = wrpt.getJetRptSet();
		String curReport = wrpt.getCurrentReportSheet();
		JetRptReport rpt = (JetRptReport) rptSet.nameToObject(curReport);
		JetRptReportBody parent = rpt.getRptBody();
		BasicComponentLogic cl = ObjectLogicFactory.getBasicComponentLogic();
		List<JetRptTabular> tabulars= new ArrayList<JetRptTabular>();
		// Collects tabulars at any depth below the body, not only its direct children, into the
		// local list.
		cl.getAllPosterityComponentByClass(parent, JetRptTabular.class, tabulars);
		// The list is a snapshot, so removing components from the report inside the loop does not
		// shift the indexes being walked.
		int size = tabulars.size();
		//删掉所有旧Tabular组件
		for (int i = 0; i < size; i++) {
			JetRptTabular o = tabulars.get(i);
			cl.remove(o);
		}
		// Conversion runs only after the old tabulars are gone, so the report holds just the new
		// one once it is inserted.
		TabularInfo tInfo = convertTabularDef(tabularDef, rpt);
		// The builder's action returns a list, and its first element is taken as the newly created
		// tabular.
		JetRptTabular tabular = (JetRptTabular) new CreateTabulaActionBuilder(tInfo).build().doAction().get(0);
		new InsertOtherObjectActionBuilder(rpt, parent, tabular, 1, 0, 0).build().doAction();
		// Runs after creation and insertion, so the cells already carry instance names that can be
		// copied back.
		setComponentNames(tabularDef, tabular);
		getCurrentStatus();
		// Returns the same definition object that was parsed, now filled with the engine's
		// instance names.
		return new ActionResultImpl(tabularDef);
	}

	/**
	 * The tabular of the def, its cells sized on the content area of the report's first page panel
	 * (InsertTabularAction inserts one so).
	 */
	static TabularInfo convertTabularDef(TabularDef tabularDef, JetRptReport rpt) {
		JetRptPagePanel page = (JetRptPagePanel) ObjectLogicFactory.getPageLogic().getPagePanels(rpt).get(0);
		int pageHeight = caculatePageContentHeight(page);
		int pageWidth = page.getUnitPageWidth();
		return convertTabularDef(tabularDef, pageHeight, pageWidth);
	}

	/**
	 * Cell width and height in the definition are fractions of the page content area and are
	 * truncated to whole units. For example, width 0.25 on a page 9600 units wide gives 2400. The
	 * alignment value indexes the horizontal alignment name array, so it must lie within that
	 * array's range. All four border widths are set to zero.
	 */
	private static TabularCellInfo convertTabularCellDef(TabularCellDef cellDef, int pageHeight, int pageWidth) {
		TabularCellInfo cellInfo = null;
		cellInfo = new TabularCellInfo(cellDef.getColIndex(), cellDef.getRowIndex(), cellDef.getColSpan(),
				cellDef.getRowSpan(), (int) (cellDef.getWidth() * pageWidth), (int) (cellDef.getHeight() * pageHeight));

		String[] aligns = EnumerationConstant.ALIGNMENT_HOR_STR_NAMES;
		cellInfo.setProperty("HorizontalAlignment", aligns[cellDef.getAlignment()], false);
		cellInfo.setProperty("border-bottom-width", "0", false);
		cellInfo.setProperty("border-top-width", "0", false);
		cellInfo.setProperty("border-left-width", "0", false);
		cellInfo.setProperty("border-right-width", "0", false);
		return cellInfo;
	}

	/**
	 * Paddings are converted from inches to report units once, when the class loads, and kept as
	 * strings for the property table; the top padding is three times the other sides.
	 */
	private static final String topMargin = Integer.toString(Unit.convertInchToUnit(0.150));
	private static final String rightMargin = Integer.toString(Unit.convertInchToUnit(0.050));
	private static final String bottomMargin = Integer.toString(Unit.convertInchToUnit(0.050));
	private static final String leftMargin = Integer.toString(Unit.convertInchToUnit(0.050));

	private static TabularInfo convertTabularDef(TabularDef tabularDef, int pageHeight, int pageWidth) {
		List<TabularCellDef> cells = tabularDef.getCells();
		List<TabularCellInfo> cellInfos = new ArrayList<TabularCellInfo>();
		int size = cells.size();
		for (int i = 0; i < size; i++) {
			TabularCellInfo cellInfo = convertTabularCellDef(cells.get(i), pageHeight, pageWidth);
			// Every converted cell gets the same four paddings here, on top of the alignment and
			// border properties set during conversion.
			Hashtable<String, String> props = cellInfo.getProperties();
			props.put("padding-top", topMargin);
			props.put("padding-right", rightMargin);
			props.put("padding-bottom", bottomMargin);
			props.put("padding-left", leftMargin);
			cellInfos.add(cellInfo);
		}
		TabularInfo tInfo = new TabularInfo(cellInfos);
		// Auto-sizing is switched off on both axes for the whole tabular.
		tInfo.getProperties().put("VerticalAutoSize", "false");
		tInfo.getProperties().put("HorizontalAutoSize", "false");
		return tInfo;
	}

	/**
	 * Subtracts the heights of page header and footer panels among the page's direct children from
	 * the page height. For example, a page of 11000 units with a 1000 unit header and an 800 unit
	 * footer gives 9200. Page width gets no such reduction.
	 */
	private static int caculatePageContentHeight(JetRptPagePanel page) {
		int pageHeight = page.getUnitPageHeight();
		@SuppressWarnings("rawtypes")
		Vector children = page.getChildren();
		int size = children.size();
		for (int i = 0; i < size; i++) {
			JetRptObject o = (JetRptObject) children.get(i);
			if (o instanceof JetRptPageHeaderPanel || children.get(i) instanceof JetRptPageFooterPanel) {
				pageHeight = pageHeight - ((JetUnitNumber)o.nameToProperty("Height")).getUnit();
			}
		}
		return pageHeight;
	}

	/**
	 * Matches each created cell to the definition cell with the same column (startX) and row
	 * (startY) and copies the instance name across. The first match wins, and definition cells
	 * with no matching created cell keep their previous name.
	 */
	private void setComponentNames(TabularDef tDef, JetRptTabular jetTabular) {
		JetRptTabularCell[] cells = jetTabular.getTabularCells();
		List<TabularCellDef> cellDefs = tDef.getCells();
		int cellLen = cells.length;
		for (int i = 0; i < cellLen; i++) {
			JetRptTabularCell cell = cells[i];
			int size = cellDefs.size();
			for (int j = 0; j < size; j++) {
				TabularCellDef cellDef = cellDefs.get(j);
				if (cell.startX.intValue() == cellDef.getColIndex() && cell.startY.intValue() == cellDef.getRowIndex()) {
					cellDef.setInstanceName(cell.getInstName());
					break;
				}
			}
		}
		tDef.setInstanceName(jetTabular.getInstName());
	}
}

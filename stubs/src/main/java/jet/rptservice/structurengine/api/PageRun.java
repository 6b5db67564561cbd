// Stand-in for the report server's page report run: plain replacement, see README.
package jet.rptservice.structurengine.api;

import java.io.IOException;
import java.util.List;

import jet.controls.JetObject;
import jet.datastream.CTGridInfo;
import jet.datastream.Communicator;
import jet.datastream.DSBody;
import jet.datastream.DSContainer;
import jet.datastream.DSCrossTab;
import jet.datastream.DSField;
import jet.datastream.DSPage;
import jet.datastream.DSTableCell;
import jet.datastream.DSTableObject;
import jet.datastream.DSTableRow;
import jet.datastream.JRVisiableResult;
import jet.dataservice.api.adapter.CTAggCell;
import jet.dataservice.api.adapter.CTAggRow;
import jet.dataservice.api.adapter.CTHeaderCell;
import jet.dataservice.api.adapter.CrosstabDataModel;
import jet.dataservice.impl.Relation;
import jet.connect.DbValue;
import jet.report.JetRptCTAggField;
import jet.report.JetRptCTCrossTab;
import jet.report.JetRptCTHdDBField;
import jet.report.JetRptDBField;
import jet.report.JetRptField;
import jet.report.JetRptObject;
import jet.report.JetRptPagePanel;
import jet.report.JetRptReportBody;
import jet.report.JetRptTextField;
import jet.report.table.JetRptNewTable;
import jet.report.table.JetRptTableCell;
import jet.report.table.JetRptTableDetail;
import jet.report.table.JetRptTableRowObject;
import jet.reportset.JetRptReport;
import jet.reportset.JetRptReportSet;
import jet.universe.JetUUniverse;

/**
 * Runs a report into result pages: one page (DSPage, its template the report's first content page
 * panel) whose body holds, in the body's order, a result of each table (its header rows once, its
 * detail rows once per data row), crosstab (a grid of header and aggregate cells) and field
 * (a data field shows the first row's value). No layout: objects keep their template's place and
 * size; a table's rows follow each other down; nothing is split over pages.
 */
public class PageRun
{
	/** runs the named report (the current one when null) and gives the finished result */
	public static Communicator run(JetUUniverse catalog, JetRptReportSet rs, String sheet) throws IOException
	{
		JetRptReport r = sheet != null && rs.getReport(sheet) != null ? rs.getReport(sheet) : rs.getCurReport();
		if(r == null)
			throw new IOException("No report " + sheet);
		ComponentData data = new ComponentData(catalog);
		DSPage page = new DSPage();
		JetRptPagePanel panel = null;
		for(JetRptPagePanel p : r.childrenOf(JetRptPagePanel.class))
		{
			if(panel == null && p.pageUsage.get() == 1)
				panel = p;
		}
		if(panel != null)
		{
			page.setTemplate(panel);
			page.setBounds(0, 0, panel.width.getUnit(), panel.height.getUnit());
			page.getPageArea().setBounds(0, 0, panel.width.getUnit(), panel.height.getUnit());
			page.getPrintableArea().setBounds(panel.leftmargin.getUnit(), panel.topmargin.getUnit(),
				panel.getUnitPageWidth(), panel.getUnitPageHeight());
		}
		JetRptReportBody b = r.getRptBody();
		DSBody body = new DSBody();
		body.setTemplate(b);
		body.setBounds(0, 0, panel == null ? b.width.getUnit() : panel.getUnitPageWidth(),
			panel == null ? b.height.getUnit() : panel.getUnitPageHeight());
		page.add(body);
		for(JetObject o : b.getChildren())
			add(body, o, r, data);
		Communicator comm = new Communicator();
		comm.addPage(page);
		comm.finish();
		return comm;
	}

	private static void add(DSContainer to, JetObject o, JetRptReport r, ComponentData data) throws IOException
	{
		if(o instanceof JetRptNewTable)
			to.add(table((JetRptNewTable)o, r, data));
		else if(o instanceof JetRptCTCrossTab)
			to.add(crosstab((JetRptCTCrossTab)o, r, data));
		else if(o instanceof JetRptField)
			to.add(field((JetRptField)o, null, null, 0, 0));
	}

	private static <T extends JRVisiableResult> T place(T res, JetRptObject t, int x, int y)
	{
		res.setTemplate(t);
		res.setBounds(x, y, t.width.getUnit(), t.height.getUnit());
		return res;
	}

	/** a field: a text field's text, a data field's value in the row (none without a row) */
	private static DSField field(JetRptField f, Relation data, DbValue[] row, int x, int y)
	{
		DSField d = place(new DSField(), f, x + f.x.getUnit(), y + f.y.getUnit());
		if(f instanceof JetRptTextField)
			d.setText(((JetRptTextField)f).text.get());
		else if(f instanceof JetRptDBField && data != null && row != null)
		{
			int i = data.findColumn(String.valueOf(ComponentData.column(f, null)));
			d.setText(i < 0 ? null : row[i].toString());
		}
		return d;
	}

	private static DSTableObject table(JetRptNewTable t, JetRptReport r, ComponentData data) throws IOException
	{
		Relation rows = data.rows(r, t, null);
		DSTableObject d = place(new DSTableObject(), t, t.x.getUnit(), t.y.getUnit());
		int y = 0, gy = 0;
		for(JetRptTableRowObject ro : t.childrenOf(JetRptTableRowObject.class))
		{
			boolean detail = ro instanceof JetRptTableDetail;
			int n = detail ? rows.getRows().size() : 1;
			for(int i = 0; i < n; i++)
			{
				DSTableRow dr = place(new DSTableRow(), ro, 0, y);
				int x = 0, gx = 0;
				for(JetRptTableCell c : ro.childrenOf(JetRptTableCell.class))
				{
					DSTableCell dc = place(new DSTableCell(), c, x, 0);
					dc.setGrid(gx, gy, 1, c.getColNum());
					for(JetRptField f : c.childrenOf(JetRptField.class))
						dc.add(field(f, rows, detail ? rows.getRows().get(i) : null, 0, 0));
					dr.add(dc);
					x += c.width.getUnit();
					gx += c.getColNum();
				}
				d.add(dr);
				y += ro.height.getUnit();
				gy++;
			}
		}
		d.setBounds(d.getX(), d.getY(), d.getWidth(), Math.max(d.getHeight(), y));
		return d;
	}

	/** the crosstab as grid rows (a Vector of CTGridInfo each): a header row of column values, then a row per row value, cells of even width */
	private static DSCrossTab crosstab(JetRptCTCrossTab ct, JetRptReport r, ComponentData data) throws IOException
	{
		CrosstabDataModel m = data.crosstab(data.rows(r, ct, null), ct);
		DSCrossTab d = place(new DSCrossTab(), ct, ct.x.getUnit(), ct.y.getUnit());
		List<CTHeaderCell> cols = leaves(m.getColHeaderItems(), new java.util.ArrayList<CTHeaderCell>());
		List<CTHeaderCell> rows = leaves(m.getRowHeaderItems(), new java.util.ArrayList<CTHeaderCell>());
		JetRptCTHdDBField colHd = null, rowHd = null;
		for(JetRptCTHdDBField h : ct.childrenOf(JetRptCTHdDBField.class))
		{
			if(h.isXheader.get() && colHd == null)
				colHd = h;
			else if(!h.isXheader.get() && rowHd == null)
				rowHd = h;
		}
		List<JetRptCTAggField> aggs = ct.childrenOf(JetRptCTAggField.class);
		int w = Math.max(1, ct.width.getUnit() / (cols.size() + 1));
		int h = Math.max(1, ct.height.getUnit() / (rows.size() + 1));
		java.util.Vector<CTGridInfo> head = new java.util.Vector<CTGridInfo>();
		head.add(new CTGridInfo());
		head.get(0).bgRect.setBounds(0, 0, w, h);
		for(int i = 0; i < cols.size(); i++)
			head.add(cell(colHd, text(cols.get(i)), (i + 1) * w, 0, w, h, cols.get(i).isTotal() ? 1 : 0));
		d.getGridInfos().add(head);
		for(int j = 0; j < rows.size(); j++)
		{
			java.util.Vector<CTGridInfo> line = new java.util.Vector<CTGridInfo>();
			line.add(cell(rowHd, text(rows.get(j)), 0, (j + 1) * h, w, h, rows.get(j).isTotal() ? 2 : 0));
			CTAggRow ar = m.getAggRows().get(j);
			for(int i = 0; i < ar.getAggCells().size(); i++)
			{
				CTAggCell c = ar.getAggCells().get(i);
				String v = c.getAggFields().isEmpty() ? null : c.getAggFields().get(0).getValue().getString();
				line.add(cell(aggs.isEmpty() ? null : aggs.get(0), v, (i + 1) * w, (j + 1) * h, w, h,
					c.isColumnTotal() ? 1 : c.isRowTotal() ? 2 : 0));
			}
			d.getGridInfos().add(line);
		}
		d.setRowDepth(m.getRowMetadatas().size());
		return d;
	}

	private static List<CTHeaderCell> leaves(List<CTHeaderCell> l, List<CTHeaderCell> out)
	{
		for(CTHeaderCell c : l)
		{
			if(c.getChildHeaderCells() == null || c.isTotal())
				out.add(c);
			else
				leaves(c.getChildHeaderCells(), out);
		}
		return out;
	}

	private static String text(CTHeaderCell c)
	{
		return c.isTotal() ? "Total" : c.getValue().getString();
	}

	private static CTGridInfo cell(JetRptField f, String text, int x, int y, int w, int h, int type)
	{
		CTGridInfo g = new CTGridInfo();
		g.bgRect.setBounds(x, y, w, h);
		g.type = type;
		if(f != null)
		{
			DSField d = new DSField();
			d.setTemplate(f);
			d.setBounds(x, y, w, h);
			d.setText(text);
			g.getChildren().add(d);
		}
		return g;
	}
}

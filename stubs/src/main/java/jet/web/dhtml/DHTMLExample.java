// Example of the report server's part in the page-report DHTML export (no stand-in of a server class), see README.
package jet.web.dhtml;

import java.io.File;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import com.mirevo.web.beans.controls.MenuItem;
import com.mirevo.web.modules.pagereport.client.beans.controls.MenuFactory;
import com.mirevo.web.modules.pagereport.service.exporter.RuntimeInfo;
import com.mirevo.web.modules.pagereport.service.profile.configuration.report.sheet.result.context.menu.hide.CurrentHideMenu;
import com.mirevo.web.modules.pagereport.service.profile.configuration.report.sheet.result.context.menu.show.children.ChildrenShowHideMenu;
import com.mirevo.web.modules.pagereport.service.profile.configuration.report.sheet.result.context.menu.show.columns.BandedObjectFieldsShowHideMenu;
import com.mirevo.web.modules.pagereport.service.profile.configuration.report.sheet.result.context.menu.show.columns.TableColumnsShowHideMenu;

import jet.JDException;
import jet.controls.JetObject;
import jet.datastream.Communicator;
import jet.datastream.DSContainer;
import jet.datastream.DSPage;
import jet.datastream.JRObjectResult;
import jet.report.JetRptObject;
import jet.report.JetRptTextField;
import jet.report.table.JetRptNewTable;
import jet.report.table.JetRptTableCell;
import jet.report.table.JetRptTableHeader;
import jet.reportset.JetRptReport;
import jet.reportset.JetRptReportSet;
import jet.rptservice.api.design.DesignService;
import jet.rptservice.api.exception.JRScheduleException;
import jet.rptservice.util.ReportTools;
import jet.server.util.nls.PropertyMessageResourcesFactory;
import jet.universe.JetUUniverse;
import jet.universe.businesslogic.BLNode;
import jet.util.IntKeyHashtable;

/**
 * Does the report server's part: runs a report of the report home (system properties "reporthome",
 * "catalog", "rptset" beside the catalog unless a path, "report"), asks the DHTML service for one page
 * (op 1) and prints the HTML that the project's exporter makes; then, for each result named by its
 * instance name, the hide and show menus that the project's menu classes build for it, an item a
 * line (name, text, script; a sub menu's items indented). A page the run does not have prints the
 * service's error.
 * <p>
 * Usage: DHTMLExample page [result...]
 */
public class DHTMLExample {
	public static void main(String[] args) throws Exception {
		String home = System.getProperty("reporthome", "stubs/reporthome");
		File cat = new File(home, "repository" + System.getProperty("catalog", "/SampleReports/Sales.cat"));
		String set = System.getProperty("rptset", "Sales.cls"), rpt = System.getProperty("report", "Report1");
		String pageNo = args.length > 0 ? args[0] : "1";
		File setFile = set.startsWith("/") ? new File(home, "repository" + set) : new File(cat.getParentFile(), set);
		JetUUniverse catalog = ReportTools.loadUniverse(cat.getPath());
		JetRptReportSet rs = ReportTools.loadReportSet(setFile.getPath(), null, false, catalog);
		DHTMLService dhtml = DHTMLService.getInstance();
		Communicator comm = dhtml.open("example", set, rpt, catalog, rs);
		Hashtable<String, Object> p = new Hashtable<String, Object>();
		p.put("sessionid", "example");
		p.put("rptsetid", set);
		p.put("rptname", rpt);
		p.put("op", String.valueOf(DHTMLService.OP_PAGE));
		p.put("page", pageNo);
		p.put("csslink", "report.css"); // where a viewer would serve the report's style sheet
		p.put("userCss", "");
		try {
			System.out.println(dhtml.dispatch(p));
		} catch (JDException e) {
			System.out.println("DHTML service error: " + e.getMessage());
			System.exit(1);
		}
		DSPage page = comm.getPage(Integer.parseInt(pageNo));
		RuntimeInfo ctx = dhtml.getRender("example", set, rpt);
		Design ds = new Design(rs);
		PropertyMessageResourcesFactory msg = new PropertyMessageResourcesFactory("dhtml", "en",
			new File(home, "resources/server/languages").getPath());
		for (int i = 1; i < args.length; i++) {
			JRObjectResult res = find(page.getChildren(), args[i]);
			if (res == null) {
				System.out.println("no result " + args[i] + " on the page");
				continue;
			}
			JetRptObject o = (JetRptObject) res.getTemplate();
			MenuFactory MF = new MenuFactory();
			MenuItem menu = MF.CreateMenu("menu", "", "", "", 0);
			String dsid = ctx.getDSId(res);
			CurrentHideMenu.Create(menu, "example", o, res, MF, msg, dsid);
			ChildrenShowHideMenu.Create(menu, "example", o, res, MF, msg);
			TableColumnsShowHideMenu.Create(menu, "example", o, res, MF, msg, set, rpt, ds, dsid);
			BandedObjectFieldsShowHideMenu.Create(menu, "example", o, res, MF, msg, set, rpt, ds, dsid);
			System.out.println("menus of " + args[i] + " (" + dsid + "):");
			print(menu.getItems(), "  ");
		}
	}

	/** the design question that the menus ask, answered from the report set */
	private static class Design implements DesignService {
		private final JetRptReportSet rs;

		Design(JetRptReportSet rs) {
			this.rs = rs;
		}

		public BLNode getRefDataElementWithScope(String rptsetId, String sheet, String compName, int scope, String blHandle,
				String engineKey) throws JRScheduleException {
			throw new JRScheduleException("not asked by the menus");
		}

		public int getDataSqlType(String rptsetId, String sheet, String compName, int scope, BLNode node, String engineKey)
				throws JRScheduleException {
			throw new JRScheduleException("not asked by the menus");
		}

		/** a table column's display names: the texts of the header fields over it */
		public IntKeyHashtable getTableDisplayNameInfomationInComponent(String rptsetId, String sheet, String compName,
				String engineKey) throws JRScheduleException {
			JetRptReport r = rs.getReport(sheet);
			JetObject t = r == null ? null : r.nameToObject(compName);
			if (!(t instanceof JetRptNewTable))
				throw new JRScheduleException("No table " + compName + " in " + sheet);
			IntKeyHashtable ret = new IntKeyHashtable();
			for (JetRptTableHeader h : t.childrenOf(JetRptTableHeader.class))
				for (JetRptTableCell c : h.childrenOf(JetRptTableCell.class)) {
					Vector<String> v = (Vector<String>) ret.get(c.getXIndex());
					if (v == null)
						ret.put(c.getXIndex(), v = new Vector<String>());
					for (JetRptTextField f : c.childrenOf(JetRptTextField.class))
						v.add(f.text.get());
				}
			return ret;
		}
	}

	/** the first result of that instance name, depth first */
	private static JRObjectResult find(Vector children, String name) {
		for (Object c : children) {
			JRObjectResult r = (JRObjectResult) c;
			if (r.getTemplate() != null && name.equals(r.getTemplate().getInstName()))
				return r;
			if (c instanceof DSContainer && (r = find(((DSContainer) c).getChildren(), name)) != null)
				return r;
		}
		return null;
	}

	private static void print(List<MenuItem> items, String indent) {
		if (items == null)
			return;
		for (MenuItem m : items) {
			System.out.println(indent + m.getName() + " | " + m.getText() + " | " + m.getAction()
				+ (m.getChecked() == null ? "" : " | checked " + m.getChecked()));
			print(m.getItems(), indent + "  ");
		}
	}
}

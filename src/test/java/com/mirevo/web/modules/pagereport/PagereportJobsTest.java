/*
 * Tests the page-report module on runs of the sample report. It turns the sample into result pages
 * with PageRun, then registers them with the DHTMLService singleton under a session, report-set id
 * and report name. It closes runs through CloseReportAction on the test server and probes which
 * runs still answer. It also checks page 1's exported HTML against the sample CSV, and the
 * hide/show context menus built from a run's page tree. All tests share the server and the
 * singleton, so each test uses its own session id (s1, s2 or s3) to keep its runs apart.
 */
package com.mirevo.web.modules.pagereport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.mirevo.web.TestServer;
import com.mirevo.web.beans.controls.MenuItem;
import com.mirevo.web.modules.pagereport.client.beans.controls.MenuFactory;
import com.mirevo.web.modules.pagereport.service.profile.configuration.report.sheet.result.context.menu.hide.CurrentHideMenu;
import com.mirevo.web.modules.pagereport.service.profile.configuration.report.sheet.result.context.menu.show.children.ChildrenShowHideMenu;
import com.mirevo.web.util.json.JSONObject;

import java.io.File;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Hashtable;
import java.util.List;

import jet.JDException;
import jet.datastream.Communicator;
import jet.datastream.DSBody;
import jet.datastream.DSContainer;
import jet.datastream.DSPage;
import jet.datastream.JRObjectResult;
import jet.report.JetRptObject;
import jet.reportset.JetRptReportSet;
import jet.reportset.JetTextFormat;
import jet.rptservice.structurengine.api.PageRun;
import jet.server.util.nls.PropertyMessageResourcesFactory;
import jet.universe.JetUUniverse;
import jet.web.dhtml.DHTMLService;

import org.junit.BeforeClass;
import org.junit.Test;

/** The page-report module's jobs: closing a report through WebOSServlet, and the DHTML export. */
public class PagereportJobsTest {
	/**
	 * Runs once before the tests, because call needs the server up to reach /webos/.vt.
	 */
	@BeforeClass
	public static void start() throws Exception {
		TestServer.start();
	}

	static JSONObject call(String action, String params) throws Exception {
		// Posts the action to the pagereport module as admin and parses the reply as JSON. Callers
		// read its "err" field, where "00000000" is the value the tests accept as success.
		return new JSONObject(TestServer.call("/webos/.vt", "admin", "admin", "pagereport", action, params).text());
	}

	/** Runs the sample report (stubs/reporthome, SampleReports/Sales.cls, Report1) into result pages. */
	static Communicator runSample() throws Exception {
		File dir = new File(TestServer.home, "repository/SampleReports");
		// The catalog and the report set are both read from their text form, and Report1 is run
		// against that catalog.
		JetUUniverse cat = JetTextFormat.read(new File(dir, "Sales.cat").getPath(), JetUUniverse.class);
		JetRptReportSet rs = JetTextFormat.read(new File(dir, "Sales.cls").getPath(), JetRptReportSet.class);
		return PageRun.run(cat, rs, "Report1");
	}

	/** Asks the DHTML service for page 1 of a run: HTML while it is open, an error once it is closed. */
	static String page(String session, String rptset, String rpt) throws JDException {
		Hashtable<String, String> p = new Hashtable<String, String>();
		p.put("sessionid", session);
		p.put("rptsetid", rptset);
		p.put("rptname", rpt);
		// op "1" with page "1" asks the service for the first page of the named run.
		p.put("op", "1");
		p.put("page", "1");
		p.put("csslink", "report.css");
		p.put("userCss", "");
		// The cast assumes dispatch answers this op with a String.
		return (String)DHTMLService.getInstance().dispatch(p);
	}

	static boolean isOpen(String session, String rptset, String rpt) {
		try {
			// A non-null page counts as open. A JDException, which the doc comment says comes once
			// the run is closed, counts as closed. Any other exception is not caught and fails the
			// test.
			return page(session, rptset, rpt) != null;
		}
		catch(JDException e) {
			return false;
		}
	}

	/** Opens runs a and b of report set set1 and run a of set2 in the session. */
	static void openTwoSets(String session) throws Exception {
		DHTMLService dhtml = DHTMLService.getInstance();
		// Two runs in set1 let a test tell closing one sheet from closing the whole set, and the
		// run in set2 shows whether a close reaches across sets.
		dhtml.open(session, "set1", "a", runSample());
		dhtml.open(session, "set1", "b", runSample());
		dhtml.open(session, "set2", "a", runSample());
	}

	@Test
	public void closeReportForgetsTheNamedRunOnly() throws Exception {
		openTwoSets("s1");
		assertEquals("00000000", call("CloseReportAction", "{\"jrd_session\":\"s1\",\"jrd_rptsetid\":\"set1\",\"jrd_rptsheet\":\"a\"}").getString("err"));
		// Closing sheet a of set1 must leave its sibling b open.
		assertTrue(!isOpen("s1", "set1", "a") && isOpen("s1", "set1", "b"));
		assertEquals("00000000", call("CloseReportAction", "{\"jrd_session\":\"s1\",\"jrd_rptsetid\":\"set1\",\"jrd_rptsheet\":\"b\"}").getString("err"));
		assertTrue(!isOpen("s1", "set1", "b") && isOpen("s1", "set2", "a"));
		// A close that names a sheet but no report set must not succeed, and the run in set2 must
		// survive it.
		assertNotEquals("00000000", call("CloseReportAction", "{\"jrd_session\":\"s1\",\"jrd_rptsheet\":\"a\"}").getString("err"));
		assertTrue(isOpen("s1", "set2", "a"));
	}

	@Test
	public void closeReportWithoutSheetClosesTheWholeReportSet() throws Exception {
		openTwoSets("s3");
		// With no jrd_rptsheet, every run of set1 goes, while set2's run stays.
		assertEquals("00000000", call("CloseReportAction", "{\"jrd_session\":\"s3\",\"jrd_rptsetid\":\"set1\"}").getString("err"));
		assertTrue(!isOpen("s3", "set1", "a") && !isOpen("s3", "set1", "b") && isOpen("s3", "set2", "a"));
	}

	@Test
	public void dhtmlServiceExportsAPageOfTheSampleReportAsHtml() throws Exception {
		DHTMLService.getInstance().open("s2", "Sales", "Report1", runSample());
		String html = page("s2", "Sales", "Report1");
		assertTrue(html, html.contains("id=\"jro_page\"") && html.contains("Table1") && html.contains("<style"));
		// The first CSV line is skipped by subList(1, ...) as the header.
		List<String> rows = Files.readAllLines(new File(TestServer.home, "repository/SampleReports/sales.csv").toPath(), StandardCharsets.UTF_8);
		BigDecimal east = BigDecimal.ZERO;
		for(String row : rows.subList(1, rows.size())) {
			// Rows are split on plain commas, so a field holding a comma would shift the columns
			// read below.
			String[] v = row.split(",");
			// every data row's region, product and date are shown in the table
			assertTrue(v[2], html.contains(">" + v[2] + "<"));
			assertTrue(v[4], html.contains(">" + v[4] + "<"));
			assertTrue(v[1], html.contains(">" + v[1] + "<"));
			// Only rows whose third column is East add their seventh column to the sum. BigDecimal
			// keeps decimal places, so amounts 10.5 and 4.25 give 14.75, and toPlainString writes
			// it without exponent, the same text the page must hold.
			if(v[2].equals("East"))
				east = east.add(new BigDecimal(v[6]));
		}
		// the crosstab's sum of Amount over the East rows
		assertTrue(east.toPlainString(), html.contains(">" + east.toPlainString() + "<"));
	}

	@Test
	public void contextMenusHideTheClickedTableOrColumnAndShowItsRows() throws Exception {
		DSPage page = runSample().getPage(1);
		// The table is taken as the first child of the page's first child, the body. Another
		// layout would fail these casts.
		DSContainer table = (DSContainer)((DSBody)page.getChildren().get(0)).getChildren().get(0);
		// English "dhtml" messages come from the server's language folder. The check below only
		// requires the menu text not to start with "???".
		PropertyMessageResourcesFactory msg = new PropertyMessageResourcesFactory("dhtml", "en",
			new File(TestServer.home, "resources/server/languages").getPath());
		// A fresh root menu for each Create call keeps getItems().get(0) the item just added, and
		// Create must report exactly one.
		MenuItem menu = new MenuItem("menu", "", "", "", 0);
		assertEquals(1, CurrentHideMenu.Create(menu, "e1", (JetRptObject)table.getTemplate(), table, new MenuFactory(), msg, "ds2"));
		MenuItem item = menu.getItems().get(0);
		assertEquals("hide", item.getName());
		// For the table, the action names the element id e1 and the table, and the last Create
		// argument "ds2" does not appear in it.
		assertEquals("hidenComponent(\"e1\",\"Table1\",\"false\");", item.getAction());
		assertFalse(item.getText().startsWith("???"));
		// a header field of the second column: hide that column of the table
		DSContainer cell = (DSContainer)((DSContainer)table.getChildren().get(0)).getChildren().get(1);
		JRObjectResult field = (JRObjectResult)cell.getChildren().get(0);
		menu = new MenuItem("menu", "", "", "", 0);
		assertEquals(1, CurrentHideMenu.Create(menu, "e1", (JetRptObject)field.getTemplate(), field, new MenuFactory(), msg, "ds5"));
		// For a field, the last Create argument "ds5" becomes the script's second argument after
		// the table name.
		assertEquals("hidenTableColumn(\"Table1\",\"ds5\",\"false\",1,1);", menu.getItems().get(0).getAction());
		// the table's "show" submenu: a check item per row, a hidden row unchecked and its script showing it
		((JetRptObject)((JRObjectResult)table.getChildren().get(1)).getTemplate()).getPropertyByName("Invisible").setValue("true");
		menu = new MenuItem("menu", "", "", "", 0);
		assertEquals(1, ChildrenShowHideMenu.Create(menu, "e1", (JetRptObject)table.getTemplate(), table, new MenuFactory(), msg));
		// The rows are the children of the single "show" item, not items of the root menu.
		List<MenuItem> rows = menu.getItems().get(0).getItems();
		assertEquals("Table1Header true hidenComponent(\"e1\",\"Table1Header\",\"false\");",
			rows.get(0).getName() + " " + rows.get(0).getChecked() + " " + rows.get(0).getAction());
		assertEquals("Table1Detail false hidenComponent(\"e1\",\"Table1Detail\",\"true\");",
			rows.get(1).getName() + " " + rows.get(1).getChecked() + " " + rows.get(1).getAction());
		// the body's "show" submenu: a check item per data container in it
		DSBody body = (DSBody)page.getChildren().get(0);
		menu = new MenuItem("menu", "", "", "", 0);
		assertEquals(1, ChildrenShowHideMenu.Create(menu, "e1", (JetRptObject)body.getTemplate(), body, new MenuFactory(), msg));
		List<MenuItem> comps = menu.getItems().get(0).getItems();
		// The body yields exactly two items, Table1 first and CrossTab1 second.
		assertEquals(2, comps.size());
		assertEquals("Table1 true hidenComponent(\"e1\",\"Table1\",\"false\");",
			comps.get(0).getName() + " " + comps.get(0).getChecked() + " " + comps.get(0).getAction());
		assertEquals("CrossTab1", comps.get(1).getName());
	}
}

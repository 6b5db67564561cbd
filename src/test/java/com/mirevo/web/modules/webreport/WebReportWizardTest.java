package com.mirevo.web.modules.webreport;

import static com.mirevo.web.modules.webreport.WebReportJobsTest.OK;
import static com.mirevo.web.modules.webreport.WebReportJobsTest.act;
import static com.mirevo.web.modules.webreport.WebReportJobsTest.close;
import static com.mirevo.web.modules.webreport.WebReportJobsTest.on;
import static com.mirevo.web.modules.webreport.WebReportJobsTest.open;
import static com.mirevo.web.modules.webreport.WebReportEditTest.prop;
import static com.mirevo.web.modules.webreport.WebReportEditTest.template;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.mirevo.web.TestServer;
import com.mirevo.web.util.json.JSONArray;
import com.mirevo.web.util.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.BeforeClass;
import org.junit.Test;

/** The new-report wizard driven as its page does, and the page, detail and measure edits of the studio. */
public class WebReportWizardTest {

	@BeforeClass
	public static void start() throws Exception {
		TestServer.start();
	}

	/** Opens the wizard on the sample catalog: {window, channel} from its page. */
	static String[] wizard() throws Exception {
		String p = act("OpenWizardAction", "jrd_catalog", WebReportJobsTest.CAT, "jrd_t", "" + System.nanoTime()).text();
		Matcher t = Pattern.compile("<div id=\"terminal\">([^<]+)</div>\\s*<div id=\"channel\">([^<]+)</div>").matcher(p);
		assertTrue(p, t.find());
		return new String[] {t.group(1), t.group(2)};
	}

	static final String TABLE = "{\"clazz\":\"TableDef\",\"ds\":\"SalesData\",\"query\":\"Orders\",\"details\":[{\"fields\":[{\"field\":{\"iname\":\"Region\"}}]}]}";

	static String wizardDef(JSONObject tabular) {
		return "{\"tabular\":" + tabular + ",\"comps\":[" + TABLE + "],\"style\":\"None\"}";
	}

	@Test
	public void wizardPanelsAndLayoutFollowThePage() throws Exception {
		String[] w = wizard();
		try {
			JSONObject r = on(w, "WTabularModelAction", "jrd_objdef", "{\"op\":2,\"params\":[1,2]}");
			assertEquals(r.toString(), OK, r.getString("err"));
			JSONObject tab = r.getJSONObject("obj");
			assertEquals(2, tab.getInt("cols"));
			assertEquals(2, tab.getJSONArray("cells").length());
			r = on(w, "WTabularModelAction", "jrd_objdef", "{\"op\":6,\"params\":[1,2]}");
			assertTrue(r.toString(), r.getJSONObject("obj").getBoolean("mergable"));
			tab = on(w, "WTabularModelAction", "jrd_objdef", "{\"op\":5,\"params\":[1,2]}").getJSONObject("obj");
			assertEquals(tab.toString(), 1, tab.getJSONArray("cells").length());

			r = on(w, "WGotoPanelAction", "jrd_panel", "NEXT", "jrd_objdef", wizardDef(tab));
			assertEquals(r.toString(), OK, r.getString("err"));
			JSONObject wiz = r.getJSONObject("obj").getJSONObject("wizard");
			assertEquals("layoutPanel", wiz.getString("active"));
			assertTrue(wiz.toString(), wiz.getJSONObject("data").getJSONArray("comps").toString().contains("SalesData"));
			assertNotEquals("layoutPanel", on(w, "WGotoPanelAction", "jrd_panel", "BACK", "jrd_objdef", wizardDef(tab))
				.getJSONObject("obj").getJSONObject("wizard").getString("active"));

			r = on(w, "SaveWizardAction", "jrd_objdef", wizardDef(tab));
			assertEquals(r.toString(), OK, r.getString("err"));
			assertTrue(r.toString(), r.getJSONObject("obj").getJSONObject("wizard").getJSONObject("data").toString().contains("Orders"));
		} finally {
			close(w);
		}
	}

	@Test
	public void pageSizeAndBodySizeChange() throws Exception {
		String[] w = open();
		try {
			String before = prop(w, "Page1", "Width");
			JSONObject r = on(w, "ChangePageSizeAction", "jrd_objdef", "{\"type\":\"Letter\",\"media\":1,\"width\":816,\"height\":1056,"
				+ "\"margin_top\":96,\"margin_left\":96,\"margin_bottom\":96,\"margin_right\":96}");
			assertEquals(r.toString(), OK, r.getString("err"));
			assertNotEquals(before, prop(w, "Page1", "Width"));
			before = prop(w, "ReportBody1", "Width");
			r = on(w, "ResizePageAction", "jrd_objdef", "{\"inst\":\"ReportBody1\",\"width\":700,\"height\":900,\"tabulars\":{}}");
			assertEquals(r.toString(), OK, r.getString("err"));
			assertNotEquals(before, prop(w, "ReportBody1", "Width"));
		} finally {
			close(w);
		}
	}

	/** The body's layout takes the new page's top and bottom margins off its height, not the old ones. */
	@Test
	public void pageSizeFitsTheLayoutBetweenTheNewMargins() throws Exception {
		String[] w = wizard();
		String[] n = null;
		try {
			n = run(w, blankReport(w));
			assertEquals(OK, on(n, "ChangePageSizeAction", "jrd_objdef", PAGE).getString("err"));
			double h = Double.parseDouble(prop(n, "Tabular1", "Height"));
			assertEquals(OK, on(n, "ChangePageSizeAction", "jrd_objdef", PAGE.replace("in_top\":1", "in_top\":0.5").replace("in_bottom\":1", "in_bottom\":0.5")).getString("err"));
			// half an inch less at the top and at the bottom
			assertEquals(h + 1, Double.parseDouble(prop(n, "Tabular1", "Height")), 0.01);
		} finally {
			if(n != null)
				close(n);
			close(w);
		}
	}

	@Test
	public void detailFieldsAreSavedOnTheField() throws Exception {
		String[] w = open();
		try {
			JSONObject r = on(w, "SaveDetailDefAction", "jrd_objdef",
				"{\"field\":\"DBField_Amount\",\"fields\":[{\"field\":{\"iname\":\"Product\"}},{\"field\":{\"iname\":\"OrderDate\"}}]}");
			assertEquals(r.toString(), OK, r.getString("err"));
			String v = prop(w, "DBField_Amount", "DetailFields");
			assertTrue(v, v.contains("Product") && v.contains("OrderDate"));
		} finally {
			close(w);
		}
	}

	/** A second report OpenReportAction opens while one is open: the stand-in's licence grants one sheet (getR() 1). */
	static String secondOpen() throws Exception {
		return new JSONObject(act("OpenReportAction", "jrd_report", WebReportJobsTest.RPT, "jrd_catalog", WebReportJobsTest.CAT,
			"jrd_t", "" + System.nanoTime()).text()).getString("err");
	}

	@Test
	public void detailReportOpensUnderTheOpenReportAndTheLicenceStillRefusesASecondReport() throws Exception {
		String[] w = open();
		try {
			// the front end's detail fields on the clicked field, then its go-to-detail of the East group
			JSONObject r = on(w, "SaveDetailDefAction", "jrd_objdef",
				"{\"field\":\"DBField_Amount\",\"fields\":[{\"field\":{\"iname\":\"Product\"}},{\"field\":{\"iname\":\"Amount\"}}]}");
			assertEquals(r.toString(), OK, r.getString("err"));
			r = on(w, "OpenDetailReportAction", "jrd_comp", "DBField_Amount", "jrd_objdef",
				"{\"target\":0,\"condis\":{\"Region\":\"East\"},\"params\":{\"cIndx\":\"0\"}}");
			assertEquals(r.toString(), OK, r.getString("err"));
			JSONObject t = r.getJSONObject("obj");
			String[] d = {t.getString("window_id"), t.getString("channel_id")};
			try {
				JSONObject info = on(d, "GetReportInfoAction", "jrd_fullinfo", "true").getJSONObject("obj");
				assertTrue(info.getBoolean("detail"));
				assertEquals("DetailReport", info.getJSONObject("rptdef").getString("name"));
				String cols = info.getJSONArray("sheets").getJSONObject(0).getJSONObject("dcinfos").getJSONObject("Table1")
					.getJSONObject("res").getJSONArray("nodes").getJSONObject(0).getJSONArray("nodes").toString();
				assertTrue(cols, cols.contains("\"iname\":\"Product\"") && cols.contains("\"iname\":\"Amount\""));
				String tpl = template(d);
				assertTrue(tpl, tpl.contains("Detail Table - Amount group by Region (East)"));
				// the detail sheet runs under the open report; a report of its own is still refused
				assertEquals("80080014", secondOpen());
			} finally {
				assertEquals(OK, on(d, "CloseReportAction").getString("err"));
			}
			assertEquals("80080014", secondOpen());
		} finally {
			close(w);
		}
	}

	/** The sample data's rows of that region, as "Product|Amount", in file order. */
	static List<String> salesOf(String region) throws Exception {
		List<String> l = new ArrayList<String>();
		List<String> lines = Files.readAllLines(new File(TestServer.home, "repository/SampleReports/sales.csv").toPath());
		List<String> cols = Arrays.asList(lines.get(0).split(","));
		for (String line : lines.subList(1, lines.size())) {
			String[] v = line.split(",");
			if (v[cols.indexOf("Region")].equals(region))
				l.add(v[cols.indexOf("Product")] + "|" + v[cols.indexOf("Amount")]);
		}
		return l;
	}

	/** Table1's rows in a window as "Product|Amount" (the columns named so in its model). */
	static List<String> tableRows(String[] w) throws Exception {
		JSONObject d = on(w, "GetTableDataAction", "jrd_comp", "Table1", "jrd_objdef", "{\"rowPos\":\"0\",\"rowCnt\":\"50\"}").getJSONObject("obj").getJSONObject("data");
		List<String> cols = new ArrayList<String>();
		for (int i = 0; i < d.getJSONObject("model").getJSONArray("d").length(); i++)
			cols.add(d.getJSONObject("model").getJSONArray("d").getJSONObject(i).getString("coln"));
		List<String> l = new ArrayList<String>();
		JSONArray rows = d.getJSONObject("group").getJSONArray("d");
		for (int i = 0; i < rows.length(); i++) {
			JSONArray vs = rows.getJSONObject(i).getJSONArray("vs");
			l.add(vs.getJSONArray(cols.indexOf("Product")).getString(0) + "|" + vs.getJSONArray(cols.indexOf("Amount")).getString(0));
		}
		return l;
	}

	/** The window an answer opened (window_id, channel_id) shows in Table1 just the region's rows of the data; it is closed after. */
	static void assertRegionRows(JSONObject r, String region) throws Exception {
		assertEquals(r.toString(), OK, r.getString("err"));
		String[] d = {r.getJSONObject("obj").getString("window_id"), r.getJSONObject("obj").getString("channel_id")};
		try {
			assertEquals(salesOf(region), tableRows(d));
		} finally {
			assertEquals(OK, on(d, "CloseReportAction").getString("err"));
		}
	}

	/** The go-to-detail of the crosstab's West row (rows sorted: East, North, West) holds West's rows of the data. */
	@Test
	public void detailReportHoldsTheClickedGroupsRows() throws Exception {
		String[] w = open();
		try {
			assertEquals(OK, on(w, "SaveDetailDefAction", "jrd_objdef", "{\"field\":\"CrossTab1AggField_Amount\",\"fields\":"
				+ "[{\"field\":{\"iname\":\"Product\"}},{\"field\":{\"iname\":\"Amount\"}}]}").getString("err"));
			JSONObject r = on(w, "OpenDetailReportAction", "jrd_comp", "CrossTab1AggField_Amount", "jrd_objdef",
				"{\"target\":0,\"condis\":{\"Region\":\"West\"},\"params\":{\"gPath\":\"2;\"}}");
			assertRegionRows(r, "West");
		} finally {
			close(w);
		}
	}

	/**
	 * A report link on the region field: the linked report opened for East holds East's rows of the data. A link
	 * into that report's window (window_id) opens West's report there, and the caller's heartbeat leaves it open.
	 */
	@Test
	public void linkedReportHoldsTheClickedValuesRows() throws Exception {
		String[] w = open();
		try {
			assertEquals(OK, on(w, "SaveLinkDefAction", "jrd_comp", "DBField_Region", "jrd_objdef", "{\"field\":\"DBField_Region\",\"type\":0,"
				+ "\"desRptset\":\"/SampleReports/Sales.cls\",\"desRptsheet\":\"Report1\",\"desCatalog\":\"/SampleReports/Sales.cat\","
				+ "\"linkrpt\":\"{\\\"name\\\":\\\"/SampleReports/Sales.cls\\\"}\",\"condDefs\":[{\"desComps\":[\"Table1\"],"
				+ "\"exp\":[\"and\",[\"=\",{\"iname\":\"Region\",\"mname\":\"Region\"},{\"iname\":\"Region\"}]]}]}").getString("err"));
			JSONObject r = on(w, "OpenLinkReportAction", "jrd_comp", "DBField_Region", "jrd_objdef",
				"{\"type\":0,\"target\":0,\"condis\":{\"Region\":\"East\"},\"params\":{},\"prefs\":{}}");
			JSONObject west = on(w, "OpenLinkReportAction", "jrd_comp", "DBField_Region", "jrd_objdef", "{\"type\":0,\"target\":0,"
				+ "\"window_id\":\"" + r.getJSONObject("obj").getString("window_id") + "\",\"condis\":{\"Region\":\"West\"},\"params\":{},\"prefs\":{}}");
			assertEquals(OK, WebReportJobsTest.json(act("HeartbeatAction", "jrd_window", w[0], "jrd_channel", w[1])).getString("err"));
			assertRegionRows(west, "West");
			assertRegionRows(r, "East");
		} finally {
			close(w);
		}
	}

	@Test
	public void flyMeasureIsInsertedUpdatedAndDeleted() throws Exception {
		String[] w = open();
		try {
			String def = "{\"ds\":\"SalesData\",\"query\":\"Orders\",\"scope\":0,\"type\":\"agg\",\"dname\":\"Total\",\"qdname\":\"Total\",\"base\":\"Amount\",\"func\":\"Sum\"}";
			JSONObject r = on(w, "InsertFlyMeasureAction", "jrd_objdef", def);
			assertEquals(r.toString(), OK, r.getString("err"));
			JSONObject m = r.getJSONObject("obj");
			assertEquals("Total", m.getString("iname"));
			m.put("func", "Avg");
			r = on(w, "UpdateFlyMeasureAction", "jrd_objdef", m.toString());
			assertEquals(r.toString(), OK, r.getString("err"));
			assertEquals("Avg", r.getJSONObject("obj").getString("func"));
			r = on(w, "DeleteFlyMeasureAction", "jrd_objdef", m.toString());
			assertEquals(r.toString(), OK, r.getString("err"));
			assertNotEquals(OK, on(w, "DeleteFlyMeasureAction", "jrd_objdef", m.toString()).getString("err"));
		} finally {
			close(w);
		}
	}

	/** Uploads a file into the window's temporary folder as the upload form does: its path there. */
	static String upload(String[] w, String name, byte[] data) throws Exception {
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		b.write(("--XyZ\r\nContent-Disposition: form-data; name=\"file\"; filename=\"" + name + "\"\r\n"
			+ "Content-Type: application/octet-stream\r\n\r\n").getBytes(StandardCharsets.UTF_8));
		b.write(data);
		b.write("\r\n--XyZ--\r\n".getBytes(StandardCharsets.UTF_8));
		TestServer.Answer a = TestServer.send("POST", "/webreport/?jrd_window=" + w[0], "admin", "admin", "multipart/form-data; boundary=XyZ", b.toByteArray());
		return WebReportJobsTest.json(a).getJSONObject("obj").getJSONArray("uploads").getJSONObject(0).getString("path");
	}

	/** The uploaded digital ID is checked with its password before a signed PDF export. */
	@Test
	public void digitalIdIsCheckedWithItsPassword() throws Exception {
		File p12 = File.createTempFile("w4id", ".p12");
		p12.delete();
		Process k = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/keytool").getPath(), "-genkeypair", "-alias", "signer",
			"-keyalg", "RSA", "-keysize", "2048", "-dname", "CN=Signer", "-validity", "2", "-storetype", "PKCS12",
			"-keystore", p12.getPath(), "-storepass", "secret1", "-keypass", "secret1").redirectErrorStream(true).start();
		assertEquals(0, k.waitFor());
		String[] w = open();
		try {
			String id = "{\"file\":\"" + upload(w, "id.p12", Files.readAllBytes(p12.toPath())).replace("\\", "/") + "\"}";
			assertEquals(OK, on(w, "CheckPDFDigitalIDAction", "jrd_objdef", id, "jrd_pass", "secret1").getString("err"));
			String wrong = on(w, "CheckPDFDigitalIDAction", "jrd_objdef", id, "jrd_pass", "nope").getString("err");
			String text = "{\"file\":\"" + upload(w, "id.txt", "no key here".getBytes(StandardCharsets.UTF_8)).replace("\\", "/") + "\"}";
			String none = on(w, "CheckPDFDigitalIDAction", "jrd_objdef", text, "jrd_pass", "secret1").getString("err");
			assertNotEquals(OK, wrong);
			assertNotEquals(OK, none);
			assertNotEquals(wrong, none);
		} finally {
			p12.delete();
			close(w);
		}
	}

	/** The wizard's definition with the first document tag, its page, the layout the model gives and no components. */
	static String blankReport(String[] w) throws Exception {
		JSONObject tag = on(w, "GetDocumentInfoAction").getJSONArray("obj").getJSONObject(0);
		JSONObject tab = on(w, "WTabularModelAction", "jrd_objdef", "{\"op\":1,\"params\":[0]}").getJSONObject("obj");
		return "{\"doctag\":" + tag + ",\"page\":" + tag.getJSONObject("page") + ",\"tabular\":" + tab + ",\"comps\":[],\"style\":\"None\"}";
	}

	/** Runs a wizard definition (WRunReportAction), which must succeed: the new report's window and channel, as the answer names them. */
	static String[] run(String[] w, String report) throws Exception {
		JSONObject r = on(w, "WRunReportAction", "jrd_objdef", report);
		assertEquals(r.toString(), OK, r.getString("err"));
		return new String[] {r.getJSONObject("obj").getString("terminal"), r.getJSONObject("obj").getString("channel")};
	}

	/** a Letter page with 1 inch margins, as the page dialog gives it */
	static final String PAGE = "{\"type\":\"Letter\",\"media\":1,\"width\":8.5,\"height\":11,"
		+ "\"margin_top\":1,\"margin_left\":1,\"margin_bottom\":1,\"margin_right\":1}";

	/** Applied to a report whose template is shown, the document tag answers the template with the tag's page. */
	@Test
	public void documentTagGivesTheReportItsPage() throws Exception {
		String[] w = open();
		try {
			assertEquals(OK, on(w, "ChangePageSizeAction", "jrd_objdef", PAGE).getString("err"));
			assertFalse(template(w).contains("\"TopMargin\":{\"v\":1080}"));
			JSONObject tag = on(w, "GetDocumentInfoAction").getJSONArray("obj").getJSONObject(0);
			assertEquals("Blank", tag.getString("name"));
			JSONObject r = on(w, "WApplyDocumentTagAction", "jrd_objdef", tag.toString());
			assertEquals(r.toString(), OK, r.getString("err"));
			String t = r.getJSONObject("obj").getJSONObject("template").toString();
			// 0.75 inch margins of the Letter page, in twips
			assertTrue(t, t.contains("\"InstanceName\":\"Page1\"") && t.contains("\"TopMargin\":{\"v\":1080}"));
		} finally {
			close(w);
		}
	}

	/** The tag file keeps the report's page; the report keeps it too (the thumbnail is the unlicensed engine bean's refusal). */
	@Test
	public void savedDocumentTagLeavesThePageInTheReport() throws Exception {
		String[] w = open();
		File tag = new File(TestServer.home, "doctags/Mine11.wsld");
		try {
			assertNotEquals(OK, on(w, "SaveDocumentTagAction", "jrd_file_doctags", "Mine11").getString("err"));
			String saved = new String(Files.readAllBytes(tag.toPath()), StandardCharsets.UTF_8);
			assertTrue(saved, saved.contains("InstanceName=Page1") && saved.contains("PagePanel=Page1"));
			String doc = on(w, "GetDocumentInfoAction").getJSONArray("obj").getJSONObject(1).toString();
			assertTrue(doc, doc.contains("\"name\":\"Mine11\"") && doc.contains("\"margin_top\":0.75"));
			assertTrue(template(w).contains("\"InstanceName\":\"Page1\""));
			JSONObject r = on(w, "ChangePageSizeAction", "jrd_objdef", PAGE);
			assertEquals(r.toString(), OK, r.getString("err"));
		} finally {
			close(w);
			tag.delete();
		}
	}

	static String title(String text) {
		return "{\"scope\":2,\"type\":\"lable\",\"real\":[\"" + text + "\"],\"valign\":1,\"halign\":1,"
			+ "\"font\":{\"name\":\"Arial\",\"style\":1,\"size\":14,\"color\":\"#000080\"}}";
	}

	/**
	 * The front end's wizard on w: the page's document tag applied (which shows the template), then a
	 * three-cell layout of a titled table, crosstab and chart of the catalog's query submitted.
	 */
	static void submitTitled(String[] w) throws Exception {
		JSONObject tag = on(w, "GetDocumentInfoAction").getJSONArray("obj").getJSONObject(0);
		assertEquals(OK, on(w, "WApplyDocumentTagAction", "jrd_objdef", tag.toString()).getString("err"));
		JSONObject tab = on(w, "WTabularModelAction", "jrd_objdef", "{\"op\":2,\"params\":[1,3]}").getJSONObject("obj");
		String ds = "\"ds\":\"SalesData\",\"query\":\"Orders\",\"bv\":\"\",\"title\":";
		String comps = "{\"clazz\":\"TableDef\"," + ds + title("Orders by Region")
			+ ",\"details\":[{\"fields\":[{\"field\":{\"iname\":\"Region\"}},{\"field\":{\"iname\":\"Amount\"}}]}]},"
			+ "{\"clazz\":\"CrosstabDef\"," + ds + title("Amount by Category") + ",\"rows\":[{\"field\":{\"iname\":\"Category\"}}],"
			+ "\"cols\":[{\"field\":{\"iname\":\"Region\"}}],\"sums\":[{\"field\":{\"iname\":\"Amount\"},\"func\":\"Sum\"}]},"
			+ "{\"clazz\":\"ChartDef\"," + ds + title("Sales Chart") + ",\"category\":{\"field\":{\"iname\":\"Region\"}},"
			+ "\"primary\":[{\"type\":\"bar\",\"values\":[{\"field\":{\"iname\":\"Amount\"},\"func\":\"Sum\"}]}]}";
		JSONObject r = on(w, "SubmitWizardAction", "jrd_objdef", "{\"doctag\":" + tag + ",\"page\":" + tag.getJSONObject("page")
			+ ",\"tabular\":" + tab + ",\"comps\":[" + comps + "],\"style\":\"None\"}");
		assertEquals(r.toString(), OK, r.getString("err"));
	}

	/** The object of that name in a template, or the component's title (its JetRptTitleTextField) with "title"; null for none. */
	static JSONObject find(JSONObject o, String name) throws Exception {
		JSONArray cs = o.optJSONArray("Children");
		for (int i = 0; cs != null && i < cs.length(); i++) {
			JSONObject c = cs.getJSONObject(i);
			if (name.equals(c.optString("InstanceName")) || name.equals("title") && c.optString("ObjectType").endsWith("TitleTextField"))
				return c;
			if (!name.equals("title") && (c = find(c, name)) != null)
				return c;
		}
		return null;
	}

	@Test
	public void wizardMakesTheTitledComponentsInANamedBody() throws Exception {
		String[] w = wizard();
		try {
			submitTitled(w);
			JSONObject t = new JSONObject(template(w));
			String[][] titles = {{"Table1", "Orders by Region"}, {"CrossTab1", "Amount by Category"}, {"Chart1", "Sales Chart"}};
			for (String[] c : titles)
				assertEquals(c[1], find(find(t, c[0]), "title").getJSONObject("Text").getString("v"));
			// the body is named, and so are its page start (of the document tag's page) and end
			assertEquals("jet.report.JetRptReportBody", find(t, "ReportBody1").getString("ObjectType"));
			JSONObject start = find(t, "PageStart1");
			assertEquals("jet.report.JetRptPageStart", start.getString("ObjectType"));
			assertEquals("Page1", start.getJSONObject("PagePanel").getString("v"));
			assertEquals("jet.report.JetRptPageEnd", find(t, "PageEnd1").getString("ObjectType"));
		} finally {
			close(w);
		}
	}

	@Test
	public void enterWizardAnswersTheDefinitionOfEachComponent() throws Exception {
		String[] w = wizard();
		try {
			submitTitled(w);
			String[][] comps = {{"Table1", "Table", "Orders by Region", "\"iname\":\"Amount\""},
				{"CrossTab1", "Crosstab", "Amount by Category", "\"rows\":[{\"field\":{\"scope\":2,\"type\":\"group\",\"iname\":\"Category\""},
				{"Chart1", "Chart", "Sales Chart", "\"selType\":\"ALL\""}};
			for (String[] c : comps) {
				String p = act("EnterWizardAction", "jrd_window", w[0], "jrd_channel", w[1], "jrd_comp", c[0], "jrd_comp_type", c[1]).text();
				Matcher m = Pattern.compile("<div id=\"compDef\">(.*)</div>").matcher(p);
				assertTrue(p, m.find());
				JSONObject d = new JSONObject(m.group(1));
				assertEquals(c[2], d.getJSONObject("title").getJSONArray("real").getString(0));
				assertTrue(m.group(1), m.group(1).contains(c[3]) && (c[0].equals("Chart1") || d.getString("ds").equals("SalesData")));
			}
		} finally {
			close(w);
		}
	}

	@Test
	public void submittedWizardBuildsTheLayoutOfTheNewReport() throws Exception {
		String[] w = wizard();
		try {
			// (the wizard's page shows no template before the submit: GetReportAction's template is built on first use)
			JSONObject r = on(w, "SubmitWizardAction", "jrd_objdef", blankReport(w));
			assertEquals(r.toString(), OK, r.getString("err"));
			String t = template(w);
			assertTrue(t, t.contains("jet.report.tabular.JetRptTabular") && t.contains("\"TopMargin\":{\"v\":1080}"));
		} finally {
			close(w);
		}
	}

	@Test
	public void runWizardOpensTheNewReportInANewWindow() throws Exception {
		String[] w = wizard();
		String[] n = null;
		try {
			// the run goes on in a new channel of the same terminal, as the answer names them
			n = run(w, blankReport(w));
			assertNotEquals(w[1], n[1]);
			String t = template(n);
			assertTrue(t, t.contains("jet.report.tabular.JetRptTabular") && t.contains("\"TopMargin\":{\"v\":1080}"));
		} finally {
			if(n != null)
				close(n);
			close(w);
		}
	}

	/** The front end's submit: the page's document tag and page, a one-cell layout holding a table of the catalog's query. */
	@Test
	public void submittedWizardPutsTheTableInTheLayoutCell() throws Exception {
		String[] w = wizard();
		try {
			JSONObject tag = on(w, "GetDocumentInfoAction").getJSONArray("obj").getJSONObject(0);
			JSONObject tab = on(w, "WTabularModelAction", "jrd_objdef", "{\"op\":1,\"params\":[0]}").getJSONObject("obj");
			JSONObject r = on(w, "SubmitWizardAction", "jrd_objdef", "{\"doctag\":" + tag + ",\"page\":" + tag.getJSONObject("page")
				+ ",\"tabular\":" + tab + ",\"comps\":[" + TABLE + "],\"style\":\"None\"}");
			assertEquals(r.toString(), OK, r.getString("err"));
			String t = template(w);
			assertTrue(t, t.indexOf("\"Tabular1@TCell1\"") > 0 && t.indexOf("jet.report.table.JetRptNewTable") > t.indexOf("\"Tabular1@TCell1\""));
			assertTrue(t, t.contains("\"ColumnName\":{\"v\":\"Region\"}"));
		} finally {
			close(w);
		}
	}

	/** The built-in layouts 2 and 4: two rows of two cells, the lower (2) or upper (4) two merged into one. */
	@Test
	public void builtInLayoutsMergeARow() throws Exception {
		String[] w = wizard();
		try {
			for(int[] t : new int[][] {{2, 1}, {4, 0}}) {
				JSONArray cells = on(w, "WTabularModelAction", "jrd_objdef", "{\"op\":1,\"params\":[" + t[0] + "]}").getJSONObject("obj").getJSONArray("cells");
				assertEquals(cells.toString(), 3, cells.length());
				boolean merged = false;
				for(int i = 0; i < cells.length(); i++)
					merged |= cells.getJSONObject(i).getInt("colSpan") == 2 && cells.getJSONObject(i).getInt("rowIndex") == t[1];
				assertTrue(cells.toString(), merged);
			}
		} finally {
			close(w);
		}
	}

	/** A two-cell layout run from the wizard: in the studio its cells are merged into one, then split back into two. */
	@Test
	public void layoutCellsAreMergedAndSplit() throws Exception {
		String[] w = wizard();
		String[] n = null;
		try {
			JSONObject tag = on(w, "GetDocumentInfoAction").getJSONArray("obj").getJSONObject(0);
			JSONObject tab = on(w, "WTabularModelAction", "jrd_objdef", "{\"op\":2,\"params\":[1,2]}").getJSONObject("obj");
			n = run(w, "{\"doctag\":" + tag + ",\"page\":" + tag.getJSONObject("page")
				+ ",\"tabular\":" + tab + ",\"comps\":[],\"style\":\"None\"}");
			assertTrue(template(n).contains("\"Tabular1@TCell2\""));
			JSONObject r = on(n, "MergeTabularCellAction", "jrd_comp", "Tabular1", "jrd_objdef", "{\"columns\":[\"Tabular1@TCell1\",\"Tabular1@TCell2\"]}");
			assertEquals(r.toString(), OK, r.getString("err"));
			String t = template(n);
			assertTrue(t, t.contains("\"ColSpan\":{\"v\":2}") && !t.contains("\"Tabular1@TCell2\""));
			r = on(n, "SplitTabularCellAction", "jrd_comp", "Tabular1", "jrd_objdef", "{\"instance\":\"Tabular1@TCell1\",\"colSpan\":2,\"rowSpan\":1}");
			assertEquals(r.toString(), OK, r.getString("err"));
			t = template(n);
			assertTrue(t, !t.contains("\"ColSpan\":{\"v\":2}") && t.contains("\"Tabular1@TCell2\""));
		} finally {
			if(n != null)
				close(n);
			close(w);
		}
	}
}

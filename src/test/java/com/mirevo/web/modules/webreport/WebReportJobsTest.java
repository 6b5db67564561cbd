/*
 * Holds the shared helpers other test classes import, and tests the studio's window life cycle,
 * reading, running, saving and file services. act() builds a GET query of jrd_action plus
 * URL-encoded pairs and sends it as admin. json() requires HTTP 200 and parses the body. open()
 * sends OpenReportAction and returns the answer's terminal and channel. on() prefixes those two
 * ids to any action's pairs. Tests open a window, act, and close in finally. Save tests remove
 * their copies with forget().
 */
package com.mirevo.web.modules.webreport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.mirevo.web.TestServer;
import com.mirevo.web.TestServer.Answer;
import com.mirevo.web.util.json.JSONObject;

import java.io.File;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.BeforeClass;
import org.junit.Test;

/** The report studio's jobs, called through WebReportServlet as the front end calls them. */
public class WebReportJobsTest {
	/**
	 * The report and catalog are JSON objects naming a repository path, and they are sent as
	 * jrd_report and jrd_catalog.
	 */
	static final String RPT = "{\"name\":\"/SampleReports/Sales.cls\"}";
	static final String CAT = "{\"name\":\"/SampleReports/Sales.cat\"}";
	/**
	 * This is the err value of a successful answer; every test compares err to it.
	 */
	static final String OK = "00000000";

	@BeforeClass
	public static void start() throws Exception {
		TestServer.start();
	}

	/** Sends a web-tier action by jrd_action with the given name/value pairs. */
	static Answer act(String action, String... kv) throws Exception {
		// Only values are URL-encoded. The action name and the pair names go into the query as
		// given.
		StringBuilder b = new StringBuilder("/webreport/?jrd_action=").append(action);
		// kv must hold an even count of entries, or kv[i + 1] runs past the end. For example,
		// act("X", "a", "b c") requests /webreport/?jrd_action=X&a=b+c.
		for(int i = 0; i < kv.length; i += 2)
			b.append('&').append(kv[i]).append('=').append(URLEncoder.encode(kv[i + 1], "UTF-8"));
		return TestServer.get(b.toString(), "admin", "admin");
	}

	static JSONObject json(Answer a) throws Exception {
		// A non-200 answer fails here, before the body is parsed.
		assertEquals(200, a.code);
		return new JSONObject(a.text());
	}

	/** Opens the sample report in a new window: {window, channel}; the window id comes from the session and the query. */
	static String[] open() throws Exception {
		return open("/SampleReports/Sales.cls");
	}

	/** Opens a report set of the home (by its path) in a new window. */
	static String[] open(String rpt) throws Exception {
		// jrd_t takes System.nanoTime(), so its value differs on each open. The window id is read
		// from the answer's terminal field.
		JSONObject r = json(act("OpenReportAction", "jrd_report", "{\"name\":\"" + rpt + "\"}", "jrd_catalog", CAT, "jrd_t", "" + System.nanoTime()));
		assertEquals(OK, r.getString("err"));
		return new String[] {r.getString("terminal"), r.getString("channel")};
	}

	/** Calls an action on an open report's window and channel. */
	static JSONObject on(String[] w, String action, String... kv) throws Exception {
		// The window and channel pairs take the first four slots and the caller's pairs follow.
		// on(w, "GetReportAction") sends those four entries only.
		String[] all = new String[kv.length + 4];
		all[0] = "jrd_window";
		all[1] = w[0];
		all[2] = "jrd_channel";
		all[3] = w[1];
		System.arraycopy(kv, 0, all, 4, kv.length);
		return json(act(action, all));
	}

	/** Saves the open report as a new resource /SampleReports/<name> (overwriting): the answer, which must be OK. */
	static JSONObject saveAs(String[] w, String name) throws Exception {
		JSONObject r = on(w, "SaveReportAction", "jrd_saveas", "{\"folder\":\"/SampleReports/\",\"name\":\"" + name + "\",\"status\":1,\"wover\":true}");
		assertEquals(r.toString(), OK, r.getString("err"));
		return r;
	}

	/** Deletes a copy saved in /SampleReports and its version node: the shared home is left as it was for the other tests. */
	static void forget(String name) {
		// The copy and its version node, a dot-prefixed .node file beside it, are removed.
		// File.delete returns false instead of throwing when a file is missing, so forget can run
		// after a save that never happened.
		File dir = new File(TestServer.home, "repository/SampleReports");
		new File(dir, name).delete();
		new File(dir, "." + name + ".node").delete();
	}

	/** Closes the report of the window (the unlicensed stand-in lets one sheet be open at a time). */
	static void close(String[] w) throws Exception {
		// The err must be OK, so closing a window whose report is already closed fails the test.
		assertEquals(OK, on(w, "CloseReportAction").getString("err"));
	}

	@Test
	public void openReportAndGetItsInfo() throws Exception {
		String[] w = open();
		try {
			JSONObject info = on(w, "GetReportInfoAction", "jrd_fullinfo", "true");
			assertEquals(OK, info.getString("err"));
			JSONObject o = info.getJSONObject("obj");
			assertEquals("/SampleReports/Sales.cls", o.getJSONObject("rptdef").getString("name"));
			assertEquals("Report1", o.getString("active"));
			assertEquals("Sales Report", o.getJSONArray("sheets").getJSONObject(0).getString("dname"));
		} finally {
			close(w);
		}
	}

	@Test
	public void loadReportInfoOfAResource() throws Exception {
		String[] w = open();
		try {
			JSONObject info = on(w, "LoadReportInfoAction", "jrd_report", RPT, "jrd_catalog", CAT);
			assertEquals(OK, info.getString("err"));
			JSONObject o = info.getJSONObject("obj");
			assertEquals("/SampleReports/Sales.cat", o.getJSONObject("catdef").getString("name"));
			assertTrue(o.getJSONArray("sheets").getJSONObject(0).getJSONObject("dcinfos").has("CrossTab1"));
		} finally {
			close(w);
		}
	}

	@Test
	public void getReportGivesTheSheetsComponents() throws Exception {
		String[] w = open();
		try {
			JSONObject r = on(w, "GetReportAction");
			assertEquals(OK, r.getString("err"));
			String t = r.getJSONObject("obj").get("template").toString();
			assertTrue(t, t.contains("Table1") && t.contains("CrossTab1"));
		} finally {
			close(w);
		}
	}

	@Test
	public void runReportFillsTheTableFromTheCatalogData() throws Exception {
		String[] w = open();
		try {
			JSONObject r = on(w, "RunReportAction");
			assertEquals(OK, r.getString("err"));
			// Running keeps the report on the channel it was opened with.
			assertEquals(w[1], r.getString("channel"));
			// Asks for up to 50 rows from row 0. The sample data has 10, so total is 10 and all
			// rows fit in one page.
			r = on(w, "GetTableDataAction", "jrd_comp", "Table1", "jrd_objdef", "{\"rowPos\":\"0\",\"rowCnt\":\"50\"}");
			assertEquals(OK, r.getString("err"));
			JSONObject data = r.getJSONObject("obj").getJSONObject("data");
			assertEquals(10, data.getInt("total"));
			// The first value of the first row's first value list must be East.
			assertEquals("East", data.getJSONObject("group").getJSONArray("d").getJSONObject(0).getJSONArray("vs").getJSONArray(0).getString(0));
		} finally {
			close(w);
		}
	}

	@Test
	public void heartbeatKeepsTheWindowAndGivesItsPage() throws Exception {
		String[] w = open();
		try {
			assertEquals(OK, on(w, "HeartbeatAction").getString("err"));
			// With jrd_isnew the heartbeat answers a page holding both ids instead of JSON, so the
			// text is read directly.
			String page = act("HeartbeatAction", "jrd_window", w[0], "jrd_channel", w[1], "jrd_isnew", "true").text();
			assertTrue(page, page.contains(w[0]) && page.contains(w[1]));
		} finally {
			close(w);
		}
		// After the close, a heartbeat for a window id the server never issued must fail. This
		// runs outside the try, after the finally.
		assertNotEquals(OK, json(act("HeartbeatAction", "jrd_window", "nowindow")).getString("err"));
	}

	@Test
	public void closeReportThenWindow() throws Exception {
		String[] w = open();
		// The order matters: once the report is closed, info fails but the window still answers.
		// Once the window is closed, even a heartbeat fails. The test closes everything itself, so
		// there is no finally.
		assertEquals(OK, on(w, "CloseReportAction").getString("err"));
		assertNotEquals(OK, on(w, "GetReportInfoAction").getString("err"));
		assertEquals(OK, on(w, "CloseWindowAction").getString("err"));
		assertNotEquals(OK, on(w, "HeartbeatAction").getString("err"));
	}

	@Test
	public void serverResourceTreeListsTheSampleFolder() throws Exception {
		String[] w = open();
		try {
			// Asks for the whole tree from the root, filtered to cls resources.
			JSONObject r = on(w, "GetServerResourceTreeAction", "jrd_objdef", "{\"path\":\"/\",\"filter\":\"cls\",\"recursive\":true}");
			assertEquals(OK, r.getString("err"));
			String t = r.getJSONObject("obj").toString();
			assertTrue(t, t.contains("/SampleReports/Sales.cls"));
		} finally {
			close(w);
		}
	}

	@Test
	public void saveReportAsANewResource() throws Exception {
		String[] w = open();
		try {
			JSONObject r = saveAs(w, "Copy.cls");
			assertEquals("/SampleReports/Copy.cls", r.getJSONObject("obj").getJSONObject("rptdef").getString("name"));
			File saved = new File(TestServer.home, "repository/SampleReports/Copy.cls");
			assertTrue(new String(Files.readAllBytes(saved.toPath()), StandardCharsets.UTF_8).contains("CrossTab1"));
			// After the save-as, a plain save with no jrd_saveas must also succeed.
			assertEquals(OK, on(w, "SaveReportAction").getString("err"));
		} finally {
			close(w);
			// The copy is forgotten after the close, so the window no longer holds it open.
			forget("Copy.cls");
		}
	}

	@Test
	public void helpFileIsDownloadedThroughTheHelpAndFileServices() throws Exception {
		File help = new File(TestServer.home, "help/studio");
		// The help file is written into the home before the request and is not removed afterwards.
		// mkdirs does nothing when the folder already exists.
		help.mkdirs();
		Files.write(new File(help, "intro.htm").toPath(), "<p>studio help</p>".getBytes(StandardCharsets.UTF_8));
		// The help path needs no window or channel.
		Answer a = TestServer.get("/webreport/help/studio/intro.htm", "admin", "admin");
		assertEquals(200, a.code);
		assertEquals("<p>studio help</p>", a.text());
	}

	@Test
	public void componentPropertiesAreTheComponentsValues() throws Exception {
		String[] w = open();
		try {
			JSONObject r = on(w, "GetComponentPropertiesAction", "jrd_objdef",
				"{\"comp\":\"Label_Region\",\"props\":{\"Text\":{\"name\":\"Text\",\"compName\":\"Label_Region\"}}}");
			assertEquals(OK, r.getString("err"));
			// data[0] is the Text property that was asked for.
			JSONObject p = r.getJSONObject("obj").getJSONArray("data").getJSONObject(0);
			assertEquals("jet.report.JetRptTextField", p.getString("compType"));
			assertTrue(p.getString("value").contains("Region"));
			// a component the report doesn't have: the service's error, not an empty success
			assertEquals("80080005", on(w, "GetComponentPropertiesAction", "jrd_objdef",
				"{\"comp\":\"NoSuch\",\"props\":{\"Text\":{\"name\":\"Text\",\"compName\":\"NoSuch\"}}}").getString("err"));
		} finally {
			close(w);
		}
	}

	@Test
	public void columnValuesAreTheDistinctValuesOfTheData() throws Exception {
		String[] w = open();
		try {
			JSONObject r = on(w, "GetColumnValuesAction", "jrd_objdef", "{\"compName\":\"Table1\",\"column\":\"Region\"}");
			assertEquals(OK, r.getString("err"));
			String list = r.getJSONObject("obj").getJSONObject("data").getJSONArray("list").toString();
			// The distinct regions must come sorted: East, then North, then West.
			assertTrue(list, list.indexOf("East") < list.indexOf("North") && list.indexOf("North") < list.indexOf("West"));
		} finally {
			close(w);
		}
	}

	@Test
	public void windowStatusIsSavedAndGivenBack() throws Exception {
		String[] w = open();
		try {
			// The zoom is saved as the string "150" and must come back as the same string.
			assertEquals(OK, on(w, "SaveWindowStatusAction", "jrd_objdef", "{\"zoom\":\"150\"}").getString("err"));
			JSONObject r = on(w, "GetWindowStatusAction");
			assertEquals("150", r.getJSONObject("obj").getJSONObject("status").getString("zoom"));
		} finally {
			close(w);
		}
	}

	@Test
	public void pageSetupDialogListsThePageTypes() throws Exception {
		String[] w = open();
		try {
			String page = act("OpenPageSetupAction", "jrd_window", w[0], "jrd_channel", w[1]).text();
			// The page must carry the window id in its terminal div and list Letter among the page
			// types.
			assertTrue(page, page.contains("<div id=\"terminal\">" + w[0] + "</div>") && page.contains("\"Letter\""));
		} finally {
			close(w);
		}
	}

	@Test
	public void catalogFileIsDownloadedThroughTheFileService() throws Exception {
		String[] w = open();
		try {
			// The file path carries the window and channel ids before the file name. The body must
			// equal the catalog's sales.csv byte for byte as text.
			Answer a = TestServer.get("/webreport/jrd_file_catalog/" + w[0] + "/" + w[1] + "/sales.csv", "admin", "admin");
			assertEquals(200, a.code);
			assertEquals(new String(Files.readAllBytes(new File(TestServer.home, "repository/SampleReports/sales.csv").toPath()), StandardCharsets.UTF_8), a.text());
		} finally {
			close(w);
		}
	}

	/** Posts the form parts given, then the file sig.txt ("signed text"), to the window: the uploaded file's content. */
	static String uploadSig(String[] w, String parts) throws Exception {
		// Builds a multipart body with boundary XyZ. parts must already be whole parts, each
		// opened with --XyZ and ended with CRLF. The file part follows, and --XyZ-- closes the
		// body.
		byte[] body = (parts + "--XyZ\r\nContent-Disposition: form-data; name=\"file\"; filename=\"sig.txt\"\r\n"
			+ "Content-Type: text/plain\r\n\r\nsigned text\r\n--XyZ--\r\n").getBytes(StandardCharsets.UTF_8);
		// The POST names only the window: no channel and no jrd_action.
		Answer a = TestServer.send("POST", "/webreport/?jrd_window=" + w[0], "admin", "admin", "multipart/form-data; boundary=XyZ", body);
		// The first upload's path is a server-side file, read directly because the test server
		// shares the file system with the test.
		JSONObject up = json(a).getJSONObject("obj").getJSONArray("uploads").getJSONObject(0);
		return new String(Files.readAllBytes(new File(up.getString("path")).toPath()), StandardCharsets.UTF_8);
	}

	@Test
	public void uploadedFileGoesToTheWindowsTemporaryFolder() throws Exception {
		String[] w = open();
		try {
			assertEquals("signed text", uploadSig(w, ""));
		} finally {
			close(w);
		}
	}

	@Test
	public void uploadTakesAFormFieldLongerThanOneRead() throws Exception {
		String[] w = open();
		try {
			StringBuilder note = new StringBuilder();
			// Grows the field five characters at a time until it holds at least 1500. That takes
			// 300 repetitions, 1500 characters in all.
			while(note.length() < 1500)
				note.append("note ");
			assertEquals("signed text", uploadSig(w, "--XyZ\r\nContent-Disposition: form-data; name=\"note\"\r\n\r\n" + note + "\r\n"));
		} finally {
			close(w);
		}
	}
}

/*
 * Runs the dashboard module's actions against a started TestServer through its servlet URLs, using
 * the sample repository. A login in start() stores the process id in pid, and each call() then
 * posts to that process and fails unless the answer's err is "00000000". All tests share one
 * server home and one pid. Tests that need an empty dashboard list or another user log in again
 * and restore pid in a finally block. Tests that write files or open dashboards remove them or
 * close them at the end so later tests see the same state.
 */
package com.mirevo.web.modules.dashboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.mirevo.web.TestServer;
import com.mirevo.web.util.json.JSONArray;
import com.mirevo.web.util.json.JSONObject;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import javax.imageio.ImageIO;

import org.junit.BeforeClass;
import org.junit.Test;

/** The dashboard module's jobs, through WebOSServlet and the forwarding web tier, on the sample content. */
public class DashboardJobsTest {
	/**
	 * Process id from the login in start(); tests may replace it for a time but must put the old
	 * value back.
	 */
	static String pid;

	@BeforeClass
	public static void start() throws Exception {
		TestServer.start();
		// The login passes no HTTP user; the credentials travel in the JSON parameters, and the
		// answer's obj.pid names the process.
		pid = new JSONObject(TestServer.call("/webos/", null, null, "wbos", "LoginAction",
			"{\"user\":\"admin\",\"password\":\"admin\"}").text()).getJSONObject("obj").getString("pid");
	}

	static JSONObject call(String action, String params) throws Exception {
		return call("admin", action, params);
	}

	static JSONObject call(String user, String action, String params) throws Exception {
		// The user name doubles as the password, and every action goes to the "dash" module in
		// process pid.
		JSONObject r = new JSONObject(TestServer.call("/webos/" + pid + ".vt", user, user, "dash", action, params).text());
		// The whole answer is the failure message, so a failing action shows its error details.
		assertEquals(r.toString(), "00000000", r.getString("err"));
		// Actions that answer with no obj give null here.
		return r.optJSONObject("obj");
	}

	static String names(JSONObject tree) throws Exception {
		StringBuilder b = new StringBuilder();
		JSONArray nodes = tree.optJSONArray("nodes");
		for (int i = 0; nodes != null && i < nodes.length(); i++)
			b.append(nodes.getJSONObject(i).getString("iname")).append(",").append(names(nodes.getJSONObject(i)));
		return b.toString();
	}

	static String dsb(String id) {
		return "{\"jrd_dsbid\":\"" + id + "\"}";
	}

	@Test
	public void treesListDashboardsReportsAndComponents() throws Exception {
		// Each tree must hold its own kind of resource and not the other's, so the same sample
		// name Sales is checked in both directions.
		String d = names(call("GetDashTreeAction", "{\"jrd_recursive\":true}"));
		assertTrue(d, d.contains("/SampleReports/Sales.dsh") && !d.contains("Sales.cls"));
		String r = names(call("GetRptTreeAction", "{\"jrd_recursive\":true,\"jrd_treetype\":3}"));
		assertTrue(r, r.contains("/SampleReports/Sales.cls") && !r.contains("Sales.dsh"));
		String c = names(call("GetCompTreeAction", "{\"jrd_path\":\"__COMP_ROOT__\",\"jrd_recursive\":true}"));
		assertTrue(c, c.contains("/COMPONENT_LIB/SalesTable.lc"));
	}

	@Test
	public void createSaveCloseAndOpenAgain() throws Exception {
		String id = call("CreateDashboardAction", null).getString("dsbid");
		assertTrue(call("GetAllDashboardIDsAction", null).getJSONArray("ids").toString().contains(id));
		JSONObject d = call("GetDashboardAction", dsb(id)).getJSONArray("dsbs").getJSONObject(0);
		assertEquals(id, d.getString("id"));
		// A new dashboard starts with exactly two panels, header and body.
		assertEquals("[\"header\",\"body\"]", d.getJSONArray("children").toString());
		// The definition just read back is sent unchanged, with a folder and file name to save
		// under.
		call("SaveDashboardAction", "{\"jrd_dsbid\":\"" + id + "\",\"jrd_dsbdef\":" + d
			+ ",\"jrd_savedef\":{\"folder\":\"/SampleReports\",\"name\":\"Mine.dsh\"}}");
		assertTrue(new File(TestServer.home, "repository/SampleReports/Mine.dsh").isFile());
		assertTrue(names(call("GetDashTreeAction", "{\"jrd_path\":\"/SampleReports\"}")).contains("/SampleReports/Mine.dsh"));
		call("CloseDashboardAction", dsb(id));
		assertFalse(call("GetAllDashboardIDsAction", null).getJSONArray("ids").toString().contains(id));
		// the closed dashboard is asked for: an unknown jrd_dsbid (524293)
		assertEquals("80080005", new JSONObject(TestServer.call("/webos/" + pid + ".vt", "admin", "admin", "dash",
			"GetDashboardAction", dsb(id)).text()).getString("err"));
		// Reopening the saved file gives a new id, and the name is the file name without its
		// extension.
		String id2 = call("OpenDashboardAction", "{\"jrd_dsbres\":{\"name\":\"/SampleReports/Mine.dsh\",\"type\":40}}").getString("dsbid");
		d = call("GetDashboardAction", dsb(id2)).getJSONArray("dsbs").getJSONObject(0);
		assertEquals("Mine", d.getString("name"));
		assertEquals("/SampleReports/Mine.dsh", d.getJSONObject("res").getString("name"));
		call("CloseDashboardAction", dsb(id2));
	}

	@Test
	public void lastSessionComesFromThePreference() throws Exception {
		// Until the preference is set there is no active dashboard, shown as -1.
		assertEquals(-1, call("GetLastSessionAction", null).getInt("active"));
		// The preference is set through the "preference" module with no process in the path;
		// GetLastSessionAction then reads back the list and active index from jrd_resext.
		TestServer.call("/webos/.vt", "admin", "admin", "preference", "SetPreferenceAction", "{\"prefers\":{\"jrd_resext\":"
			+ "{\"reslst\":[{\"name\":\"/SampleReports/Sales.dsh\",\"type\":40}],\"active\":0}}}");
		JSONObject s = call("GetLastSessionAction", null);
		assertEquals(0, s.getInt("active"));
		assertEquals("/SampleReports/Sales.dsh", s.getJSONArray("reslst").getJSONObject(0).getString("name"));
	}

	@Test
	public void orderActiveSyncAndCloseAll() throws Exception {
		// A fresh process has no dashboards left by other tests, which the exact id lists below
		// rely on.
		String old = pid;
		pid = new JSONObject(TestServer.call("/webos/", null, null, "wbos", "LoginAction",
			"{\"user\":\"admin\",\"password\":\"admin\"}").text()).getJSONObject("obj").getString("pid");
		try {
			String a = call("CreateDashboardAction", null).getString("dsbid");
			String b = call("CreateDashboardAction", null).getString("dsbid");
			// Ids are listed in creation order until SaveOrderAction replaces that order.
			assertEquals("[\"" + a + "\",\"" + b + "\"]", call("GetAllDashboardIDsAction", null).getJSONArray("ids").toString());
			call("SaveOrderAction", "{\"dsblst\":[\"" + b + "\",\"" + a + "\"],\"active\":1}");
			assertEquals("[\"" + b + "\",\"" + a + "\"]", call("GetAllDashboardIDsAction", null).getJSONArray("ids").toString());
			assertEquals(b, call("SetActiveDSBAction", dsb(b)).getString("dsbid"));
			// the active flag (state bit 8) is on b only
			JSONObject d = call("GetDashboardAction", dsb(a)).getJSONArray("dsbs").getJSONObject(0);
			assertEquals(0, d.getInt("state") & 8);
			assertEquals(8, call("GetDashboardAction", dsb(b)).getJSONArray("dsbs").getJSONObject(0).getInt("state") & 8);
			// SynDashboardAction takes the whole edited definition, so only the name differs from
			// what the server holds.
			d.put("name", "Renamed");
			call("SynDashboardAction", "{\"jrd_dsbid\":\"" + a + "\",\"jrd_dsbdef\":" + d + "}");
			assertEquals("Renamed", call("GetDashboardAction", dsb(a)).getJSONArray("dsbs").getJSONObject(0).getString("name"));
			File aliases = new File(TestServer.home, "aliases.txt");
			// One tab-separated line: alias name, catalog, data source, query, column name, and
			// then a comma list whose first item is the business view.
			java.nio.file.Files.write(aliases.toPath(), "Area\t/SampleReports/Sales.cat\tSalesData\tOrders\tRegion\tSales Area,Geo,x\n"
				.getBytes(StandardCharsets.UTF_8));
			JSONObject alias;
			// The file is deleted in finally so a failing call does not leave it for the other
			// tests on the shared home.
			try {
				alias = call("GetGlobalAliasTableAction", null).getJSONArray("Area").getJSONObject(0);
			} finally {
				aliases.delete();
			}
			assertEquals("Region", alias.getString("iname"));
			assertEquals("/SampleReports/Sales.cat", alias.getString("catalog"));
			// The comma list "Sales Area,Geo,x" is expected to give bv "Sales Area" and categories
			// ["Geo"] only.
			assertEquals("SalesData/Orders/Sales Area/[\"Geo\"]", alias.getString("ds") + "/" + alias.getString("query") + "/"
				+ alias.getString("bv") + "/" + alias.getString("categories"));
			call("CloseAllDashboardsAction", null);
			assertEquals(0, call("GetAllDashboardIDsAction", null).getJSONArray("ids").length());
		} finally {
			pid = old;
		}
	}

	/** the parameters of a gadget job: dashboard, panel and gadget definition */
	static String on(String id, String panel, String def) {
		return "{\"jrd_dsbid\":\"" + id + "\",\"jrd_dest\":\"" + panel + "\",\"jrd_objdef\":" + def + "}";
	}

	/**
	 * Returns the error code without asserting it, for calls that are meant to fail.
	 */
	static String err(String module, String action, String params) throws Exception {
		return new JSONObject(TestServer.call("/webos/" + pid + ".vt", "admin", "admin", module, action, params).text()).getString("err");
	}

	static JSONObject body(String id) throws Exception {
		return call("GetDashboardAction", dsb(id)).getJSONArray("dsbs").getJSONObject(0).getJSONObject("body");
	}

	@Test
	public void gadgetsAreInsertedResizedAndRemoved() throws Exception {
		String id = call("CreateDashboardAction", null).getString("dsbid");
		// g1 refers to a component library resource, which is what later gives it a component
		// engine in the run dashboard.
		String g1 = "{\"id\":\"g1\",\"width\":400,\"height\":300,\"module\":{\"type\":\"url\",\"params\":{\"jrd_lcres\":"
			+ "{\"name\":\"/COMPONENT_LIB/SalesTable.lc\",\"type\":50}}},\"config\":{}}";
		assertEquals("g1", call("InsertGadgetAction", on(id, "body", g1)).getString("id"));
		call("InsertGadgetAction", on(id, "body", "{\"id\":\"g2\",\"module\":{\"type\":\"url\",\"params\":{\"src\":\"http://127.0.0.1/t.html\"}}}"));
		// Children keep insertion order.
		assertEquals("[\"g1\",\"g2\"]", body(id).getJSONArray("children").toString());
		// Only width and height are sent; the check on jrd_lcres below shows the rest of g1 is
		// kept.
		call("ResizeGadgetAction", on(id, "body", "{\"id\":\"g1\",\"width\":640,\"height\":480}"));
		JSONObject g = body(id).getJSONObject("g1");
		assertEquals("640x480", g.getInt("width") + "x" + g.getInt("height"));
		assertEquals("/COMPONENT_LIB/SalesTable.lc", g.getJSONObject("module").getJSONObject("params").getJSONObject("jrd_lcres").getString("name"));
		call("RemoveGadgetAction", on(id, "body", "{\"id\":\"g2\"}"));
		assertEquals("[\"g1\"]", body(id).getJSONArray("children").toString());
		// in the run dashboard g1 has its component engine, and its removal closes that
		String k = "{\"jrd_dsbid\":\"" + id + "\",\"jrd_lcid\":\"g1\",\"jrd_comp\":\"Table1\"}";
		assertEquals("00000000", err("component", "RunDashboardAction", dsb(id)));
		assertEquals("00000000", err("component", "GetComponentAction", k));
		call("RemoveGadgetAction", on(id, "body", "{\"id\":\"g1\"}"));
		assertEquals("[]", body(id).getJSONArray("children").toString());
		// Once g1 is removed, asking for its component fails.
		assertNotEquals("00000000", err("component", "GetComponentAction", k));
		// an unknown dashboard, panel or gadget is refused
		assertNotEquals("00000000", err("dash", "InsertGadgetAction", on("nosuch", "body", g1)));
		assertNotEquals("00000000", err("dash", "InsertGadgetAction", on(id, "nosuch", g1)));
		// g1 was already removed, so resizing it and removing it again are both refused, and the
		// body stays empty.
		assertNotEquals("00000000", err("dash", "ResizeGadgetAction", on(id, "body", g1)));
		assertNotEquals("00000000", err("dash", "RemoveGadgetAction", on(id, "body", g1)));
		assertEquals("[]", body(id).getJSONArray("children").toString());
		call("CloseDashboardAction", dsb(id));
	}

	static String login(String user) throws Exception {
		// As in start(), the password is the user name.
		return new JSONObject(TestServer.call("/webos/", null, null, "wbos", "LoginAction",
			"{\"user\":\"" + user + "\",\"password\":\"" + user + "\"}").text()).getJSONObject("obj").getString("pid");
	}

	/** A runtime filter control (or slider) gadget on the sample's Region column, applied to gadget g1's Table1. */
	public static String fcGadget(String id, String defClass) {
		return fcGadget(id, defClass, "");
	}

	/** The same on the business view bv (the dashboard's filter controls match containers by business view). */
	public static String fcGadget(String id, String defClass, String bv) {
		// objType is built from defClass, e.g. "FilterControlDef" gives
		// com.mirevo.web.beans.FilterControlDef; the field's attributes and applyInsts both point
		// at gadget g1.
		return "{\"id\":\"" + id + "\",\"module\":{\"type\":\"url\",\"params\":{\"jrd_lcdef\":{\"objType\":\"com.mirevo.web.beans."
			+ defClass + "\",\"title\":\"Region\",\"paramType\":\"String\",\"fields\":[{\"field\":{\"iname\":\"Region\",\"mname\":\"Region\","
			+ "\"ds\":\"SalesData\",\"query\":\"Orders\",\"bv\":\"" + bv + "\",\"sql\":12},\"attrs\":{\"catName\":\"/SampleReports/Sales.cat\",\"lcid\":\"g1\"}}],"
			+ "\"applyInsts\":[{\"iname\":\"Table1\",\"lcid\":\"g1\"}]}}},\"config\":{}}";
	}

	@Test
	public void filterControlSliderAndImageGadgetsAreInserted() throws Exception {
		String id = call("CreateDashboardAction", null).getString("dsbid");
		// Each case gives the action, the parameters after jrd_dsbid, and the gadget id the answer
		// must carry.
		String[][] cases = {
			{"InsertFilterControlAction", "\"jrd_dest\":\"body\",\"jrd_objdef\":" + fcGadget("f1", "FilterControlDef"), "f1"},
			{"InsertSliderAction", "\"jrd_dest\":\"body\",\"jrd_objdef\":" + fcGadget("s1", "SliderDef"), "s1"},
		};
		for (String[] c : cases) {
			JSONObject g = call(c[0], "{\"jrd_dsbid\":\"" + id + "\"," + c[1] + "}");
			assertEquals(c[0], c[2], g.getString("id"));
			assertEquals(c[0], "Region", g.getJSONObject("module").getJSONObject("params").getJSONObject("jrd_lcdef").getString("title"));
		}
		JSONObject body = call("GetDashboardAction", dsb(id)).getJSONArray("dsbs").getJSONObject(0).getJSONObject("body");
		assertEquals("[\"f1\",\"s1\"]", body.getJSONArray("children").toString());
		assertEquals("com.mirevo.web.beans.SliderDef", body.getJSONObject("s1").getJSONObject("module").getJSONObject("params")
			.getJSONObject("jrd_lcdef").getString("objType"));
		// With type 1 the given url is returned as it stands.
		JSONObject img = call("InsertImageAction", "{\"jrd_dsbid\":\"" + id + "\",\"jrd_objdef\":{\"type\":1,\"url\":\"http://127.0.0.1/logo.png\"}}");
		assertEquals("http://127.0.0.1/logo.png", img.getString("url"));
		// The image made by ImageAction becomes the file content to upload.
		byte[] png = TestServer.call("/webos/" + pid + ".vt", "admin", "admin", "dash", "ImageAction", "{\"x\":0,\"y\":0,\"width\":2,\"height\":2}").body;
		java.io.ByteArrayOutputStream up = new java.io.ByteArrayOutputStream();
		// A multipart body by hand: boundary XyZ, CRLF line ends, one part named "file" with the
		// file name dot.jpg.
		up.write(("--XyZ\r\nContent-Disposition: form-data; name=\"file\"; filename=\"dot.jpg\"\r\nContent-Type: image/jpeg\r\n\r\n").getBytes(StandardCharsets.UTF_8));
		up.write(png);
		up.write("\r\n--XyZ--\r\n".getBytes(StandardCharsets.UTF_8));
		TestServer.send("POST", "/webos/" + pid + ".vt", "admin", "admin", "multipart/form-data; boundary=XyZ", up.toByteArray());
		// With type 0 the url is just the uploaded file's name, and the file is expected under
		// admin's user folder.
		img = call("InsertImageAction", "{\"jrd_dsbid\":\"" + id + "\",\"jrd_objdef\":{\"type\":0,\"url\":\"dot.jpg\"}}");
		assertEquals("dot.jpg", img.getString("url"));
		assertTrue(new File(TestServer.home, "userdata/admin/dot.jpg").isFile());
		// the upload leaves admin's user folder as it was, for the other tests on the shared home
		new File(TestServer.home, "userdata/admin/dot.jpg").delete();
		call("CloseDashboardAction", dsb(id));
	}

	@Test
	public void toolTreeListsTheGadgetKinds() throws Exception {
		// The node types must come in exactly this order.
		JSONArray nodes = call("GetToolTreeAction", null).getJSONArray("nodes");
		StringBuilder b = new StringBuilder();
		for (int i = 0; i < nodes.length(); i++)
			b.append(i > 0 ? "," : "").append(nodes.getJSONObject(i).getString("type"));
		assertEquals("title,image,lable,special,slider,filterctrl,urlframe", b.toString());
	}

	@Test
	public void dotImageIsAJpegOfTheAskedSize() throws Exception {
		// x and y are sent as well, but only width and height are checked against the decoded
		// image.
		TestServer.Answer a = TestServer.call("/webos/" + pid + ".vt", "admin", "admin", "dash", "ImageAction",
			"{\"x\":2,\"y\":3,\"width\":6,\"height\":5}");
		assertEquals(200, a.code);
		java.awt.image.BufferedImage img = ImageIO.read(new ByteArrayInputStream(a.body));
		assertNotNull(img);
		assertEquals(6, img.getWidth());
		assertEquals(5, img.getHeight());
	}

	/** RunDSBAppAction's answer: the new process, its dashboards and the active one */
	static JSONObject run(String resext) throws Exception {
		// The module, action and parameters go as one URL-encoded JSON array in the "$" query
		// parameter, and the session list goes in jrd_resext; the answer is returned unchecked so
		// failures can be tested.
		return new JSONObject(TestServer.get("/webos/.vt?$=" + URLEncoder.encode("[\"dash\",\"RunDSBAppAction\",{}]", "UTF-8")
			+ (resext == null ? "" : "&jrd_resext=" + URLEncoder.encode(resext, "UTF-8")), "guest", "guest").text());
	}

	static JSONObject callIn(String proc, String action, String params) throws Exception {
		// Like call(), but as guest and in the given process rather than pid.
		JSONObject r = new JSONObject(TestServer.call("/webos/" + proc + ".vt", "guest", "guest", "dash", action, params).text());
		assertEquals(r.toString(), "00000000", r.getString("err"));
		return r.optJSONObject("obj");
	}

	@Test
	public void openDashboardsSavedAsTheAppAndRunAgain() throws Exception {
		String old = pid;
		// Logging in as guest keeps the saved app and the preference apart from admin's.
		pid = login("guest");
		try {
			String a = call("guest", "OpenDashboardAction", "{\"jrd_dsbres\":{\"name\":\"/SampleReports/Sales.dsh\",\"type\":40}}").getString("dsbid");
			call("guest", "SetActiveDSBAction", dsb(a));
			// Saving the app stores the open dashboards and the active one, which
			// GetLastSessionAction then returns as reslst and active 0.
			call("guest", "SaveDSBAppAction", null);
			JSONObject s = call("guest", "GetLastSessionAction", null);
			assertEquals(0, s.getInt("active"));
			assertEquals("/SampleReports/Sales.dsh", s.getJSONArray("reslst").getJSONObject(0).getString("name"));
			// the app runs in a new process of guest, with the saved dashboard open and active in it
			JSONObject r = run(s.toString());
			assertEquals(r.toString(), "00000000", r.getString("err"));
			r = r.getJSONObject("obj");
			String p = r.getString("pid");
			JSONArray ids = callIn(p, "GetAllDashboardIDsAction", null).getJSONArray("ids");
			// The ids in the answer must equal those the new process itself lists.
			assertEquals(ids.toString(), r.getJSONArray("ids").toString());
			assertEquals(1, ids.length());
			assertEquals(ids.getString(0), r.getString("dsbid"));
			JSONObject d = callIn(p, "GetDashboardAction", dsb(ids.getString(0))).getJSONArray("dsbs").getJSONObject(0);
			assertEquals("/SampleReports/Sales.dsh", d.getJSONObject("res").getString("name"));
			assertEquals(8, d.getInt("state") & 8);
			// without a resource list: a new process with one new dashboard
			r = run(null);
			assertEquals(r.toString(), "00000000", r.getString("err"));
			r = r.getJSONObject("obj");
			assertNotEquals(p, r.getString("pid"));
			d = callIn(r.getString("pid"), "GetDashboardAction", dsb(r.getString("dsbid"))).getJSONArray("dsbs").getJSONObject(0);
			// With no list, the one new dashboard gets the default name "Dashboard 1".
			assertEquals("Dashboard 1", d.getString("name"));
			assertEquals(41, d.getJSONObject("res").getInt("type"));
			// a dashboard that is not there: the answer tells why
			assertNotEquals("00000000", run("{\"reslst\":[{\"name\":\"/SampleReports/No.dsh\",\"type\":40}],\"active\":0}").getString("err"));
		} finally {
			pid = old;
		}
	}

	@Test
	public void urlDashboardShowsThePageInItsGadget() throws Exception {
		// Opening a URL resource gives a dashboard whose body holds a gadget named urlgadget with
		// that URL as its src.
		String id = call("OpenDashboardAction", "{\"jrd_dsbres\":{\"name\":\"http://127.0.0.1/page.html\",\"type\":42}}").getString("dsbid");
		JSONObject body = call("GetDashboardAction", dsb(id)).getJSONArray("dsbs").getJSONObject(0).getJSONObject("body");
		assertEquals("http://127.0.0.1/page.html", body.getJSONObject("urlgadget").getJSONObject("module").getJSONObject("params").getString("src"));
		// the page report shown in the URL dashboard is recorded on it, and closing the dashboard closes that report
		File dir = new File(TestServer.home, "repository/SampleReports");
		jet.web.dhtml.DHTMLService dhtml = jet.web.dhtml.DHTMLService.getInstance();
		// A report session named urlsession is opened directly in the DHTML service, reading the
		// catalog and the report set from the sample repository files.
		dhtml.open("urlsession", "Sales", "Report1", jet.reportset.JetTextFormat.read(new File(dir, "Sales.cat").getPath(),
			jet.universe.JetUUniverse.class), jet.reportset.JetTextFormat.read(new File(dir, "Sales.cls").getPath(), jet.reportset.JetRptReportSet.class));
		// jrd_rptset joins the report set id and the report name with a colon, matching the names
		// opened above.
		call("UpdateURLDashboardAction", "{\"jrd_dsbid\":\"" + id + "\",\"jrd_session\":\"urlsession\",\"jrd_rptset\":\"Sales:Report1\"}");
		call("CloseDashboardAction", dsb(id));
		// The request names the same session, report set and report as the open above; the test
		// expects 0 from dispatching it.
		java.util.Hashtable<String, String> close = new java.util.Hashtable<String, String>();
		close.put("sessionid", "urlsession");
		close.put("rptsetid", "Sales");
		close.put("rptname", "Report1");
		close.put("op", "27");
		assertEquals(0, dhtml.dispatch(close));
	}
}

package com.mirevo.web.modules.dashboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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
	static String pid;

	@BeforeClass
	public static void start() throws Exception {
		TestServer.start();
		pid = new JSONObject(TestServer.call("/webos/", null, null, "wbos", "LoginAction",
			"{\"user\":\"admin\",\"password\":\"admin\"}").text()).getJSONObject("obj").getString("pid");
	}

	static JSONObject call(String action, String params) throws Exception {
		return call("admin", action, params);
	}

	static JSONObject call(String user, String action, String params) throws Exception {
		JSONObject r = new JSONObject(TestServer.call("/webos/" + pid + ".vt", user, user, "dash", action, params).text());
		assertEquals(r.toString(), "00000000", r.getString("err"));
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
		assertEquals("[\"header\",\"body\"]", d.getJSONArray("children").toString());
		call("InsertGadgetAction", dsb(id));
		call("RemoveGadgetAction", dsb(id));
		call("SaveDashboardAction", "{\"jrd_dsbid\":\"" + id + "\",\"jrd_dsbdef\":" + d
			+ ",\"jrd_savedef\":{\"folder\":\"/SampleReports\",\"name\":\"Mine.dsh\"}}");
		assertTrue(new File(TestServer.home, "repository/SampleReports/Mine.dsh").isFile());
		assertTrue(names(call("GetDashTreeAction", "{\"jrd_path\":\"/SampleReports\"}")).contains("/SampleReports/Mine.dsh"));
		call("CloseDashboardAction", dsb(id));
		assertFalse(call("GetAllDashboardIDsAction", null).getJSONArray("ids").toString().contains(id));
		String id2 = call("OpenDashboardAction", "{\"jrd_dsbres\":{\"name\":\"/SampleReports/Mine.dsh\",\"type\":40}}").getString("dsbid");
		d = call("GetDashboardAction", dsb(id2)).getJSONArray("dsbs").getJSONObject(0);
		assertEquals("Mine", d.getString("name"));
		assertEquals("/SampleReports/Mine.dsh", d.getJSONObject("res").getString("name"));
		call("CloseDashboardAction", dsb(id2));
	}

	@Test
	public void lastSessionComesFromThePreference() throws Exception {
		assertEquals(-1, call("GetLastSessionAction", null).getInt("active"));
		TestServer.call("/webos/.vt", "admin", "admin", "preference", "SetPreferenceAction", "{\"prefers\":{\"jrd_resext\":"
			+ "{\"reslst\":[{\"name\":\"/SampleReports/Sales.dsh\",\"type\":40}],\"active\":0}}}");
		JSONObject s = call("GetLastSessionAction", null);
		assertEquals(0, s.getInt("active"));
		assertEquals("/SampleReports/Sales.dsh", s.getJSONArray("reslst").getJSONObject(0).getString("name"));
	}

	@Test
	public void orderActiveSyncResizeAndCloseAll() throws Exception {
		String old = pid;
		pid = new JSONObject(TestServer.call("/webos/", null, null, "wbos", "LoginAction",
			"{\"user\":\"admin\",\"password\":\"admin\"}").text()).getJSONObject("obj").getString("pid");
		try {
			String a = call("CreateDashboardAction", null).getString("dsbid");
			String b = call("CreateDashboardAction", null).getString("dsbid");
			assertEquals("[\"" + a + "\",\"" + b + "\"]", call("GetAllDashboardIDsAction", null).getJSONArray("ids").toString());
			call("SaveOrderAction", "{\"dsblst\":[\"" + b + "\",\"" + a + "\"],\"active\":1}");
			assertEquals("[\"" + b + "\",\"" + a + "\"]", call("GetAllDashboardIDsAction", null).getJSONArray("ids").toString());
			assertEquals(b, call("SetActiveDSBAction", dsb(b)).getString("dsbid"));
			JSONObject d = call("GetDashboardAction", dsb(a)).getJSONArray("dsbs").getJSONObject(0);
			d.put("name", "Renamed");
			call("SynDashboardAction", "{\"jrd_dsbid\":\"" + a + "\",\"jrd_dsbdef\":" + d + "}");
			assertEquals("Renamed", call("GetDashboardAction", dsb(a)).getJSONArray("dsbs").getJSONObject(0).getString("name"));
			call("ResizeGadgetAction", dsb(a));
			call("GetGlobalAliasTableAction", null);
			call("CloseAllDashboardsAction", null);
			assertEquals(0, call("GetAllDashboardIDsAction", null).getJSONArray("ids").length());
		} finally {
			pid = old;
		}
	}

	static String login(String user) throws Exception {
		return new JSONObject(TestServer.call("/webos/", null, null, "wbos", "LoginAction",
			"{\"user\":\"" + user + "\",\"password\":\"" + user + "\"}").text()).getJSONObject("obj").getString("pid");
	}

	/** A runtime filter control (or slider) gadget on the sample's Region column, applied to gadget g1's Table1. */
	public static String fcGadget(String id, String defClass) {
		return "{\"id\":\"" + id + "\",\"module\":{\"type\":\"url\",\"params\":{\"jrd_lcdef\":{\"objType\":\"com.mirevo.web.beans."
			+ defClass + "\",\"title\":\"Region\",\"paramType\":\"String\",\"fields\":[{\"field\":{\"iname\":\"Region\",\"mname\":\"Region\","
			+ "\"ds\":\"SalesData\",\"query\":\"Orders\",\"sql\":12},\"attrs\":{\"catName\":\"/SampleReports/Sales.cat\",\"lcid\":\"g1\"}}],"
			+ "\"applyInsts\":[{\"iname\":\"Table1\",\"lcid\":\"g1\"}]}}},\"config\":{}}";
	}

	@Test
	public void filterControlSliderAndImageGadgetsAreInserted() throws Exception {
		String id = call("CreateDashboardAction", null).getString("dsbid");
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
		JSONObject img = call("InsertImageAction", "{\"jrd_dsbid\":\"" + id + "\",\"jrd_objdef\":{\"type\":1,\"url\":\"http://127.0.0.1/logo.png\"}}");
		assertEquals("http://127.0.0.1/logo.png", img.getString("url"));
		byte[] png = TestServer.call("/webos/" + pid + ".vt", "admin", "admin", "dash", "ImageAction", "{\"x\":0,\"y\":0,\"width\":2,\"height\":2}").body;
		java.io.ByteArrayOutputStream up = new java.io.ByteArrayOutputStream();
		up.write(("--XyZ\r\nContent-Disposition: form-data; name=\"file\"; filename=\"dot.jpg\"\r\nContent-Type: image/jpeg\r\n\r\n").getBytes(StandardCharsets.UTF_8));
		up.write(png);
		up.write("\r\n--XyZ--\r\n".getBytes(StandardCharsets.UTF_8));
		TestServer.send("POST", "/webos/" + pid + ".vt", "admin", "admin", "multipart/form-data; boundary=XyZ", up.toByteArray());
		img = call("InsertImageAction", "{\"jrd_dsbid\":\"" + id + "\",\"jrd_objdef\":{\"type\":0,\"url\":\"dot.jpg\"}}");
		assertEquals("dot.jpg", img.getString("url"));
		assertTrue(new File(TestServer.home, "userdata/admin/dot.jpg").isFile());
		call("UpdateURLDashboardAction", "{\"jrd_dsbid\":\"" + id + "\",\"jrd_window\":\"w1\",\"jrd_session\":\"s1\"}");
		call("CloseDashboardAction", dsb(id));
	}

	@Test
	public void toolTreeListsTheGadgetKinds() throws Exception {
		JSONArray nodes = call("GetToolTreeAction", null).getJSONArray("nodes");
		StringBuilder b = new StringBuilder();
		for (int i = 0; i < nodes.length(); i++)
			b.append(i > 0 ? "," : "").append(nodes.getJSONObject(i).getString("type"));
		assertEquals("title,image,lable,special,slider,filterctrl,urlframe", b.toString());
	}

	@Test
	public void dotImageIsAJpegOfTheAskedSize() throws Exception {
		TestServer.Answer a = TestServer.call("/webos/" + pid + ".vt", "admin", "admin", "dash", "ImageAction",
			"{\"x\":2,\"y\":3,\"width\":6,\"height\":5}");
		assertEquals(200, a.code);
		java.awt.image.BufferedImage img = ImageIO.read(new ByteArrayInputStream(a.body));
		assertNotNull(img);
		assertEquals(6, img.getWidth());
		assertEquals(5, img.getHeight());
	}

	@Test
	public void openDashboardsSavedAsTheAppAndRunAgain() throws Exception {
		String old = pid;
		pid = login("guest");
		try {
			String a = call("guest", "OpenDashboardAction", "{\"jrd_dsbres\":{\"name\":\"/SampleReports/Sales.dsh\",\"type\":40}}").getString("dsbid");
			call("guest", "SetActiveDSBAction", dsb(a));
			call("guest", "SaveDSBAppAction", null);
			JSONObject s = call("guest", "GetLastSessionAction", null);
			assertEquals(0, s.getInt("active"));
			assertEquals("/SampleReports/Sales.dsh", s.getJSONArray("reslst").getJSONObject(0).getString("name"));
			String ext = URLEncoder.encode(s.toString(), "UTF-8");
			TestServer.Answer r = TestServer.get("/webos/.vt?$=" + URLEncoder.encode("[\"dash\",\"RunDSBAppAction\",{}]", "UTF-8")
				+ "&jrd_resext=" + ext, "guest", "guest");
			assertEquals(200, r.code);
			assertEquals("", r.text());
		} finally {
			pid = old;
		}
	}

	@Test
	public void urlDashboardShowsThePageInItsGadget() throws Exception {
		String id = call("OpenDashboardAction", "{\"jrd_dsbres\":{\"name\":\"http://127.0.0.1/page.html\",\"type\":42}}").getString("dsbid");
		JSONObject body = call("GetDashboardAction", dsb(id)).getJSONArray("dsbs").getJSONObject(0).getJSONObject("body");
		assertEquals("http://127.0.0.1/page.html", body.getJSONObject("urlgadget").getJSONObject("module").getJSONObject("params").getString("src"));
		call("CloseDashboardAction", dsb(id));
	}
}

package com.mirevo.web.modules.dashboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.mirevo.web.TestServer;
import com.mirevo.web.util.json.JSONArray;
import com.mirevo.web.util.json.JSONObject;

import java.io.File;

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
		JSONObject r = new JSONObject(TestServer.call("/webos/" + pid + ".vt", "admin", "admin", "dash", action, params).text());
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
}

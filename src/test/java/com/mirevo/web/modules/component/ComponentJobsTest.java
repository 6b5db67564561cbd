package com.mirevo.web.modules.component;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.mirevo.web.TestServer;
import com.mirevo.web.util.json.JSONArray;
import com.mirevo.web.util.json.JSONObject;

import org.junit.BeforeClass;
import org.junit.Test;

/** The component module's jobs: the sample library component opened as a dashboard gadget, through WebOSServlet. */
public class ComponentJobsTest {
	static String pid;

	@BeforeClass
	public static void start() throws Exception {
		TestServer.start();
		pid = new JSONObject(TestServer.call("/webos/", null, null, "wbos", "LoginAction",
			"{\"user\":\"admin\",\"password\":\"admin\"}").text()).getJSONObject("obj").getString("pid");
	}

	static JSONObject answer(String module, String action, String params) throws Exception {
		return new JSONObject(TestServer.call("/webos/" + pid + ".vt", "admin", "admin", module, action, params).text());
	}

	static JSONObject call(String module, String action, String params) throws Exception {
		JSONObject r = answer(module, action, params);
		assertEquals(r.toString(), "00000000", r.getString("err"));
		return r.optJSONObject("obj");
	}

	static final String GADGET = "{\"id\":\"g1\",\"module\":{\"type\":\"url\",\"params\":{\"jrd_lcres\":"
		+ "{\"name\":\"/COMPONENT_LIB/SalesTable.lc\",\"type\":50}}},\"config\":{}}";

	/** A new dashboard, run, with the library component opened as gadget g1 in its body: its id and OpenReportAction's answer. */
	static String[] openGadget() throws Exception {
		String id = call("dash", "CreateDashboardAction", null).getString("dsbid");
		assertEquals(id, call("component", "RunDashboardAction", "{\"jrd_dsbid\":\"" + id + "\"}").getString("dsbid"));
		JSONObject o = call("component", "OpenReportAction", "{\"jrd_dsbid\":\"" + id
			+ "\",\"jrd_lcid\":\"g1\",\"jrd_comp\":\"body\",\"jrd_gadget\":" + GADGET + "}");
		return new String[] { id, o.toString() };
	}

	static String key(String id) {
		return "\"jrd_dsbid\":\"" + id + "\",\"jrd_lcid\":\"g1\"";
	}

	@Test
	public void openReportGivesTheSheetTheComponentAndItsRows() throws Exception {
		String[] g = openGadget();
		JSONObject wrpt = new JSONObject(g[1]).getJSONObject("wrpt");
		assertEquals("Report1", wrpt.getString("InstanceName"));
		String k = key(g[0]);
		JSONObject table = call("component", "GetComponentAction", "{" + k + ",\"jrd_comp\":\"Table1\"}");
		assertEquals("Table1", table.getString("InstanceName"));
		assertEquals("DataSet1", table.getJSONObject("DataSet").getString("v"));
		JSONObject data = call("component", "GetTableDataAction", "{" + k + ",\"jrd_comp\":\"Table1\",\"jrd_objdef\":{\"rowCnt\":5,\"rowPos\":0}}");
		assertEquals(10, data.getInt("total"));
		JSONArray rows = data.getJSONObject("group").getJSONArray("d");
		assertEquals(5, rows.length());
		assertEquals("East", rows.getJSONObject(0).getJSONArray("vs").getJSONArray(0).getString(0));
	}

	@Test
	public void reportInfoParametersResourcesRefreshAndClose() throws Exception {
		String id = openGadget()[0];
		String k = key(id);
		JSONObject info = call("component", "GetReportInfoAction", "{" + k + "}").getJSONObject("data");
		assertEquals("/COMPONENT_LIB/SalesTable.lc", info.getJSONObject("rptdef").getString("name"));
		assertEquals(0, call("component", "GetParameterAction", "{" + k + "}").getJSONArray("data").length());
		JSONObject used = call("component", "GetLCUsedResourceAction", "{" + k + "}").getJSONObject("data").getJSONObject("g1");
		assertTrue(used.getString("cat").endsWith("Sales.cat"));
		assertEquals("[\"g1\"]", call("component", "RefreshAction", "{" + k + "}").getJSONArray("gadgets").toString());
		call("component", "CloseReportAction", "{" + k + ",\"jrd_comp\":\"body\"}");
		JSONObject d = call("dash", "GetDashboardAction", "{\"jrd_dsbid\":\"" + id + "\"}").getJSONArray("dsbs").getJSONObject(0);
		assertEquals(0, d.getJSONObject("body").getJSONArray("children").length());
		assertNotEquals("00000000", answer("component", "GetComponentAction", "{" + k + ",\"jrd_comp\":\"Table1\"}").getString("err"));
	}

	@Test
	public void columnValuesOfTheComponent() throws Exception {
		String k = key(openGadget()[0]);
		JSONObject v = call("component", "GetColumnValuesAction", "{" + k + ",\"jrd_comp\":\"Table1\",\"jrd_objdef\":"
			+ "{\"column\":\"Region\",\"num\":100,\"sqlType\":12}}");
		JSONArray list = v.getJSONArray("list");
		assertEquals(3, list.length());
		assertEquals("East,North,West", list.getJSONObject(0).getString("real") + "," + list.getJSONObject(1).getString("real")
			+ "," + list.getJSONObject(2).getString("disp"));
	}
}

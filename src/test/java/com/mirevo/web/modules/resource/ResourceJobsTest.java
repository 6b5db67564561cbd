/*
 * Tests the resource, dash and component modules as admin, on the sample content. The class logs
 * in once before any test, and the pid from that login goes into the path of every later request.
 * call asserts the success code, printing the whole reply on failure, and returns the optional
 * "obj" part, which may be null. The tests cover the resource tree filtered by extension, a
 * report's catalog, converting a report component into a library component, saving a dashboard
 * gadget as one, and formatting an expression value.
 */
package com.mirevo.web.modules.resource;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.mirevo.web.TestServer;
import com.mirevo.web.util.json.JSONArray;
import com.mirevo.web.util.json.JSONObject;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.BeforeClass;
import org.junit.Test;

/** The resource module's jobs, through WebOSServlet and the forwarding web tier, on the sample content. */
public class ResourceJobsTest {
	/**
	 * Shared by all tests and set once by start; it stays null until the login there succeeds.
	 */
	static String pid;

	@BeforeClass
	public static void start() throws Exception {
		TestServer.start();
		// The login call passes no user or password of its own, only the credentials in its
		// params.
		pid = new JSONObject(TestServer.call("/webos/", null, null, "wbos", "LoginAction",
			"{\"user\":\"admin\",\"password\":\"admin\"}").text()).getJSONObject("obj").getString("pid");
	}

	static JSONObject call(String module, String action, String params) throws Exception {
		JSONObject r = new JSONObject(TestServer.call("/webos/" + pid + ".vt", "admin", "admin", module, action, params).text());
		assertEquals(r.toString(), "00000000", r.getString("err"));
		return r.optJSONObject("obj");
	}

	static JSONObject call(String action, String params) throws Exception {
		return call("resource", action, params);
	}

	/**
	 * Joins the nodes' iname values with commas, with none trailing. For example, nodes /a and /b
	 * give "/a,/b", and an empty array gives "".
	 */
	static String names(JSONArray nodes) throws Exception {
		StringBuilder b = new StringBuilder();
		for (int i = 0; i < nodes.length(); i++)
			b.append(i > 0 ? "," : "").append(nodes.getJSONObject(i).getString("iname"));
		return b.toString();
	}

	@Test
	public void resourceTreeListsTheSampleFolder() throws Exception {
		JSONObject t = call("GetResourceTreeAction", "{\"jrd_recursive\":true,\"jrd_exts\":\"cat,cls\"}");
		JSONObject pub = t.getJSONArray("nodes").getJSONObject(0);
		assertEquals("Public Reports", pub.getString("dname"));
		JSONObject f = pub.getJSONArray("nodes").getJSONObject(0);
		assertEquals("/SampleReports", f.getString("iname"));
		// other tests may have saved reports there too: only .cat and .cls files are listed, the sample's among them
		String listed = names(f.getJSONArray("nodes"));
		// Wrapping the list in commas lets contains match exactly Sales.cat, not a longer name
		// ending in it.
		assertTrue(listed, ("," + listed + ",").contains(",/SampleReports/Sales.cat,") && listed.contains("/SampleReports/Sales.cls"));
		// The regex deletes each entry ending in .cat or .cls together with its comma. For
		// example, "/x/A.cat,/x/B.cls" becomes "", while "/x/C.txt,/x/A.cat" leaves "/x/C.txt,",
		// so anything left is an entry of another type.
		assertTrue(listed, listed.replaceAll("[^,]*\\.(cat|cls)(,|$)", "").isEmpty());
		t = call("GetResourceTreeAction", "{\"jrd_path\":\"/SampleReports\",\"jrd_exts\":\"cls\"}");
		assertTrue(names(t.getJSONArray("nodes")).contains("/SampleReports/Sales.cls"));
		assertFalse(names(t.getJSONArray("nodes")).contains(".cat"));
	}

	@Test
	public void catalogOfAReport() throws Exception {
		assertEquals("/SampleReports/Sales.cat", call("GetCatalogAction", "{\"jrd_path\":\"/SampleReports/Sales.cls\"}").getString("name"));
	}

	@Test
	public void reportComponentConvertedToALibraryComponentOnce() throws Exception {
		// The part after "!" names Table1 within Report1 of Sales.cls.
		String p = "{\"jrd_path\":\"/SampleReports/Sales.cls!/Report1/Table1\"}";
		JSONObject lc = call("ConvertLCAction", p);
		assertEquals(50, lc.getInt("type"));
		assertEquals("/SampleReports/Sales.cat", lc.getJSONObject("dependence").getString("catalog"));
		File f = new File(lc.getString("name"));
		assertTrue(new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8).contains("Table1"));
		// Converting the same component again must return the same file name.
		assertEquals(lc.getString("name"), call("ConvertLCAction", p).getString("name"));
	}

	@Test
	public void gadgetSavedAsALibraryComponent() throws Exception {
		// The order matters: the dashboard is created, run, and given gadget g1 before the save,
		// whose attached keys name that same dashboard and gadget.
		String id = call("dash", "CreateDashboardAction", null).getString("dsbid");
		call("component", "RunDashboardAction", "{\"jrd_dsbid\":\"" + id + "\"}");
		String k = "\"jrd_dsbid\":\"" + id + "\",\"jrd_lcid\":\"g1\"";
		call("component", "OpenReportAction", "{" + k + ",\"jrd_comp\":\"body\",\"jrd_gadget\":{\"id\":\"g1\",\"module\":"
			+ "{\"type\":\"url\",\"params\":{\"jrd_lcres\":{\"name\":\"/COMPONENT_LIB/SalesTable.lc\",\"type\":50}}},\"config\":{}}}");
		call("SaveResourceAction", "{\"jrd_savedef\":{\"folder\":\"/COMPONENT_LIB\",\"name\":\"Mine.lc\",\"attached\":{" + k + "}}}");
		File f = new File(TestServer.home, "repository/COMPONENT_LIB/Mine.lc");
		assertTrue(new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8).contains("Table1"));
		assertTrue(names(call("dash", "GetCompTreeAction", "{\"jrd_path\":\"/COMPONENT_LIB\"}").getJSONArray("nodes")).contains("/COMPONENT_LIB/Mine.lc"));
	}

	@Test
	public void expressionValueFormattedByThePattern() throws Exception {
		// The pattern adds grouping and two decimals, so 1234.5 becomes 1,234.50.
		assertEquals("1,234.50", call("GetExpValueAction", "{\"jrd_objdef\":{\"exp\":\"1234.5\",\"pattern\":\"#,##0.00\"}}").getString("data"));
	}
}

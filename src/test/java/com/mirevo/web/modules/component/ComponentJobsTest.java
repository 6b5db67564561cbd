/*
 * Drives the component module's jobs through the test server with JSON requests and answers.
 * start() logs in once and keeps the session pid. answer() sends one action, and call() also
 * requires the success code and unwraps "obj". Each test builds its own dashboard, through
 * openGadget or openMix, with the library component as gadget g1. key() then builds the
 * dashboard-and-gadget members that nearly every request carries. Tests chain actions on that one
 * gadget, so within a test the order of calls matters: sorts, filters and edits change what later
 * reads return.
 */
package com.mirevo.web.modules.component;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.mirevo.web.TestServer;
import com.mirevo.web.modules.dashboard.DashboardJobsTest;
import com.mirevo.web.util.json.JSONArray;
import com.mirevo.web.util.json.JSONObject;

import org.junit.BeforeClass;
import org.junit.Test;

/** The component module's jobs: the sample library component opened as a dashboard gadget, through WebOSServlet. */
public class ComponentJobsTest {
	/**
	 * Session id from the login answer. It forms the request path, so start() must have run before
	 * any answer() or call().
	 */
	static String pid;

	@BeforeClass
	public static void start() throws Exception {
		TestServer.start();
		// The login goes to the bare /webos/ path with no credentials. Its answer's obj.pid is
		// kept for the later calls.
		pid = new JSONObject(TestServer.call("/webos/", null, null, "wbos", "LoginAction",
			"{\"user\":\"admin\",\"password\":\"admin\"}").text()).getJSONObject("obj").getString("pid");
	}

	static JSONObject answer(String module, String action, String params) throws Exception {
		// Returns the whole answer, error code included, without checking it. The tests that
		// expect a refusal use this method.
		return new JSONObject(TestServer.call("/webos/" + pid + ".vt", "admin", "admin", module, action, params).text());
	}

	static JSONObject call(String module, String action, String params) throws Exception {
		JSONObject r = answer(module, action, params);
		// "00000000" is the code these tests treat as success. The full answer is the failure
		// message, so a failing step shows the server's error.
		assertEquals(r.toString(), "00000000", r.getString("err"));
		// Only the "obj" member is handed back, so callers read results directly from it.
		return r.optJSONObject("obj");
	}

	/**
	 * Template of the gadget definition. open(), openMix and runtimeFilterControlGadgetJobs
	 * replace its SalesTable.lc and its empty config literally.
	 */
	static final String GADGET = "{\"id\":\"g1\",\"module\":{\"type\":\"url\",\"params\":{\"jrd_lcres\":"
		+ "{\"name\":\"/COMPONENT_LIB/SalesTable.lc\",\"type\":50}}},\"config\":{}}";

	/** A new dashboard, run, with the library component opened as gadget g1 in its body: its id and OpenReportAction's answer. */
	static String[] openGadget() throws Exception {
		String id = call("dash", "CreateDashboardAction", null).getString("dsbid");
		// RunDashboardAction must answer with the same dashboard id it was given.
		assertEquals(id, call("component", "RunDashboardAction", "{\"jrd_dsbid\":\"" + id + "\"}").getString("dsbid"));
		JSONObject o = call("component", "OpenReportAction", "{\"jrd_dsbid\":\"" + id
			+ "\",\"jrd_lcid\":\"g1\",\"jrd_comp\":\"body\",\"jrd_gadget\":" + GADGET + "}");
		// The answer is returned as text, and callers parse it again with new JSONObject(g[1]).
		return new String[] { id, o.toString() };
	}

	static String key(String id) {
		// Builds JSON members without braces, for example "jrd_dsbid":"d1","jrd_lcid":"g1", so
		// callers wrap it in { } and add members after a comma.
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
		// total counts every row of the table even though only the first 5 (rowCnt 5 from rowPos
		// 0) come back in "d".
		assertEquals(10, data.getInt("total"));
		JSONArray rows = data.getJSONObject("group").getJSONArray("d");
		assertEquals(5, rows.length());
		// The first value of the first row is its region, and the first row of the sample is in
		// East.
		assertEquals("East", rows.getJSONObject(0).getJSONArray("vs").getJSONArray(0).getString(0));
		JSONObject model = call("component", "GetTableModelAction", "{" + k + ",\"jrd_comp\":\"Table1\","
			+ "\"jrd_objdef\":{\"clientW\":800,\"clientH\":600,\"page\":0,\"templateRefresh\":true}}");
		String html = model.getJSONObject("dataModel").toString();
		assertTrue(html, html.contains("Region") && html.contains("East") && html.contains("450.00"));
		// a component that is not there: the "no component" error (524303), not a crash
		assertEquals("C0080015", answer("component", "GetTableModelAction", "{" + k + ",\"jrd_comp\":\"NoSuch\","
			+ "\"jrd_objdef\":{\"clientW\":800,\"clientH\":600,\"page\":0}}").getString("err"));
	}

	@Test
	public void reportInfoParametersResourcesRefreshAndClose() throws Exception {
		String id = openGadget()[0];
		String k = key(id);
		JSONObject info = call("component", "GetReportInfoAction", "{" + k + "}").getJSONObject("data");
		assertEquals("/COMPONENT_LIB/SalesTable.lc", info.getJSONObject("rptdef").getString("name"));
		// The sample component declares no parameters.
		assertEquals(0, call("component", "GetParameterAction", "{" + k + "}").getJSONArray("data").length());
		JSONObject used = call("component", "GetLCUsedResourceAction", "{" + k + "}").getJSONObject("data").getJSONObject("g1");
		assertTrue(used.getString("cat").endsWith("Sales.cat"));
		assertEquals("[\"g1\"]", call("component", "RefreshAction", "{" + k + "}").getJSONArray("gadgets").toString());
		call("component", "CloseReportAction", "{" + k + ",\"jrd_comp\":\"body\"}");
		JSONObject d = call("dash", "GetDashboardAction", "{\"jrd_dsbid\":\"" + id + "\"}").getJSONArray("dsbs").getJSONObject(0);
		assertEquals(0, d.getJSONObject("body").getJSONArray("children").length());
		// After CloseReportAction, g1 is no longer a child of the body, and reading its components
		// fails.
		assertNotEquals("00000000", answer("component", "GetComponentAction", "{" + k + ",\"jrd_comp\":\"Table1\"}").getString("err"));
	}

	@Test
	public void columnValuesOfTheComponent() throws Exception {
		String k = key(openGadget()[0]);
		JSONObject v = call("component", "GetColumnValuesAction", "{" + k + ",\"jrd_comp\":\"Table1\",\"jrd_objdef\":"
			+ "{\"column\":\"Region\",\"num\":100,\"sqlType\":12}}");
		JSONArray list = v.getJSONArray("list");
		// Three distinct regions. The first two are checked by real value and the third by display
		// text.
		assertEquals(3, list.length());
		assertEquals("East,North,West", list.getJSONObject(0).getString("real") + "," + list.getJSONObject(1).getString("real")
			+ "," + list.getJSONObject(2).getString("disp"));
	}

	@Test
	public void parameterNavigationAndDateJobs() throws Exception {
		String id = openGadget()[0];
		String k = key(id), d = "\"jrd_dsbid\":\"" + id + "\"";
		// 2024-01-05 12:00 UTC: the same day in every time zone of the server
		String day = "1704456000000";
		// Each case holds the action, its parameters and the expected obj as JSON text. null means
		// only success is checked.
		String[][] cases = {
			{"GetSharedParamAction", "{" + d + "}", "{\"params\":[]}"},
			{"SaveSharedParamAction", "{" + d + ",\"jrd_objdef\":[]}", null},
			{"GetGUISharedParamAction", "{" + d + "}", "{\"params\":[]}"},
			{"CascadingParamAction", "{" + k + ",\"jrd_param$\":{}}", "{\"data\":[]}"},
			{"CascadingSharedParamAction", "{" + d + ",\"jrd_objdef\":{}}", "{\"data\":[]}"},
			{"RuntimeParamChangeAction", "{" + k + "}", null},
			{"RuntimeSharedParamAction", "{" + d + ",\"jrd_objdef\":{}}", "{\"gadgets\":[]}"},
			{"BrowserNavigatorAction", "{" + d + ",\"jrd_navType\":\"2\"}", "{\"gadgets\":[],\"fcs\":[]}"},
			{"RemoveAllFilterAction", "{" + d + "}", "{\"gadgets\":[\"g1\"],\"fcs\":[]}"},
			{"GetSpecDataAction", "{\"paramType\":\"Date\",\"funcType\":\"-1\",\"uuid\":\"u1\",\"datetime\":" + day + ",\"format\":\"dd.MM.yyyy\"}",
				"{\"long\":" + day + ",\"uuid\":\"u1\",\"disp\":\"05.01.2024\",\"real\":\"2024-01-05\"}"},
			{"GetSpecDataArrayAction", "{\"paramType\":\"Date\",\"dateArr\":[" + day + "," + day + "],\"format\":\"dd.MM.yyyy\"}",
				"{\"data\":{\"dateArr\":[{\"text\":\"05.01.2024\",\"value\":\"2024-01-05\"}]}}"},
		};
		for (String[] c : cases) {
			JSONObject o = call("component", c[0], c[1]);
			// Both sides are printed through JSONObject.toString, so the comparison uses the
			// library's member order and spacing instead of the literal's.
			if (c[2] != null)
				assertEquals(c[0], new JSONObject(c[2]).toString(), o.toString());
		}
	}

	@Test
	public void exportIsRefusedWithoutALicence() throws Exception {
		String k = key(openGadget()[0]);
		JSONObject r = answer("component", "ExportAction", "{" + k + ",\"jrd_objdef\":{\"format\":\"pdf\"}}");
		// Any non-success code is accepted, but the message must mention the licence.
		assertNotEquals("00000000", r.getString("err"));
		assertTrue(r.toString(), r.getString("msg").contains("licence"));
	}

	/** Table1's rows of gadget g1: their count, and the regions in row order */
	static String regions(String k) throws Exception {
		JSONObject data = call("component", "GetTableDataAction", "{" + k + ",\"jrd_comp\":\"Table1\",\"jrd_objdef\":{}}");
		JSONArray rows = data.getJSONObject("group").getJSONArray("d");
		java.util.TreeSet<String> r = new java.util.TreeSet<String>();
		for (int i = 0; i < rows.length(); i++)
			r.add(rows.getJSONObject(i).getJSONArray("vs").getJSONArray(0).getString(0));
		// total comes from the answer, not from the rows read. The TreeSet prints the distinct
		// regions sorted, as in "10 [East, North, West]".
		return data.getInt("total") + " " + r;
	}

	@Test
	public void runtimeFilterControlGadgetJobs() throws Exception {
		// g1: the library component on the business view SalesView; f1: a filter control on its Region, applied to Table1
		String id = call("dash", "CreateDashboardAction", null).getString("dsbid");
		call("component", "RunDashboardAction", "{\"jrd_dsbid\":\"" + id + "\"}");
		String d = "\"jrd_dsbid\":\"" + id + "\"", k = key(id);
		call("component", "OpenReportAction", "{" + k + ",\"jrd_comp\":\"body\",\"jrd_gadget\":" + GADGET.replace("SalesTable.lc", "SalesView.lc") + "}");
		String kf = d + ",\"jrd_lcid\":\"f1\"";
		String fc = DashboardJobsTest.fcGadget("f1", "FilterControlDef", "SalesView");
		// The filter control has to be inserted into the body's definition before it can be opened
		// as gadget f1.
		call("dash", "InsertFilterControlAction", "{" + d + ",\"jrd_dest\":\"body\",\"jrd_objdef\":" + fc + "}");
		// Opening f1 with the same definition binds the control RFC to Table1 of g1, as the next
		// assertion checks.
		JSONObject o = call("component", "OpenReportAction", "{" + kf + ",\"jrd_comp\":\"body\",\"jrd_gadget\":" + fc + "}");
		// the control knows the container it filters
		assertEquals("{\"id\":[\"f1\",\"RFC\"],\"dcs\":[[\"g1\",\"Table1\"]]}", o.getJSONArray("fcs").getJSONObject(0).toString());
		// Before any selection all 10 rows and all three regions are present.
		assertEquals("10 [East, North, West]", regions(k));
		// choosing East leaves Table1 with the East rows (g1 is to be refreshed); West and North, with theirs
		o = call("component", "OnscreenFilterAction", "{" + kf + ",\"jrd_comp\":\"RFC\",\"jrd_exp\":[\"East\"]}");
		assertEquals("[\"g1\",\"f1\"]", o.getJSONArray("gadgets").toString());
		// The East count of 4 and the North plus West count of 6 below add up to the 10 unfiltered
		// rows.
		assertEquals("4 [East]", regions(k));
		// the control still offers every region of the data it filters, also through its definition
		// (East chosen and available; North and West not available under the current selection)
		String all = "[{\"real\":\"East\",\"disp\":\"East\"},{\"real\":\"North\",\"disp\":\"North\"},{\"real\":\"West\",\"disp\":\"West\"}]";
		JSONObject v = call("component", "GetFCValueDataAction", "{" + kf + ",\"jrd_comp\":\"RFC\"}");
		assertEquals(all, v.getJSONArray("list").toString());
		assertEquals("[\"East\"]", v.getJSONArray("current").toString());
		assertEquals("[0]", v.getJSONArray("aIndexs").toString());
		JSONObject cv = call("component", "GetCustomizedValuesAction", "{" + d + ",\"jrd_objdef\":" + new JSONObject(fc)
			.getJSONObject("module").getJSONObject("params").getJSONObject("jrd_lcdef") + "}");
		assertEquals(all, cv.getJSONArray("list").toString());
		call("component", "OnscreenFilterAction", "{" + kf + ",\"jrd_comp\":\"RFC\",\"jrd_exp\":[\"West\",\"North\"]}");
		// A new selection replaces the previous one instead of adding to it, so East is gone.
		assertEquals("6 [North, West]", regions(k));
		// back and forward through the selections, then clear them all
		call("component", "BrowserNavigatorAction", "{" + d + ",\"jrd_navType\":\"0\"}");
		assertEquals("4 [East]", regions(k));
		call("component", "BrowserNavigatorAction", "{" + d + ",\"jrd_navType\":\"1\"}");
		assertEquals("6 [North, West]", regions(k));
		call("component", "BrowserNavigatorAction", "{" + d + ",\"jrd_navType\":\"2\"}");
		// navType 2 removes the selections and brings back all 10 rows.
		assertEquals("10 [East, North, West]", regions(k));
		// reentering the control's wizard: the control and the table it filters are to be refreshed
		JSONObject w = call("component", "RentryFCWizardAction", "{" + kf + ",\"jrd_comp\":\"RFC\"}");
		// The wizard answer lists results per gadget, and both f1 and g1 appear with their
		// components.
		assertEquals("RFC", w.getJSONObject("f1").getJSONArray("results").getJSONObject(0).getString("name"));
		assertEquals("Table1", w.getJSONObject("g1").getJSONArray("results").getJSONObject(0).getString("name"));
	}

	@Test
	public void linkDefinitionAndConfiguration() throws Exception {
		String k = key(openGadget()[0]);
		JSONObject link = call("component", "GetLinkDefAction", "{" + k + ",\"jrd_comp\":\"DBField_Region\"}");
		assertEquals("DBField_Region", link.getString("field"));
		assertEquals("Table1", link.getString("srcComp"));
		JSONObject conf = call("component", "ConfigAction", "{" + k + ",\"jrd_objdef\":{}}");
		// An empty configuration still reports g1 for refresh but runs no actions.
		assertEquals("[\"g1\"]", conf.getJSONArray("gadgets").toString());
		assertEquals(0, conf.getJSONArray("actionInfos").length());
		assertTrue(conf.getJSONObject("g1").getJSONArray("results").toString().contains("\"name\":\"Table1\""));
		assertEquals(10, amounts(k, "Table1").split(",").length);
		// the component's configuration actions: sort Table1 by Amount descending, keep East and West
		conf = call("component", "ConfigAction", "{" + k + ",\"jrd_objdef\":{\"SortAction1\":[\"\",[\"descending\",{\"iname\":\"Amount\"}]],"
			+ "\"FilterAction1\":[\"and\",[\"in\",{\"iname\":\"Region\",\"mname\":\"Region\"},{\"iname\":\"v\",\"real\":[\"East\",\"West\"]}]]}}");
		assertEquals(2, conf.getJSONArray("actionInfos").length());
		// Seven rows stay in descending order once both actions have run.
		assertEquals("1250.50,980.00,760.00,720.00,450.00,399.90,150.00", amounts(k, "Table1"));
		// the same again with no configuration values: nothing runs, the rows stay as they are
		assertEquals(0, call("component", "ConfigAction", "{" + k + ",\"jrd_objdef\":{}}").getJSONArray("actionInfos").length());
		assertEquals("1250.50,980.00,760.00,720.00,450.00,399.90,150.00", amounts(k, "Table1"));
		// removing all filters of the dashboard clears the configuration's filter: all 10 rows again (still sorted)
		assertEquals("[\"g1\"]", call("component", "RemoveAllFilterAction", "{" + k + "}").getJSONArray("gadgets").toString());
		// Only the filter is cleared. The sort from the configuration still orders all 10 amounts.
		assertEquals("1250.50,1000.40,980.00,760.00,720.00,450.00,399.90,380.00,150.00,96.00", amounts(k, "Table1"));
		// the sort direction as SortAction names it ("asc", "dsc") is kept
		call("component", "ConfigAction", "{" + k + ",\"jrd_objdef\":{\"SortAction1\":[\"\",[\"asc\",{\"iname\":\"Amount\"}]]}}");
		call("component", "ConfigAction", "{" + k + ",\"jrd_objdef\":{\"SortAction1\":[\"\",[\"dsc\",{\"iname\":\"Amount\"}]]}}");
		// The last sort applied wins, so "dsc" after "asc" leaves the descending order in place.
		assertEquals("1250.50,1000.40,980.00,760.00,720.00,450.00,399.90,380.00,150.00,96.00", amounts(k, "Table1"));
	}

	/** A new dashboard with /COMPONENT_LIB/SalesMix.lc (CrossTab1, Chart1, grouped Table2) opened as gadget g1: the key of g1. */
	static String openMix() throws Exception {
		String id = call("dash", "CreateDashboardAction", null).getString("dsbid");
		call("component", "RunDashboardAction", "{\"jrd_dsbid\":\"" + id + "\"}");
		call("component", "OpenReportAction", "{\"jrd_dsbid\":\"" + id + "\",\"jrd_lcid\":\"g1\",\"jrd_comp\":\"body\","
			+ "\"jrd_gadget\":" + GADGET.replace("SalesTable.lc", "SalesMix.lc") + "}");
		return key(id);
	}

	/** the edited component's template in an engine action's answer */
	static JSONObject edited(JSONObject o, String name) throws Exception {
		// Looks only in g1's results. The first entry whose name matches is used.
		JSONArray rs = o.getJSONObject("g1").getJSONArray("results");
		for (int i = 0; i < rs.length(); i++)
			if (name.equals(rs.getJSONObject(i).getString("name"))) {
				// The matching entry must carry op 2, or the test fails here rather than reading
				// the template.
				assertEquals(2, rs.getJSONObject(i).getInt("op"));
				return rs.getJSONObject(i).getJSONObject("template");
			}
		// The whole answer goes into the message, which shows the names that were there.
		throw new AssertionError(name + " not in " + o);
	}

	@Test
	public void chartDataTypeAndMonitor() throws Exception {
		String k = openMix();
		JSONObject data = call("component", "GetChartDataAction", "{" + k + ",\"jrd_comp\":\"Chart1\"}").getJSONObject("model");
		assertEquals("[\"East\",\"North\",\"West\"]", data.getJSONArray("category").toString());
		// The first series value for East is the same 2329.90 that crosstabLayoutAndLinkCondition
		// reads as East's total.
		assertEquals("2329.90", data.getJSONArray("values").getJSONArray(0).getJSONArray(0).getJSONObject(0).getString("v"));
		JSONObject o = call("component", "ChangeChartTypeAction", "{" + k + ",\"jrd_comp\":\"Chart1\",\"jrd_objdef\":{\"type\":\"line\"}}");
		assertTrue(o.toString(), edited(o, "Chart1").getJSONObject("ChartDefinition").getString("v").contains("Y1:line="));
		o = call("component", "MonitorGraphAction", "{" + k + ",\"jrd_comp\":\"Chart1\",\"jrd_objdef\":{\"chartDef\":"
			+ "{\"interval\":5,\"disNum\":3},\"paperPops\":{\"paperInstName\":\"Chart1Paper\",\"yMax\":\"5000\",\"y2Max\":\"\"}}}");
		assertEquals("5000", edited(o, "Chart1Paper").getJSONObject("AxisYMaxValue").getString("v"));
		data = call("component", "GetChartDataAction", "{" + k + ",\"jrd_comp\":\"Chart1\"}").getJSONObject("model");
		// Setting the axis maximum and monitor settings leaves the chart's three categories.
		assertEquals(3, data.getJSONArray("category").length());
	}

	@Test
	public void crosstabPivotAndGoTo() throws Exception {
		String k = openMix();
		String ct = k + ",\"jrd_comp\":\"CrossTab1\"";
		// Category to the rows, then Region to the columns: the crosstab turns round
		call("component", "PivotCrosstabAction", "{" + ct + ",\"jrd_objdef\":{\"columns\":[\"Category\"],\"posIdx\":\"1\",\"direction\":\"true\"}}");
		call("component", "PivotCrosstabAction", "{" + ct + ",\"jrd_objdef\":{\"columns\":[\"Region\"],\"posIdx\":\"0\",\"direction\":\"false\"}}");
		JSONObject data = call("component", "GetCrosstabDataAction", "{" + ct + ",\"jrd_objdef\":{}}");
		assertEquals("Hardware", data.getJSONArray("rows").getJSONObject(0).getJSONArray("v").getString(0));
		assertEquals("East", data.getJSONArray("cols").getJSONObject(0).getJSONArray("v").getString(0));
		// First aggregate cell: Hardware in East.
		assertEquals("1210.00", data.getJSONArray("aggs").getJSONObject(0).getJSONArray("cells").getJSONObject(0)
			.getJSONArray("fields").getJSONArray(0).getString(0));
		// Going to Product from the Category header makes the first row header a product.
		// Antivirus comes first.
		JSONObject o = call("component", "GoToAction", "{" + k + ",\"jrd_comp\":\"CrossTab1ColumnHeader_Category\",\"jrd_dimension_name\":\"Product\"}");
		assertEquals("CrossTab1", o.getJSONObject("g1").getJSONArray("results").getJSONObject(0).getString("name"));
		data = call("component", "GetCrosstabDataAction", "{" + ct + ",\"jrd_objdef\":{}}");
		assertEquals("Antivirus", data.getJSONArray("rows").getJSONObject(0).getJSONArray("v").getString(0));
	}

	@Test
	public void tableGroupColumnSizeAndStyleEdits() throws Exception {
		String k = openMix();
		String t2 = k + ",\"jrd_comp\":\"Table2\"";
		call("component", "MoveTableGroupAction", "{" + t2 + ",\"jrd_objdef\":{\"gname\":\"Table2Group_Category\","
			+ "\"gpname\":\"Table2Group_Region\",\"direction\":\"true\"}}");
		// After the move, Category is the outer group, so the first top-level group is Hardware.
		assertEquals("Hardware", firstGroup(t2));
		call("component", "PivotTableGroupAction", "{" + t2 + ",\"jrd_objdef\":{\"gpname\":\"Table2GroupHeader_Region\","
			+ "\"ingname\":\"Table2GroupHeader_Category\",\"direction\":\"1\"}}");
		// Pivoting the group headers back makes Region the outer group again.
		assertEquals("East", firstGroup(t2));
		call("component", "MoveTableColumnAction", "{" + t2 + ",\"jrd_objdef\":{\"posIdx\":\"0\",\"col\":\"1\",\"before\":\"false\"}}");
		JSONObject data = call("component", "GetTableDataAction", "{" + t2 + ",\"jrd_objdef\":{}}");
		JSONArray first = data.getJSONObject("group").getJSONArray("subs").getJSONObject(0).getJSONArray("subs").getJSONObject(0)
			.getJSONArray("d").getJSONObject(0).getJSONArray("vs");
		// the record also holds the plain fields of the group rows: the region and category
		assertEquals("[[\"450.00\"],[\"Router\"],[\"East\"],[\"Hardware\"]]", first.toString());
		JSONObject o = call("component", "ResizeTableCRAction", "{" + t2 + ",\"jrd_objdef\":{\"size\":\"200\",\"colIdx\":\"0\"}}");
		// the first column (Amount since the move) is now 200 pixels wide, in twips
		JSONObject col = edited(o, "Table2").getJSONArray("Children").getJSONObject(0).getJSONArray("Children").getJSONObject(1)
			.getJSONArray("Children").getJSONObject(0);
		assertEquals("Table2Column_Amount", col.getString("InstanceName"));
		assertEquals(3000, col.getJSONObject("ColumnWidth").getInt("v"));
		o = call("component", "ApplyStyleAction", "{" + t2 + ",\"jrd_objdef\":{\"name\":\"Classic\"}}");
		// Both the style name and its file are set in the edited Table2 template.
		assertEquals("Classic", edited(o, "Table2").getJSONObject("StyleName").getString("v"));
		assertTrue(edited(o, "Table2").getJSONObject("StyleFile").getString("v").endsWith("Classic.css"));
	}

	/**
	 * Joins the first text of each row's fourth value (index 3) with commas and no spaces. For
	 * Table1 this is Amount. No rows give an empty string.
	 */
	static String amounts(String k, String comp) throws Exception {
		JSONArray rows = call("component", "GetTableDataAction", "{" + k + ",\"jrd_comp\":\"" + comp + "\",\"jrd_objdef\":{}}")
			.getJSONObject("group").getJSONArray("d");
		StringBuilder b = new StringBuilder();
		for (int i = 0; i < rows.length(); i++)
			b.append(i > 0 ? "," : "").append(rows.getJSONObject(i).getJSONArray("vs").getJSONArray(3).getString(0));
		return b.toString();
	}

	@Test
	public void sortAndPropertyChangeOfTheTable() throws Exception {
		String k = key(openGadget()[0]);
		JSONObject o = call("component", "SortAction", "{" + k + ",\"jrd_comp\":\"Table1\",\"jrd_exp\":"
			+ "[\"\",[\"dsc\",{\"iname\":\"Amount\"}]]}");
		assertEquals("Table1", o.getJSONObject("g1").getJSONArray("results").getJSONObject(0).getString("name"));
		String a = amounts(k, "Table1");
		// Descending by Amount puts the three largest amounts first.
		assertTrue(a, a.startsWith("1250.50,1000.40,980.00,"));
		call("component", "SortAction", "{" + k + ",\"jrd_comp\":\"Table1\",\"jrd_exp\":[\"\",[\"asc\",{\"iname\":\"Amount\"}]]}");
		a = amounts(k, "Table1");
		// Ascending puts the same three amounts last, in reverse.
		assertTrue(a, a.endsWith(",980.00,1000.40,1250.50"));
		o = call("component", "ChangePropertiesAction", "{" + k + ",\"jrd_objdef\":{\"comp\":\"Label_Region\",\"props\":"
			+ "{\"Text\":{\"name\":\"Text\",\"value\":\"Area\",\"compName\":\"Label_Region\"}}}}");
		// The new text shows both in the edited template returned by the change and in a fresh
		// read of the component below.
		assertEquals("Area", edited(o, "Label_Region").getJSONObject("Text").getString("v"));
		assertEquals("Area", call("component", "GetComponentAction", "{" + k + ",\"jrd_comp\":\"Label_Region\"}")
			.getJSONObject("Text").getString("v"));
	}

	@Test
	public void crosstabLayoutAndLinkCondition() throws Exception {
		String k = openMix();
		JSONArray rows = call("component", "GetCrosstabLayoutAction", "{" + k + ",\"jrd_comp\":\"CrossTab1\",\"jrd_objdef\":{}}")
			.getJSONObject("aggArea").getJSONArray("rows");
		// East, North, West and the total row; each with Hardware, Services, Software and the total column
		assertEquals(4, rows.length());
		// Cell 3 of East's row is its total column.
		JSONObject east = rows.getJSONObject(0).getJSONArray("cells").getJSONObject(3);
		assertTrue(east.getBoolean("isTotal"));
		assertEquals("2329.90", east.getJSONArray("fields").getJSONObject(0).getString("text"));
		// Row 3, cell 3 is the grand total of every region and category.
		assertEquals("6186.80", rows.getJSONObject(3).getJSONArray("cells").getJSONObject(3).getJSONArray("fields")
			.getJSONObject(0).getString("text"));
		// DBField_Region of the sample has no link: type 0, no conditions, parameters or preferences
		k = key(openGadget()[0]);
		assertEquals(new JSONObject("{\"target\":0,\"condis\":{},\"params\":{},\"prefs\":{},\"type\":0}").toString(),
			call("component", "GetLinkConditionAction", "{" + k + ",\"jrd_comp\":\"DBField_Region\"}").toString());
		// DBField_Product links to a URL (type 1) made of its prefix and the row's Product: no conditions or parameters
		assertEquals(new JSONObject("{\"target\":0,\"condis\":{},\"params\":{},\"prefs\":{},\"type\":1,"
			+ "\"url\":\"http://127.0.0.1/products?name=\"}").toString(),
			call("component", "GetLinkConditionAction", "{" + k + ",\"jrd_comp\":\"DBField_Product\"}").toString());
	}

	@Test
	public void multiValueContainerAndMapData() throws Exception {
		String k = openMix();
		// MV1: the "All" text field (its display text from its renderer, the ALL value as real) and the regions of its data
		JSONObject mv = call("component", "GetMVDataAction", "{" + k + ",\"jrd_comp\":\"MV1\"}");
		assertEquals("[\"All regions\",\"East\",\"North\",\"West\"]", mv.getJSONArray("disps").toString());
		// The first real value is ExpressionKit.ALL, followed by the regions in sorted order.
		assertEquals(new JSONArray().put(com.mirevo.web.modules.component.service.util.ExpressionKit.ALL).put("East").put("North").put("West")
			.toString(), mv.getJSONArray("reals").toString());
		// GMap1: a marker per row at its region's place from the map dictionary, titled by the row's values
		JSONArray markers = call("component", "GetGoogleMapDataAction", "{" + k + ",\"jrd_comp\":\"GMap1\"}").getJSONArray("children");
		assertEquals(10, markers.length());
		JSONObject east = markers.getJSONObject(0), west = markers.getJSONObject(1);
		// Markers follow the rows, and each location prints as its JSON array text.
		assertEquals("East 450.00 [40.71,-74]", east.getString("title") + " " + east.getJSONArray("location"));
		assertEquals("West 1250.50 [37.77,-122.42]", west.getString("title") + " " + west.getJSONArray("location"));
	}

	static String firstGroup(String comp) throws Exception {
		JSONObject data = call("component", "GetTableDataAction", "{" + comp + ",\"jrd_objdef\":{}}");
		// comp here is a key and component fragment, such as t2. The first top-level group's first
		// name is returned.
		return data.getJSONObject("group").getJSONArray("subs").getJSONObject(0).getJSONArray("n").getString(0);
	}
}

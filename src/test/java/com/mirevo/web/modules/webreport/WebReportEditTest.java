/*
 * Exercises the report studio's edit actions against a server started once per class. Each test
 * opens the sample report, sends actions with the helpers of WebReportJobsTest, checks the
 * answer's err against OK, and then reads the effect back through another action: properties,
 * template, table or crosstab data, layout, chart values or resources. Every test closes its
 * window in a finally block, so each open starts again from the sample's own state. The read-back
 * helpers assert success themselves, so a failure shows the server's answer and not a later
 * missing key. The table-driven tests open a fresh report per row and collect failures, so one run
 * names every broken action.
 */
package com.mirevo.web.modules.webreport;

import static com.mirevo.web.modules.webreport.WebReportJobsTest.OK;
import static com.mirevo.web.modules.webreport.WebReportJobsTest.close;
import static com.mirevo.web.modules.webreport.WebReportJobsTest.on;
import static com.mirevo.web.modules.webreport.WebReportJobsTest.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.mirevo.web.TestServer;
import com.mirevo.web.modules.component.ComponentFiguresTest;
import com.mirevo.web.util.json.JSONArray;
import com.mirevo.web.util.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;

/** The studio's edit actions on the open sample report (the edits stay in the open report, the file is kept). */
public class WebReportEditTest {

	@BeforeClass
	public static void start() throws Exception {
		// Every test needs the server, so it is started before the first one runs.
		TestServer.start();
	}

	/** The value of one property of a component, as the properties dialogs read it. */
	static String prop(String[] w, String comp, String name) throws Exception {
		// Sends the same objdef shape the change actions take, but with no value; the property
		// name is both the key and its "name" entry, and compName repeats comp. The value is the
		// "value" of the first entry of the answer's data array.
		JSONObject r = on(w, "GetComponentPropertiesAction", "jrd_objdef",
			"{\"comp\":\"" + comp + "\",\"props\":{\"" + name + "\":{\"name\":\"" + name + "\",\"compName\":\"" + comp + "\"}}}");
		// The whole answer is the failure message, so a rejected read shows the server's reason.
		assertEquals(r.toString(), OK, r.getString("err"));
		return r.getJSONObject("obj").getJSONArray("data").getJSONObject(0).optString("value");
	}

	/** The sheet's components as GetReportAction gives them. */
	static String template(String[] w) throws Exception {
		JSONObject r = on(w, "GetReportAction");
		assertEquals(OK, r.getString("err"));
		// Callers search this text for a name wrapped in quotes, so "Table1" does not match inside
		// "Table1Footer" or "Table1Detail".
		return r.getJSONObject("obj").get("template").toString();
	}

	/** The first edited/inserted/removed component of an edit's answer. */
	static JSONObject first(JSONObject r) throws Exception {
		assertEquals(r.toString(), OK, r.getString("err"));
		// Only results[0] is returned; edits that answer several components, such as the chart and
		// crosstab conversions, read the results array directly.
		return r.getJSONObject("obj").getJSONArray("results").getJSONObject(0);
	}

	@Test
	public void changePropertiesThenUndoAndRedo() throws Exception {
		String[] w = open();
		try {
			// The sample's Label_Region reads "Region", as the check after the undo shows.
			JSONObject r = on(w, "ChangePropertiesAction", "jrd_objdef",
				"{\"comp\":\"Label_Region\",\"props\":{\"Text\":{\"name\":\"Text\",\"value\":\"Area\",\"compName\":\"Label_Region\"}}}");
			assertEquals(r.toString(), OK, r.getString("err"));
			assertEquals("Area", prop(w, "Label_Region", "Text"));
			// On the evidence of this test, jrd_sim_op "0" undoes the last edit and "1" redoes it;
			// the redo only has something to restore because the undo ran first.
			assertEquals(OK, on(w, "BrowserSimpleAction", "jrd_sim_op", "0").getString("err"));
			assertEquals("Region", prop(w, "Label_Region", "Text"));
			assertEquals(OK, on(w, "BrowserSimpleAction", "jrd_sim_op", "1").getString("err"));
			assertEquals("Area", prop(w, "Label_Region", "Text"));
		} finally {
			close(w);
		}
	}

	@Test
	public void removeComponentTakesItOutOfTheSheet() throws Exception {
		String[] w = open();
		try {
			// Checked first, so the later assertFalse shows a removal and not a name that was
			// never there.
			assertTrue(template(w).contains("\"CrossTab1\""));
			JSONObject c = first(on(w, "RemoveComponentAction", "jrd_comp", "CrossTab1"));
			assertEquals("CrossTab1", c.getString("name"));
			assertFalse(template(w).contains("\"CrossTab1\""));
			// The removal is limited to the named component: the other table stays on the sheet.
			assertTrue(template(w).contains("\"Table1\""));
			// An unknown component name gives an error answer, not OK.
			assertFalse(OK.equals(on(w, "RemoveComponentAction", "jrd_comp", "NoSuchThing").getString("err")));
		} finally {
			close(w);
		}
	}

	@Test
	public void insertFieldsAddThemToTheBody() throws Exception {
		String[] w = open();
		try {
			// Each row holds the action name followed by its request parameter names and values.
			String[][] inserts = {
				{"InsertLabelAction", "jrd_comp", "ReportBody1", "jrd_x", "20", "jrd_y", "30"},
				{"InsertSpecialFieldAction", "jrd_comp", "ReportBody1", "jrd_x", "20", "jrd_y", "60", "jrd_comp_type", "1"},
			};
			for(String[] i : inserts) {
				// One slot fewer than the row, because the action name is passed on its own.
				String[] kv = new String[i.length - 1];
				System.arraycopy(i, 1, kv, 0, kv.length);
				JSONObject c = first(on(w, i[0], kv));
				// Each insert is expected to answer its new component with op 1, and the action
				// name is the message.
				assertEquals(i[0], 1, c.getInt("op"));
				assertTrue(i[0], template(w).contains("\"" + c.getString("name") + "\""));
			}
			// A label inserted with no coordinates still gets the default Text "Label".
			assertEquals("Label", prop(w, first(on(w, "InsertLabelAction", "jrd_comp", "ReportBody1")).getString("name"), "Text"));
		} finally {
			close(w);
		}
	}

	@Test
	public void changeMultiPropertiesSetsEachComponentsValue() throws Exception {
		String[] w = open();
		try {
			// The multi-properties action is given a single component here, so only its value may
			// change.
			JSONObject r = on(w, "ChangeMultiPropertiesAction", "jrd_objdef",
				"{\"comp\":\"Label_Product\",\"props\":{\"Text\":{\"name\":\"Text\",\"value\":\"Item\",\"compName\":\"Label_Product\"}}}");
			assertEquals(r.toString(), OK, r.getString("err"));
			assertEquals("Item", prop(w, "Label_Product", "Text"));
			// Label_Region keeps its sample text, which shows the edit reached no other component.
			assertEquals("Region", prop(w, "Label_Region", "Text"));
		} finally {
			close(w);
		}
	}

	/** The table is bound to the report set's data set of the query; its columns need the query's scope (see report). */
	@Test
	public void insertTableAddsATableOnTheCatalogData() throws Exception {
		String[] w = open();
		try {
			// The new table is bound to the SalesData set's Orders query, with Region and Amount
			// as its only detail columns.
			JSONObject c = first(on(w, "InsertTableAction", "jrd_comp", "ReportBody1", "jrd_x", "10", "jrd_y", "400", "jrd_objdef",
				"{\"ds\":\"SalesData\",\"query\":\"Orders\",\"details\":[{\"fields\":[{\"field\":{\"iname\":\"Region\"}},{\"field\":{\"iname\":\"Amount\"}}]}]}"));
			String table = c.getString("name");
			assertTrue(template(w).contains("\"" + table + "\""));
			JSONObject data = tableData(w, table);
			// The sample query has 10 rows, the same total the filter tests return to once a
			// filter is cleared.
			assertEquals(10, data.getInt("total"));
			// Each cell of vs is an array of its own; the first row is East with an Amount of
			// 450.00.
			assertEquals("[[\"East\"],[\"450.00\"]]", data.getJSONObject("group").getJSONArray("d").getJSONObject(0).getJSONArray("vs").toString());
		} finally {
			close(w);
		}
	}

	@Test
	public void browserSortOrdersTheTableRows() throws Exception {
		String[] w = open();
		try {
			// The sort expression orders the rows by Amount, descending ("dsc").
			JSONObject r = on(w, "BrowserSortAction", "jrd_comp", "Table1", "jrd_exp", "[\"and\",[\"dsc\",{\"iname\":\"Amount\"}]]");
			assertEquals(r.toString(), OK, r.getString("err"));
			r = on(w, "GetTableDataAction", "jrd_comp", "Table1", "jrd_objdef", "{\"rowPos\":\"0\",\"rowCnt\":\"50\"}");
			JSONArray rows = r.getJSONObject("obj").getJSONObject("data").getJSONObject("group").getJSONArray("d");
			// Starting at MAX_VALUE lets the first row pass, so each later row is compared with
			// the row just before it.
			double last = Double.MAX_VALUE;
			for(int i = 0; i < rows.length(); i++) {
				// Column 3 is Amount in the sample's four-column Table1; commas are stripped
				// because a value like 2,329.90 would make parseDouble throw.
				double v = Double.parseDouble(rows.getJSONObject(i).getJSONArray("vs").getJSONArray(3).getString(0).replace(",", ""));
				assertTrue(v + " after " + last, v <= last);
				last = v;
			}
		} finally {
			close(w);
		}
	}

	@Test
	public void urlLinkIsSavedOnTheFieldAndLoadedBack() throws Exception {
		String[] w = open();
		try {
			// A link of type 1 carries a URL prefix and a query column (qName) whose value follows
			// that prefix.
			JSONObject c = first(on(w, "SaveLinkDefAction", "jrd_comp", "DBField_Region", "jrd_objdef",
				"{\"field\":\"DBField_Region\",\"type\":1,\"prefix\":\"http://127.0.0.1/find?r=\",\"qName\":\"Region\"}"));
			assertEquals("DBField_Region", c.getString("name"));
			JSONObject r = on(w, "LoadLinkDefAction", "jrd_comp", "DBField_Region");
			assertEquals(r.toString(), OK, r.getString("err"));
			// The prefix saved on the field must come back when the link is loaded.
			assertTrue(r.toString(), r.toString().contains("http://127.0.0.1/find?r="));
		} finally {
			close(w);
		}
	}

	/**
	 * A filter expression for Region = East; sql 12 is java.sql.Types.VARCHAR, and the value is
	 * given both as real and disp.
	 */
	static final String EAST = "[\"and\",[\"=\",{\"iname\":\"Region\",\"sql\":12},{\"sql\":12,\"real\":[\"East\"],\"disp\":[\"East\"]}]]";

	/** The sample's parameter pRegion as GetParameterInfoAction gives it. */
	static final String PREGION = "{\"name\":\"pRegion\",\"sql\":-1,\"prompt\":\"Region\",\"ds\":\"SalesData\",\"isCascading\":true,"
		+ "\"isAnonymous\":true,\"isBind\":true,\"bindColName\":\"Region\",\"next\":\"pCategory\"}";
	/** Table1 made again with the columns Region and Amount, and CrossTab1 with Category rows and Region columns (WApplyAction). */
	static final String TABLE2 = "{\"clazz\":\"TableDef\",\"ds\":\"SalesData\",\"query\":\"Orders\",\"details\":[{\"fields\":[{\"field\":{\"iname\":\"Region\"}},{\"field\":{\"iname\":\"Amount\"}}]}]}";
	/**
	 * A crosstab that sums Amount with Category on its rows and Region on its columns, as the
	 * wizard's apply takes it.
	 */
	static final String CROSS2 = "{\"ds\":\"SalesData\",\"query\":\"Orders\",\"rows\":[{\"field\":{\"iname\":\"Category\"}}],"
		+ "\"cols\":[{\"field\":{\"iname\":\"Region\"}}],\"sums\":[{\"field\":{\"iname\":\"Amount\"},\"func\":\"Sum\"}]}";

	/** action, the component its answer names as changed, then the request parameters the action reads. */
	static final String[][] EDITS = {
		{"ApplyStyleAction", "Table1", "jrd_comp", "Table1", "jrd_objdef", "{\"name\":\"Classic\"}"},
		{"BrowserFilterAction", "Table1", "jrd_comp", "Table1", "jrd_exp", EAST},
		{"DrillFilterAction", "Table1", "jrd_comp", "Table1", "jrd_exp", EAST},
		{"OnScreenFilterAction", "Table1", "jrd_comp", "DBField_Region", "jrd_exp", "{\"iname\":\"Region\",\"sql\":12,\"real\":[\"East\"]}"},
		{"BrowserGoToAction", "Table1", "jrd_comp", "DBField_Region", "jrd_dimension_name", "Product"},
		{"ClearFilterControlAction", "Label_Region", "jrd_comp", "Label_Region"},
		{"ResizeComponentAction", "Label_Region", "jrd_comp", "Label_Region", "jrd_objdef", "{\"size\":\"200\",\"vsize\":\"40\"}"},
		{"MoveComponentAction", "Label_Region", "jrd_comp", "Label_Region", "jrd_offset_x", "10", "jrd_offset_y", "10"},
		{"ResizeTableCRAction", "Table1", "jrd_comp", "Table1", "jrd_objdef", "{\"size\":\"150\",\"colIdx\":\"0\"}"},
		{"InsertTableColumnAction", "Table1", "jrd_comp", "Table1", "jrd_objdef", "{\"columns\":[\"Category\"],\"sqls\":[\"12\"],\"posIdx\":\"1\",\"type\":\"0\",\"before\":\"false\",\"ds\":\"SalesData\",\"query\":\"Orders\"}"},
		{"RemoveTableColumnAction", "Table1", "jrd_comp", "Table1", "jrd_cidx", "1"},
		{"MoveTableColumnAction", "Table1", "jrd_comp", "Table1", "jrd_objdef", "{\"columns\":[\"Region\"],\"posIdx\":\"0\",\"col\":\"2\",\"before\":\"false\"}"},
		{"InsertDbFieldsAction", "DBField1", "jrd_comp", "ReportBody1", "jrd_x", "10", "jrd_y", "500", "jrd_objdef", "{\"ds\":\"SalesData\",\"query\":\"Orders\",\"columns\":[\"Category\"]}"},
		{"RemoveDbFieldsAction", "Table1", "jrd_comp", "Table1", "jrd_objdef", "{\"columns\":[\"Product\"]}"},
		{"InsertTableGroupAction", "Table1", "jrd_comp", "Table1", "jrd_objdef", "{\"gname\":\"Region\",\"columns\":[\"Region\"],\"ds\":\"SalesData\",\"query\":\"Orders\"}"},
		{"TableDetailToGroupAction", "Table1", "jrd_comp", "Table1", "jrd_cidx", "0"},
		{"RemoveTableGroupAction", "Table1", "jrd_comp", "Table1", "jrd_objdef", "{\"columns\":[\"Region\"]}"},
		{"RotateCrosstabAction", "CrossTab1", "jrd_comp", "CrossTab1"},
		{"PivotCrosstabAction", "CrossTab1", "jrd_comp", "CrossTab1", "jrd_objdef", "{\"columns\":[\"Category\"],\"posIdx\":\"1\",\"direction\":\"true\"}"},
		{"InsertCrosstabDimensionsAction", "CrossTab1", "jrd_comp", "CrossTab1", "jrd_objdef", "{\"columns\":[\"Product\"],\"posIdx\":\"1\",\"direction\":\"true\",\"ds\":\"SalesData\",\"query\":\"Orders\"}"},
		{"RemoveCrosstabDimensionsAction", "CrossTab1", "jrd_comp", "CrossTab1", "jrd_objdef", "{\"columns\":[\"Category\"],\"direction\":\"false\"}"},
		{"InsertCrosstabMeasuresAction", "CrossTab1", "jrd_comp", "CrossTab1", "jrd_objdef", "{\"columns\":[\"Quantity\"],\"posIdx\":\"1\",\"ds\":\"SalesData\",\"query\":\"Orders\"}"},
		{"InsertChartAction", "Chart1", "jrd_comp", "ReportBody1", "jrd_x", "10", "jrd_y", "500", "jrd_objdef", "{\"ds\":\"SalesData\",\"query\":\"Orders\",\"category\":{\"field\":{\"iname\":\"Region\"}},\"primary\":[{\"type\":\"bar\",\"values\":[{\"field\":{\"iname\":\"Amount\"},\"func\":\"Sum\"}]}]}"},
		{"InsertNavigatorControlAction", "Navigation1", "jrd_comp", "ReportBody1"},
		{"RemoveCrosstabMeasuresAction", "CrossTab1", "jrd_comp", "CrossTab1", "jrd_objdef", "{\"columns\":[\"CrossTab1Agg_Amount\"]}"},
		{"InsertParamControlAction", "ParameterField1", "jrd_comp", "ReportBody1", "jrd_objdef", "{\"param\":" + PREGION + "}"},
		{"InsertParamFormControlAction", "ParamForm1", "jrd_comp", "ReportBody1", "jrd_objdef", "{\"params\":[{\"param\":" + PREGION + "}]}"},
		{"TableAggregateOnDCAction", "Table1", "jrd_objdef", "{\"jrd_comp\":\"Table1\",\"jrd_cidx\":\"3\",\"jrd_measure\":\"Amount\"}"},
		{"WApplyAction", "Table1", "jrd_comp", "Table1", "jrd_objdef", TABLE2},
		{"WApplyAction", "CrossTab1", "jrd_comp", "CrossTab1", "jrd_objdef", CROSS2},
	};

	/** Each edit on a freshly opened report: it answers the changed component. */
	@Test
	public void everyEditAnswersTheChangedComponent() throws Exception {
		// Failures are collected rather than asserted one by one, so a single run reports every
		// broken edit.
		List<String> failed = new ArrayList<String>();
		for(String[] d : EDITS) {
			// Two slots fewer than the row: the action name and the component expected in the
			// answer are not request parameters.
			String[] kv = new String[d.length - 2];
			System.arraycopy(d, 2, kv, 0, kv.length);
			// A fresh report per row, because an edit such as a column removal would shift the
			// columns and names the later rows point at.
			String[] w = open();
			try {
				JSONObject r = on(w, d[0], kv);
				// An error answer may have no obj or no results; res is then null, the loop never
				// runs, and named stays false.
				JSONArray res = r.optJSONObject("obj") == null ? null : r.getJSONObject("obj").optJSONArray("results");
				boolean named = false;
				for(int i = 0; res != null && i < res.length(); i++)
					named |= d[1].equals(res.getJSONObject(i).getString("name"));
				// A row fails on an error or when no result names the expected component; the
				// message keeps at most 300 characters, so a 1,000-character answer adds only its
				// first 300.
				if(!OK.equals(r.optString("err")) || !named)
					failed.add(d[0] + ": " + r.toString().substring(0, Math.min(300, r.toString().length())));
			} finally {
				close(w);
			}
		}
		assertTrue(failed.toString(), failed.isEmpty());
	}

	/** The table's rows after an edit, as GetTableDataAction gives them. */
	static JSONObject tableData(String[] w, String table) throws Exception {
		// Rows 0 to 50 cover the whole 10-row sample, so total and the first rows of the group can
		// be checked in one read.
		JSONObject r = on(w, "GetTableDataAction", "jrd_comp", table, "jrd_objdef", "{\"rowPos\":\"0\",\"rowCnt\":\"50\"}");
		assertEquals(r.toString(), OK, r.getString("err"));
		return r.getJSONObject("obj").getJSONObject("data");
	}

	@Test
	public void filtersKeepTheMatchingRowsAndAreCleared() throws Exception {
		String[] w = open();
		try {
			// first asserts OK, so a rejected filter fails here and not at the row checks.
			first(on(w, "BrowserFilterAction", "jrd_comp", "Table1", "jrd_exp", EAST));
			JSONObject data = tableData(w, "Table1");
			String rows = data.getJSONObject("group").getJSONArray("d").toString();
			assertTrue(rows, rows.contains("East") && !rows.contains("West") && !rows.contains("North"));
			// Strictly between 0 and 10: the filter kept some rows and dropped others.
			assertTrue(data.toString(), data.getInt("total") > 0 && data.getInt("total") < 10);
			// The same action with no jrd_exp clears the filter, as the total of 10 afterwards
			// shows.
			first(on(w, "BrowserFilterAction", "jrd_comp", "Table1"));
			assertEquals(10, tableData(w, "Table1").getInt("total"));
		} finally {
			close(w);
		}
	}

	@Test
	public void removedTableColumnLeavesTheOthers() throws Exception {
		String[] w = open();
		try {
			// Column 1 is Product, as the template check below shows.
			first(on(w, "RemoveTableColumnAction", "jrd_comp", "Table1", "jrd_cidx", "1"));
			JSONArray vs = tableData(w, "Table1").getJSONObject("group").getJSONArray("d").getJSONObject(0).getJSONArray("vs");
			// Four columns less the removed one leaves three values per row.
			assertEquals(vs.toString(), 3, vs.length());
			assertFalse(template(w).contains("\"DBField_Product\""));
		} finally {
			close(w);
		}
	}

	/** An on-the-fly formula is added to the query's resources, changed and deleted, as the formula dialog does. */
	@Test
	public void flyFormulaIsInsertedUpdatedAndDeleted() throws Exception {
		String[] w = open();
		try {
			// iname is left empty; the answer gives the dname "Twice" as the iname.
			String def = "{\"ds\":\"SalesData\",\"query\":\"Orders\",\"scope\":0,\"type\":\"formula\",\"iname\":\"\",\"dname\":\"Twice\",\"exp\":\"@Amount * 2\"}";
			JSONObject r = on(w, "InsertFlyFormulaAction", "jrd_objdef", def);
			assertEquals(r.toString(), OK, r.getString("err"));
			JSONObject f = r.getJSONObject("obj");
			assertEquals("Twice", f.getString("iname"));
			// the name is taken now
			assertFalse(OK.equals(on(w, "InsertFlyFormulaAction", "jrd_objdef", def).getString("err")));
			// Amount times 2 is typed java.sql.Types.DECIMAL.
			assertEquals(java.sql.Types.DECIMAL, f.getInt("sql"));
			// The formula must also be listed among the query's resources under its new iname.
			assertTrue(on(w, "LoadResourceAction").toString().contains("\"type\":\"formula\",\"iname\":\"Twice\""));
			// The answer object, iname included, is sent back with a new expression; this is how
			// the dialog names the formula to update.
			f.put("exp", "@Amount * 3");
			r = on(w, "UpdateFlyFormulaAction", "jrd_objdef", f.toString());
			assertEquals(r.toString(), OK, r.getString("err"));
			assertEquals(java.sql.Types.DECIMAL, r.getJSONObject("obj").getInt("sql"));
			r = on(w, "DeleteFlyFormulaAction", "jrd_objdef", f.toString());
			assertEquals(r.toString(), OK, r.getString("err"));
			// A second delete of the same formula gives an error.
			assertFalse(OK.equals(on(w, "DeleteFlyFormulaAction", "jrd_objdef", f.toString()).getString("err")));
			// Once deleted, the name is free again, so the same definition can be inserted once
			// more.
			assertEquals(OK, on(w, "InsertFlyFormulaAction", "jrd_objdef", def).getString("err"));
		} finally {
			close(w);
		}
	}

	/** A formula's SQL type follows what it names, alike on insert, on update and among the resources. */
	@Test
	public void flyFormulaTypeFollowsWhatItNames() throws Exception {
		String[] w = open();
		try {
			// Each case holds a name, an expression and the expected SQL type as text: a bare or
			// bracketed column takes that column's own type from the resources, text joined to a
			// string is VARCHAR, and arithmetic is DECIMAL.
			String[][] cases = {{"Amt", "@\"Amount\"", sqlOf(w, "Amount")}, {"Reg", "(@\"Region\")", sqlOf(w, "Region")},
				{"Tag", "@\"Region\" + \"-x\"", "" + java.sql.Types.VARCHAR}, {"Mix", "@Quantity * @\"Amount\" + 1", "" + java.sql.Types.DECIMAL}};
			JSONObject f = null;
			for(String[] c : cases) {
				JSONObject d = new JSONObject("{\"ds\":\"SalesData\",\"query\":\"Orders\",\"scope\":0,\"type\":\"formula\",\"iname\":\"\"}");
				d.put("dname", c[0]);
				d.put("exp", c[1]);
				// All cases go into the same open report, so each dname must differ from the ones
				// before it.
				f = on(w, "InsertFlyFormulaAction", "jrd_objdef", d.toString()).getJSONObject("obj");
				assertEquals(c[1], c[2], "" + f.getInt("sql"));
				// The same type must also appear under the formula's name among the resources.
				assertEquals(c[1], c[2], sqlOf(w, c[0]));
			}
			// The last inserted formula, Mix, is changed to name Product alone, so its type must
			// become Product's.
			f.put("exp", "@\"Product\"");
			assertEquals(sqlOf(w, "Product"), "" + on(w, "UpdateFlyFormulaAction", "jrd_objdef", f.toString()).getJSONObject("obj").getInt("sql"));
		} finally {
			close(w);
		}
	}

	/** the SQL type LoadResourceAction gives a resource of the query */
	static String sqlOf(String[] w, String iname) throws Exception {
		// Matches the first brace-free object that has the given iname followed later by an sql
		// number; -? admits negative types such as the -1 of pRegion. The iname goes into the
		// pattern as it is, so it must hold no regex metacharacters.
		java.util.regex.Matcher m = java.util.regex.Pattern.compile("\\{[^{}]*\"iname\":\"" + iname + "\"[^{}]*\"sql\":(-?\\d+)").matcher(on(w, "LoadResourceAction").toString());
		// A name missing from the resources fails here, with the name as the message.
		assertTrue(iname, m.find());
		return m.group(1);
	}

	@Test
	public void tableGroupTurnsBackIntoADetailColumn() throws Exception {
		String[] w = open();
		try {
			// Turning detail column 0 into a group puts a JetRptTableGroup into the template, and
			// turning it back removes it.
			first(on(w, "TableDetailToGroupAction", "jrd_comp", "Table1", "jrd_cidx", "0"));
			assertTrue(template(w).contains("JetRptTableGroup"));
			first(on(w, "TableGroupToDetailAction", "jrd_comp", "Table1", "jrd_cidx", "0"));
			assertFalse(template(w).contains("JetRptTableGroup"));
		} finally {
			close(w);
		}
	}

	/** action, jrd_comp (the table parts), property, value, the property's component, the component that must take it[, the value as read back]. */
	static final String[][] TABLE_PROPS = {
		{"ChangeFooterPropertiesAction", "{}", "Invisible", "true", "Table1Footer", "Table1Footer"},
		{"ChangeTableRowPropertiesAction", "{\"cellNames\":[\"Table1DetailCell_Region\"]}", "Background", "65280", "Table1Detail", "Table1DetailCell_Region", "#00ff00"},
		{"ChangeTableFieldPropertiesAction", "{\"fieldNames\":[\"DBField_Region\"]}", "Bold", "true", "DBField_Region", "DBField_Region"},
		{"ChangeTableGroupPropertiesAction", "{\"fieldNames\":[\"DBField_Product\"]}", "Bold", "true", "DBField_Product", "DBField_Product"},
		{"ChangeHeaderPropertiesAction", "{\"componentName\":\"{\\\"headerCell\\\":\\\"Table1HeaderCell_Amount\\\"}\"}", "Italic", "true", "Label_Amount", "Label_Amount"},
		// sizes in inches, as the dialogs read them
		{"ChangeFooterPropertiesAction", "{}", "Height", "0.5", "Table1Footer", "Table1Footer"},
		{"ChangeTableRowPropertiesAction", "{}", "Height", "0.5", "Table1Detail", "Table1Detail"},
		{"ChangeTableFieldPropertiesAction", "{}", "Width", "2", "DBField_Region", "DBField_Region"},
		{"ChangeTableGroupPropertiesAction", "{}", "Height", "0.25", "DBField_Product", "DBField_Product"},
		{"ChangeHeaderPropertiesAction", "{}", "Width", "1.25", "Label_Amount", "Label_Amount"},
	};

	/** The table property dialogs' changes reach the table parts through ChangeTableCombinePropertiesAction. */
	@Test
	public void tablePropertyChangesReachTheTableParts() throws Exception {
		// Failures are collected over all rows, so every dialog that does not apply its property
		// is listed at once.
		List<String> failed = new ArrayList<String>();
		for(String[] d : TABLE_PROPS) {
			String[] w = open();
			try {
				// d[1] is the jrd_comp JSON naming the table parts, and the props entry names d[4]
				// as the component that owns the property.
				JSONObject r = on(w, d[0], "jrd_comp", d[1], "jrd_objdef",
					"{\"props\":{\"" + d[2] + "\":{\"name\":\"" + d[2] + "\",\"value\":\"" + d[3] + "\",\"compName\":\"" + d[4] + "\"}}}");
				// On an error the answer's text stands in for the value, so the row fails and the
				// answer is shown in the failure list.
				String v = OK.equals(r.optString("err")) ? prop(w, d[5], d[2]) : r.toString();
				// With a seventh entry the read-back only has to contain it: 65280 is 0x00ff00 and
				// reads back as #00ff00. Otherwise the value is compared ignoring case, so a
				// "true" read back in another case still passes, while "0.5" must come back as
				// exactly "0.5".
				if(d.length > 6 ? !v.contains(d[6]) : !v.equalsIgnoreCase(d[3]))
					failed.add(d[0] + ": " + v);
			} finally {
				close(w);
			}
		}
		assertTrue(failed.toString(), failed.isEmpty());
	}

	/** A crosstab inserted from the crosstab wizard's definition sums the catalog's data. */
	@Test
	public void insertedCrosstabSumsTheCatalogData() throws Exception {
		String[] w = open();
		try {
			// Region on the rows, Category on the columns, and the sum of Amount in the cells.
			JSONObject c = first(on(w, "InsertCrosstabAction", "jrd_comp", "ReportBody1", "jrd_x", "10", "jrd_y", "500", "jrd_objdef",
				"{\"ds\":\"SalesData\",\"query\":\"Orders\",\"rows\":[{\"field\":{\"iname\":\"Region\"}}],"
				+ "\"cols\":[{\"field\":{\"iname\":\"Category\"}}],\"sums\":[{\"field\":{\"iname\":\"Amount\"},\"func\":\"Sum\"}]}"));
			assertEquals(1, c.getInt("op"));
			JSONObject r = on(w, "GetCrosstabDataAction", "jrd_comp", c.getString("name"), "jrd_objdef", "{}");
			assertEquals(r.toString(), OK, r.getString("err"));
			// The answer's text must contain the sums 6186.8 and 2329.9.
			assertTrue(r.toString(), r.toString().contains("6186.8") && r.toString().contains("2329.9"));
		} finally {
			close(w);
		}
	}

	/** A parameter control shows the parameter's value; the cascading parameter takes a new one and gives its values. */
	@Test
	public void parameterControlShowsTheValueThatCascadingSets() throws Exception {
		String[] w = open();
		try {
			// The insert answers a label first (Label1), while the control itself is read below as
			// ParameterField1.
			String name = first(on(w, "InsertParamControlAction", "jrd_comp", "ReportBody1", "jrd_objdef", "{\"param\":" + PREGION + "}")).getString("name");
			assertEquals("Label1", name);
			JSONObject r = on(w, "GetParamFieldValueAction", "jrd_comp", "ParameterField1");
			assertEquals(r.toString(), OK, r.getString("err"));
			// The control shows pRegion's current value, East.
			assertEquals("East", r.getJSONObject("obj").getJSONObject("data").getString("v"));
			// jrd_param$ sets pRegion to West; the answer gives its selected values (soValues) and
			// all its values (aoValues).
			r = on(w, "CascadingParameterAction", "jrd_param$", "{\"pRegion\":\"West\"}");
			assertEquals(r.toString(), OK, r.getString("err"));
			JSONObject p = r.getJSONObject("obj").getJSONArray("params").getJSONObject(0);
			assertEquals("pRegion", p.getString("name"));
			assertEquals("[\"West\"]", p.getJSONArray("soValues").toString());
			assertEquals("[\"East\",\"North\",\"West\"]", p.getJSONArray("aoValues").toString());
		} finally {
			close(w);
		}
	}

	/** The table and crosstab wizards' apply rebuilds the component, and its data follows. */
	@Test
	public void appliedDefinitionsRebuildTheTableAndCrosstab() throws Exception {
		String[] w = open();
		try {
			// Rebuilding Table1 from TABLE2 gives the same first row as a table inserted with
			// Region and Amount: East, 450.00.
			first(on(w, "WApplyAction", "jrd_comp", "Table1", "jrd_objdef", TABLE2));
			JSONObject data = tableData(w, "Table1");
			JSONArray vs = data.getJSONObject("group").getJSONArray("d").getJSONObject(0).getJSONArray("vs");
			assertEquals(vs.toString(), "[[\"East\"],[\"450.00\"]]", vs.toString());
			first(on(w, "WApplyAction", "jrd_comp", "CrossTab1", "jrd_objdef", CROSS2));
			JSONObject r = on(w, "GetCrosstabDataAction", "jrd_comp", "CrossTab1", "jrd_objdef", "{}");
			assertEquals(r.toString(), OK, r.getString("err"));
			JSONObject ct = r.getJSONObject("obj").getJSONObject("data");
			// The rebuilt crosstab's first row header is Hardware and its first column header is
			// East, so Category now runs down the rows and Region across the columns.
			assertEquals("Hardware", ct.getJSONArray("rows").getJSONObject(0).getJSONArray("v").getString(0));
			assertEquals("East", ct.getJSONArray("cols").getJSONObject(0).getJSONArray("v").getString(0));
		} finally {
			close(w);
		}
	}

	/** A footer aggregate on demand: the Sum of Amount goes into the table's footer. */
	@Test
	public void aggregateOnDemandGoesIntoTheFooter() throws Exception {
		String[] w = open();
		try {
			// This action reads jrd_comp and jrd_cidx from inside the objdef and not as request
			// parameters; column 3 is Amount.
			first(on(w, "TableAggregateOnDCAction", "jrd_objdef", "{\"jrd_comp\":\"Table1\",\"jrd_cidx\":\"3\",\"jrd_measure\":\"Amount\"}"));
			String t = template(w);
			int footer = t.indexOf("\"Table1Footer\"");
			// The slice runs from the footer's name to the next "CrossTab1", so it needs the
			// crosstab to follow Table1's footer in the template; otherwise indexOf gives -1 and
			// substring throws.
			String part = t.substring(footer, t.indexOf("\"CrossTab1\"", footer));
			assertTrue(part, part.contains("Amount") && part.contains("Sum"));
		} finally {
			close(w);
		}
	}

	/** The table model after the footer aggregate and a group on Region: each group's region, and the footer's total. */
	@Test
	public void aggregateOnDemandAndAGroupReachTheTableModel() throws Exception {
		String[] w = open();
		try {
			first(on(w, "TableAggregateOnDCAction", "jrd_objdef", "{\"jrd_comp\":\"Table1\",\"jrd_cidx\":\"3\",\"jrd_measure\":\"Amount\"}"));
			first(on(w, "InsertTableGroupAction", "jrd_comp", "Table1", "jrd_objdef", "{\"gname\":\"Region\",\"columns\":[\"Region\"],"
				+ "\"ds\":\"SalesData\",\"query\":\"Orders\"}"));
			// The expected rows come from the sample's sales rows: one group header per region, in
			// the order each region first appears, then the footer with the sum over all rows (r
			// -> true).
			List<String> rows = ComponentFiguresTest.rows(model(w));
			List<String> expected = new ArrayList<String>(), groups = new ArrayList<String>();
			for(String[] s : ComponentFiguresTest.sales())
				if(!expected.contains("TableGroupHeader1 " + s[ComponentFiguresTest.REGION]))
					expected.add("TableGroupHeader1 " + s[ComponentFiguresTest.REGION]);
			expected.add("Table1Footer " + ComponentFiguresTest.sum(r -> true));
			// Only group header and footer rows are kept, so detail rows do not affect the
			// comparison.
			for(String r : rows)
				if(r.startsWith("TableGroupHeader1 ") || r.startsWith("Table1Footer"))
					groups.add(r);
			assertEquals(expected, groups);
		} finally {
			close(w);
		}
	}

	/** A report link saved on a field (its conditions kept under the field): the field stays a field of the table model. */
	@Test
	public void reportLinkOnAFieldKeepsItInTheTableModel() throws Exception {
		String[] w = open();
		try {
			// A link of type 0 to a sheet and component of a report set, whose condition maps
			// Region to Region; condDefs keep the condition under the field.
			first(on(w, "SaveLinkDefAction", "jrd_comp", "DBField_Region", "jrd_objdef", "{\"field\":\"DBField_Region\",\"srcComp\":\"Table1\","
				+ "\"type\":0,\"target\":0,\"desRptset\":\"/SampleReports/Sales.cls\",\"desRptsheet\":\"Report1\",\"desComp\":\"Table1\","
				+ "\"desCatalog\":\"/SampleReports/Sales.cat\",\"condDefs\":[{\"desComps\":[\"Table1\"],\"exp\":[\"and\",[\"=\","
				+ "{\"iname\":\"Region\",\"mname\":\"Region\"},{\"iname\":\"Region\",\"mname\":\"Region\"}]]}]}"));
			// Row 1 is taken as the first detail row; it must start with the first sale's region
			// and a space, so the linked field is still drawn as a value of the table.
			String detail = ComponentFiguresTest.rows(model(w)).get(1);
			assertTrue(detail, detail.startsWith("Table1Detail " + ComponentFiguresTest.sales().get(0)[ComponentFiguresTest.REGION] + " "));
		} finally {
			close(w);
		}
	}

	/** A table first laid out with no height and then given one pages for the new height, as a fresh model does. */
	@Test
	public void tableModelTakesANewClientHeight() throws Exception {
		String[] w = open();
		try {
			// Lays out the table with a client height of 0 and a template refresh; the answer is
			// not checked.
			on(w, "GetTableModelAction", "jrd_comp", "Table1", "jrd_objdef", "{\"clientW\":800,\"clientH\":0,\"page\":1,\"templateRefresh\":true}");
			// The same page again with height 2000 and no refresh must give the rows that model(w)
			// gets from a freshly refreshed layout.
			JSONObject r = on(w, "GetTableModelAction", "jrd_comp", "Table1", "jrd_objdef", "{\"clientW\":800,\"clientH\":2000,\"page\":1}");
			assertEquals(ComponentFiguresTest.rows(model(w)), ComponentFiguresTest.rows(r.getJSONObject("obj").getJSONObject("dataModel")));
		} finally {
			close(w);
		}
	}

	/** GetTableModelAction on Table1's first page, all rows high */
	static JSONObject model(String[] w) throws Exception {
		// A client height of 2000 with templateRefresh true gives the first page of a newly
		// laid-out table.
		JSONObject r = on(w, "GetTableModelAction", "jrd_comp", "Table1", "jrd_objdef", "{\"clientW\":800,\"clientH\":2000,\"page\":1,\"templateRefresh\":true}");
		assertEquals(r.toString(), OK, r.getString("err"));
		return r.getJSONObject("obj").getJSONObject("dataModel");
	}

	/** Printing needs a run of the engine, which the unlicensed stand-in refuses: an error, not a print. */
	@Test
	public void printIsRefusedWithoutALicence() throws Exception {
		String[] w = open();
		try {
			// method 0, with an empty printer name.
			JSONObject r = on(w, "PrintAction", "jrd_objdef", "{\"format\":\"print\",\"attrs\":{\"method\":0,\"job_name\":\"Sales\",\"printer\":\"\"}}");
			assertFalse(r.toString(), OK.equals(r.getString("err")));
			// The error's msg must say there is nothing to print.
			assertTrue(r.toString(), r.getString("msg").contains("nothing to print"));
		} finally {
			close(w);
		}
	}

	/** A filter control of the sample query's column, as the filter control dialog defines it. */
	static String fcDef(String column, String title) {
		// Built by string concatenation, so column and title must contain no quotes; sql 12 is
		// VARCHAR, and applyInsts makes Table1 the table the control filters.
		return "{\"title\":\"" + title + "\",\"fcTitle\":\"" + title + "\",\"paramType\":\"String\",\"fields\":[{\"field\":{\"iname\":\""
			+ column + "\",\"mname\":\"" + column + "\",\"ds\":\"SalesData\",\"query\":\"Orders\",\"sql\":12}}],\"applyInsts\":[{\"iname\":\"Table1\"}]}";
	}

	/** A filter control is inserted on Region, then changed to filter on Category. */
	@Test
	public void filterControlIsInsertedAndItsColumnChanged() throws Exception {
		String[] w = open();
		try {
			JSONObject c = first(on(w, "InsertFilterControlAction", "jrd_comp", "ReportBody1", "jrd_objdef", fcDef("Region", "Pick a region")));
			String name = c.getString("name");
			// The title given at insert becomes the control's TitleText property.
			assertEquals("Pick a region", prop(w, name, "TitleText"));
			// jrd_fc carries the new column definition, while jrd_objdef carries the property
			// changes made in the same step.
			JSONObject r = first(on(w, "ChangeFilterCtrlColumnAction", "jrd_comp", name, "jrd_fc", fcDef("Category", "Pick a category"),
				"jrd_objdef", "{\"props\":{\"TitleText\":{\"name\":\"TitleText\",\"value\":\"Pick a category\",\"compName\":\"" + name + "\"}}}"));
			// The control keeps its name through the change.
			assertEquals(name, r.getString("name"));
			assertEquals("Pick a category", prop(w, name, "TitleText"));
		} finally {
			close(w);
		}
	}

	/**
	 * A bar chart with Region as category and the sum of Amount as its values.
	 */
	static final String CHART = "{\"ds\":\"SalesData\",\"query\":\"Orders\",\"category\":{\"field\":{\"iname\":\"Region\"}},"
		+ "\"primary\":[{\"type\":\"bar\",\"values\":[{\"field\":{\"iname\":\"Amount\"},\"func\":\"Sum\"}]}]}";

	/** Amount summed by Region, as GetChartDataAction gives the chart's values. */
	static String chartValues(String[] w, String chart) throws Exception {
		JSONObject r = on(w, "GetChartDataAction", "jrd_comp", chart, "jrd_objdef", "{}");
		assertEquals(r.toString(), OK, r.getString("err"));
		// The values array is returned as text, so callers check it by substring.
		return r.getJSONObject("obj").getJSONObject("data").getJSONObject("model").getJSONArray("values").toString();
	}

	/** The crosstab becomes a chart on its data set in its place; a chart is no crosstab to turn. */
	@Test
	public void crosstabBecomesAChartInItsPlace() throws Exception {
		String[] w = open();
		try {
			// results[0] is the removed crosstab and results[1] the chart that takes its place.
			JSONArray res = on(w, "Crosstab2ChartAction", "jrd_comp", "CrossTab1", "jrd_objdef", CHART).getJSONObject("obj").getJSONArray("results");
			assertEquals(res.toString(), "CrossTab1", res.getJSONObject(0).getString("name"));
			String chart = res.getJSONObject(1).getString("name");
			assertFalse(template(w).contains("\"CrossTab1\""));
			// Y is read in inches: 1200 units at 1440 per inch is 0.8333, the position taken over
			// from the crosstab, since no jrd_y is sent.
			assertEquals(1200 / 1440.0, Double.parseDouble(prop(w, chart, "Y")), 1e-9); // in inches
			String v = chartValues(w, chart);
			// Three sums of Amount by Region, each written with two decimals.
			assertTrue(v, v.contains("2329.90") && v.contains("1476.40") && v.contains("2380.50"));
			// Converting the new chart as if it were a crosstab gives an error.
			assertFalse(OK.equals(on(w, "Crosstab2ChartAction", "jrd_comp", chart, "jrd_objdef", CHART).getString("err")));
		} finally {
			close(w);
		}
	}

	/** An inserted chart sums its values by category; it then becomes a crosstab of its data. */
	@Test
	public void insertedChartBecomesACrosstab() throws Exception {
		String[] w = open();
		try {
			String chart = first(on(w, "InsertChartAction", "jrd_comp", "ReportBody1", "jrd_x", "10", "jrd_y", "500", "jrd_objdef", CHART)).getString("name");
			String v = chartValues(w, chart);
			assertTrue(v, v.contains("2329.90") && v.contains("2380.50"));
			// results[1] names the new crosstab built from CROSS2.
			JSONArray res = on(w, "Chart2CrosstabAction", "jrd_comp", chart, "jrd_objdef", CROSS2).getJSONObject("obj").getJSONArray("results");
			String ct = res.getJSONObject(1).getString("name");
			assertFalse(template(w).contains("\"" + chart + "\""));
			JSONObject r = on(w, "GetCrosstabDataAction", "jrd_comp", ct, "jrd_objdef", "{}");
			// The new crosstab's data must contain 6186.8, a sum that also appears in the crosstab
			// inserted in insertedCrosstabSumsTheCatalogData.
			assertTrue(r.toString(), r.toString().contains("6186.8"));
		} finally {
			close(w);
		}
	}

	/** An image of a URL, and a Flash object, are inserted where asked; their properties dialogs open on them. */
	@Test
	public void imageAndMediaAreInsertedAndTheirDialogsOpen() throws Exception {
		String[] w = open();
		try {
			// An image of type 1 given by URL, 120 by 60, at x 20 and y 40.
			String pic = first(on(w, "InsertImageAction", "jrd_comp", "ReportBody1", "jrd_x", "20", "jrd_y", "40", "jrd_objdef",
				"{\"type\":1,\"url\":\"http://127.0.0.1/logo.png\",\"width\":120,\"height\":60}")).getString("name");
			assertEquals("http://127.0.0.1/logo.png", prop(w, pic, "PictureName"));
			// The expected figures scale a pixel by 15: y 40 becomes 600, and 600/1440 is 0.4167
			// inches.
			assertEquals(600 / 1440.0, Double.parseDouble(prop(w, pic, "Y")), 1e-9);
			// no width: the image takes its cell's size as it is
			String fit = first(on(w, "InsertImageAction", "jrd_comp", "Table1HeaderCell_Region", "jrd_objdef",
				"{\"type\":1,\"url\":\"http://127.0.0.1/logo.png\",\"width\":0,\"height\":0}")).getString("name");
			// Placed into a header cell, the image must read the same Width as that cell.
			assertEquals(prop(w, "Table1HeaderCell_Region", "Width"), prop(w, fit, "Width"));
			String mm = first(on(w, "InsertMultiMediaAction", "jrd_comp", "ReportBody1", "jrd_x", "10", "jrd_y", "200", "jrd_objdef",
				"{\"type\":\"flash\",\"fileName\":\"http://127.0.0.1/intro.swf\",\"pluginPage\":\"http://127.0.0.1/getflash\"}")).getString("name");
			// The "flash" type becomes the Flash MIME type, and fileName becomes the src property.
			assertEquals("application/x-shockwave-flash", prop(w, mm, "Type"));
			assertEquals("http://127.0.0.1/intro.swf", prop(w, mm, "src"));
			String mv = first(on(w, "InsertMultiMediaAction", "jrd_comp", "ReportBody1", "jrd_x", "10", "jrd_y", "300", "jrd_objdef",
				"{\"type\":\"media\",\"fileName\":\"http://127.0.0.1/clip.wmv\",\"pluginPage\":\"http://127.0.0.1/getplayer\",\"attrs\":{\"width\":400,\"height\":300}}")).getString("name");
			// A width of 400 becomes 400 × 15 = 6000, which is 4.1667 inches.
			assertEquals(6000 / 1440.0, Double.parseDouble(prop(w, mv, "Width")), 1e-9);
			// a type that isn't registered is read as unknown
			assertEquals(OK, on(w, "InsertMultiMediaAction", "jrd_comp", "ReportBody1", "jrd_x", "10", "jrd_y", "400", "jrd_objdef",
				"{\"type\":\"quicktime\",\"fileName\":\"http://127.0.0.1/clip.mov\",\"pluginPage\":\"http://127.0.0.1/getqt\"}").getString("err"));
			// Flash, media and real-media dialogs are all opened on the same flash object mm.
			String[][] dialogs = {{"OpenImagePropertiesAction", pic}, {"OpenFlashPropertiesAction", mm}, {"OpenMediaPropertiesAction", mm},
				{"OpenRealMediaPropertiesAction", mm}};
			for(String[] d : dialogs) {
				// The dialog is fetched as a page, with w[0] as the window and w[1] as the
				// channel.
				String page = WebReportJobsTest.act(d[0], "jrd_window", w[0], "jrd_channel", w[1], "jrd_comp", d[1]).text();
				// The page embeds its parameters as JSON in the params div, starting with the
				// component it opened on.
				assertTrue(d[0] + page, page.contains("<div id=\"params\">[{\"comp\":\"" + d[1] + "\""));
			}
			// An image cannot be inserted into an unknown container.
			assertFalse(OK.equals(on(w, "InsertImageAction", "jrd_comp", "NoSuchThing", "jrd_objdef", "{\"type\":1,\"url\":\"x/y.png\",\"width\":1,\"height\":1}").getString("err")));
		} finally {
			close(w);
		}
	}

	/** A special field shows the system value its type names. */
	@Test
	public void specialFieldShowsItsSystemValue() throws Exception {
		String[] w = open();
		try {
			// Type 6 must show today's date as java.sql.Date prints it, type 1 the text "admin",
			// and type 0 the text "1".
			String[][] types = {{"6", new java.sql.Date(System.currentTimeMillis()).toString()}, {"1", "admin"}, {"0", "1"}};
			for(String[] t : types) {
				// All three go to the same spot; only the value of each new field is checked.
				String f = first(on(w, "InsertSpecialFieldAction", "jrd_comp", "ReportBody1", "jrd_x", "20", "jrd_y", "60", "jrd_comp_type", t[0])).getString("name");
				JSONObject r = on(w, "GetSystemFieldValueAction", "jrd_comp", f);
				assertEquals(r.toString(), t[1], r.getJSONObject("obj").getJSONObject("data").getString("v"));
			}
		} finally {
			close(w);
		}
	}

	/** A resized table column takes the new width; the other columns keep theirs. */
	@Test
	public void resizedColumnTakesItsWidth() throws Exception {
		String[] w = open();
		try {
			// Column 1 is Product; a size of 150 becomes 150 × 15 = 2250, which is 1.5625 inches.
			first(on(w, "ResizeTableCRAction", "jrd_comp", "Table1", "jrd_objdef", "{\"size\":\"150\",\"colIdx\":\"1\"}"));
			assertEquals(2250 / 1440.0, Double.parseDouble(prop(w, "Table1Column_Product", "ColumnWidth")), 1e-9);
			// Region keeps its 2160, which is 1.5 inches.
			assertEquals(2160 / 1440.0, Double.parseDouble(prop(w, "Table1Column_Region", "ColumnWidth")), 1e-9);
		} finally {
			close(w);
		}
	}

	/** An inserted column's header is labelled with its column's name. */
	@Test
	public void insertedColumnIsLabelledByItsColumn() throws Exception {
		String[] w = open();
		try {
			first(on(w, "InsertTableColumnAction", "jrd_comp", "Table1", "jrd_objdef", "{\"columns\":[\"Category\"],\"sqls\":[\"12\"],"
				+ "\"posIdx\":\"1\",\"type\":\"0\",\"before\":\"false\",\"ds\":\"SalesData\",\"query\":\"Orders\"}"));
			String t = template(w);
			// The new header label's Text is the column name.
			assertTrue(t, t.contains("\"Text\":{\"v\":\"Category\"}"));
		} finally {
			close(w);
		}
	}

	/** The filter control selects values: its tables keep the rows of those; clearing brings all back. */
	@Test
	public void filterControlSelectionIsAppliedAndCleared() throws Exception {
		String[] w = open();
		try {
			String fc = first(on(w, "InsertFilterControlAction", "jrd_comp", "ReportBody1", "jrd_objdef", fcDef("Region", "Region"))).getString("name");
			// The control's selection holds two regions, East and North.
			JSONArray res = on(w, "OnScreenFilterAction", "jrd_comp", fc, "jrd_exp", "{\"iname\":\"Region\",\"sql\":12,\"real\":[\"East\",\"North\"]}")
				.getJSONObject("obj").getJSONArray("results");
			// The answer lists Table1 among the changed components, as the control's applyInsts
			// names it.
			assertTrue(res.toString(), res.toString().contains("\"Table1\""));
			String rows = tableData(w, "Table1").getJSONObject("group").getJSONArray("d").toString();
			assertTrue(rows, rows.contains("East") && rows.contains("North") && !rows.contains("West"));
			first(on(w, "ClearFilterControlAction", "jrd_comp", fc));
			// Clearing the control brings back all 10 rows.
			assertEquals(10, tableData(w, "Table1").getInt("total"));
		} finally {
			close(w);
		}
	}

	/**
	 * A format for cells where Amount > 1500 (sql 3 is java.sql.Types.DECIMAL), with a yellow
	 * background #ffff00.
	 */
	static final String CF = "{\"conditions\":[{\"exp\":[\"and\",[\">\",{\"iname\":\"Amount\",\"sql\":3},{\"sql\":3,\"real\":[\"1500\"],"
		+ "\"disp\":[\"1500\"]}]],\"font\":{\"name\":\"Arial\",\"style\":1,\"size\":12,\"color\":\"#ff0000\"},\"border\":{\"style\":1},\"bgColor\":\"#ffff00\"}]}";

	/** The crosstab cells whose sum passes the aggregate field's condition take its format, the others none. */
	@Test
	public void conditionalFormatMarksTheCrosstabCells() throws Exception {
		String[] w = open();
		try {
			// The format goes on the crosstab's aggregate field, and jrd_sheet names the sheet
			// that holds it.
			first(on(w, "ConditionFormatAction", "jrd_comp", "CrossTab1AggField_Amount", "jrd_sheet", "Report1", "jrd_objdef", CF));
			JSONArray rows = on(w, "GetCrosstabDataAction", "jrd_comp", "CrossTab1", "jrd_objdef", "{}").getJSONObject("obj").getJSONObject("data").getJSONArray("aggs");
			for(int i = 0; i < rows.length(); i++) {
				JSONArray cells = rows.getJSONObject(i).getJSONArray("cells");
				for(int j = 0; j < cells.length(); j++) {
					JSONObject c = cells.getJSONObject(j);
					double v = Double.parseDouble(c.getJSONArray("fields").getJSONArray(0).getString(0));
					// Only sums above 1500 get the background, sent here as 0xffff00; a sum of
					// exactly 1500 gets none, since the test is strict. Others have no Background,
					// and optString's null default makes them equal null.
					assertEquals(c.toString(), v > 1500 ? "0xffff00" : null, c.getJSONArray("cfs").getJSONObject(0).optString("Background", null));
				}
			}
		} finally {
			close(w);
		}
	}

	/** The drawn crosstab shows the aggregate field's conditional format on the cells whose sum passes it, on no other. */
	@Test
	public void conditionalFormatIsDrawnOnTheCrosstabCells() throws Exception {
		String[] w = open();
		try {
			first(on(w, "ConditionFormatAction", "jrd_comp", "CrossTab1AggField_Amount", "jrd_sheet", "Report1", "jrd_objdef", CF));
			JSONArray rows = on(w, "GetCrosstabLayoutAction", "jrd_comp", "CrossTab1", "jrd_objdef", "{}").getJSONObject("obj").getJSONObject("layout")
				.getJSONObject("aggArea").getJSONArray("rows");
			for(int i = 0; i < rows.length(); i++) {
				JSONArray cells = rows.getJSONObject(i).getJSONArray("cells");
				for(int j = 0; j < cells.length(); j++) {
					JSONObject f = cells.getJSONObject(j).getJSONArray("fields").getJSONObject(0);
					JSONObject c = f.optJSONObject("c");
					// In the layout the format sits under the field's c object, with bgColor in
					// #rrggbb form; an unformatted field has no c.
					assertEquals(f.toString(), Double.parseDouble(f.getString("text")) > 1500 ? "#ffff00" : null, c == null ? null : c.getString("bgColor"));
				}
			}
		} finally {
			close(w);
		}
	}

	/** Conditional formats, and a filter control's column and containers, are kept in a saved copy and reopened with it. */
	@Test
	public void conditionalFormatAndFilterControlSurviveSaveAndReopen() throws Exception {
		String[] w = open();
		try {
			// The format goes on the table's DBField_Amount this time, not on the crosstab.
			first(on(w, "ConditionFormatAction", "jrd_comp", "DBField_Amount", "jrd_sheet", "Report1", "jrd_objdef", CF));
			String fc = first(on(w, "InsertFilterControlAction", "jrd_comp", "ReportBody1", "jrd_objdef", fcDef("Region", "Region"))).getString("name");
			// The control is moved to Category with no property changes.
			first(on(w, "ChangeFilterCtrlColumnAction", "jrd_comp", fc, "jrd_fc", fcDef("Category", "Category"), "jrd_objdef", "{\"props\":{}}"));
			WebReportJobsTest.saveAs(w, "Kept.cls");
			// Closed before reopening, so the reopened report is read from the saved copy and not
			// from the open edits.
			close(w);
			// w now holds the reopened window, so the finally block closes that one.
			w = open("/SampleReports/Kept.cls");
			String conds = on(w, "ListConditionFormatAction", "jrd_comp", "DBField_Amount").getJSONObject("obj").getJSONArray("conditions").toString();
			assertTrue(conds, conds.contains("1500") && conds.contains("#ffff00"));
			// The control's old name still works after reopening; picking Software leaves 3 rows.
			first(on(w, "OnScreenFilterAction", "jrd_comp", fc, "jrd_exp", "{\"iname\":\"Category\",\"sql\":12,\"real\":[\"Software\"]}"));
			assertEquals(3, tableData(w, "Table1").getInt("total"));
		} finally {
			close(w);
			// The saved copy is dropped whether or not the checks passed.
			WebReportJobsTest.forget("Kept.cls");
		}
	}

	/** A measure added on the fly aggregates its based field by its own function in a crosstab. */
	@Test
	public void flyMeasureAggregatesInACrosstab() throws Exception {
		String[] w = open();
		try {
			// A Max of Quantity called MaxQty, added to the Orders query's resources.
			assertEquals(OK, on(w, "InsertFlyMeasureAction", "jrd_objdef", "{\"ds\":\"SalesData\",\"query\":\"Orders\",\"scope\":0,\"type\":\"agg\","
				+ "\"dname\":\"MaxQty\",\"qdname\":\"MaxQty\",\"base\":\"Quantity\",\"func\":\"Max\"}").getString("err"));
			first(on(w, "InsertCrosstabMeasuresAction", "jrd_comp", "CrossTab1", "jrd_objdef", "{\"columns\":[\"MaxQty\"],\"posIdx\":\"1\",\"ds\":\"SalesData\",\"query\":\"Orders\"}"));
			JSONArray rows = on(w, "GetCrosstabDataAction", "jrd_comp", "CrossTab1", "jrd_objdef", "{}").getJSONObject("obj").getJSONObject("data").getJSONArray("aggs");
			// The test takes the last aggs row as the totals and its last cell as the grand total.
			JSONArray total = rows.getJSONObject(rows.length() - 1).getJSONArray("cells");
			// the largest Quantity of all rows, not their sum
			assertEquals("12", total.getJSONObject(total.length() - 1).getJSONArray("fields").getJSONArray(1).getString(0));
		} finally {
			close(w);
		}
	}

	/** A report link passing a parameter and a query column: each side is given back when loaded (the parameters as the catalog's). */
	@Test
	public void reportLinkParametersAreLoadedBack() throws Exception {
		String[] w = open();
		try {
			// Two conditions: pCategory equals pRegion, and pRegion equals the Region column.
			first(on(w, "SaveLinkDefAction", "jrd_comp", "DBField_Product", "jrd_objdef", "{\"field\":\"DBField_Product\",\"type\":0,"
				+ "\"desRptset\":\"/SampleReports/Sales.cls\",\"desRptsheet\":\"Report1\",\"desCatalog\":\"/SampleReports/Sales.cat\","
				+ "\"paramExp\":[\"and\",[\"=\",{\"iname\":\"pCategory\",\"mname\":\"pCategory\"},{\"iname\":\"pRegion\",\"mname\":\"pRegion\"}],"
				+ "[\"=\",{\"iname\":\"pRegion\",\"mname\":\"pRegion\"},{\"iname\":\"Region\",\"mname\":\"Region\"}]]}"));
			JSONArray e = on(w, "LoadLinkDefAction", "jrd_comp", "DBField_Product").getJSONObject("obj").getJSONObject("linkDef").getJSONArray("paramExp");
			// e[0] is "and"; e[1] is the first condition, whose operands are at 1 and 2.
			JSONArray p = e.getJSONArray(1);
			// pCategory comes back typed as a parameter, as the catalog lists it.
			assertEquals(p.toString(), "parameter", p.getJSONObject(1).getString("type"));
			assertEquals(p.toString(), "pRegion", p.getJSONObject(2).getString("iname"));
			// a query column whose mapping and business names are equal
			assertEquals(e.toString(), "Orders", e.getJSONArray(2).getJSONObject(2).getString("query"));
			// The catalog's parameter pCategory is among the loaded resources.
			assertTrue(on(w, "LoadResourceAction").toString().contains("\"type\":\"parameter\",\"iname\":\"pCategory\""));
		} finally {
			close(w);
		}
	}

	/** Crosstab headers nested three deep: each outer cell spans all the rows or columns of its leaves, and the next starts after them. */
	@Test
	public void nestedCrosstabHeadersSpanAllTheirLeaves() throws Exception {
		String[] w = open();
		try {
			// Three row levels (Region, Category, Product) and three column levels (Category,
			// Product, Region).
			first(on(w, "WApplyAction", "jrd_comp", "CrossTab1", "jrd_objdef", "{\"ds\":\"SalesData\",\"query\":\"Orders\",\"rows\":[{\"field\":{\"iname\":\"Region\"}},"
				+ "{\"field\":{\"iname\":\"Category\"}},{\"field\":{\"iname\":\"Product\"}}],\"cols\":[{\"field\":{\"iname\":\"Category\"}},{\"field\":{\"iname\":\"Product\"}},"
				+ "{\"field\":{\"iname\":\"Region\"}}],\"sums\":[{\"field\":{\"iname\":\"Amount\"},\"func\":\"Sum\"}]}"));
			JSONObject l = on(w, "GetCrosstabLayoutAction", "jrd_comp", "CrossTab1", "jrd_objdef", "{}").getJSONObject("obj").getJSONObject("layout");
			// East: Hardware (Router, Switch), Services (Installation), Software (Antivirus); then North on row 4
			JSONArray rows = l.getJSONObject("rowHeader").getJSONArray("rows");
			// The row header has one row for each row of the aggregate area.
			assertEquals(l.getJSONObject("aggArea").getJSONArray("rows").length(), rows.length());
			// East spans its four leaves: Router, Switch, Installation and Antivirus.
			assertEquals(4, rows.getJSONObject(0).getJSONArray("cells").getJSONObject(0).getInt("rowSpan"));
			assertEquals("North", rows.getJSONObject(4).getJSONArray("cells").getJSONObject(0).getJSONArray("fields").getJSONObject(0).getString("text"));
			// Hardware: Cable Kit (North), Router (East, West), Switch (East, North); then Services from column 5
			JSONArray top = l.getJSONObject("colHeader").getJSONArray("rows").getJSONObject(0).getJSONArray("cells");
			// Hardware spans 5 leaf columns: Cable Kit has one, Router two and Switch two.
			assertEquals(5, top.getJSONObject(0).getInt("colSpan"));
			// Column indexes start at 0, so Hardware covers 0 to 4 and Services starts at 5.
			assertEquals(5, top.getJSONObject(1).getInt("colIndex"));
		} finally {
			close(w);
		}
	}
}

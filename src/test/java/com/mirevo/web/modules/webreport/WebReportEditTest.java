package com.mirevo.web.modules.webreport;

import static com.mirevo.web.modules.webreport.WebReportJobsTest.OK;
import static com.mirevo.web.modules.webreport.WebReportJobsTest.close;
import static com.mirevo.web.modules.webreport.WebReportJobsTest.on;
import static com.mirevo.web.modules.webreport.WebReportJobsTest.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.mirevo.web.TestServer;
import com.mirevo.web.util.json.JSONArray;
import com.mirevo.web.util.json.JSONObject;

import org.junit.BeforeClass;
import org.junit.Test;

/** The studio's edit actions on the open sample report (the edits stay in the open report, the file is kept). */
public class WebReportEditTest {

	@BeforeClass
	public static void start() throws Exception {
		TestServer.start();
	}

	/** The value of one property of a component, as the properties dialogs read it. */
	static String prop(String[] w, String comp, String name) throws Exception {
		JSONObject r = on(w, "GetComponentPropertiesAction", "jrd_objdef",
			"{\"comp\":\"" + comp + "\",\"props\":{\"" + name + "\":{\"name\":\"" + name + "\",\"compName\":\"" + comp + "\"}}}");
		assertEquals(r.toString(), OK, r.getString("err"));
		Object v = r.getJSONObject("obj").getJSONArray("data").getJSONObject(0).get("value");
		return (v instanceof JSONObject ? (JSONObject)v : new JSONObject(v.toString())).get("v").toString();
	}

	/** The sheet's components as GetReportAction gives them. */
	static String template(String[] w) throws Exception {
		JSONObject r = on(w, "GetReportAction");
		assertEquals(OK, r.getString("err"));
		return r.getJSONObject("obj").get("template").toString();
	}

	/** The first edited/inserted/removed component of an edit's answer. */
	static JSONObject first(JSONObject r) throws Exception {
		assertEquals(r.toString(), OK, r.getString("err"));
		return r.getJSONObject("obj").getJSONArray("results").getJSONObject(0);
	}

	@Test
	public void changePropertiesThenUndoAndRedo() throws Exception {
		String[] w = open();
		try {
			JSONObject r = on(w, "ChangePropertiesAction", "jrd_objdef",
				"{\"comp\":\"Label_Region\",\"props\":{\"Text\":{\"name\":\"Text\",\"value\":\"Area\",\"compName\":\"Label_Region\"}}}");
			assertEquals(r.toString(), OK, r.getString("err"));
			assertEquals("Area", prop(w, "Label_Region", "Text"));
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
			assertTrue(template(w).contains("\"CrossTab1\""));
			JSONObject c = first(on(w, "RemoveComponentAction", "jrd_comp", "CrossTab1"));
			assertEquals("CrossTab1", c.getString("name"));
			assertFalse(template(w).contains("\"CrossTab1\""));
			assertTrue(template(w).contains("\"Table1\""));
			assertFalse(OK.equals(on(w, "RemoveComponentAction", "jrd_comp", "NoSuchThing").getString("err")));
		} finally {
			close(w);
		}
	}

	@Test
	public void insertFieldsAddThemToTheBody() throws Exception {
		String[] w = open();
		try {
			String[][] inserts = {
				{"InsertLabelAction", "jrd_comp", "ReportBody1", "jrd_x", "20", "jrd_y", "30"},
				{"InsertSpecialFieldAction", "jrd_comp", "ReportBody1", "jrd_x", "20", "jrd_y", "60", "jrd_comp_type", "1"},
			};
			for(String[] i : inserts) {
				String[] kv = new String[i.length - 1];
				System.arraycopy(i, 1, kv, 0, kv.length);
				JSONObject c = first(on(w, i[0], kv));
				assertEquals(i[0], 1, c.getInt("op"));
				assertTrue(i[0], template(w).contains("\"" + c.getString("name") + "\""));
			}
			assertEquals("Label", prop(w, first(on(w, "InsertLabelAction", "jrd_comp", "ReportBody1")).getString("name"), "Text"));
		} finally {
			close(w);
		}
	}

	@Test
	public void changeMultiPropertiesSetsEachComponentsValue() throws Exception {
		String[] w = open();
		try {
			JSONObject r = on(w, "ChangeMultiPropertiesAction", "jrd_objdef",
				"{\"comp\":\"Label_Product\",\"props\":{\"Text\":{\"name\":\"Text\",\"value\":\"Item\",\"compName\":\"Label_Product\"}}}");
			assertEquals(r.toString(), OK, r.getString("err"));
			assertEquals("Item", prop(w, "Label_Product", "Text"));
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
			JSONObject c = first(on(w, "InsertTableAction", "jrd_comp", "ReportBody1", "jrd_x", "10", "jrd_y", "400", "jrd_objdef",
				"{\"ds\":\"SalesData\",\"query\":\"Orders\",\"details\":[{\"field\":\"Region\"},{\"field\":\"Amount\"}]}"));
			String table = c.getString("name");
			assertTrue(template(w).contains("\"" + table + "\""));
			JSONObject r = on(w, "GetTableDataAction", "jrd_comp", table, "jrd_objdef", "{\"rowPos\":\"0\",\"rowCnt\":\"50\"}");
			assertEquals(r.toString(), OK, r.getString("err"));
			JSONObject data = r.getJSONObject("obj").getJSONObject("data");
			assertEquals(10, data.getInt("total"));
		} finally {
			close(w);
		}
	}

	@Test
	public void browserSortOrdersTheTableRows() throws Exception {
		String[] w = open();
		try {
			JSONObject r = on(w, "BrowserSortAction", "jrd_comp", "Table1", "jrd_exp", "[\"and\",[\"dsc\",{\"iname\":\"Amount\"}]]");
			assertEquals(r.toString(), OK, r.getString("err"));
			r = on(w, "GetTableDataAction", "jrd_comp", "Table1", "jrd_objdef", "{\"rowPos\":\"0\",\"rowCnt\":\"50\"}");
			JSONArray rows = r.getJSONObject("obj").getJSONObject("data").getJSONObject("group").getJSONArray("d");
			double last = Double.MAX_VALUE;
			for(int i = 0; i < rows.length(); i++) {
				double v = Double.parseDouble(rows.getJSONObject(i).getJSONArray("vs").getJSONArray(3).getString(0).replace(",", ""));
				assertTrue(v + " after " + last, v <= last);
				last = v;
			}
		} finally {
			close(w);
		}
	}
}

/*
 * Tests studio actions that change or query the open sample report. Windows come from
 * WebReportJobsTest, and the first, prop, template and fcDef helpers come from WebReportEditTest.
 * Each test opens a window, changes the report, reads the change back through another action, the
 * template or a saved file, and closes in finally. Copies saved under /SampleReports are removed
 * with forget().
 */
package com.mirevo.web.modules.webreport;

import static com.mirevo.web.modules.webreport.WebReportEditTest.fcDef;
import static com.mirevo.web.modules.webreport.WebReportEditTest.first;
import static com.mirevo.web.modules.webreport.WebReportEditTest.prop;
import static com.mirevo.web.modules.webreport.WebReportEditTest.template;
import static com.mirevo.web.modules.webreport.WebReportJobsTest.OK;
import static com.mirevo.web.modules.webreport.WebReportJobsTest.close;
import static com.mirevo.web.modules.webreport.WebReportJobsTest.forget;
import static com.mirevo.web.modules.webreport.WebReportJobsTest.on;
import static com.mirevo.web.modules.webreport.WebReportJobsTest.open;
import static com.mirevo.web.modules.webreport.WebReportJobsTest.saveAs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.mirevo.web.TestServer;
import com.mirevo.web.util.json.JSONArray;
import com.mirevo.web.util.json.JSONObject;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.BeforeClass;
import org.junit.Test;

/** Studio actions the web tier forwards to the server side, on the open sample report. */
public class WebReportStudioActionsTest {
	/** the answer code of a component that is not there (524303) */
	static final String NO_COMP = "80080015";

	@BeforeClass
	public static void start() throws Exception {
		TestServer.start();
	}

	@Test
	public void exportIsRefusedWithoutALicence() throws Exception {
		String[] w = open();
		try {
			// Asks for a pdf export named sales. The refusal's msg must mention the licence.
			JSONObject r = on(w, "ExportAction", "jrd_objdef", "{\"format\":\"pdf\",\"file\":\"sales\"}");
			assertNotEquals(OK, r.getString("err"));
			assertTrue(r.toString(), r.getString("msg").contains("licence"));
		} finally {
			close(w);
		}
	}

	@Test
	public void actionDefinitionIsTheReportsCustomAction() throws Exception {
		String[] w = open();
		try {
			// SortAction1 is the report's custom sort action, applied to Table1.
			JSONObject o = on(w, "GetActionDefinitionAction", "jrd_comp", "SortAction1").getJSONObject("obj");
			assertEquals("Table1", o.getString("applyTo"));
			assertEquals("jet.report.mode.actions.cusAct.JetRptCusDoSortAction", o.getString("actionType"));
			// Table1 exists but is not an action, and the lookup must answer with this code.
			assertEquals(NO_COMP, on(w, "GetActionDefinitionAction", "jrd_comp", "Table1").getString("err"));
		} finally {
			close(w);
		}
	}

	@Test
	public void filterControlDefinitionIsTheInsertedControls() throws Exception {
		String[] w = open();
		try {
			// The control is inserted into ReportBody1, and its name is taken from the insert's
			// answer for the lookup.
			String fc = first(on(w, "InsertFilterControlAction", "jrd_comp", "ReportBody1", "jrd_objdef", fcDef("Region", "Region"))).getString("name");
			JSONObject o = fcDefOf(w, fc);
			assertEquals("Region", o.getJSONArray("fields").getJSONObject(0).getJSONObject("field").getString("iname"));
			assertEquals("Table1", o.getJSONArray("applyInsts").getJSONObject(0).getString("iname"));
			assertEquals(NO_COMP, on(w, "GetFilterControlDefAction", "jrd_comp", "Table1").getString("err"));
		} finally {
			close(w);
		}
	}

	/** the definition GetFilterControlDefAction gives of a filter control */
	static JSONObject fcDefOf(String[] w, String fc) throws Exception {
		// A failed lookup puts the whole answer in the assertion message.
		JSONObject r = on(w, "GetFilterControlDefAction", "jrd_comp", fc);
		assertEquals(r.toString(), OK, r.getString("err"));
		return r.getJSONObject("obj");
	}

	@Test
	public void popupSortOrdersTheTableData() throws Exception {
		String[] w = open();
		try {
			// Sorts Table1 ascending on Amount before the rows are read back.
			first(on(w, "PopupSortAction", "jrd_comp", "Table1", "jrd_exp", "[\"and\",[\"asc\",{\"iname\":\"Amount\"}]]"));
			JSONObject r = on(w, "GetTableDataAction", "jrd_comp", "Table1", "jrd_objdef", "{\"rowPos\":\"0\",\"rowCnt\":\"50\"}");
			JSONArray rows = r.getJSONObject("obj").getJSONObject("data").getJSONObject("group").getJSONArray("d");
			// Each row is compared with the one before it, so an empty or single-row result
			// passes.
			for(int i = 1; i < rows.length(); i++)
				assertTrue(rows.toString(), amount(rows, i - 1) <= amount(rows, i));
		} finally {
			close(w);
		}
	}

	static double amount(JSONArray rows, int i) throws Exception {
		// Reads the first entry of row i's fourth value list and strips commas before parsing. For
		// example, "1,250.50" becomes 1250.5.
		return Double.parseDouble(rows.getJSONObject(i).getJSONArray("vs").getJSONArray(3).getString(0).replace(",", ""));
	}

	/**
	 * The text that starts a GroupBy value in the template; appending a column name finds that
	 * group's position.
	 */
	static final String BY = "\"GroupBy\":{\"v\":\"";

	@Test
	public void pivotTableGroupSwapsTheGroups() throws Exception {
		String[] w = open();
		try {
			// Region is grouped first and Category second, so Region's GroupBy comes first in the
			// template.
			for(String c : new String[] {"Region", "Category"})
				first(on(w, "InsertTableGroupAction", "jrd_comp", "Table1", "jrd_objdef",
					"{\"gname\":\"" + c + "\",\"columns\":[\"" + c + "\"],\"ds\":\"SalesData\",\"query\":\"Orders\"}"));
			String t = template(w);
			assertTrue(t.indexOf(BY + "Region") < t.indexOf(BY + "Category"));
			// After TableGroupHeader1 is pivoted with TableGroupHeader2 in direction 1, the order
			// must be reversed.
			first(on(w, "PivotTableGroupAction", "jrd_comp", "Table1", "jrd_objdef",
				"{\"direction\":\"1\",\"gpname\":\"TableGroupHeader1\",\"ingname\":\"TableGroupHeader2\"}"));
			t = template(w);
			assertTrue(t.indexOf(BY + "Category") < t.indexOf(BY + "Region"));
		} finally {
			close(w);
		}
	}

	@Test
	public void insertGMapAddsAMapOfTheDictionary() throws Exception {
		String[] w = open();
		try {
			// The map is dropped at x 10, y 600 of ReportBody1. Its dictionary name must come back
			// as the DicName property.
			JSONObject c = first(on(w, "InsertGMapAction", "jrd_comp", "ReportBody1", "jrd_x", "10", "jrd_y", "600", "jrd_objdef",
				"{\"ds\":\"SalesData\",\"query\":\"Orders\",\"geoDicName\":\"regions\",\"geoType\":1,"
				+ "\"root\":{\"field\":{\"iname\":\"Region\",\"mname\":\"Region\"},\"location\":\"Region\",\"tip\":\"Amount\"}}"));
			assertEquals("ReportBody1", c.getString("parent"));
			assertEquals("regions", prop(w, c.getString("name"), "DicName"));
		} finally {
			close(w);
		}
	}

	/** A two-cell tabular dropped on the body: in the template with its cells, and still there after save-as and reopening. */
	@Test
	public void insertTabularPutsItsCellsInTheContainer() throws Exception {
		// The cell text is left open at colIndex, so each use appends its index. def is therefore
		// one row of two cells, at columns 0 and 1.
		String cell = "{\"rowIndex\":0,\"colSpan\":1,\"rowSpan\":1,\"width\":0.5,\"height\":0.2,\"colIndex\":";
		String def = "{\"cols\":2,\"rows\":1,\"cells\":[" + cell + "0}," + cell + "1}]}";
		String[] w = open();
		try {
			// An insert into a container the report does not have must be refused.
			assertNotEquals(OK, on(w, "InsertTabularAction", "jrd_comp", "NoSuch", "jrd_objdef", def).getString("err"));
			JSONObject c = first(on(w, "InsertTabularAction", "jrd_comp", "ReportBody1", "jrd_x", "10", "jrd_y", "400", "jrd_objdef", def));
			// Name and parent are joined so that one assertion checks both.
			assertEquals("Tabular1 ReportBody1", c.getString("name") + " " + c.getString("parent"));
			String t = template(w);
			assertTrue(t, t.contains("\"Tabular1@TCell1\"") && t.contains("\"Tabular1@TCell2\""));
			saveAs(w, "Tabs.cls");
			close(w);
			// The window is reassigned to the reopened copy, so the finally closes that one.
			w = open("/SampleReports/Tabs.cls");
			t = template(w);
			assertTrue(t, t.contains("\"Tabular1@TCell1\"") && t.contains("\"Tabular1@TCell2\""));
		} finally {
			close(w);
			forget("Tabs.cls");
		}
	}

	@Test
	public void showAllHiddenComponentsShowsTheHiddenOnly() throws Exception {
		String[] w = open();
		try {
			// Hides CrossTab1 so that the show-all action has something to show.
			first(on(w, "ChangePropertiesAction", "jrd_objdef",
				"{\"comp\":\"CrossTab1\",\"props\":{\"Invisible\":{\"name\":\"Invisible\",\"value\":true,\"compName\":\"CrossTab1\"}}}"));
			assertEquals("true", prop(w, "CrossTab1", "Invisible"));
			// Only CrossTab1 was hidden, so it is the first item. Table1, never hidden, stays
			// visible.
			assertEquals("CrossTab1", first(on(w, "ShowAllHiddenComponentAction")).getString("name"));
			assertEquals("false", prop(w, "CrossTab1", "Invisible"));
			assertEquals("false", prop(w, "Table1", "Invisible"));
		} finally {
			close(w);
		}
	}

	@Test
	public void bindDataAddsADataSetToTheReportSet() throws Exception {
		String[] w = open();
		File saved = new File(TestServer.home, "repository/SampleReports/Bound.cls");
		try {
			// This action takes the catalog as a plain path, not as the JSON object CAT.
			assertEquals(OK, on(w, "WBindDataAction", "jrd_catalog", "/SampleReports/Sales.cat", "jrd_datasource_name", "SalesData",
				"jrd_query_name", "Orders").getString("err"));
			saveAs(w, "Bound.cls");
			String s = new String(Files.readAllBytes(saved.toPath()), StandardCharsets.UTF_8);
			// The saved text must name the catalog and the new data set instance dataset1.
			assertTrue(s, s.contains(".CatalogName=/SampleReports/Sales.cat") && s.contains(".InstanceName=dataset1"));
		} finally {
			close(w);
			forget("Bound.cls");
		}
	}

	@Test
	public void createFilterCtrlPutsTheControlsInTheReport() throws Exception {
		String[] w = open();
		try {
			// The filters array holds one control definition, and the control must then answer as
			// FilterControl1.
			assertEquals(OK, on(w, "WCreateFilterCtrlAction", "jrd_objdef", "{\"filters\":[" + fcDef("Category", "Category") + "]}").getString("err"));
			JSONObject o = fcDefOf(w, "FilterControl1");
			assertEquals("Category", o.getJSONArray("fields").getJSONObject(0).getJSONObject("field").getString("iname"));
		} finally {
			close(w);
		}
	}
}

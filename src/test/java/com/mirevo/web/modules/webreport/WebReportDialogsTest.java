/*
 * Opens each studio dialog on a web report window and checks the HTML page it writes. The page
 * must have its title, no "???" text, an expected label and an expected value from the component
 * the dialog opens on. A window is a pair of terminal and channel ids from WebReportJobsTest.open,
 * passed on each request as jrd_window and jrd_channel. Each test closes its windows in finally
 * and asserts only afterwards, and failures are gathered into a list so one assertion reports
 * every dialog that fell short. Further tests cover typed property values, layout dialogs on a
 * wizard-run report, JSON panels, the error page and the new report wizard.
 */
package com.mirevo.web.modules.webreport;

import static com.mirevo.web.modules.webreport.WebReportJobsTest.act;
import static com.mirevo.web.modules.webreport.WebReportJobsTest.close;
import static com.mirevo.web.modules.webreport.WebReportJobsTest.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.mirevo.web.TestServer;
import com.mirevo.web.TestServer.Answer;
import com.mirevo.web.util.json.JSONArray;
import com.mirevo.web.util.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.BeforeClass;
import org.junit.Test;

/** The studio's Open*Action dialogs, each opened on the sample report as the front end opens it. */
public class WebReportDialogsTest {
	@BeforeClass
	public static void start() throws Exception {
		TestServer.start();
	}

	/** action, its page's title, a label's text, a value of the component it opens on (or null), then the request parameters. */
	static final String[][] DIALOGS = {
		{"OpenAboutAction", "About", "License type", null},
		{"OpenBuildInFilterCtrlAction", "Field Selector", "Filter on", null},
		{"OpenButtonPropertiesAction", "Button Properties", "Button type", "\"value\":\"Region\"", "jrd_comp", "Label_Region"},
		{"OpenChart2CrosstabAction", "Chart to Crosstab", "Rows", null, "jrd_comp", "Chart1"},
		{"OpenChartPropertiesAction", "Chart Properties", "Show legend", "\"value\":\"DataSet1\"", "jrd_comp", "Chart1"},
		{"OpenColorPickerAction", "Color Picker", "New color", "#ff0000", "jrd_color", "#ff0000"},
		{"OpenCompPickerAction", "Component Picker", null, null, "jrd_objdef", "{\"reportName\":\"Report1\",\"components\":[]}"},
		{"OpenConditionDialogAction", "Conditions", "Priority", null, "jrd_comp", "DBField_Amount", "jrd_sheet", "Report1"},
		{"OpenCrosstab2ChartAction", "Crosstab to Chart", "Show value", null, "jrd_comp", "CrossTab1", "jrd_w", "300", "jrd_h", "200"},
		{"OpenCrosstabPropertiesAction", "Crosstab Properties", "Repeat column header", "\"value\":\"DataSet1\"", "jrd_comp", "CrossTab1"},
		{"OpenDc2GcDialogAction", "Detail Column to Group", "Group aggregate", null, "jrd_comp", "Table1", "jrd_cidx", "0"},
		{"OpenDetailEditAction", "Detail Report", "Edit detail", null, "jrd_comp", "CrossTab1AggField_Amount", "jrd_objdef", "{}"},
		{"OpenDialogFilterAction", "Filter", "Inspector", null},
		{"OpenEditImageAction", "Edit Image", "File name", null, "jrd_comp", "ReportBody1", "jrd_sheet", "Report1", "jrd_x", "10", "jrd_y", "10"},
		{"OpenEditMultiMediaAction", "Edit Multimedia", "Movie quality", null, "jrd_comp", "ReportBody1", "jrd_x", "10", "jrd_y", "10"},
		{"OpenExportDialogAction", "Export", "Text overflow", ">Internet Explorer</option>"},
		{"OpenFieldPropertiesAction", "Field Properties", "Bottom padding", "\"value\":\"Region\"", "jrd_comp", "DBField_Region"},
		{"OpenFieldSelectorAction", "Field Selector", "Apply to", null},
		{"OpenFileSelectorAction", "File Selector", "Folder", "<div>Web Report (*.wls)</div>"},
		{"OpenFillEffectsAction", "Fill Effects", "Gradient", null},
		{"OpenFilterAction", "Edit Condition", "Expression label", "Amount", "jrd_comp", "Table1", "jrd_dataset_type", "0"},
		{"OpenFilterControlAction", "Filter Control", "Select field", null, "jrd_comp", "ReportBody1", "jrd_sheet", "Report1", "jrd_x", "10", "jrd_y", "10"},
		{"OpenFilterControlPropertiesAction", "Filter Control Properties", "Border", "\"value\":\"Pick a region\"", "jrd_comp", "FilterControl1"},
		{"OpenFilterInspectorAction", "Filter Inspector", "Onscreen", null},
		{"OpenFontEditAction", "Font Edit", "Font label", null, "jrd_comp", "Label_Region"},
		{"OpenFooterPropertiesAction", "Footer Properties", "Bottom padding", "\"value\":\"Table1Footer\"", "jrd_comp", "Table1Footer"},
		{"OpenFormatCategoryAction", "Format Category", "Maximum value", "\"value\":\"ChartCategoryAxis1\"", "jrd_comp", "ChartCategoryAxis1"},
		{"OpenFormatCategoryGridlineAction", "Format Category Gridline", "Line style", "\"value\":\"Solid\"", "jrd_comp", "ChartCategoryGridline1"},
		{"OpenFormatFloorAction", "Format Floor", "Border type", "\"value\":\"#ffffff\"", "jrd_comp", "ChartFloor1"},
		{"OpenFormatLegendAction", "Format Legend", "Placement", "\"value\":\"Auto\"", "jrd_comp", "ChartLegend1"},
		{"OpenFormatPaperAction", "Format Paper", "Threshold line", "\"value\":\"ChartPaper1\"", "jrd_comp", "ChartPaper1"},
		{"OpenFormatPlatformAction", "Format Platform", "Border type", "\"value\":\"DataSet1\"", "jrd_comp", "Chart1"},
		{"OpenFormatValueAction", "Format Value", "Minimum value", "\"value\":\"#000000\"", "jrd_comp", "ChartValueAxis1"},
		{"OpenFormatValueGridlineAction", "Format Value Gridline", "Thickness", "\"value\":\"ChartValueGridline1\"", "jrd_comp", "ChartValueGridline1"},
		{"OpenFormatWallAction", "Format Wall", "Wall", "\"value\":\"Plain\"", "jrd_comp", "ChartWall1"},
		{"OpenFormulaAction", "Formula", "Functions", null},
		{"OpenGroupFooterAction", "Group Footer", "Bottom line", "\"value\":\"TableGroupFooter1\"", "jrd_comp", "TableGroupFooter1"},
		{"OpenGroupHeaderAction", "Group Header", "Bottom line", "\"value\":\"TableGroupHeader1\"", "jrd_comp", "TableGroupHeader1"},
		{"OpenGroupPropertiesAction", "Group Properties", "Logical column", "\"value\":\"Arial\"", "jrd_comp", "{\"group\":\"TableGroup1\",\"groupName\":\"DBField1\"}"},
		{"OpenHeaderPropertiesAction", "Header Properties", "Horizontal alignment", "\"value\":\"Region\"", "jrd_comp", "Label_Region"},
		{"OpenInsertImageAction", "Insert Image", "Preview", null, "jrd_comp", "ReportBody1", "jrd_sheet", "Report1", "jrd_x", "10", "jrd_y", "10"},
		{"OpenInsertMultiMediaAction", "Insert Multimedia", "Windows media file", null, "jrd_comp", "ReportBody1", "jrd_x", "10", "jrd_y", "10"},
		{"OpenInsertingWizzardAction", "Table Wizard", "Data source", "SalesData", "jrd_comp", "ReportBody1", "jrd_comp_type", "Table", "jrd_x", "10", "jrd_y", "10", "jrd_w", "100", "jrd_h", "100"},
		{"OpenInsertingWizzardAction", "Chart Wizard", "Category", "SalesData", "jrd_comp", "ReportBody1", "jrd_comp_type", "Chart", "jrd_x", "10", "jrd_y", "10", "jrd_w", "100", "jrd_h", "100"},
		{"OpenInsertingWizzardAction", "Crosstab Wizard", "Columns", "SalesData", "jrd_comp", "ReportBody1", "jrd_comp_type", "Crosstab", "jrd_x", "10", "jrd_y", "10", "jrd_w", "100", "jrd_h", "100"},
		{"OpenLabelPropertiesAction", "Label Properties", "Bottom padding", "\"value\":\"Region\"", "jrd_comp", "Label_Region"},
		{"OpenLinkEditAction", "Link", "Link to report", null, "jrd_comp", "DBField_Region", "jrd_objdef", "{}"},
		{"OpenMeasureAction", "Measure", "Aggregate", null},
		{"OpenMeasureBaseAction", "Measure Base", "Resource tip", null},
		{"OpenNavigationControlPropertiesAction", "Navigation Control Properties", "Font", "\"value\":\"Navigation1\"", "jrd_comp", "Navigation1"},
		{"OpenPageSetupAction", "Page Setting", "Orientation", null},
		{"OpenParamControlAction", "Parameter Control", "Select parameter", null, "jrd_comp", "ReportBody1", "jrd_sheet", "Report1", "jrd_x", "10", "jrd_y", "10"},
		{"OpenParamControlPropertiesAction", "Parameter Control Properties", "Font", "\"value\":\"pRegion\"", "jrd_comp", "ParameterField1"},
		{"OpenParamFieldPropertiesAction", "Parameter Field Properties", "Bottom padding", "\"value\":\"pRegion\"", "jrd_comp", "ParameterField1"},
		{"OpenParamFormControlAction", "Parameter Form Control", "Current report", null, "jrd_comp", "ReportBody1", "jrd_sheet", "Report1", "jrd_x", "10", "jrd_y", "10"},
		{"OpenParamFormControlPropertiesAction", "Parameter Form Control Properties", "Title", "\"value\":\"ParamForm1\"", "jrd_comp", "ParamForm1"},
		{"OpenParameterDialogAction", "Parameter", null, null},
		{"OpenPdfEncDialogAction", "Export PDF Encryption", "Encryption level", ">Acrobat 5.0 (PDF 1.4)</option>"},
		{"OpenPdfSigDialogAction", "Export PDF Signature", "Digital ID file", ">PKCS#7 with SHA-1</option>"},
		{"OpenPrintDialogAction", "Print", "Method", ">JDK 1.4 print service</option>"},
		{"OpenReportBodyAction", "Report Body", "Border", "\"value\":\"ReportBody1\"", "jrd_comp", "ReportBody1"},
		{"OpenSpecialFieldPropertiesAction", "Special Field Properties", "Field type", "<div>Print date</div>", "jrd_comp", "Label1"},
		{"OpenSummaryPropertiesAction", "Summary Properties", "Bottom padding", "\"value\":\"Amount\"", "jrd_comp", "DBField1"},
		{"OpenTableAggOnAction", "Table Aggregate On", "Function", null, "jrd_comp", "Table1", "jrd_cidx", "0", "jrd_column", "Amount"},
		{"OpenTableCellPropertiesAction", "Table Cell Properties", "Vertical alignment", "\"value\":\"Table1DetailCell_Region\"", "jrd_comp", "Table1DetailCell_Region"},
		{"OpenTableDetailPropertiesAction", "Table Detail Properties", "Bottom line", "\"value\":\"Table1Detail\"", "jrd_comp", "Table1Detail"},
		{"OpenTableFooterPropertiesAction", "Table Footer Properties", "Bottom line", "\"value\":\"Table1Footer\"", "jrd_comp", "Table1Footer"},
		{"OpenTableHeaderPropertiesAction", "Table Header Properties", "Bottom line", "\"value\":\"Table1Header\"", "jrd_comp", "Table1Header"},
		{"OpenTablePropertiesAction", "Table Properties", "Expand data", "\"value\":\"DataSet1\"", "jrd_comp", "Table1"},
		{"OpenTopNAction", "Top N", "Sort ascending", null},
		{"OpenValueListAction", "Value List", "Values", null},
		{"OpenValueSelectorAction", "Value Selector", "Match case", null},
		{"OpenSaveAsAction", "Save As", "Folder", "<div>Web Report (*.wls)</div>"},
		{"OpenSaveDocTagAction", "Save Document Tag", "Document tag name", null},
		{"EditAdditionalValueAction", "Edit Additional Value", "Base", null},
		{"OpenFlashPropertiesAction", "Flash Properties", "Alternate text", "intro.swf", "jrd_comp", "OLEObject1"},
		{"OpenImagePropertiesAction", "Image Properties", "Picture name", "logo.png", "jrd_comp", "Picture1"},
		{"OpenMediaPropertiesAction", "Media Properties", "Show controls", "clip.wmv", "jrd_comp", "OLEObject2"},
		{"OpenRealMediaPropertiesAction", "Real Media Properties", "Play button", "song.rm", "jrd_comp", "OLEObject3"},
	};

	/** Opens a dialog on the window: the page the action writes. */
	static String page(String[] w, String action, String... kv) throws Exception {
		// Six slots hold the window, channel and servlet prefix pairs, and the caller's pairs
		// follow. For example, kv {"jrd_comp","Table1"} makes an eight-element array.
		String[] all = new String[kv.length + 6];
		all[0] = "jrd_window";
		all[1] = w[0];
		all[2] = "jrd_channel";
		all[3] = w[1];
		all[4] = "jrd_servletPrefix";
		all[5] = "/webreport/";
		System.arraycopy(kv, 0, all, 6, kv.length);
		Answer a = act(action, all);
		// Any reply code but 200 fails at once, naming the action.
		assertEquals(action, 200, a.code);
		return a.text();
	}

	/** What a dialog's page lacks: its title, readable texts, the label, the value; "" when it holds them all. */
	static String faults(String p, String[] d, int at) {
		// Each missing item appends a note ending in ";", so an empty result means the page passed
		// every check.
		String f = "";
		// A page that does not begin with the doctype, or that carries the errorCode div, counts
		// as no page at all.
		if(!p.startsWith("<!DOCTYPE html>") || p.contains("<div id=\"errorCode\">"))
			f += " no page;";
		// Only the start of the title is matched, so a longer title still passes.
		if(!p.contains("<title>" + d[at]))
			f += " title;";
		if(p.contains("???"))
			f += " " + p.substring(p.indexOf("???"), Math.min(p.length(), p.indexOf("???") + 60)) + ";";
		// The label must be a label element's whole text, such as ">Priority</label>". A null
		// entry skips the check.
		if(d[at + 1] != null && !p.contains(">" + d[at + 1] + "</label>"))
			f += " label " + d[at + 1] + ";";
		// The value may sit anywhere in the page; a null entry skips the check.
		if(d[at + 2] != null && !p.contains(d[at + 2]))
			f += " value " + d[at + 2] + ";";
		return f;
	}

	/** Opens each dialog (action, title, label, value, then its parameters) on the window: what each lacks. */
	static List<String> check(String[] w, String[][] dialogs) throws Exception {
		List<String> failed = new ArrayList<String>();
		for(String[] d : dialogs) {
			// A row's first four slots are action, title, label and value, and the rest are
			// parameter pairs. A four-slot row gives an empty kv, and the color picker's six slots
			// give {"jrd_color","#ff0000"}. faults is called with 1, so it reads d[1] to d[3].
			String[] kv = new String[d.length - 4];
			System.arraycopy(d, 4, kv, 0, kv.length);
			String f = faults(page(w, d[0], kv), d, 1);
			if(f.length() > 0)
				failed.add(d[0] + " " + d[1] + ":" + f);
		}
		return failed;
	}

	/** a multimedia object of the type and of the file on 127.0.0.1 */
	static String media(String type, String file) {
		return "{\"type\":\"" + type + "\",\"fileName\":\"http://127.0.0.1/" + file + "\",\"pluginPage\":\"http://127.0.0.1/plugin\"}";
	}

	/** The components the dialogs open on beside the sample's own: a chart with its parts, fields, controls, a group. */
	static void insertComponents(String[] w) throws Exception {
		// Each row is an action followed by parameter pairs. They run in the window before check,
		// so dialogs can open on what they add.
		String[][] edits = {
			{"InsertChartAction", "jrd_comp", "ReportBody1", "jrd_x", "10", "jrd_y", "500", "jrd_objdef", WebReportEditTest.CHART},
			{"InsertSpecialFieldAction", "jrd_comp", "ReportBody1", "jrd_x", "20", "jrd_y", "60", "jrd_comp_type", "1"},
			{"InsertImageAction", "jrd_comp", "ReportBody1", "jrd_x", "20", "jrd_y", "40", "jrd_objdef", "{\"type\":1,\"url\":\"http://127.0.0.1/logo.png\",\"width\":120,\"height\":60}"},
			{"InsertMultiMediaAction", "jrd_comp", "ReportBody1", "jrd_objdef", media("flash", "intro.swf")},
			{"InsertMultiMediaAction", "jrd_comp", "ReportBody1", "jrd_objdef", media("media", "clip.wmv")},
			{"InsertMultiMediaAction", "jrd_comp", "ReportBody1", "jrd_objdef", media("real", "song.rm")},
			{"InsertNavigatorControlAction", "jrd_comp", "ReportBody1"},
			{"InsertParamControlAction", "jrd_comp", "ReportBody1", "jrd_objdef", "{\"param\":" + WebReportEditTest.PREGION + "}"},
			{"InsertParamFormControlAction", "jrd_comp", "ReportBody1", "jrd_objdef", "{\"params\":[{\"param\":" + WebReportEditTest.PREGION + "}]}"},
			{"TableAggregateOnDCAction", "jrd_objdef", "{\"jrd_comp\":\"Table1\",\"jrd_cidx\":\"3\",\"jrd_measure\":\"Amount\"}"},
			{"InsertFilterControlAction", "jrd_comp", "ReportBody1", "jrd_objdef", WebReportEditTest.fcDef("Region", "Pick a region")},
			{"TableDetailToGroupAction", "jrd_comp", "Table1", "jrd_cidx", "1"},
		};
		for(String[] e : edits) {
			String[] kv = new String[e.length - 1];
			System.arraycopy(e, 1, kv, 0, kv.length);
			// Each edit must answer WebReportJobsTest.OK. The action name labels the failure, and
			// the first failing edit stops the test before any dialog is opened.
			assertEquals(e[0], WebReportJobsTest.OK, WebReportJobsTest.on(w, e[0], kv).getString("err"));
		}
	}

	@Test
	public void everyDialogShowsItsTextsAndTheValuesOfItsComponent() throws Exception {
		String[] w = open();
		List<String> failed;
		try {
			insertComponents(w);
			failed = check(w, DIALOGS);
		} finally {
			// Closing in finally frees the window even when an insert or dialog throws.
			close(w);
		}
		assertTrue(failed.toString(), failed.isEmpty());
	}

	/** The label dialog carries each property with its type, its value in the unit the dialog reads and its choices. */
	@Test
	public void propertiesComeTypedInTheirUnitsWithTheirChoices() throws Exception {
		String[] w = open();
		try {
			String p = page(w, "OpenLabelPropertiesAction", "jrd_comp", "Label_Region");
			// The params text runs to the first "</div>" after the opening tag, so it must hold a
			// JSON array whose first entry carries the props.
			int at = p.indexOf("<div id=\"params\">") + "<div id=\"params\">".length();
			String params = p.substring(at, p.indexOf("</div>", at));
			JSONObject props = new JSONArray(params).getJSONObject(0).getJSONObject("props");
			// 2160 twips wide, a 10 point font (200 twips), bold, black, aligned by one of its alignments
			assertEquals(1.5, props.getJSONObject("Width").getDouble("value"), 1e-9);
			assertEquals(4, props.getJSONObject("Width").getInt("type"));
			// At 20 twips to the point, 200 twips read as 10.
			assertEquals(10, props.getJSONObject("FontSize").getInt("value"));
			assertTrue(props.getJSONObject("Bold").getBoolean("value"));
			assertEquals("#000000", props.getJSONObject("Foreground").getString("value"));
			assertEquals("[\"Left\",\"Right\",\"Center\",\"Justify\"]", props.getJSONObject("HorizontalAlignment").getJSONArray("ekeys").toString());
		} finally {
			close(w);
		}
	}

	/** The layout dialogs on a layout of a report that the wizard runs. */
	@Test
	public void layoutDialogsOpenOnTheLayoutAndItsCells() throws Exception {
		String[] w = WebReportWizardTest.wizard();
		// n stays null until the run succeeds, so finally closes only a window that exists.
		String[] n = null;
		List<String> failed;
		try {
			// The first document tag, its page and a tabular model all feed WRunReportAction,
			// which opens its own window returned as terminal and channel.
			JSONObject tag = WebReportJobsTest.on(w, "GetDocumentInfoAction").getJSONArray("obj").getJSONObject(0);
			JSONObject tab = WebReportJobsTest.on(w, "WTabularModelAction", "jrd_objdef", "{\"op\":2,\"params\":[1,2]}").getJSONObject("obj");
			JSONObject r = WebReportJobsTest.on(w, "WRunReportAction", "jrd_objdef", "{\"doctag\":" + tag + ",\"page\":" + tag.getJSONObject("page")
				+ ",\"tabular\":" + tab + ",\"comps\":[],\"style\":\"None\"}");
			n = new String[] {r.getJSONObject("obj").getString("terminal"), r.getJSONObject("obj").getString("channel")};
			String[][] layout = {
				{"OpenTabularPropertiesAction", "Tabular Properties", "Height", "\"value\":\"Tabular1\"", "jrd_comp", "Tabular1"},
				{"OpenTabularCellPropertiesAction", "Tabular Cell Properties", "Vertical alignment", "\"value\":\"Tabular1@TCell1\"", "jrd_comp", "Tabular1@TCell1"},
				{"OpenSplitCellAction", "Split Cell Properties", "Split into", null, "jrd_comp", "Tabular1@TCell1"},
			};
			failed = check(n, layout);
		} finally {
			// The run's window is closed before the wizard's window.
			if(n != null)
				close(n);
			close(w);
		}
		assertTrue(failed.toString(), failed.isEmpty());
	}

	@Test
	public void panelsComeAsJsonAndTheErrorPageShowsItsMessage() throws Exception {
		String[] w = open();
		try {
			for(String a : new String[] {"OpenSearchPanelAction", "OpenSortPanelAction"}) {
				// Panels answer JSON whose "data" is the HTML. substring(4, length - 6) strips
				// "Open" and "Action", so OpenSearchPanelAction must mention SearchPanel.
				String data = new JSONObject(page(w, a)).getString("data");
				assertTrue(a + ": " + data, data.startsWith("<!DOCTYPE html>") && data.contains(a.substring(4, a.length() - 6)));
			}
			String p = page(w, "OpenErrorPageAction", "jrd_objdef", "{\"err\":\"X1\",\"msg\":\"it broke\",\"cause\":\"why\"}");
			// The error page must echo the given err and msg in their own divs.
			assertTrue(p, p.contains("<div id=\"errorCode\">X1</div>") && p.contains("<div id=\"errorMsg\">it broke</div>"));
		} finally {
			close(w);
		}
		// Once closed, asking for About on the unknown window "nowindow" must give a page with an
		// errorCode div that is not empty.
		String p = act("OpenAboutAction", "jrd_window", "nowindow").text();
		assertFalse(p, p.contains("<div id=\"errorCode\"></div>"));
		assertTrue(p, p.contains("<div id=\"errorCode\">"));
	}

	@Test
	public void newReportWizardOpensOnTheCatalogAndCloses() throws Exception {
		// jrd_t gets a fresh nanoTime value for each run.
		String p = act("OpenWizardAction", "jrd_catalog", WebReportJobsTest.CAT, "jrd_t", "" + System.nanoTime()).text();
		// [^<]+ needs non-empty terminal and channel divs, in that order with only whitespace
		// between them, and these become the window closed below.
		Matcher t = Pattern.compile("<div id=\"terminal\">([^<]+)</div>\\s*<div id=\"channel\">([^<]+)</div>").matcher(p);
		assertTrue(p, t.find());
		String[] w = {t.group(1), t.group(2)};
		try {
			assertTrue(p, p.contains("<title>Report Wizard") && !p.contains("<div id=\"errorCode\">"));
			// The wizard opens on a page named "page" and offers an entry named Blank.
			assertTrue(p, p.contains("<div id=\"page_name\">page</div>") && p.contains("\"name\":\"Blank\""));
		} finally {
			close(w);
		}
	}
}

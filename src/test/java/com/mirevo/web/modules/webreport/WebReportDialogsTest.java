package com.mirevo.web.modules.webreport;

import static com.mirevo.web.modules.webreport.WebReportJobsTest.act;
import static com.mirevo.web.modules.webreport.WebReportJobsTest.close;
import static com.mirevo.web.modules.webreport.WebReportJobsTest.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.mirevo.web.TestServer;
import com.mirevo.web.TestServer.Answer;
import com.mirevo.web.util.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.BeforeClass;
import org.junit.Test;

/** The studio's Open*Action dialogs, each opened on the sample report as the front end opens it. */
public class WebReportDialogsTest {
	static final String UI = "com.mirevo.web.modules.webreport.client.ui.";

	@BeforeClass
	public static void start() throws Exception {
		TestServer.start();
	}

	/** action, the dialog class its page is titled by, then the request parameters the action reads. */
	static final String[][] DIALOGS = {
		{"OpenAboutAction", "about.html"},
		{"OpenBuildInFilterCtrlAction", "common.FieldSelector"},
		{"OpenButtonPropertiesAction", "dialog.ButtonProperties", "jrd_comp", "Label_Region"},
		{"OpenChart2CrosstabAction", "common.Chart2CrosstabDialog", "jrd_comp", "Table1"},
		{"OpenChartPropertiesAction", "dialog.ChartProperties", "jrd_comp", "Label_Region"},
		{"OpenColorPickerAction", "common.ColorPicker", "jrd_color", "#ff0000"},
		{"OpenCompPickerAction", "common.ComponentPickerDialog", "jrd_objdef", "{\"reportName\":\"Report1\",\"components\":[]}"},
		{"OpenConditionDialogAction", "common.ConditionsDialog", "jrd_comp", "DBField_Amount", "jrd_sheet", "Report1"},
		{"OpenCrosstab2ChartAction", "common.Crosstab2ChartDialog", "jrd_comp", "CrossTab1", "jrd_w", "300", "jrd_h", "200"},
		{"OpenCrosstabPropertiesAction", "dialog.CrosstabProperties", "jrd_comp", "CrossTab1"},
		{"OpenDc2GcDialogAction", "dialog.TableDc2GcDialog", "jrd_comp", "Table1", "jrd_cidx", "0"},
		{"OpenDetailEditAction", "common.DetailReportDialog", "jrd_comp", "CrossTab1AggField_Amount", "jrd_objdef", "{}"},
		{"OpenDialogFilterAction", "common.DialogFilter"},
		{"OpenEditImageAction", "common.EditImageDialog", "jrd_comp", "ReportBody1", "jrd_sheet", "Report1", "jrd_x", "10", "jrd_y", "10"},
		{"OpenEditMultiMediaAction", "dialog.EditMultiMediaDialog", "jrd_comp", "ReportBody1", "jrd_x", "10", "jrd_y", "10"},
		{"OpenExportDialogAction", "dialog.ExportDialog"},
		{"OpenFieldPropertiesAction", "dialog.FieldProperties", "jrd_comp", "DBField_Region"},
		{"OpenFieldSelectorAction", "common.FieldSelector"},
		{"OpenFileSelectorAction", "common.FileSelector"},
		{"OpenFillEffectsAction", "dialog.FillEffects"},
		{"OpenFilterAction", "common.EditCondition", "jrd_comp", "Table1", "jrd_dataset_type", "0"},
		{"OpenFilterControlAction", "common.FilterControl", "jrd_comp", "ReportBody1", "jrd_sheet", "Report1", "jrd_x", "10", "jrd_y", "10"},
		{"OpenFilterControlPropertiesAction", "dialog.FilterControlProperties", "jrd_comp", "Label_Region"},
		{"OpenFilterInspectorAction", "common.FilterInspector"},
		{"OpenFlashPropertiesAction", "dialog.FlashProperties", "jrd_comp", "Label_Region"},
		{"OpenFontEditAction", "common.FontEdit", "jrd_comp", "Label_Region"},
		{"OpenFooterPropertiesAction", "dialog.FooterProperties", "jrd_comp", "ReportBody1"},
		{"OpenFormatCategoryAction", "dialog.FormatCategory", "jrd_comp", "Label_Region"},
		{"OpenFormatCategoryGridlineAction", "dialog.FormatCategoryGridline", "jrd_comp", "Label_Region"},
		{"OpenFormatFloorAction", "dialog.FormatFloor", "jrd_comp", "Label_Region"},
		{"OpenFormatLegendAction", "dialog.FormatLegend", "jrd_comp", "Label_Region"},
		{"OpenFormatPaperAction", "dialog.FormatPaper", "jrd_comp", "Label_Region"},
		{"OpenFormatPlatformAction", "dialog.FormatPlatform", "jrd_comp", "Label_Region"},
		{"OpenFormatValueAction", "dialog.FormatValue", "jrd_comp", "Label_Region"},
		{"OpenFormatValueGridlineAction", "dialog.FormatValueGridline", "jrd_comp", "Label_Region"},
		{"OpenFormatWallAction", "dialog.FormatWall", "jrd_comp", "Label_Region"},
		{"OpenFormulaAction", "common.FormulaDialog"},
		{"OpenGroupFooterAction", "dialog.GroupFooter", "jrd_comp", "Table1"},
		{"OpenGroupHeaderAction", "dialog.GroupHeader", "jrd_comp", "Table1"},
		{"OpenGroupPropertiesAction", "dialog.GroupProperties", "jrd_comp", "{\"groupName\":\"DBField_Region\"}"},
		{"OpenHeaderPropertiesAction", "dialog.HeaderProperties", "jrd_comp", "ReportBody1"},
		{"OpenImagePropertiesAction", "dialog.ImageProperties", "jrd_comp", "Label_Region"},
		{"OpenInsertImageAction", "common.InsertImageDialog", "jrd_comp", "ReportBody1", "jrd_sheet", "Report1", "jrd_x", "10", "jrd_y", "10"},
		{"OpenInsertMultiMediaAction", "dialog.InsertMultiMediaDialog", "jrd_comp", "ReportBody1", "jrd_x", "10", "jrd_y", "10"},
		{"OpenInsertingWizzardAction", "common.TableWizard", "jrd_comp", "ReportBody1", "jrd_comp_type", "Table", "jrd_x", "10", "jrd_y", "10", "jrd_w", "100", "jrd_h", "100"},
		{"OpenInsertingWizzardAction", "common.ChartWizard", "jrd_comp", "ReportBody1", "jrd_comp_type", "Chart", "jrd_x", "10", "jrd_y", "10", "jrd_w", "100", "jrd_h", "100"},
		{"OpenInsertingWizzardAction", "common.CrosstabWizard", "jrd_comp", "ReportBody1", "jrd_comp_type", "Crosstab", "jrd_x", "10", "jrd_y", "10", "jrd_w", "100", "jrd_h", "100"},
		{"OpenLabelPropertiesAction", "dialog.LabelProperties", "jrd_comp", "Label_Region"},
		{"OpenLinkEditAction", "common.LinkToEditorDialog", "jrd_comp", "DBField_Region", "jrd_objdef", "{}"},
		{"OpenMeasureAction", "common.MeasureDialog"},
		{"OpenMeasureBaseAction", "common.MeasureBaseDialog"},
		{"OpenMediaPropertiesAction", "dialog.MediaProperties", "jrd_comp", "Label_Region"},
		{"OpenNavigationControlPropertiesAction", "dialog.NavigationControlProperties", "jrd_comp", "Label_Region"},
		{"OpenPageSetupAction", "common.PageSetting"},
		{"OpenParamControlAction", "common.ParamControl", "jrd_comp", "ReportBody1", "jrd_sheet", "Report1", "jrd_x", "10", "jrd_y", "10"},
		{"OpenParamControlPropertiesAction", "dialog.ParamControlProperties", "jrd_comp", "Label_Region"},
		{"OpenParamFieldPropertiesAction", "dialog.ParamFieldProperties", "jrd_comp", "Label_Region"},
		{"OpenParamFormControlAction", "common.ParamFormControl", "jrd_comp", "ReportBody1", "jrd_sheet", "Report1", "jrd_x", "10", "jrd_y", "10"},
		{"OpenParamFormControlPropertiesAction", "dialog.ParamFormControlProperties", "jrd_comp", "Label_Region"},
		{"OpenParameterDialogAction", "common.ParameterDialog"},
		{"OpenPdfEncDialogAction", "dialog.ExportPdfEncDialog"},
		{"OpenPdfSigDialogAction", "dialog.ExportPdfSigDialog"},
		{"OpenPrintDialogAction", "dialog.PrintDialog"},
		{"OpenRealMediaPropertiesAction", "dialog.RealMediaProperties", "jrd_comp", "Label_Region"},
		{"OpenReportBodyAction", "dialog.ReportBodyPanel", "jrd_comp", "ReportBody1"},
		{"OpenSpecialFieldPropertiesAction", "dialog.SpecialFieldProperties", "jrd_comp", "DBField_Region"},
		{"OpenSplitCellAction", "dialog.SplitCellProperties", "jrd_comp", "Label_Region"},
		{"OpenSummaryPropertiesAction", "dialog.SummaryProperties", "jrd_comp", "DBField_Region"},
		{"OpenTableAggOnAction", "dialog.TableAggOnDialog", "jrd_comp", "Table1", "jrd_cidx", "0", "jrd_column", "Amount"},
		{"OpenTableCellPropertiesAction", "dialog.TableCellProperties", "jrd_comp", "DBField_Region"},
		{"OpenTableDetailPropertiesAction", "dialog.TableDetailProperties", "jrd_comp", "Table1Detail"},
		{"OpenTableFooterPropertiesAction", "dialog.TableFooterProperties", "jrd_comp", "Table1"},
		{"OpenTableHeaderPropertiesAction", "dialog.TableHeaderProperties", "jrd_comp", "Table1Header"},
		{"OpenTablePropertiesAction", "dialog.TableProperties", "jrd_comp", "Table1"},
		{"OpenTabularCellPropertiesAction", "dialog.TabularCellProperties", "jrd_comp", "Label_Region"},
		{"OpenTabularPropertiesAction", "dialog.TabularProperties", "jrd_comp", "Label_Region"},
		{"OpenTopNAction", "dialog.TopNDialog"},
		{"OpenValueListAction", "common.ValueListDialog"},
		{"OpenValueSelectorAction", "common.ValueSelector"},
		{"OpenSaveAsAction", "common.SaveAsDialog"},
		{"OpenSaveDocTagAction", "common.SaveDocTag"},
		{"EditAdditionalValueAction", "wizard.EditAdditionalValue"},
	};

	/** Opens a dialog on the window: the page the action writes. */
	static String page(String[] w, String action, String... kv) throws Exception {
		String[] all = new String[kv.length + 6];
		all[0] = "jrd_window";
		all[1] = w[0];
		all[2] = "jrd_channel";
		all[3] = w[1];
		all[4] = "jrd_servletPrefix";
		all[5] = "/webreport/";
		System.arraycopy(kv, 0, all, 6, kv.length);
		Answer a = act(action, all);
		assertEquals(action, 200, a.code);
		return a.text();
	}

	@Test
	public void everyDialogAnswersItsPage() throws Exception {
		String[] w = open();
		List<String> failed = new ArrayList<String>();
		try {
			for(String[] d : DIALOGS) {
				String[] kv = new String[d.length - 2];
				System.arraycopy(d, 2, kv, 0, kv.length);
				String p = page(w, d[0], kv);
				String title = d[1].endsWith(".html") ? d[1] : UI + d[1];
				if(!p.startsWith("<!DOCTYPE html>") || !p.contains("<title>???" + title + "_value???") || p.contains("<div id=\"errorCode\">"))
					failed.add(d[0] + " " + d[1] + ": " + (p.length() > 200 ? p.substring(0, 200) : p));
			}
		} finally {
			close(w);
		}
		assertTrue(failed.toString(), failed.isEmpty());
	}

	@Test
	public void dialogsFilledFromTheReport() throws Exception {
		String[] w = open();
		try {
			String p = page(w, "OpenFilterAction", "jrd_comp", "Table1", "jrd_dataset_type", "0");
			assertTrue(p, p.contains("Region") && p.contains("Amount"));
			p = page(w, "OpenColorPickerAction", "jrd_color", "#ff0000");
			assertTrue(p, p.contains("#ff0000"));
			p = page(w, "OpenInsertingWizzardAction", "jrd_comp", "ReportBody1", "jrd_comp_type", "Table",
				"jrd_x", "10", "jrd_y", "20", "jrd_w", "100", "jrd_h", "100");
			assertTrue(p, p.contains("SalesData") && p.contains("Orders"));
		} finally {
			close(w);
		}
	}

	@Test
	public void panelsComeAsJsonAndTheErrorPageShowsItsMessage() throws Exception {
		String[] w = open();
		try {
			for(String a : new String[] {"OpenSearchPanelAction", "OpenSortPanelAction"}) {
				String data = new JSONObject(page(w, a)).getString("data");
				assertTrue(a + ": " + data, data.startsWith("<!DOCTYPE html>") && data.contains(a.substring(4, a.length() - 6)));
			}
			String p = page(w, "OpenErrorPageAction", "jrd_objdef", "{\"err\":\"X1\",\"msg\":\"it broke\",\"cause\":\"why\"}");
			assertTrue(p, p.contains("<div id=\"errorCode\">X1</div>") && p.contains("<div id=\"errorMsg\">it broke</div>"));
		} finally {
			close(w);
		}
		String p = act("OpenAboutAction", "jrd_window", "nowindow").text();
		assertFalse(p, p.contains("<div id=\"errorCode\"></div>"));
		assertTrue(p, p.contains("<div id=\"errorCode\">"));
	}

	@Test
	public void newReportWizardOpensOnTheCatalogAndCloses() throws Exception {
		String p = act("OpenWizardAction", "jrd_catalog", WebReportJobsTest.CAT, "jrd_t", "" + System.nanoTime()).text();
		Matcher t = Pattern.compile("<div id=\"terminal\">([^<]+)</div>\\s*<div id=\"channel\">([^<]+)</div>").matcher(p);
		assertTrue(p, t.find());
		String[] w = {t.group(1), t.group(2)};
		try {
			assertTrue(p, p.contains("<title>???" + UI + "wizard.WRptWizzard_value???") && !p.contains("<div id=\"errorCode\">"));
			assertTrue(p, p.contains("<div id=\"page_name\">page</div>") && p.contains("\"name\":\"Blank\""));
		} finally {
			close(w);
		}
	}
}

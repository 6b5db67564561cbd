/*
 * Runs read-only studio actions and a few single-action checks on the sample report, using the
 * helpers of WebReportJobsTest. Each test opens a new window with open(), sends actions through
 * on() or act(), and closes the window in a finally block so the next test can open its own. The
 * table test gathers every failing action before it asserts, so one run shows all mismatches at
 * once.
 */
package com.mirevo.web.modules.webreport;

import static com.mirevo.web.modules.webreport.WebReportJobsTest.OK;
import static com.mirevo.web.modules.webreport.WebReportJobsTest.act;
import static com.mirevo.web.modules.webreport.WebReportJobsTest.close;
import static com.mirevo.web.modules.webreport.WebReportJobsTest.on;
import static com.mirevo.web.modules.webreport.WebReportJobsTest.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.mirevo.web.TestServer;
import com.mirevo.web.util.json.JSONObject;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;

/** The studio's info, resource and browse actions on the open sample report. */
public class WebReportInfoTest {

	@BeforeClass
	public static void start() throws Exception {
		TestServer.start();
	}

	/** action, a text its answer must hold, then the request parameters the action reads. */
	static final String[][] INFOS = {
		{"GetParameterAction", "\"params\":[]", "jrd_comp", "Table1"},
		{"GetParameterInfoAction", "\"name\":\"pRegion\",\"sql\"", "jrd_report", WebReportJobsTest.RPT, "jrd_catalog", WebReportJobsTest.CAT},
		{"GetSupportStylesAction", "\"data\":["},
		{"GetUserLibraryResourceAction", "\"data\":[]"},
		{"LoadResourceAction", "\"query\":\"Orders\",\"scope\":0,\"type\":\"detail\",\"iname\":\"Amount\""},
		{"LoadLinkAnchorAction", "", "jrd_comp", "DBField_Region"},
		{"ChangeCurrentRptsetAction", "\"DisplayName\":{\"v\":\"Sales Report\"}"},
		{"GetSystemFieldValueAction", "admin", "jrd_comp", "User Name"},
		{"GetCrosstabDataAction", "6186.8", "jrd_comp", "CrossTab1", "jrd_objdef", "{}"},
		{"GetCrosstabLayoutAction", "East", "jrd_comp", "CrossTab1", "jrd_objdef", "{}"},
		{"LoadLinkDefAction", "DBField_Region", "jrd_comp", "DBField_Region"},
		{"GetLinkConditionAction", "\"condis\":{}", "jrd_comp", "DBField_Region"},
		{"DemoAction", "\"data\":\"This is a demo"},
		{"StartsCloseAction", ""},
		{"CancelCloseAction", ""},
		{"BrowserSimpleAction", "\"name\":\"Report1\"", "jrd_sim_op", "2"},
		{"ListConditionFormatAction", "\"conditions\":[]", "jrd_comp", "DBField_Amount"},
		{"GetDocumentInfoAction", "\"name\":\"Blank\""},
		// the sample catalog has no parameters: nothing changes, nothing is refreshed
		{"RuntimeParameterAction", "", "jrd_objdef", "{}"},
	};

	@Test
	public void infoActionsAnswerFromTheReport() throws Exception {
		// The open comes before the try, so a failed open is never followed by a close on a window
		// that does not exist.
		String[] w = open();
		List<String> failed = new ArrayList<String>();
		try {
			for(String[] d : INFOS) {
				// The request pairs are each row minus its first two entries. For example, the
				// GetParameterAction row has four entries, so kv becomes {"jrd_comp", "Table1"}. A
				// row of two entries gives an empty kv, and the action gets only the window and
				// channel.
				String[] kv = new String[d.length - 2];
				System.arraycopy(d, 2, kv, 0, kv.length);
				JSONObject r = on(w, d[0], kv);
				// A row whose expected text is "" is contained in any answer, so for that row only
				// the err code is checked.
				if(!OK.equals(r.optString("err")) || !r.toString().contains(d[1]))
					failed.add(d[0] + ": " + r);
			}
			// the window lives on after a cancelled close
			assertEquals(OK, on(w, "HeartbeatAction").getString("err"));
		} finally {
			// The close runs before the failure list is asserted, so the window is released even
			// when rows fail.
			close(w);
		}
		// The message is the list of failing actions with their whole answers.
		assertTrue(failed.toString(), failed.isEmpty());
	}

	@Test
	public void refreshGivesTheReportAndUndoNeedsAnEdit() throws Exception {
		String[] w = open();
		try {
			// Op 2 must give the report's results. Ops 0 and 1 are answered with "Nothing to undo"
			// and "Nothing to redo" because the report has not been edited.
			JSONObject r = on(w, "BrowserSimpleAction", "jrd_sim_op", "2");
			assertEquals(OK, r.getString("err"));
			JSONObject res = r.getJSONObject("obj").getJSONArray("results").getJSONObject(0);
			assertEquals("Report1", res.getString("name"));
			assertTrue(res.getJSONObject("template").toString().contains("CrossTab1"));
			r = on(w, "BrowserSimpleAction", "jrd_sim_op", "0");
			assertEquals("Nothing to undo", r.getString("msg"));
			r = on(w, "BrowserSimpleAction", "jrd_sim_op", "1");
			assertEquals("Nothing to redo", r.getString("msg"));
		} finally {
			close(w);
		}
	}

	@Test
	public void valueIsUnformattedByItsColumnsType() throws Exception {
		String[] w = open();
		try {
			// Both sides carry type code 3. The answer must hold 1250.5, so the displayed
			// "1,250.50" is read as a number, losing its grouping comma and trailing zero.
			JSONObject r = on(w, "ValueValidAction", "jrd_exp",
				"[\"and\",[\"eq\",{\"iname\":\"Amount\",\"sql\":3},{\"sql\":3,\"disp\":[\"1,250.50\"]}]]");
			assertEquals(r.toString(), OK, r.getString("err"));
			assertTrue(r.toString(), r.toString().contains("1250.5"));
		} finally {
			close(w);
		}
	}

	@Test
	public void flyFormulaGrammarIsChecked() throws Exception {
		String[] w = open();
		try {
			// The definition is left open inside the exp string, so each call appends its formula
			// and then closes the string and the object. "@Amount * 2" must pass and the
			// unbalanced "((" must fail.
			String def = "{\"ds\":\"SalesData\",\"query\":\"Orders\",\"scope\":0,\"type\":\"formula\",\"dname\":\"Twice\",\"exp\":\"";
			assertEquals(OK, on(w, "ChecksFlyFormulaAction", "jrd_objdef", def + "@Amount * 2\"}").getString("err"));
			assertNotEquals(OK, on(w, "ChecksFlyFormulaAction", "jrd_objdef", def + "((\"}").getString("err"));
		} finally {
			close(w);
		}
	}

	/** The tag is saved; its thumbnail needs a run of the engine bean, which the unlicensed stand-in refuses. */
	@Test
	public void documentTagIsSavedButItsThumbnailNeedsALicence() throws Exception {
		File tag = new File(TestServer.home, "doctags/SalesTag.wsld");
		String[] w = open();
		try {
			// The action's answer is not OK, yet the tag file must exist with the page in it, so
			// the save happens before the step that fails.
			assertNotEquals(OK, on(w, "SaveDocumentTagAction", "jrd_file_doctags", "SalesTag").getString("err"));
			assertTrue(tag.isFile());
			assertTrue(new String(Files.readAllBytes(tag.toPath()), StandardCharsets.UTF_8).contains("Page1"));
			assertFalse(new File(tag.getPath() + ".png").exists());
		} finally {
			// The tag is deleted before the close, so the shared home loses it even when an
			// assertion failed.
			tag.delete();
			close(w);
		}
	}

	@Test
	public void formatWizardOpensOnTheTable() throws Exception {
		String[] w = open();
		try {
			// This action answers with an HTML page, not JSON, so it goes through act() with the
			// window and channel written out instead of through on(), which would parse the body.
			String p = act("EnterWizardAction", "jrd_window", w[0], "jrd_channel", w[1], "jrd_comp", "Table1", "jrd_comp_type", "Table").text();
			assertTrue(p, p.contains("<title>Table Format Wizard") && !p.contains("<div id=\"errorCode\">"));
			// the loaded table's definition: its data set and its detail columns
			assertTrue(p, p.contains("\"ds\":\"SalesData\",\"query\":\"Orders\"") && p.contains("\"iname\":\"OrderDate\""));
		} finally {
			close(w);
		}
	}
}

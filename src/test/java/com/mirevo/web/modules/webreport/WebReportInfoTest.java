package com.mirevo.web.modules.webreport;

import static com.mirevo.web.modules.webreport.WebReportJobsTest.OK;
import static com.mirevo.web.modules.webreport.WebReportJobsTest.act;
import static com.mirevo.web.modules.webreport.WebReportJobsTest.close;
import static com.mirevo.web.modules.webreport.WebReportJobsTest.on;
import static com.mirevo.web.modules.webreport.WebReportJobsTest.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.mirevo.web.TestServer;
import com.mirevo.web.util.json.JSONObject;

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
		{"GetParameterInfoAction", "\"data\":[[]]", "jrd_report", WebReportJobsTest.RPT, "jrd_catalog", WebReportJobsTest.CAT},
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
	};

	@Test
	public void infoActionsAnswerFromTheReport() throws Exception {
		String[] w = open();
		List<String> failed = new ArrayList<String>();
		try {
			for(String[] d : INFOS) {
				String[] kv = new String[d.length - 2];
				System.arraycopy(d, 2, kv, 0, kv.length);
				JSONObject r = on(w, d[0], kv);
				if(!OK.equals(r.optString("err")) || !r.toString().contains(d[1]))
					failed.add(d[0] + ": " + r);
			}
			// the window lives on after a cancelled close
			assertEquals(OK, on(w, "HeartbeatAction").getString("err"));
		} finally {
			close(w);
		}
		assertTrue(failed.toString(), failed.isEmpty());
	}

	@Test
	public void refreshGivesTheReportAndUndoNeedsAnEdit() throws Exception {
		String[] w = open();
		try {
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
	public void formatWizardOpensOnTheTable() throws Exception {
		String[] w = open();
		try {
			String p = act("EnterWizardAction", "jrd_window", w[0], "jrd_channel", w[1], "jrd_comp", "Table1", "jrd_comp_type", "Table").text();
			assertTrue(p, p.contains("TableFormatWizard_value") && !p.contains("<div id=\"errorCode\">"));
		} finally {
			close(w);
		}
	}
}

/*
 * Tests the preference module as guest. SetPreferenceAction merges the given prefers into a
 * category or into the top level. GetPreferenceAction reads back a category or a list of keys.
 * call asserts the success code on each reply and returns only its "obj" part.
 */
package com.mirevo.web.modules.preference;

import static org.junit.Assert.assertEquals;

import com.mirevo.web.TestServer;
import com.mirevo.web.util.json.JSONObject;

import org.junit.BeforeClass;
import org.junit.Test;

/** The preference module's jobs, through WebOSServlet and the forwarding web tier. */
public class PreferenceJobsTest {
	@BeforeClass
	public static void start() throws Exception {
		TestServer.start();
	}

	static JSONObject call(String action, String params) throws Exception {
		JSONObject r = new JSONObject(TestServer.call("/webos/.vt", "guest", "guest", "preference", action, params).text());
		assertEquals("00000000", r.getString("err"));
		return r.getJSONObject("obj");
	}

	@Test
	public void setThenGetWithinACategoryAndAtTopLevel() throws Exception {
		call("SetPreferenceAction", "{\"category\":\"ui\",\"prefers\":{\"theme\":\"blue\",\"size\":3}}");
		// Setting only size keeps the earlier theme, so a set merges rather than replaces.
		call("SetPreferenceAction", "{\"category\":\"ui\",\"prefers\":{\"size\":4}}");
		assertEquals("{\"theme\":\"blue\",\"size\":4}", call("GetPreferenceAction", "{\"category\":\"ui\"}").toString());
		call("SetPreferenceAction", "{\"prefers\":{\"list\":[1,2]}}");
		// Asking by keys returns the top-level list and the whole ui category nested under its
		// name.
		assertEquals("{\"list\":[1,2],\"ui\":{\"theme\":\"blue\",\"size\":4}}",
			call("GetPreferenceAction", "{\"keys\":[\"list\",\"ui\"]}").toString());
	}
}

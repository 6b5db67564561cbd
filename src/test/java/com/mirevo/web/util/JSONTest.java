/*
 * Round-trips JSON between text and objects: parsed text prints back unchanged with its typed
 * values, and maps, lists and beans print as JSON. Missing keys and broken text raise
 * JSONException, while opt methods return defaults.
 */
package com.mirevo.web.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.mirevo.web.ResultObjectImpl;
import com.mirevo.web.beans.KVMapDef;
import com.mirevo.web.util.json.JSON;
import com.mirevo.web.util.json.JSONArray;
import com.mirevo.web.util.json.JSONException;
import com.mirevo.web.util.json.JSONObject;

import java.util.Arrays;

import org.junit.Test;

/** JSON text in and out, as the actions read their parameters and write their results. */
public class JSONTest {
	@Test
	public void textComesBackAsItWasParsedWithKeyOrderAndOwnTypes() {
		// Putting "z" before "a" shows that keys keep their insertion order rather than being
		// sorted; the escaped quote must also come back as it was.
		String text = "{\"z\":1,\"a\":[true,null,2.5,\"s\\\"q\"],\"m\":{\"k\":\"v\"}}";
		JSONObject o = new JSONObject(text);
		assertEquals(text, o.toString());
		assertTrue(o.optJSONArray("a") instanceof JSONArray);
		assertEquals("v", o.optJSONObject("m").getString("k"));
		assertTrue(JSON.parse("[1]") instanceof JSONArray);
	}

	@Test
	public void mapsListsAndBeansArePrintedAsJSON() {
		KVMapDef def = new KVMapDef();
		def.put("list", Arrays.asList("x", 2));
		def.put("bean", new ResultObjectImpl("n", 1));
		assertEquals("{\"list\":[\"x\",2],\"bean\":{\"n\":1}}", new JSONObject(def).toString());
		// Parsing def's own text gives the same printout, so KVMapDef.toString writes JSON that it
		// can read back.
		assertEquals("{\"list\":[\"x\",2],\"bean\":{\"n\":1}}", KVMapDef.parse(def.toString()).toString());
	}

	@Test
	public void missingValuesAndBadTextThrowJSONException() {
		JSONObject o = new JSONObject("{}");
		assertEquals("d", o.optString("k", "d"));
		// optString falls back to its default for a missing key, but getLong throws.
		try { o.getLong("k"); fail(); } catch(JSONException e) { }
		try { new JSONArray("[1,"); fail(); } catch(JSONException e) { }
	}
}

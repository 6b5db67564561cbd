/*
 * Describes where and how a report target opens: a target mode code, an optional custom frame
 * name, a style-transfer flag, two IDs, and three key-value maps for conditions, parameters and
 * preferences. toJSONObject writes these under short keys and parse reads the same keys back,
 * either into a new instance or into one the caller supplies. The terminal ID travels under the
 * key "window_id".
 */
package com.mirevo.web.beans;

import com.mirevo.web.ResultObject;
import com.mirevo.web.util.ID;
import com.mirevo.web.util.Tools;
import com.mirevo.web.util.json.JSONException;
import com.mirevo.web.util.json.JSONObject;

/**
 * TargetDef
 * This class mainly provides the definition of the target report elements
 *
 */
public class TargetDef implements ResultObject {

	/**
	 * The TARGET_ codes are the values kept in target. TARGET_BLANK (0) is also the default when
	 * parsing finds no "target" key.
	 */
	public static final transient int TARGET_BLANK = 0;

	public static final transient int TARGET_PARENT = 1;

	public static final transient int TARGET_SELF = 2;

	public static final transient int TARGET_TOP = 3;

	public static final transient int TARGET_DEFAULT = 4;

	public static final transient int TARGET_CUSTOM = 5;

	/**
	 * Starts at TARGET_BLANK.
	 */
	private int target = 0;

	private String targetFrame;

	private boolean transferStyle = false;

	private ID terminal_id;

	private ID channel_id;

	private KVMapDef condis;

	private KVMapDef params;

	private KVMapDef prefs;

	private static final long serialVersionUID = -3593050895752556893L;

	public final int getTarget() {
		return target;
	}

	public final void setTarget(int target) {
		this.target = target;
	}

	public final String getCustomizedTarget() {
		return targetFrame;
	}

	public final void setCustomizedTarget(String targetFrame) {
		this.targetFrame = targetFrame;
	}

	public final boolean isTransferStyle() {
		return transferStyle;
	}

	public final void setTransferStyle(boolean transferStyle) {
		this.transferStyle = transferStyle;
	}

	public final ID getTermialID() {
		return terminal_id;
	}

	public final void setTerminalID(ID terminal_id) {
		this.terminal_id = terminal_id;
	}

	public final ID getChannelID() {
		return channel_id;
	}

	public final void setChannel(ID channel_id) {
		this.channel_id = channel_id;
	}

	public final KVMapDef getConditions() {
		return condis;
	}

	public final void setConditions(KVMapDef condis) {
		this.condis = condis;
	}

	public final KVMapDef getParameters() {
		return params;
	}

	public final void setParameters(KVMapDef params) {
		this.params = params;
	}

	public final KVMapDef getPrefs() {
		return prefs;
	}

	public final void setPrefs(KVMapDef prefs) {
		this.prefs = prefs;
	}

	public String getObjectClass() {
		return this.getClass().getName();
	}

	public String toString() {
		try {
			return toJSONObject().toString();
		} catch (Exception e) {
			return new StringBuilder(this.getClass().getName())
			.append("@").append(Integer.toHexString(this.hashCode())).toString();
		}
	}

	/**
	 * "frame" is written only when target is TARGET_CUSTOM, so a frame name set under any other
	 * mode is left out. transferStyle is written only when true, and parse defaults it to false,
	 * so the value survives a round trip. A JSONException inside is caught and printed, and the
	 * method then returns whatever keys it had added before the failure.
	 */
	public JSONObject toJSONObject() throws JSONException {
		JSONObject root = new JSONObject();
		try {
			root.put("target", Integer.valueOf(target));
			if(target == TARGET_CUSTOM && targetFrame != null) {
				root.put("frame", targetFrame);
			}
			if(transferStyle) {
				root.put("transferStyle", Boolean.valueOf(transferStyle));
			}
			if(terminal_id != null) {
				root.put("window_id", terminal_id.toString());
			}
			if(channel_id != null) {
				root.put("channel_id", channel_id.toString());
			}
			if(condis != null) {
				root.put("condis", condis.toJSONObject());
			}
			if(params != null) {
				root.put("params", params.toJSONObject());
			}
			if(prefs != null) {
				root.put("prefs", prefs.toJSONObject());
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return root;
	}

	public static TargetDef parse(String json) throws JSONException {
		return parse(new JSONObject(json));
	}

	/**
	 * Starts from a default instance, so absent keys leave field defaults in place.
	 */
	public static TargetDef parse(JSONObject o) throws JSONException {
		TargetDef def = new TargetDef();
		parse(o, def);
		return def;
	}

	/**
	 * parse
	 * @param o JSON object to read from
	 * @param def target definition to fill
	 */
	public static void parse(JSONObject o, TargetDef def) {
		// The check is false only when o is null, and then def stays untouched. target,
		// targetFrame and transferStyle are always overwritten, falling back to their defaults
		// when their keys are absent. The IDs and maps are assigned only when their keys are
		// present, so on a reused def they otherwise keep their earlier values.
		if (o instanceof JSONObject) {
			def.target = o.optInt("target", TARGET_BLANK);
			def.targetFrame = o.optString("frame", null);
			def.transferStyle = o.optBoolean("transferStyle", false);
			String tid = o.optString("window_id", null);
			if(tid != null) {
				def.terminal_id = Tools.parseID(tid);
			}
			String cid = o.optString("channel_id", null);
			if(cid != null) {
				def.channel_id = Tools.parseID(cid);
			}
			JSONObject jcondis = o.optJSONObject("condis");
			if(jcondis != null) {
				def.condis = KVMapDef.parse(jcondis);
			}
			JSONObject jparams = o.optJSONObject("params");
			if(jparams != null) {
				def.params = KVMapDef.parse(jparams);
			}
			JSONObject jprefs = o.optJSONObject("prefs");
			if(jprefs != null) {
				def.prefs = KVMapDef.parse(jprefs);
			}
		}
	}
}

package com.mirevo.web.modules.component.service;

import com.mirevo.web.util.json.JSONArray;

/**
 * Names one component of a dashboard: the gadget (LC) id and the component's instance name.
 * Keys are equal when both parts are equal, so they serve as map keys.
 */
public class ComponentKey {
	private String lcid;
	private String inst;

	public ComponentKey(String lcid, String inst) {
		this.lcid = lcid;
		this.inst = inst;
	}

	public String getLcid() {
		return lcid;
	}

	public String getInst() {
		return inst;
	}

	/**
	 * Written as [lcid, inst].
	 */
	public JSONArray toJSONArray() {
		JSONArray ret = new JSONArray();
		ret.put(lcid);
		ret.put(inst);
		return ret;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (!(o instanceof ComponentKey)) return false;
		ComponentKey k = (ComponentKey) o;
		return eq(lcid, k.lcid) && eq(inst, k.inst);
	}

	private static boolean eq(String a, String b) {
		return a == null ? b == null : a.equals(b);
	}

	@Override
	public int hashCode() {
		return (lcid == null ? 0 : lcid.hashCode()) * 31 + (inst == null ? 0 : inst.hashCode());
	}

	@Override
	public String toString() {
		return lcid + "." + inst;
	}
}

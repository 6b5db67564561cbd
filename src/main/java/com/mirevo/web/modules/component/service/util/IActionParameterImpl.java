package com.mirevo.web.modules.component.service.util;

import java.util.Hashtable;

import jet.rptservice.api.IActionParameter;

/**
 * One sub-action of a combined engine action: its op code and its parameter table, kept by
 * reference.
 */
public class IActionParameterImpl implements IActionParameter {
	private Hashtable params = null;
	private int op = -1;

	public IActionParameterImpl(int op, Hashtable params) {
		this.op = op;
		this.params = params;
	}

	public int getOp() {
		return this.op;
	}

	public Hashtable getParams() {
		return this.params;
	}
}

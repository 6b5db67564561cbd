package com.mirevo.web.modules.component.service;

import java.util.Locale;

import jet.rptservice.api.ParameterFormEnv;

/**
 * The parameter engine of a parameter form: its parameters are those of the form's environment,
 * which joins the reports the form targets.
 */
public class ParameterFormEngineImpl extends ParameterEngineImpl implements ParameterFormEngine {
	private ParameterFormEnv env;

	public ParameterFormEngineImpl(ParameterFormEnv env, Locale locale) {
		super(env.getParamDescs(), locale);
		this.env = env;
	}

	public ParameterFormEnv getParameterFormEnv() {
		return env;
	}
}

package com.mirevo.web;

import java.util.Properties;

/**
 * Holds an action name and its parameters. The name is fixed at construction, while the parameter
 * set can be replaced as a whole.
 */
public final class ActionParameterImpl implements ActionParameter {
	private static final long serialVersionUID = 7971808450102804079L;
	
	private String action;
	private Properties props;
	
	public ActionParameterImpl(String action) {
		// The action name must be non-null and not blank.
		if(action == null || action.trim().length() == 0) throw new IllegalArgumentException();
		this.action = action;
		this.props = new Properties();
	}

	public String getActionName () {
		return this.action;
	}
	
	public Properties getAllParameters () {
		return props;
	}
	
	public void setAllParameters (Properties params) {
		if(params == null) throw new IllegalArgumentException("params can not be null");
		// Any Properties handed out earlier by getAllParameters is emptied here, unless it is the
		// one passed in. The caller's object is then kept by reference, not copied.
		if(params != this.props) this.props.clear();
		this.props = params;
	}
	
	public Object getParameter (String name) {
		return props.get(name);
	}

	public void setParameter (String name, Object value) {
		props.put(name, value);
	}
}

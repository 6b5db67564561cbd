/*
 * Declares the named parameters an action gets; they are Serializable because
 * RemoteWebOSService.doAction passes them over RMI.
 */
package com.mirevo.web;

import java.io.Serializable;
import java.util.Properties;

/**
 * The named parameters of an action.
 */
public interface ActionParameter extends Serializable {
	public String getActionName();

	public Properties getAllParameters();

	public void setAllParameters(Properties params);

	public Object getParameter(String name);

	public void setParameter(String name, Object value);
}

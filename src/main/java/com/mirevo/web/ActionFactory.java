package com.mirevo.web;

/**
 * Creates the action that an env names, ready to run.
 */
public interface ActionFactory {
	public Action createAction(ActionEnv env) throws WRException;
}

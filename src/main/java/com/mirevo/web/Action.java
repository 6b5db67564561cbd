package com.mirevo.web;

/**
 * An action of a module: the factory creates it, hands it the env by init, and the caller runs
 * doAction.
 */
public interface Action {
	public void init(ActionEnv env);

	public void beforeAction();

	public int doAction();

	public void afterAction(int error);

	public boolean isRestricted();
}

package com.mirevo.web;

/**
 * Creates the action of the env's name in the package of the concrete factory. An action that a
 * web-tier package has no class for is forwarded to the server side: the package's own
 * AbstractAction, else the core web-tier AbstractAction, sends it on through the service.
 */
public abstract class AbstractActionFactory implements ActionFactory {
	private static final String CLIENT_ACTION = "com.mirevo.web.client.action.AbstractAction";

	private String packagePrefix;

	protected void init(Class clazz) {
		String tmp = clazz.getName();
		packagePrefix = tmp.substring(0, tmp.lastIndexOf(".") + 1);
	}

	public Action createAction(ActionEnv env) throws WRException {
		String actionName = env.getActionName();
		if(actionName == null || actionName.length() == 0)
			throw new WRException(524289, actionName);

		Class actionClass;
		try {
			actionClass = Class.forName(packagePrefix + actionName);
		}
		catch (ClassNotFoundException e) {
			actionClass = getForwardClass();
			if(actionClass == null)
				throw new WRException(524289, e, actionName);
		}
		if(!Action.class.isAssignableFrom(actionClass))
			throw new WRException(524289, actionName);

		Action action;
		try {
			action = (Action)actionClass.newInstance();
			action.init(env);
		}
		catch (WRException e) {
			throw e;
		}
		catch (Exception e) {
			throw new WRException(1, e, actionName);
		}
		return action;
	}

	private Class getForwardClass() {
		if(packagePrefix.indexOf(".client.") == -1)
			return null;
		try {
			Class base = Class.forName(CLIENT_ACTION);
			Class own;
			try {
				own = Class.forName(packagePrefix + "AbstractAction");
			}
			catch (ClassNotFoundException e) {
				own = base;
			}
			return base.isAssignableFrom(own) ? own : base;
		}
		catch (ClassNotFoundException e) {
			return null;
		}
	}
}

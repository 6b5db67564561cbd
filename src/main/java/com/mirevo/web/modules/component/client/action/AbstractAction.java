package com.mirevo.web.modules.component.client.action;

/**
 * Base of the component module's web-tier actions: the core web-tier action, whose environment
 * (ActionEnv, WebOSService, process folder, locale) and message writing they use as they are.
 */
public class AbstractAction extends com.mirevo.web.client.action.AbstractAction {
}

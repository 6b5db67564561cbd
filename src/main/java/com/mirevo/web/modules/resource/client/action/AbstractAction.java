package com.mirevo.web.modules.resource.client.action;

/**
 * Base of the resource module's web-tier actions: the core web-tier action as it is.
 */
public class AbstractAction extends com.mirevo.web.client.action.AbstractAction {
}

package com.mirevo.web.modules.resource.service.action;

/**
 * The resource module's server-side actions: the core server-side action as it is.
 */
public class AbstractAction extends com.mirevo.web.service.action.AbstractAction {
}

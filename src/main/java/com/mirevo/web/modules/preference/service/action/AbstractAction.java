package com.mirevo.web.modules.preference.service.action;

/**
 * The preference module's server-side actions: the core server-side action as it is.
 */
public class AbstractAction extends com.mirevo.web.service.action.AbstractAction {
}

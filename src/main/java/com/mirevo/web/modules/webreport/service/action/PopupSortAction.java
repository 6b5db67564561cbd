package com.mirevo.web.modules.webreport.service.action;

/**
 * The sort chosen in a result's popup menu: the component in jrd_comp sorted by the expression in
 * jrd_exp, the same way as BrowserSortAction.
 */
public class PopupSortAction extends BrowserSortAction {
}

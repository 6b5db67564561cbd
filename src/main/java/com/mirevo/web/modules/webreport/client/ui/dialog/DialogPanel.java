package com.mirevo.web.modules.webreport.client.ui.dialog;

import com.mirevo.web.modules.webreport.client.ui.UIModel;

/**
 * One panel of a Dialog.
 */
public interface DialogPanel extends UIModel {
	String getName();
}

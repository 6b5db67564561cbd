package com.mirevo.web.modules.webreport.client.ui.dialog;

import com.mirevo.web.modules.webreport.client.ui.UIModel;

/**
 * A dialog made of panels, one of them active.
 */
public interface Dialog extends UIModel {
	void addDialogPanel(DialogPanel panel);

	DialogPanel getActiveDialogPanel();

	void gotoPanel(String id);

	int size();
}

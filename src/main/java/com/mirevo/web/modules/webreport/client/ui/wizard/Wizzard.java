package com.mirevo.web.modules.webreport.client.ui.wizard;

import com.mirevo.web.modules.webreport.client.ui.Button;
import com.mirevo.web.modules.webreport.client.ui.UIModel;

/**
 * A wizard: its panels in order, one of them active, and the buttons that move between them.
 */
public interface Wizzard extends UIModel {
	void addWizzardPanel(WizzardPanel panel);

	WizzardPanel getWizzardPanel(int index);

	int size();

	WizzardPanel getActiveWizzardPanel();

	void gotoPanel(String panel);

	void nextPanel();

	void previousPanel();

	Button[] getButtons();
}

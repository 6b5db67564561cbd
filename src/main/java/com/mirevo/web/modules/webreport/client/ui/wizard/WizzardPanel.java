/*
 * Declares what a wizard step exposes: a name, a string value, a title label and an integer panel
 * type.
 */
package com.mirevo.web.modules.webreport.client.ui.wizard;

import com.mirevo.web.modules.webreport.client.ui.Label;
import com.mirevo.web.modules.webreport.client.ui.UIModel;

/**
 * One step of a wizard.
 */
public interface WizzardPanel extends UIModel {
	String getName();

	String getValue();

	Label getPanelTitle();

	int getPanelType();
}

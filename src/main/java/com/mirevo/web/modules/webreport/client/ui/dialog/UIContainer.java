/*
 * Contract for a holder of UI elements, option lists for selects and nested UI models, each stored
 * and looked up by a string key.
 */
package com.mirevo.web.modules.webreport.client.ui.dialog;

import com.mirevo.web.modules.webreport.client.ui.Option;
import com.mirevo.web.modules.webreport.client.ui.UIElement;
import com.mirevo.web.modules.webreport.client.ui.UIModel;

import java.util.List;

public interface UIContainer {
	
	UIElement getUIElement(String key);

	void addUIElement(String key, UIElement elem);
	
	public List<Option> getSelect(String key);

	public void addSelect(String key, List<Option> optionList);
	
	public void addUIModels(String key, UIModel uimodel);
}

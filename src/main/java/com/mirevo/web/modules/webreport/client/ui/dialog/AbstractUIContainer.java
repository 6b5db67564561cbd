/*
 * Keeps named UI elements, nested UI models and option lists for a template-backed model, and
 * pushes each one to the view as it is added. Subclasses call the add methods. The getters read
 * only from the local maps, so they return what was stored even when nothing reached the view.
 */
package com.mirevo.web.modules.webreport.client.ui.dialog;

import com.mirevo.web.WRException;
import com.mirevo.web.modules.webreport.client.ui.BaseUIModel;
import com.mirevo.web.modules.webreport.client.ui.Option;
import com.mirevo.web.modules.webreport.client.ui.UIElement;
import com.mirevo.web.modules.webreport.client.ui.UIModel;
import com.mirevo.web.util.template.ViewLogic;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class AbstractUIContainer extends BaseUIModel implements
		UIContainer {

	/**
	 * Each map is keyed by the same name used to publish the value to the view. Adding twice under
	 * one name replaces the earlier entry.
	 */
	protected Map<String, UIElement> uiElements = new HashMap<String, UIElement>();

	protected Map<String, UIModel> uiModels = new HashMap<String, UIModel>();

	protected Map<String, List<Option>> selects = new HashMap<String, List<Option>>();

	public AbstractUIContainer(String templatePath) throws WRException {
		super(templatePath);
	}

	@Override
	public List<Option> getSelect(String selectName) {
		return selects.get(selectName);
	}

	@Override
	public UIElement getUIElement(String uiElementName) {
		return uiElements.get(uiElementName);
	}

	@Override
	public void addSelect(String selectName, List<Option> select) {
		selects.put(selectName, select);
		// The list is stored before this check, so getSelect returns it even when no ViewLogic
		// exists for the name or the list is empty. Only the view binding is skipped in those
		// cases.
		ViewLogic v = V.getViewLogic(selectName);
		if (v != null && !select.isEmpty()) {
			v.setIterations(select.size());
			v.putContextValue(selectName, select);
		}
	}

	@Override
	public void addUIElement(String uiElementName, UIElement uiElement) {
		uiElements.put(uiElementName, uiElement);
		V.putContextValue(uiElementName, uiElement);
	}

	@Override
	public void addUIModels(String uiModelName, UIModel uiModel) {
		uiModels.put(uiModelName, uiModel);

		// The model's HTML goes to the "panel" ViewLogic and also to one named after the model.
		// When several models are added, "panel" ends up holding the HTML of the last one.
		ViewLogic v = V.getViewLogic("panel");
		if (v != null)
			v.setValue(uiModel.getHtmlString());

		v = V.getViewLogic(uiModelName);
		if (v != null)
			v.setValue(uiModel.getHtmlString());

	}



}

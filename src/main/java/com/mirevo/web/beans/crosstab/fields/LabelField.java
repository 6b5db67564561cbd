package com.mirevo.web.beans.crosstab.fields;

import com.mirevo.web.beans.WebRptObject;
import com.mirevo.web.beans.crosstab.AbstractField;
import com.mirevo.web.modules.component.client.util.RenderUtil;

/**
 * Cell for a title label. Without a text of its own it shows its template's Text.
 */
public class LabelField extends AbstractField {

	public LabelField(WebRptObject templete) {
		super(templete);
	}

	@Override
	public void render() {
		if (this.text == null && this.template != null)
			this.text = RenderUtil.getStringProperty(this.template, "Text");
		super.render();
	}
}

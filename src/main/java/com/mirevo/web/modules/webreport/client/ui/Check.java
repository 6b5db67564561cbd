package com.mirevo.web.modules.webreport.client.ui;

import java.util.Locale;

/**
 * A check box; Radio adds nothing but its kind.
 */
public class Check extends BaseUIElement {
	protected boolean checked;

	public Check(String id, String name, Locale locale) {
		super(id, name, locale);
	}

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}

	/**
	 * "checked" for a checked box, else "", to be written into an input tag.
	 */
	public String getCheckedFlag() {
		return checked ? "checked" : "";
	}
}

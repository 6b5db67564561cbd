package com.mirevo.web.modules.webreport.client.ui;

/**
 * An option shown as its own name, without a localized text (font names, printers, styles).
 */
public class OptionEx extends Option {
	public OptionEx(String name) {
		super(name, name);
		this.value = name;
		this.descs = name;
	}

	/**
	 * Shows text in place of the name.
	 */
	public void setDispValue(String text) {
		this.value = text;
	}
}

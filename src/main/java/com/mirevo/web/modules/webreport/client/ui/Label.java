/*
 * A text label whose text and description are looked up by its id.
 */
package com.mirevo.web.modules.webreport.client.ui;

import java.util.Locale;

public class Label extends BaseUIElement {
	public Label(String id, String name, Locale locale) {
		super(id, name, locale);
	}
}

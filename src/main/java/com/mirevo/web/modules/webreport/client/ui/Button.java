/*
 * A push button whose text and description are looked up by its id.
 */
package com.mirevo.web.modules.webreport.client.ui;

import java.util.Locale;

public class Button extends BaseUIElement {
	public Button(String id, String name, Locale locale) {
		super(id, name, locale);
	}
}

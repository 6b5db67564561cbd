/*
 * A radio button: a Check with the same checked state and flag.
 */
package com.mirevo.web.modules.webreport.client.ui;

import java.util.Locale;

public class Radio extends Check {
	public Radio(String id, String name, Locale locale) {
		super(id, name, locale);
	}
}

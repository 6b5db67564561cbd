package com.mirevo.web.modules.webreport.client.ui;

import com.mirevo.web.util.Discardable;

/**
 * One control of a dialog: an id for the page, a name, the localized text and description, and
 * free key/value pairs. Templates read these by bean path, e.g. "${labName.value}".
 */
public interface UIElement extends Discardable {
	String getId();

	String getName();

	String getValue();

	String getDescs();

	String get(String key);

	void put(String key, String value);

	boolean isEnabled();

	void setEnabled(boolean enabled);
}

package com.mirevo.web.modules.webreport.client.ui;

import com.mirevo.web.modules.webreport.client.NLSProvider;
import com.mirevo.web.modules.webreport.client.WRPTClientContext;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * A UI element whose text and description are the NLS entries "<id>_value" and "<id>_descs".
 * Without a provider both fall back to the name.
 */
public class BaseUIElement implements UIElement {
	public String id;
	public String name;
	public String value;
	public String descs;
	protected boolean enabled = true;
	private NLSProvider nlsProvider;
	private Map<String, String> attrs = new HashMap<String, String>();

	public BaseUIElement(String id, String name) {
		this.id = id;
		this.name = name;
	}

	public BaseUIElement(String id, String name, Locale locale) {
		this(id, name);
		setNLSProvider(WRPTClientContext.getNLSProvider(locale));
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getValue() {
		return value != null ? value : name;
	}

	public String getDescs() {
		return descs != null ? descs : name;
	}

	public String get(String key) {
		return attrs.get(key);
	}

	public void put(String key, String value) {
		attrs.put(key, value);
	}

	public boolean isEnabled() {
		return enabled;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public void setDisabled(boolean disabled) {
		this.enabled = !disabled;
	}

	/**
	 * "disabled" for a disabled element, else "", to be written into an input tag.
	 */
	public String getDisabledFlag() {
		return enabled ? "" : "disabled";
	}

	public NLSProvider getNLSProvider() {
		return nlsProvider;
	}

	/**
	 * Setting a provider looks the text and description up again.
	 */
	public void setNLSProvider(NLSProvider nlsProvider) {
		this.nlsProvider = nlsProvider;
		if (nlsProvider != null && id != null) {
			value = nlsProvider.getNLSValue(id + "_value", new String[0]);
			descs = nlsProvider.getNLSValue(id + "_descs", new String[0]);
		}
	}

	public void destroy() {
		attrs.clear();
		nlsProvider = null;
	}

	public String toString() {
		return getValue();
	}
}

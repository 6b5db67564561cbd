package com.mirevo.web.modules.webreport.client.ui;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Locale;

/**
 * One entry of a select: its name is the value sent back, its value the localized text.
 */
public class Option extends BaseUIElement {
	protected int index;
	protected boolean selected;
	protected String realValue;

	public Option(String id, String name, Locale locale) {
		super(id, name, locale);
	}

	protected Option(String id, String name) {
		super(id, name);
	}

	/**
	 * The value sent back for this option when it differs from the name.
	 */
	public String getRealValue() {
		return (realValue != null) ? realValue : name;
	}

	public void setRealValue(String realValue) {
		this.realValue = realValue;
	}

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	/**
	 * "selected" for the chosen entry, else "", to be written into an option tag.
	 */
	public String getSelectedFlag() {
		return selected ? "selected" : "";
	}

	/**
	 * One option per value, indexed from 0; the id is "<prefix>_<property>_<value>" with each
	 * whitespace character of the value replaced by "_".
	 */
	public static List<Option> makeOptions(Collection<String> values, String prefix, String property, Locale locale) {
		List<Option> list = new ArrayList<Option>();
		int i = 0;
		for (String v : values) {
			StringBuilder id = new StringBuilder();
			id.append(prefix).append("_").append(property).append("_").append(v.replaceAll("\\s", "_"));
			Option o = new Option(id.toString(), v, locale);
			o.setIndex(i++);
			list.add(o);
		}
		return list;
	}
}

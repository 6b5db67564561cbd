/*
 * Holds one form's tag attributes and its already rendered inner HTML as strings for a template.
 * Every value starts empty, so an unset attribute reads as "" rather than null.
 */
package com.mirevo.web.modules.pagereport.service.exporter;

/**
 * One HTML form of a page: its attributes and the rendered fields inside it. enable is
 * "disabled" or "".
 */
public class FormBean {
	/**
	 * No setter escapes its value, so callers pass text that is ready for an attribute.
	 */
	private String action = "";
	private String id = "";
	private String name = "";
	private String method = "";
	private String target = "";
	/**
	 * The attribute word itself is stored, so an enabled form keeps "" rather than a boolean text
	 * such as "false".
	 */
	private String enable = "";
	private String content = "";

	public String getAction() { return action; }
	public void setAction(String action) { this.action = action; }

	public String getId() { return id; }
	public void setId(String id) { this.id = id; }

	public String getName() { return name; }
	public void setName(String name) { this.name = name; }

	public String getMethod() { return method; }
	public void setMethod(String method) { this.method = method; }

	public String getTarget() { return target; }
	public void setTarget(String target) { this.target = target; }

	public String getEnable() { return enable; }
	public void setEnable(String enable) { this.enable = enable; }

	public String getContent() { return content; }
	public void setContent(String content) { this.content = content; }
}

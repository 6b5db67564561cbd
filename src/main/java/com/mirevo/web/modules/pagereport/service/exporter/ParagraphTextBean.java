package com.mirevo.web.modules.pagereport.service.exporter;

/**
 * One word of a justified paragraph text, with its place.
 */
public class ParagraphTextBean extends CSSStyleBean {
	private String content = "";

	public String getContent() { return content; }
	public void setContent(String content) { this.content = content; }
}

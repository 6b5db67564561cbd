/*
 * Carries what a template needs to draw one clickable chart label: the blank image, the label's
 * place and size, and its id. Each value is a string that starts empty, so an unset part reads as
 * "" rather than null.
 */
package com.mirevo.web.modules.pagereport.service.exporter;

/**
 * A clickable label of a chart: a blank image laid over the label's place. objtype and
 * chartlabelIName are whole attributes ("objtype=chartlabel", "inst_name=...").
 */
public class ChartLabelAreaBean {
	/**
	 * These two hold the whole name=value text, not only the value, so a setter takes e.g.
	 * "objtype=chartlabel" rather than "chartlabel".
	 */
	private String objtype = "";
	private String labelImg = "";
	private String chartlabelIName = "";
	private String labelpos = "";
	/**
	 * Height and width are kept as strings, so the caller formats the numbers before setting them.
	 */
	private String labelH = "";
	private String labelW = "";
	private String dsid = "";

	public String getObjtype() { return objtype; }
	public void setObjtype(String objtype) { this.objtype = objtype; }

	public String getLabelImg() { return labelImg; }
	public void setLabelImg(String labelImg) { this.labelImg = labelImg; }

	public String getChartlabelIName() { return chartlabelIName; }
	public void setChartlabelIName(String chartlabelIName) { this.chartlabelIName = chartlabelIName; }

	public String getLabelpos() { return labelpos; }
	public void setLabelpos(String labelpos) { this.labelpos = labelpos; }

	public String getLabelH() { return labelH; }
	public void setLabelH(String labelH) { this.labelH = labelH; }

	public String getLabelW() { return labelW; }
	public void setLabelW(String labelW) { this.labelW = labelW; }

	public String getDsid() { return dsid; }
	public void setDsid(String dsid) { this.dsid = dsid; }
}

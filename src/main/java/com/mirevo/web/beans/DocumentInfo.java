/*
 * Read-only view of a document template: its ID, name, path, thumbnail, panel flag, label elements
 * for cover, content and back pages, page size and report style.
 */
package com.mirevo.web.beans;

import com.mirevo.web.ResultObject;
import com.mirevo.web.util.ID;

import java.util.Collection;

public interface DocumentInfo extends ResultObject {
	public ID getId();

	public String getName();

	public String getRealPath();

	public String getThumb();

	public boolean isMultiPanels();

	public Collection<LabelDef> getCoverPageElements();

	public Collection<LabelDef> getContentPageElements();

	public Collection<LabelDef> getBackPageElements();

	public PageSizeInfo getPageSizeInfo();

	public String getReportStyle();
}

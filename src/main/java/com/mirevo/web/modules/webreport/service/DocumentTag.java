package com.mirevo.web.modules.webreport.service;

import com.mirevo.web.beans.DoctagDef;
import com.mirevo.web.beans.LabelDef;
import com.mirevo.web.beans.PageSizeInfo;
import com.mirevo.web.service.Logger;
import com.mirevo.web.util.FileUtil;
import com.mirevo.web.util.ID;

import jet.reportset.JetRptReportSet;
import jet.rptservice.util.ReportTools;

/**
 * A document tag (".wsld" file): the report set of the tag file with its definition, i.e. the
 * elements of its cover, content and back pages, its page size and report style. The name is the
 * file name without ".wsld" and the thumbnail is the file beside it with ".png" appended.
 */
public final class DocumentTag {
	private static final String SUFFIX = ".wsld";

	private String realPath;
	private JetRptReportSet rptset;
	private DoctagDef def;

	public DocumentTag(ID id, String realPath) {
		this.realPath = realPath;
		def = new DoctagDef(id);
		def.setRealPath(realPath);
		String name = FileUtil.getFileName(realPath);
		if (name.endsWith(SUFFIX))
			name = name.substring(0, name.length() - SUFFIX.length());
		def.setName(name);
		def.setThumb(realPath + ".png");
	}

	private DocumentTag(DocumentTag o) {
		realPath = o.realPath;
		def = o.def.cloneIt();
		rptset = o.rptset;
	}

	public DoctagDef getDoctagDef() {
		return def;
	}

	public JetRptReportSet getJetRptReportSet() {
		return rptset;
	}

	public void setJetRptReportSet(JetRptReportSet rptset) {
		this.rptset = rptset;
	}

	public void setReportStyle(String style) {
		def.setReportStyle(style);
	}

	public void setPageSizeInfo(PageSizeInfo info) {
		def.setPageSizeInfo(info);
	}

	public void setMultiPanels(boolean multi) {
		def.setMultiPanels(multi);
	}

	public void addCoverPageElement(LabelDef e) {
		def.addCoverPageElement(e);
	}

	public void addContentPageElement(LabelDef e) {
		def.addContentPageElement(e);
	}

	public void addBackPageElement(LabelDef e) {
		def.addBackPageElement(e);
	}

	/**
	 * A copy for one user: the definition is copied and the report set is read again from the tag
	 * file, since users change it when applying the tag. If that read fails the copy shares the
	 * report set.
	 */
	public DocumentTag cloneIt() {
		DocumentTag o = new DocumentTag(this);
		try {
			o.rptset = ReportTools.loadReportSet(realPath, null, false, null);
		} catch (Exception e) {
			Logger.logW(new com.mirevo.web.WRException(65537, e));
		}
		return o;
	}
}

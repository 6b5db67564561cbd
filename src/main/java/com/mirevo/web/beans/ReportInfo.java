/*
 * Describes an open report's state for the rest of the program. This covers its identity and type,
 * its new, dirty, linked and detail status, whether undo, redo and the forward and backward moves
 * are available, and the report and catalog resource names with their versions. It also exposes
 * the sheets, the available resource tree, the owner, print permission, authoring details, styles
 * and auto-refresh settings. setFullInfo, toFullInfoString and toPartInfoString let a caller
 * choose between a full and a partial string form.
 */
package com.mirevo.web.beans;

import com.mirevo.web.ResultObject;
import com.mirevo.web.UserInfo;
import com.mirevo.web.util.ID;

import java.util.Collection;
import java.util.List;

public interface ReportInfo extends ResultObject {
	
	public ID getReportID() ;
	
	public int getReportType();

	public boolean isNewReport();

	public boolean isDirtyReport();
	
	public boolean isLinkedReport();
	
	public boolean isDetailReport();
	
	public String getDisplayName();

	public String getDescription();

	public String getReportName();

	public boolean isRealPathReports();

	public int getReportVersion();

	public String getCatalogName();

	public boolean isRealPathCatalog();

	public int getCatalogVersion();

	public Collection<SheetInfo> getSheetInfos();

	public SheetInfo getSheetInfo(String sheetName);

	public String getCurrentSheetName();

	public boolean canUndo();

	public boolean canRedo();
	
	public boolean canForward();
	
	public boolean canBckward();
	
	public boolean canForwardBIn();
	
	public boolean canBckwardBIn();
	
	public JNode getAvailableResource();

	public UserInfo getOwner();
	
	public void setFullInfo(boolean isFull);

	public String toFullInfoString();

	public String toPartInfoString();
	
	public boolean  canPrint();
	
	public String getAuthor();
	
	public String getEmail();
	
	public String getBuildinDescription();
	
	public List<ReportStyle> getStyles();
	
	public boolean isEnableAutoRefresh();
	
	public int getAutoRefreshType();
	
	public long getInterval();
}

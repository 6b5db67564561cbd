package com.mirevo.web.beans;

import com.mirevo.web.ResultObject;

import java.util.Collection;

/**
 * Read-only view of a sheet. Mutation belongs to implementations such as SheetInfoImpl.
 */
public interface SheetInfo extends ResultObject
{
	public static final int SHEET_STATUS_CLOSED = 0;
	public static final int SHEET_STATUS_OPENED = 1;
	/**
	 * Status codes are not contiguous: there is no 2. Compare them only against these constants,
	 * never as a range or an index.
	 */
	public static final int SHEET_STATUS_ACTIVE = 3;
	
	/**
	 * Sheet name
	 * 
	 * 
	 * @return String
	 */
	public String getSheetName();
	
	/**
	 * Sheet'display name
	 * 
	 * 
	 * @return String
	 */
	public String getDisplayName();
	
	/**
	 * Sheet'description
	 * 
	 * 
	 * @return String
	 */
	public String getDescription();
	
	/**
	 * Sheet'status
	 * 
	 * @return status
	 */
	public int getStatus();
	
	/**
	 * Sheet'paper size
	 * 
	 * 
	 * @return PageSizeInfo
	 */
	public PageSizeInfo getPageSizeInfo();
	
	/**
	 * Sheet's parameters.
	 * 
	 * 
	 * @return Collection<ParameterInfo>
	 */
	public Collection<ParameterInfo> getParameterInfos();
	
	/**
	 * Sheet's data-container
	 * 
	 * @return Collection<DContainerInfo>
	 */
	public Collection<DContainerInfo> getDataContainerInfos();

	/**
	 * Sheet's data-container with the given instance name
	 * 
	 * @return DContainerInfo, or null if none matches
	 */
	public DContainerInfo getDataContainerInfo(String compName);
}

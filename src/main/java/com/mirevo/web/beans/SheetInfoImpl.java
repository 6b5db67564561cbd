/*
 * Holds the state of one worksheet and serialises it to JSON: name, display name, description,
 * style, status, page size, parameters and data containers. The sheet name is fixed at
 * construction and may not be null, and the display name falls back to it when unset. Status moves
 * between the closed, opened and active constants through the three setters, and it starts at
 * closed because an int field defaults to 0. destroy tears down the held collections, calling
 * destroy on each data container that is also Discardable, after which the collection getters and
 * the page size return null.
 */
package com.mirevo.web.beans;

import com.mirevo.web.util.Discardable;
import com.mirevo.web.util.json.JSONArray;
import com.mirevo.web.util.json.JSONException;
import com.mirevo.web.util.json.JSONObject;

import java.util.Collection;
import java.util.Iterator;

/**
 * 工作表信息实体
 * 
 */
public final class SheetInfoImpl implements SheetInfo, Discardable {

	@Override
	public void destroy() {
		this.pageSize = null;
		// The collection is cleared before being dropped, so other code sharing this same
		// collection also sees it emptied.
		if (this.params != null) {
			this.params.clear();
			this.params = null;
		}
		if (this.dcinfos != null) {
			Iterator<DContainerInfo> it = this.dcinfos.iterator();
			DContainerInfo dcinfo;
			while (it.hasNext()) {
				dcinfo = it.next();
				// Only containers that implement Discardable are destroyed, but every container is
				// removed from the collection either way.
				if (dcinfo instanceof Discardable) {
					((Discardable) dcinfo).destroy();
				}
				// Removal goes through the iterator so the collection can be emptied while it is
				// being walked, since removing through the collection itself mid-iteration could
				// throw ConcurrentModificationException.
				it.remove();
			}
			this.dcinfos = null;
		}
	}

	/**
	 * 
	 * @param sheetName
	 */
	public SheetInfoImpl(String sheetName) {
		super();
		// The null check here is what lets getDisplayName and toJSONObject rely on sheetName
		// always being present.
		if (sheetName == null)
			throw new IllegalArgumentException("sheetName can not be null");
		this.sheetName = sheetName;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.mirevo.web.beans.SheetInfo#getSheetName()
	 */
	@Override
	public String getSheetName() {
		return this.sheetName;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.mirevo.web.beans.SheetInfo#getDisplayName()
	 */
	@Override
	public String getDisplayName() {
		// For example, a sheet built as "Sheet1" with no display name set shows as "Sheet1".
		return this.dispName == null ? this.sheetName : this.dispName;
	}

	/**
	 * 设置显示名
	 * 
	 * @param dispName
	 *            字符型
	 */
	public void setDisplayName(String dispName) {
		this.dispName = dispName;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.mirevo.web.beans.SheetInfo#getDescription()
	 */
	@Override
	public String getDescription() {
		return this.description;
	}

	/**
	 * 设置工作表描述
	 * 
	 * @param description
	 *            字符型
	 */
	public void setDescription(String description) {
		this.description = description;
	}
	
	public String getStyle() {
		return style;
	}
	
	public void setStyle(String style) {
		this.style = style;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.mirevo.web.beans.SheetInfo#getStatus()
	 */
	@Override
	public int getStatus() {
		return this.status;
	}

	/**
	 * 设置工作表状态为“已打开”
	 */
	public void setOpened() {
		this.status = SHEET_STATUS_OPENED;
	}

	/**
	 * 设置工作表状态为“已关闭”
	 */
	public void setClosed() {
		this.status = SHEET_STATUS_CLOSED;
	}

	/**
	 * 设置工作表为“激活”状态
	 */
	public void setActive() {
		this.status = SHEET_STATUS_ACTIVE;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.mirevo.web.beans.SheetInfo#getPageSizeInfo()
	 */
	@Override
	public PageSizeInfo getPageSizeInfo() {
		return this.pageSize;
	}

	/**
	 * 设置页面大小信息
	 * 
	 * @param pageSize
	 *            PageSizeInfo
	 */
	public void setPageSizeInfo(PageSizeInfo pageSize) {
		this.pageSize = pageSize;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.mirevo.web.beans.SheetInfo#getParameterInfos()
	 */
	@Override
	public Collection<ParameterInfo> getParameterInfos() {
		return this.params;
	}

	/**
	 * 设置参数信息
	 * 
	 * @param params
	 *            参数信息集合
	 *            <Collection
	 *            <ParameterInfo>>
	 */
	public void setParameterInfos(Collection<ParameterInfo> params) {
		this.params = params;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.mirevo.web.beans.SheetInfo#getDataContainerInfos()
	 */
	@Override
	public Collection<DContainerInfo> getDataContainerInfos() {
		return this.dcinfos;
	}

	/**
	 * 设置数据容器信息
	 * 
	 * @param dcinfos
	 *            数据容器信息集合
	 *            <Collection
	 *            <DContainerInfo>>
	 */
	public void setDataContainerInfos(Collection<DContainerInfo> dcinfos) {
		this.dcinfos = dcinfos;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.mirevo.web.beans.SheetInfo#getDataContainerInfo(java.lang.String)
	 */
	@Override
	public DContainerInfo getDataContainerInfo(String compName) {
		if (this.dcinfos == null)
			return null;
		for (Iterator<DContainerInfo> it = this.dcinfos.iterator(); it
				.hasNext();) {
			DContainerInfo dc = it.next();
			// Returns the first container whose instance name equals compName, and a null compName
			// never matches because equals(null) is false.
			if (dc.getInstName().equals(compName))
				return dc;
		}
		return null;
	}

	@Override
	public String toString() {
		try {
			return this.toJSONObject().toString();
		} catch (Exception e) {
			// If serialisation fails, the stack trace is printed and the default Object form is
			// returned instead.
			e.printStackTrace();
		}
		return super.toString();
	}

	@Override
	public String getObjectClass() {
		return this.getClass().getName();
	}

	@Override
	public JSONObject toJSONObject() throws JSONException {
		JSONObject root = new JSONObject();
		root.put("sheet", sheetName);
		// dname is always written, even when no display name was set, because of the fallback to
		// the sheet name.
		root.put("dname", getDisplayName());
		if (description != null)
			root.put("desc", description);
		if (style != null)
			root.put("style", style);
		root.put("status", Integer.valueOf(status));
		if (pageSize != null)
			root.put("page", pageSize.toJSONObject());
		// Parameters are written only when listToJSONArray yields a non-null array.
		JSONArray jparams = JSONArray.listToJSONArray(params);
		if (jparams != null)
			root.put("params", jparams);
		if (dcinfos != null) {
			// Data containers are written as an object keyed by instance name rather than as an
			// array, so two containers sharing a name leave only the last one in the JSON.
			JSONObject jdcinfos = new JSONObject();
			Iterator<DContainerInfo> it = dcinfos.iterator();
			DContainerInfo dc;
			while (it.hasNext()) {
				dc = it.next();
				jdcinfos.put(dc.getInstName(), dc.toJSONObject());
			}
			root.put("dcinfos", jdcinfos);
		}
		return root;
	}

	private static final long serialVersionUID = -1252013021164641485L;

	private String sheetName;
	private String dispName;
	private String description;
	private int status;
	private PageSizeInfo pageSize;
	private Collection<ParameterInfo> params;
	private Collection<DContainerInfo> dcinfos;
	private String style;
}

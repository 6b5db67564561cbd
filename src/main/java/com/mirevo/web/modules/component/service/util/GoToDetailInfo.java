package com.mirevo.web.modules.component.service.util;

/**
 * Which detail rows a go-to-detail asks for: either a column index, or a path of groups (with
 * whether the root group is included).
 */
public class GoToDetailInfo {
	private int columnIndex = -1;
	private int[][] groupPath;
	private boolean includeRoot;

	public GoToDetailInfo(int columnIndex) {
		this.columnIndex = columnIndex;
	}

	public GoToDetailInfo(int[][] groupPath, boolean includeRoot) {
		this.groupPath = groupPath;
		this.includeRoot = includeRoot;
	}

	public int getColumnIndex() {
		return columnIndex;
	}

	public int[][] getGroupPath() {
		return groupPath;
	}

	public boolean isIncludeRoot() {
		return includeRoot;
	}
}

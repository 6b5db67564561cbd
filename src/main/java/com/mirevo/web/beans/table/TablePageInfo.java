/*
 * Tracks paging for a table: it estimates how many records fit on one page from the visible row
 * heights and client height, then hands out, per page number, an AdapterInfoImpl holding a start
 * position and a count. Tables with a visible detail row page by rows (rowPos/rowCnt, starting at
 * 1); others page by groups (gPos/gCnt, starting at 0). Pages once made are cached in pageInfo,
 * and lastRecordIndex holds where the next new page will start, so new pages are built forward one
 * at a time.
 */
package com.mirevo.web.beans.table;

import com.mirevo.web.beans.AdapterInfoImpl;

import java.util.Hashtable;
import java.util.List;
import java.util.Map;

public class TablePageInfo {
	public static final int PAGE_FIRST = 1;
	public static final int PAGE_LAST = -2;
	public static final int PAGE_NEXT = -3;
	public static final int PAGE_PREV = -4;

	private TableObject table;
	private int pageIndex; // the index of current page
	private int totalPage = -1; // the total pages
	private int lastRecordIndex; // the next unprocessed record index
	private int recordNum; // the record num in current page
	private boolean isLastPage = false; // is the current page is last page

	private Map<Integer, AdapterInfoImpl> pageInfo;

	public TablePageInfo(TableObject table) {
		this.table = table;
		this.pageInfo = new Hashtable<Integer, AdapterInfoImpl>();
		this.calculateRecord();
	}

	/**
	 * Clears the cache and recomputes the page size from the current client height; pageIndex
	 * becomes 1, so a following nextPage makes page 2.
	 */
	public void reset() {
		pageIndex = 1;
		lastRecordIndex = 0;
		isLastPage = false;
		totalPage = -1;
		pageInfo.clear();
		this.calculateRecord();
	}

	/**
	 * Sums visible row heights: table headers and footers into TH, details into TD, which starts
	 * at 1 so the division below never sees zero, and only the first group header or footer with a
	 * height into GH.
	 */
	private void calculateRecord() {
		int TH = 0, GH = 0, TD = 1;
		int h;

		int height = table.getClientHeight();
		List<TableRowObject> rows = table.getTableRows();
		for (TableRowObject row : rows) {
			if (row.isInvisible())
				continue;

			String type = row.getType();
			h = row.getHeight();
			if (type.equals("TableHeader") || type.equals("TableFooter")) {
				TH += h;
			} else if (type.equals("GroupHeader") || type.equals("GroupFooter")) {
				if (GH <= 0)
					GH += h;
			} else if (type.equals("TableDetail")) {
				TD += h;
			}
		}

		if (table.hasVisibleDetail()) {
			// Integer division, so Math.round has nothing left to round; e.g. height 500 with one
			// 20-pixel detail row gives 500 / 21 = 23. A height of -1 gives 0, which is raised to
			// 1 below.
			recordNum = Math.round(height / TD);
			lastRecordIndex = 1;
		} else if (GH > 0) {
			// Space left after table headers and footers, divided by one group row height and
			// doubled; e.g. (500 - 60) / 40 = 11, so 22 groups.
			recordNum = (int) (Math.round((height - TH) / GH)) * 2;
		} else {
			recordNum = 1;
		}

		recordNum = Math.max(recordNum, 1);
	}

	public void updatePageInfo(int pageIndex, int recordNum) {
		if (pageInfo.containsKey(pageIndex)) {
			AdapterInfoImpl adapterInfo = pageInfo.get(pageIndex);
			if (table.hasVisibleDetail())
				adapterInfo.setProperty("rowCnt", Integer.toString(recordNum));
			else
				adapterInfo.setProperty("gCnt", Integer.toString(recordNum));
		}
	}

	/**
	 * Sets the record count of the current page so that it ends at endPos.
	 * 
	 * @param endPos
	 */
	public void updatePageInfo(int endPos) {
		int startPos;
		if (pageInfo.containsKey(pageIndex)) {
			AdapterInfoImpl adapterInfo = pageInfo.get(pageIndex);
			if (table.hasVisibleDetail()) {
				startPos = Integer.parseInt(adapterInfo.getProperty("rowPos"));
				adapterInfo.setProperty("rowCnt", Integer.toString(endPos - startPos));
			} else {
				startPos = Integer.parseInt(adapterInfo.getProperty("gPos"));
				adapterInfo.setProperty("gCnt", Integer.toString(endPos - startPos));
			}
		}
		// lastRecordIndex moves to endPos even when the current page is not cached, so the next
		// new page starts there; e.g. rowPos 24 and endPos 40 give rowCnt 16.
		lastRecordIndex = endPos;
	}

	public AdapterInfoImpl firstPage() {
		pageIndex = PAGE_FIRST;
		if (table.hasVisibleDetail())
			lastRecordIndex = 1;
		else
			lastRecordIndex = 0;
		return makeAdaperInfo(lastRecordIndex);
	}

	public AdapterInfoImpl lastPage() {
		if (totalPage > 0) {
			pageIndex = totalPage;
			return makeAdaperInfo(lastRecordIndex);
		} else {
			return nextPage();
		}
	}

	public AdapterInfoImpl nextPage() {
		pageIndex++;

		return makeAdaperInfo(lastRecordIndex);
	}

	public AdapterInfoImpl prevPage() {
		pageIndex--;
		if (pageInfo.containsKey(pageIndex))
			return makeAdaperInfo(lastRecordIndex);
		else
			return firstPage();
	}

	public AdapterInfoImpl goToPage(int pageType) {
		switch (pageType) {
		case PAGE_FIRST:
			return firstPage();
		case PAGE_LAST:
			return lastPage();
		case PAGE_NEXT:
			return nextPage();
		case PAGE_PREV:
			return prevPage();
		default:
			// Any other value is a page number: a cached page is reused, a number beyond a known
			// last page goes to that last page, and any other number moves just one page forward,
			// e.g. from page 2, goToPage(5) yields page 3.
			if (pageInfo.containsKey(pageType)) {
				pageIndex = pageType;
				return makeAdaperInfo(lastRecordIndex);
			} else if (isLastPage && pageType > totalPage) {
				return lastPage();
			} else {
				return nextPage();
			}
		}
	}

	/**
	 * recordIndex is used only for a new page. For a cached page the stored start and count are
	 * returned and lastRecordIndex is set to their sum, so a later nextPage continues after it;
	 * e.g. page 1 at rowPos 1 with rowCnt 23 leaves 24, where page 2 begins.
	 */
	private AdapterInfoImpl makeAdaperInfo(int recordIndex) {
		if (pageInfo.containsKey(pageIndex)) {
			AdapterInfoImpl adapterInfo = pageInfo.get(pageIndex);
			int startPos = lastRecordIndex;
			int recordNum = this.recordNum;

			if (table.hasVisibleDetail()) {
				startPos = Integer.parseInt(adapterInfo.getProperty("rowPos"));
				recordNum = Integer.parseInt(adapterInfo.getProperty("rowCnt"));
			} else {
				startPos = Integer.parseInt(adapterInfo.getProperty("gPos"));
				recordNum = Integer.parseInt(adapterInfo.getProperty("gCnt"));
			}

			lastRecordIndex = startPos + recordNum;
			return adapterInfo;
		} else {
			AdapterInfoImpl adapterInfo = new AdapterInfoImpl("TableAdapter");
			if (table.hasVisibleDetail()) {
				adapterInfo.setProperty("rowPos", Integer.toString(recordIndex));
				adapterInfo.setProperty("rowCnt", Integer.toString(this.recordNum));
			} else {
				adapterInfo.setProperty("gPos", Integer.toString(recordIndex));
				adapterInfo.setProperty("gCnt", Integer.toString(this.recordNum));
			}

			lastRecordIndex = lastRecordIndex + this.recordNum;
			pageInfo.put(pageIndex, adapterInfo);
			return adapterInfo;
		}
	}

	public int getCurrentPageRecordIndex() {
		AdapterInfoImpl adapterInfo = pageInfo.get(pageIndex);
		int startPos = lastRecordIndex;
		if (table.hasVisibleDetail()) {
			startPos = Integer.parseInt(adapterInfo.getProperty("rowPos"));
		} else {
			startPos = Integer.parseInt(adapterInfo.getProperty("gPos"));
		}
		return startPos;
	}

	public TableObject getTable() {
		return table;
	}

	public void setTable(TableObject table) {
		this.table = table;
	}

	public int getPageIndex() {
		return pageIndex;
	}

	public void setPageIndex(int pageIndex) {
		this.pageIndex = pageIndex;
	}

	public int getTotalPage() {
		return totalPage;
	}

	public void setTotalPage(int totalPage) {
		this.totalPage = totalPage;
	}

	public int getRecordIndex() {
		return lastRecordIndex;
	}

	public void setRecordIndex(int recordIndex) {
		this.lastRecordIndex = recordIndex;
	}

	public int getRecordNum() {
		return recordNum;
	}

	public void setRecordNum(int recordNum) {
		this.recordNum = recordNum;
	}

	public boolean isLastPage() {
		return isLastPage;
	}

	public void setLastPage(boolean isLastPage) {
		this.isLastPage = isLastPage;
		if (isLastPage)
			totalPage = pageIndex;
	}
}

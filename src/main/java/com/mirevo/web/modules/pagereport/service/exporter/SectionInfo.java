/*
 * Mutable record of one section. Its indexes and level place it among the subreport's sections and
 * groups, its flags hold whether it is shown, expanded or horizontal, and two coordinate pairs
 * hold its place. Because one instance lives on between renders, a setter called in one render
 * changes what the next render reads.
 */
package com.mirevo.web.modules.pagereport.service.exporter;

import jet.datastream.DSGroup;
import jet.datastream.DSSubReport;

/**
 * Show and expand state of one section of a subreport in a logic page, kept in the runtime info's
 * groups between renders. x and y are the section's own position, curX and curY where it is
 * drawn once hidden sections above it are taken out (report units).
 */
public class SectionInfo {
	private String dsid;
	private int index;
	private int groupIndex;
	private int parentIndex;
	private int groupLevel;
	private int type;
	private boolean visible;
	/**
	 * Expand, expand with header, show and show parent start true, so a section that was never set
	 * up is drawn fully open; visible, horizontal and tile detail start false.
	 */
	private boolean expand = true;
	private boolean expandWithHeader = true;
	private boolean tileDetailSection;
	/**
	 * curX and curY start at 0, not at x and y, so a section whose current place is never set
	 * reads as drawn at the origin.
	 */
	private int x, y, curX, curY;
	private DSGroup group;
	private DSSubReport subrpt;
	private boolean horizontal;
	private boolean show = true;
	/**
	 * A section can be shown itself while its parent is not, since the two flags are kept apart.
	 */
	private boolean showParent = true;

	public String getDsid() { return dsid; }
	public void setDsid(String dsid) { this.dsid = dsid; }

	public int getIndex() { return index; }
	public void setIndex(int index) { this.index = index; }

	public void setGroupIndex(int groupIndex) { this.groupIndex = groupIndex; }

	public void setParentIndex(int parentIndex) { this.parentIndex = parentIndex; }

	public void setGroupLevel(int groupLevel) { this.groupLevel = groupLevel; }

	public int getType() { return type; }
	public void setType(int type) { this.type = type; }

	public void setVisible(boolean visible) { this.visible = visible; }

	public boolean isExpand() { return expand; }
	public void setExpand(boolean expand) { this.expand = expand; }

	public boolean isExpandWithHeader() { return expandWithHeader; }
	public void setExpandWithHeader(boolean b) { this.expandWithHeader = b; }

	public boolean isTileDetailSection() { return tileDetailSection; }
	public void setTileDetailSection(boolean b) { this.tileDetailSection = b; }

	public int getX() { return x; }
	public void setX(int x) { this.x = x; }

	public int getY() { return y; }
	public void setY(int y) { this.y = y; }

	public int getCurX() { return curX; }
	public void setCurX(int curX) { this.curX = curX; }

	public int getCurY() { return curY; }
	public void setCurY(int curY) { this.curY = curY; }

	public DSGroup getGroup() { return group; }
	public void setGroup(DSGroup group) { this.group = group; }

	public void setSubrpt(DSSubReport subrpt) { this.subrpt = subrpt; }

	public boolean isHorizontal() { return horizontal; }
	public void setHorizontal(boolean horizontal) { this.horizontal = horizontal; }

	public boolean isShow() { return show; }
	public void setShow(boolean show) { this.show = show; }

	public boolean isShowParent() { return showParent; }
	public void setShowParent(boolean showParent) { this.showParent = showParent; }
}

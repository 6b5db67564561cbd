/*
 * Keeps the changeable state of one open report and serializes it to JSON. Boolean states such as
 * new, dirty, undo, redo and the forward and backward ones are packed as bits in one int and set
 * or cleared through filpFlag; printing and auto-refresh use their own fields. The report's
 * identity, type, name and sheet names live in the report ResourceDef, and replacing that
 * definition also replaces the cached reports_id. The resource tree is mirrored into a lookup map
 * that is rebuilt whenever the tree is replaced. destroy releases the sheets, tree and map and
 * leaves both definitions and the sheet list null.
 */
package com.mirevo.web.beans;

import com.mirevo.web.UserInfo;
import com.mirevo.web.util.Discardable;
import com.mirevo.web.util.ID;
import com.mirevo.web.util.json.JSONArray;
import com.mirevo.web.util.json.JSONException;
import com.mirevo.web.util.json.JSONObject;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public final class ReportInfoImpl 
	implements 
		ReportInfo, Discardable {
	
	/**
	 * Each flag is a distinct bit of status. Together they fill only the low ten bits, so all of
	 * them survive the 24-bit mask filpFlag applies when clearing.
	 */
	public final static transient int FLAG_NEW = 0x0001; 

	public final static transient int FLAG_DIRTY = 0x0002;
	
	public final static transient int FLAG_LINKED = 0x0004;
	
	public final static transient int FLAG_DETAIL = 0x0008;
	
	public final static transient int FLAG_UNDO = 0x0010;
	
	public final static transient int FLAG_REDO = 0x0020;
	
	public final static transient int FLAG_FORWARD = 0x0040;
	
	public final static transient int FLAG_BCKWARD = 0x0080;
	
	public final static transient int FLAG_FORWARD_BUILDIN = 0x0100;
	
	public final static transient int FLAG_BCKWARD_BUILDIN = 0x0200;
	
	/**
	 * A fresh report starts new and dirty with every other flag clear, so status is 0x0003.
	 */
	private int status = (ReportInfoImpl.FLAG_NEW | ReportInfoImpl.FLAG_DIRTY);
	
	/**
	 * A cached copy of rptDef's ID, refreshed only by the constructor and setReportsResourceDef.
	 */
	private ID reports_id;
	private ResourceDef rptDef;
	private ResourceDef catDef;
	
	private String cur_sheet;
	
	private List<SheetInfo> sheets;
	
	private JNode resTree;
	
	private UserInfo user;
	
	/**
	 * Created on the first put; until then get and rmv return null. Neither this map nor resMap is
	 * serialized.
	 */
	private transient Map<String, Object> attached;
	
	private transient JNodeImpl.ResourceMap resMap;
		
	private boolean print;
	
	private String author;
	private String email;
	private String builddesc;
	
	private boolean enableAutoRefresh = false;
	private int autoRefreshType;
	private long interval;
	
	private List<ReportStyle> styles;
	
	public ReportInfoImpl() {
		
		this.rptDef = new ResourceDef();
		
		this.reports_id = this.rptDef.getResourceID();
		this.catDef = new ResourceDef();
		
		this.sheets = new ArrayList<SheetInfo>();
	}
	
	public String getObjectClass() {
		
		return this.getClass().getName();
	}
	
	public ID getReportID() {
		
		return this.reports_id;
	}
	
	public int getReportType() {
		
		return this.rptDef.getType();
	}
	
	public void setReportType(int type) {
		
		this.rptDef.setType(type);
	}

	/**
	 * <p>Filp the FLAGS.
	 * 
	 * */
	private void filpFlag(int flag, boolean b) {
		
		// Setting ORs the bit in; clearing ANDs with the inverted bit masked to 24 bits. For
		// example, status 0x0003 with FLAG_NEW cleared gives ~0x0001 & 0xFFFFFF = 0xFFFFFE, and
		// 0x0003 & 0xFFFFFE = 0x0002.
		if (b) {
			
			this.status |= flag;
		}
		else {
			
			this.status &= ((~flag) & 0xFFFFFF);
		}	
	}
	
	
	public boolean isNewReport() {
		
		// Each flag getter tests only its own bit, so the states are independent; a new report is
		// also dirty from the start.
		if ((this.status & ReportInfoImpl.FLAG_NEW) != 0) {
			
			return true;
		}
		
		return false;
	}
	
	
	public void setIsNewReport(boolean b) {
		
		this.filpFlag(ReportInfoImpl.FLAG_NEW, b);
	}
	
	
	public boolean isDirtyReport() {
		
		if ((this.status & ReportInfoImpl.FLAG_DIRTY) != 0) {
			
			return true;
		}
		
		return false;
	}
	
	public void setIsDirtyReport(boolean b) {
		
		this.filpFlag(ReportInfoImpl.FLAG_DIRTY, b);
	}

	public boolean isDetailReport() {
		
		if ((this.status & ReportInfoImpl.FLAG_DETAIL) != 0) {
			
			return true;
		}
		
		return false;
	}
	
	public void setIsDetailReport(boolean b) {
		
		this.filpFlag(ReportInfoImpl.FLAG_DETAIL, b);
	}

	
	public boolean isLinkedReport() {
		
		if ((this.status & ReportInfoImpl.FLAG_LINKED) != 0) {
			
			return true;
		}
		
		return false;
	}


	public void setIsLinkedReport(boolean b) {
		
		this.filpFlag(ReportInfoImpl.FLAG_LINKED, b);
	}
	

	public boolean canUndo() {
		
		if ((this.status & ReportInfoImpl.FLAG_UNDO) != 0) {
			
			return true;
		}
		
		return false;
	}

	public void setCanUndo(boolean b) {
		
		this.filpFlag(ReportInfoImpl.FLAG_UNDO, b);
	}
	
	public List<ReportStyle> getStyles() {
		
		return this.styles;
	}
	
	public void setStyles(List<ReportStyle> styles) {
		this.styles = styles;
	}

	
	public boolean canRedo() {
		
		if ((this.status & ReportInfoImpl.FLAG_REDO) != 0) {
			
			return true;
		}
		
		return false;
	}

	public void setCanRedo(boolean b) {
		
		this.filpFlag(ReportInfoImpl.FLAG_REDO, b);
	}
	
	
	public boolean canForward() {
		
		if ((this.status & ReportInfoImpl.FLAG_FORWARD) != 0) {
			
			return true;
		}
		
		return false;
	}

	public void setCanForward(boolean b) {
		
		this.filpFlag(ReportInfoImpl.FLAG_FORWARD, b);
	}
	
	public boolean canBckward() {
		
		if ((this.status & ReportInfoImpl.FLAG_BCKWARD) != 0) {
			
			return true;
		}
		
		return false;
	}

	public void setCanBckward(boolean b) {
		
		this.filpFlag(ReportInfoImpl.FLAG_BCKWARD, b);
	}
	
	public String getDisplayName() {
		
		// The display name, description and type are stored on rptDef, so passing a different
		// definition to setReportsResourceDef replaces them as well.
		return this.rptDef.getDisplayName();
	}

	public void setDisplayName(String dispName) {
		this.rptDef.setDisplayName(dispName);
	}

	
	public String getDescription() {
		return this.rptDef.getDescription();
	}
	
	public void setDescription(String desc) {
		this.rptDef.setDescription(desc);
	}
	
	
	public String getReportName() {
		return this.rptDef.getPath();
	}

	public boolean isRealPathReports() {
		return this.rptDef.isRealPath();
	}

	public int getReportVersion() {
		return this.rptDef.getVersion();
	}

	public void setReportsResourceDef(String rptName, int rptVersion, boolean isRealPath, long lastModified) {
		
		// The current definition is edited in place and then passed back in, so that reports_id is
		// read from it again after the path and version change.
		this.rptDef.setPath(rptName);
		this.rptDef.setVersion(rptVersion);
		this.rptDef.setIsRealPath(isRealPath);
		this.rptDef.setLastModify(lastModified);

		this.setReportsResourceDef(rptDef);
	}
	
	public void setReportsResourceDef(ResourceDef rptDef) {
		
		this.rptDef = rptDef;
		// This is the only place outside the constructor where the report ID changes, and it
		// always follows the definition.
		this.reports_id = this.rptDef.getResourceID();
	}
	
	public ResourceDef getReportsResourceDef() {
		
		return this.rptDef;
	}
	
	public String getCatalogName() {
		return this.catDef.getPath();
	}

	public boolean isRealPathCatalog() {
		return this.catDef.isRealPath();
	}

	public int getCatalogVersion() {
		return this.catDef.getVersion();
	}

	public void setCatalogResourceDef(String catName, int catVersion, boolean isRealPath, long lastModified) {
		
		// The catalog definition is edited in place; unlike the report definition, no ID is cached
		// from it.
		this.catDef.setPath(catName);
		this.catDef.setVersion(catVersion);
		this.catDef.setIsRealPath(isRealPath);
		this.catDef.setLastModify(lastModified);

		this.setCatalogResourceDef(this.catDef);
	}
	
	public void setCatalogResourceDef(ResourceDef catDef) {
		
		this.catDef = catDef;
	}

	public ResourceDef getCatalogResourceDef() {
		
		return this.catDef;
	}
	
	
	public Collection<SheetInfo> getSheetInfos() {
		
		// Returns the internal list itself, so adding to it directly skips the sheet name that
		// addSheetInfo records in rptDef.
		return this.sheets;
	}

	public SheetInfo getSheetInfo(String sheetName) {
		
		Iterator<SheetInfo> it = this.sheets.iterator();
		
		while (it.hasNext()) {
			
			SheetInfo sheet = (SheetInfo)it.next();
			// A linear search that returns the first sheet whose name equals the argument, or null
			// when none matches.
			if (sheet.getSheetName().equals(sheetName)) {
			    return sheet;
            }
		}
		
		return null;
	}
	
	public void clearSheetInfos() {
		
		Iterator<SheetInfo> it = this.sheets.iterator();
		while (it.hasNext()) {
			
			SheetInfo sheet = (SheetInfo)it.next();
			// Sheets that are Discardable are destroyed before removal. Removing through the
			// iterator avoids a ConcurrentModificationException.
			if (sheet instanceof Discardable) {
				
				((Discardable) sheet).destroy();
			}
			
			it.remove();
		}
		
		// rptDef can be null here because destroy clears it before calling this method.
		if (this.rptDef != null && this.rptDef.getReportSheets() != null) {
			this.rptDef.getReportSheets().clear();
		}
	}
	
	public void addSheetInfo(SheetInfo sheet) {
		
		this.sheets.add(sheet);
		
		// Keeps rptDef's sheet names in step with the sheets list; clearSheetInfos empties both.
		this.rptDef.addSheet(sheet.getSheetName());
	}
	
	public JNode getAvailableResource() {
		
		return this.resTree;
	}

	public void setAvailableResource(JNode resTree) {
		
		this.resTree = resTree;
		
		// The old map is emptied before the tree is replaced, and a new map is built from the new
		// tree on every call.
		if (this.resMap != null) {
			
			this.resMap.clear();
			this.resMap = null;
		}
		
		this.resMap = JNodeImpl.toMap(this.resTree);
	}

	public JNodeImpl.ResourceMap getResourceMap() {
		
		return this.resMap;
	}
	
	public Object getAttachedObject(String key) {
		
		return (this.attached != null) ? this.attached.get(key) : null; 
	}
	
	public Object rmvAttachedObject(String key) {
		
		return (this.attached != null) ? this.attached.remove(key) : null; 
	}
	
	public void putAttachedObject(String key, Object value) {
		
		if (this.attached == null) {
			
			this.attached = new HashMap<String, Object>();
		}
		
		this.attached.put(key, value);
	}
	
	public String getCurrentSheetName() {
		
		return this.cur_sheet;
	}
	
	public void setCurrentSheetName(String cur_sheet) {

		this.cur_sheet = cur_sheet;
	}
	
	public String[] getAllSheetsName() {
		
		// Names come back in the order addSheetInfo added the sheets.
		int len = this.sheets.size();
		
		String[] tmp = new String[len];
		for (int i = 0; i < len; i++) {
			tmp[i] = this.sheets.get(i).getSheetName();
		}
		
		return tmp;
	}
	
	@Override
	public UserInfo getOwner() {
		
		return this.user;
	}
	
	public void setOwner(UserInfo user) {
		
		this.user = user;
	}
	
	private boolean isFull = false;
	
	@Override
	public void setFullInfo(boolean isFull) {
		
		this.isFull = isFull;
	}
	
	@Override
	public String toFullInfoString() {
		
		// The flag is reset to false afterward, not restored, so an earlier setFullInfo(true) is
		// lost; toPartInfoString below leaves it false as well.
		this.isFull = true;
		String tmp = this.toString();
		this.isFull = false;
		
		return tmp;
	}

	@Override
	public String toPartInfoString() {
		
		this.isFull = false;
		return this.toString();
	}
	
	@Override
	public String toString() {
		
		// It catches Exception rather than only JSONException, so a NullPointerException, for
		// example after destroy has nulled rptDef, also falls back to Object.toString.
		try {
		
			JSONObject root = this.toJSONObject();
			
			return root.toString();
			
		} catch (Exception e) {
			
			e.printStackTrace();
		}
				
		return super.toString();
	}
	
	/**
	 *  Serializes the report state flags, resource definitions and sheets;
	 *  the resource tree is included only in full info mode.
	 * */
	public JSONObject toJSONObject() throws JSONException {
		
		 JSONObject root = new JSONObject();
		 
		 root.put("id", this.reports_id.toString());
		 
		 root.put("isnew", this.isNewReport());
		 root.put("dirty", this.isDirtyReport());
		 root.put("detail", this.isDetailReport());
		 root.put("linked", this.isLinkedReport());
		 
		 root.put("undo", this.canUndo());
		 root.put("redo", this.canRedo());
		 root.put("forward", this.canForward());
		 root.put("bckward", this.canBckward());
		 
		 root.put("print", this.canPrint());
		 
		 root.put("forwardbIn", this.canForwardBIn());
		 root.put("bckwardbIn", this.canBckwardBIn());
		 
		 root.put("rptdef", this.rptDef.toJSONObject());
		 
		 root.put("catdef", this.catDef.toJSONObject());
		 
		 root.put("active", this.cur_sheet);
		 
		 if (this.author != null) {
			 root.put("author", this.author);
		 }
		 
		 if (this.email != null) {
			 root.put("email", this.email);
		 }
		 
		 if (this.builddesc != null) {
			 root.put("buildDesc", this.builddesc);			 
		 }
		 
		 // The refresh type and interval are written only when auto-refresh is enabled, so they
		 // are otherwise left out even if set.
		 if (this.enableAutoRefresh) {
			 root.put("autoRefresh", true);
			 root.put("refreshType", this.autoRefreshType);
			 root.put("refreshInterval", this.interval);
		 }
		 
		 if (this.styles != null) {
			 root.put("styles", JSONArray.listToJSONArray(this.styles));
		 }
		 
		 JSONArray jsheets = JSONArray.listToJSONArray(this.sheets);
		 if (jsheets != null) {
			 root.put("sheets", jsheets);
		 }
		 
		 if (this.isFull && this.resTree != null) {
			 
			 // The tree is changed on every full serialization: its "catReal" attribute is
			 // overwritten with the catalog's current real path before the tree is written.
			 this.resTree.setAttribute("catReal", this.catDef.getRealPath());
			 root.put("res", this.resTree.toJSONObject());
		 }
		 
		 return root;
	}

	
	public void destroy() {
				
		// The definitions are dropped before clearSheetInfos runs, so the sheets are destroyed and
		// removed, but the old rptDef's sheet-name list is left as it is.
		this.catDef = null;
		this.rptDef = null;
		
		this.clearSheetInfos();
		this.sheets = null;
		
		if (this.resTree != null) {
			
			this.resTree.destroy();
			this.resTree = null;
		}
		
		if (this.resMap != null) {
			
			this.resMap.clear();
			this.resMap = null;
		}
	}

	@Override
	public boolean canBckwardBIn() {
		
		if ((this.status & ReportInfoImpl.FLAG_BCKWARD_BUILDIN) != 0) {
			
			return true;
		}
		
		return false;
	}

	public void setCanBackwardBIn(boolean b) {
		
		this.filpFlag(ReportInfoImpl.FLAG_BCKWARD_BUILDIN, b);
	}
	
	
	@Override
	public boolean canForwardBIn() {
		
		if ((this.status & ReportInfoImpl.FLAG_FORWARD_BUILDIN) != 0) {
			
			return true;
		}
		
		return false;
	}
	
	public void setCanForwardBIn(boolean b) {
		
		this.filpFlag(ReportInfoImpl.FLAG_FORWARD_BUILDIN, b);
	}

	@Override
	public boolean canPrint() {
		
		// Print permission is a plain field, not a status bit, so filpFlag never touches it.
		return this.print;
	}
	
	public void setCanPrint(boolean b) {
		
		this.print = b;
	}
	
	public String getAuthor() {
		
		return this.author;
	}
	
	public void setAuthor(String author) {
		
		this.author = author;
	}
	
	public String getEmail() {
		
		return this.email;
	}
	
	public void setEmail(String email) {
		
		this.email = email;
	}
	
	public String getBuildinDescription() {
		
		return this.builddesc;
	}
	
	public void setBuildinDescription(String builddesc) {
		
		this.builddesc = builddesc;
	}

	/**
	 * The three auto-refresh setters are independent, and toJSONObject reads the type and interval
	 * only when this is true.
	 */
	public void setEnableAutoRefresh(boolean enableAutoRefresh) {
		this.enableAutoRefresh = enableAutoRefresh;
	}

	public void setAutoRefreshType(int autoRefreshType) {
		this.autoRefreshType = autoRefreshType;
	}

	public void setInterval(long interval) {
		this.interval = interval;
	}

	@Override
	public boolean isEnableAutoRefresh() {
		return enableAutoRefresh;
	}

	@Override
	public int getAutoRefreshType() {
		return this.autoRefreshType;
	}

	@Override
	public long getInterval() {
		return interval;
	}
	
	
	private static final long serialVersionUID = -8294777252419785216L;

}

/*
 * Holds the state of one filter control: its entries, current value, range and slider settings,
 * and the data containers it applies to. Setting the current value pushes the same array down to
 * every entry. The containers it can apply to are the union of its entries' canApplyDCs, computed
 * once and cached. The applied list is either that union rebuilt on every call when apply-all is
 * set, or the explicitly set list trimmed to what can still be applied. FilterEntry.getApplyDCs
 * reads these to decide for each entry.
 */
package com.mirevo.web.modules.component.service.util.filter;

import com.mirevo.web.modules.component.service.ComponentKey;

import java.util.ArrayList;
import java.util.List;

import jet.formula.SpecFormulaInfo;

public class FilterCtrl {
	private ComponentKey key;
	
	private String[] currentValue;
	private List<FilterEntry> entries = null;
	
	private boolean isApplyAll = false;
	private List<ComponentKey> appliedDcs = null;
	private List<ComponentKey> canAppliedDcs = null;
	private SpecFormulaInfo spi = null;
	
	private String column;
	private boolean isSlider = false;
	private boolean isRange = false;
	private int SQLType;
	private String format = null;
	private boolean useCustomizedValue;
	private List<String> customizedValueList;
	
	private String valueFrom;
	private String valueTo;

	public String[] getCurrentValue() {
		return currentValue;
	}
	
	/**
	 * setEntries must have been called first; the same array instance is given to every entry, so
	 * the control and its entries share one array.
	 */
	public void setCurrentValue(String[] currentValue) {
		this.currentValue = currentValue;
		
		int size = entries.size();
		for(int i=0;i<size;i++){
			FilterEntry entry = entries.get(i);
			entry.setCurrentValue(currentValue);
		}
	}
	
	public List<FilterEntry> getEntries() {
		return entries;
	}
	
	public void setEntries(List<FilterEntry> entries) {
		this.entries = entries;
	}
	
	public boolean isApplyAll() {
		return isApplyAll;
	}
	
	public void setApplyAll(boolean isApplyAll) {
		this.isApplyAll = isApplyAll;
	}

	public List<ComponentKey> getAppliedDcs() {
		// Apply-all rebuilds the list on every call and replaces any list given to setAppliedDcs;
		// for example, entries with [A,B] and [B,C] yield [A,B,C].
		if(isApplyAll){
			appliedDcs = new ArrayList<ComponentKey>();
			
			int size = entries.size();
			for(int i=0;i<size;i++){
				FilterEntry entry = entries.get(i);
				List<ComponentKey> dcs = entry.getCanApplyDCs();
				int dsize = dcs.size();
				for(int j=0;j<dsize;j++){
					if(!appliedDcs.contains(dcs.get(j)))
						appliedDcs.add(dcs.get(j));
				}
			}
		}else if(appliedDcs==null){
			// The empty list is stored, so later calls return and trim this same object.
			appliedDcs = new ArrayList<ComponentKey>();
		}else{
			List<ComponentKey> _canAppliedDcs = getCanAppliedDcs();
			// The loop walks backwards so that removing index i does not shift elements still to
			// be checked; for example, applied [A,D] with can-apply [A,B,C] leaves [A]. It changes
			// the list that was passed to setAppliedDcs in place.
			for(int i=appliedDcs.size()-1;i>=0;i--){
				ComponentKey dcKey = appliedDcs.get(i);
				if(!_canAppliedDcs.contains(dcKey))
					appliedDcs.remove(i);
			}
		}
		return appliedDcs;
	}
	
	public void setAppliedDcs(List<ComponentKey> dcs) {
		this.appliedDcs = dcs;
	}
	

	public List<ComponentKey> getCanAppliedDcs() {
		// Computed only on the first call; later changes to the entries or to their canApplyDCs
		// are not seen. Each entry's canApplyDCs must be non-null.
		if(canAppliedDcs==null){
			canAppliedDcs = new ArrayList<ComponentKey>();
			
			int size = entries.size();
			for(int i=0;i<size;i++){
				FilterEntry entry = entries.get(i);
				List<ComponentKey> dcs = entry.getCanApplyDCs();
				int dsize = dcs.size();
				for(int j=0;j<dsize;j++){
					if(!canAppliedDcs.contains(dcs.get(j)))
						canAppliedDcs.add(dcs.get(j));
				}
			}
		}
		return canAppliedDcs;
	}
	

	public SpecFormulaInfo getSpi() {
		return spi;
	}
	public void setSpi(SpecFormulaInfo spi) {
		this.spi = spi;
	}
	public ComponentKey getKey() {
		return key;
	}
	public void setKey(ComponentKey key) {
		this.key = key;
	}
	public String getColumn() {
		// Derived from the first entry's runtime column rather than from the column field; with no
		// entries it returns null.
		return entries.size()>0?entries.get(0).getRuntimeColumnName():null;
	}
	public void setColumn(String column) {
		this.column = column;
	}
	public boolean isSlider() {
		return isSlider;
	}
	public void setSlider(boolean isSlider) {
		this.isSlider = isSlider;
	}
	public boolean isRange() {
		return isRange;
	}
	public void setRange(boolean isRange) {
		this.isRange = isRange;
	}

	public int getSQLType() {
		return SQLType;
	}

	public void setSQLType(int sQLType) {
		SQLType = sQLType;
	}

	public String getFormat() {
		return format;
	}

	public void setFormat(String format) {
		this.format = format;
	}

	public boolean isUseCustomizedValue() {
		return useCustomizedValue;
	}

	public void setUseCustomizedValue(boolean useCustomizedValue) {
		this.useCustomizedValue = useCustomizedValue;
	}

	public List<String> getCustomizedValueList() {
		return customizedValueList;
	}

	public void setCustomizedValueList(List<String> customizedValueList) {
		this.customizedValueList = customizedValueList;
	}
	
	public String getValueFrom() {
		return valueFrom;
	}

	public void setValueFrom(String valueFrom) {
		this.valueFrom = valueFrom;
	}

	public String getValueTo() {
		return valueTo;
	}

	public void setValueTo(String valueTo) {
		this.valueTo = valueTo;
	}
	
}

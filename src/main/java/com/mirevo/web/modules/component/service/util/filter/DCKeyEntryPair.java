package com.mirevo.web.modules.component.service.util.filter;

import com.mirevo.web.modules.component.service.ComponentKey;

import java.util.ArrayList;
import java.util.List;

/**
 * Pairs the data container keys a parameter control uses with its filter entries. The getters
 * return the live lists, so changes made through them change this object.
 */
public class DCKeyEntryPair {
	// used to save the dataContainer info that used by this parameter control
	private List<ComponentKey> dcKeys = new ArrayList<ComponentKey>();
	private List<FilterEntry> entries = new ArrayList<FilterEntry>();

	public List<ComponentKey> getDcKeys() {
		return dcKeys;
	}

	public void setDcKeys(List<ComponentKey> dcKeys) {
		this.dcKeys = dcKeys;
	}

	public List<FilterEntry> getEntries() {
		return entries;
	}

	public void setEntries(List<FilterEntry> entries) {
		this.entries = entries;
	}

	public boolean containsEntry(FilterEntry entry) {
		return entries.contains(entry);
	}

	public boolean containsDCKey(ComponentKey dcKey) {
		return dcKeys.contains(dcKey);
	}

	/**
	 * Adding DataContainer
	 * 
	 * @param dcKey
	 */
	public void addDCKey(ComponentKey dcKey) {
		this.dcKeys.add(dcKey);
	}

	/**
	 * Get the entries of this pair other than the given one
	 * 
	 * @param self
	 *            ignored entry
	 * @return the other entries
	 */
	public List<FilterEntry> getCascadingEntries(FilterEntry self) {
		List<FilterEntry> ret = new ArrayList<FilterEntry>();
		int size = this.entries.size();
		for (int i = 0; i < size; i++) {
			FilterEntry e = entries.get(i);
			// Compares by identity, so an equal but distinct entry is still returned.
			if (e != self) {
				ret.add(e);
			}
		}
		return ret;
	}

	/**
	 * Determine whether the given list holds the same entries
	 * 
	 * @param mappingPairset
	 * @return same or not
	 */
	public boolean hasSameEntries(List<FilterEntry> mappingPairset) {
		// Compares as multisets using equals: order is ignored, but duplicate counts must match.
		// [a,a,b] against [a,b,b] gives false.
		if (this.entries.size() != mappingPairset.size()) {
			return false;
		} else {
			List<FilterEntry> temp = new ArrayList<FilterEntry>();
			for (FilterEntry s : mappingPairset) {
				temp.add(s);
			}
			for (FilterEntry s : this.entries) {
				if (!temp.remove(s)) {
					return false;
				}
			}
			if (temp.size() == 0) {
				return true;
			} else {
				return false;
			}
		}

	}

	/**
	 * Get the runtime column names of the entries
	 * 
	 * @return mapping names
	 */
	public List<String> getPairMappingNames() {
		List<String> ret = new ArrayList<String>();
		int size = this.entries.size();
		for (int i = 0; i < size; i++) {
			FilterEntry entry = entries.get(i);
			// Null runtime names are kept, so the result lines up with the entries by index.
			String runtimeColumn = entry.getRuntimeColumnName();
			ret.add(runtimeColumn);
		}

		return ret;
	}
}

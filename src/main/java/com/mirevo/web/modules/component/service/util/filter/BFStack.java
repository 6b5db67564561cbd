package com.mirevo.web.modules.component.service.util.filter;

import com.mirevo.web.modules.component.service.ComponentKey;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Undo/redo history of filter control selections. infoStack, values, previousValues and
 * relatedFCValues hold one entry per step at the same index and must be added and removed
 * together. currentkey is the last applied step (-1 when none), and entries after it are redo
 * steps.
 */
public class BFStack {
	private LinkedList<ComponentKey> infoStack = new LinkedList<ComponentKey>();
	private LinkedList<List<String>> values = new LinkedList<List<String>>();
	private LinkedList<List<String>> previousValues = new LinkedList<List<String>>();
	/**
	 * Stays null until setCurrentValues or initialize is called; setValue needs it to be set.
	 */
	private HashMap<ComponentKey, List<String>> currentValues = null;// Current
																	// selection
																	// value of
																	// the
																	// parameter
																	// control
	private LinkedList<Map<ComponentKey, List<String>>> relatedFCValues = new LinkedList<Map<ComponentKey, List<String>>>();// use
																															// to
																															// save
																															// the
																															// selections
																															// of
																															// all
																															// the
																															// related
																															// filter
																															// controls
																															// when
																															// submit
																															// the
																															// current
																															// filter
																															// control.
																															// eg.
																															// I
																															// have
																															// three
																															// cascading
																															// filter
																															// controls:
																															// fc1,
																															// fc2,
																															// fc3.
																															// relatedFCValues
																															// save
																															// the
																															// selections
																															// of
																															// fc1
																															// and
																															// fc2
																															// when
																															// submit
																															// the
																															// fc3.

	private int currentkey = -1;// The current button on the stack

	/**
	 * Once currentkey reaches this value, each new step drops the oldest one.
	 */
	private int stackLength = 15;

	/**
	 * Setting the stack size
	 * 
	 * @param size
	 *            The size of the stack
	 */
	public void setStackSize(int size) {
		// Steps already stored are not trimmed when the size shrinks.
		stackLength = size;
	}

	/**
	 * Set current values of all filter controls
	 * 
	 * @param currentValues
	 */
	public void setCurrentValues(HashMap<ComponentKey, List<String>> currentValues) {
		// A null map is replaced by an empty one so later lookups and puts work.
		if (currentValues == null) {
			this.currentValues = new HashMap<ComponentKey, List<String>>();
		} else {
			this.currentValues = currentValues;
		}
	}

	/**
	 * Setting the value
	 * 
	 * @param fc
	 *            Parameter control field
	 * @param value
	 *            Filter value
	 */
	public void setValue(FilterCtrl fc, List<String> value) {
		setValue(fc.getKey(), value, null);
	}

	/**
	 * Setting the value
	 * 
	 * @param fc
	 *            Parameter control field
	 * @param value
	 *            Filter value
	 */
	public void setValue(FilterCtrl fc, List<String> value, Map<ComponentKey, List<String>> relatedFCValues) {
		setValue(fc.getKey(), value, relatedFCValues);
	}

	/**
	 * Setting the value
	 * 
	 * @param K
	 *            Parameter control field
	 * @param value
	 * @param relatedFCValues
	 */
	private void setValue(ComponentKey K, List<String> value, Map<ComponentKey, List<String>> relatedFCValues) {
		// Removal of all post-existence options
		for (int i = infoStack.size() - 1; i > currentkey; i--) {
			// Walks from the end, so removing index i never shifts an index still to be visited.
			removeStackItem(i);
		}

		// With stackLength 15, currentkey can grow to 15, so the stack holds at most 16 steps.
		// After that, the oldest step is dropped and currentkey stays at the last index.
		if (currentkey < stackLength) {
			// Read before addStackItem overwrites currentValues, so undo can restore it.
			List<String> previousV = currentValues.get(K);
			addStackItem(K, value, previousV, relatedFCValues);
			currentkey++;
		} else {
			List<String> previousV = currentValues.get(K);
			removeStackFirstItem();
			addStackItem(K, value, previousV, relatedFCValues);
		}
	}

	/**
	 * Remove stack element in the index position i.
	 * 
	 * @param i
	 */
	@SuppressWarnings("unchecked")
	private void removeStackItem(int i) {

		infoStack.remove(i);
		values.remove(i);
		previousValues.remove(i);
		Map<ComponentKey, List<String>> m = relatedFCValues.remove(i);

		// The removed step's related previous values are folded into the step that now sits at
		// index i, so undoing that step still restores them.
		mergeRelatedValues(m, i);
	}

	/**
	 * Remove stack element in the first position.
	 */
	@SuppressWarnings("unchecked")
	private void removeStackFirstItem() {

		infoStack.removeFirst();
		values.removeFirst();
		previousValues.removeFirst();
		Map<ComponentKey, List<String>> m = relatedFCValues.removeFirst();

		mergeRelatedValues(m, 0);
	}

	/**
	 * Merge deleted related previous filter control values to next stack item
	 * 
	 * @param deletedItem
	 * @param nextItemIndex
	 */
	private void mergeRelatedValues(Map<ComponentKey, List<String>> deletedItem, int nextItemIndex) {

		// Nothing to merge when the removed step had no related values, or when no step follows
		// it.
		if (deletedItem == null) {
			return;
		} else if (nextItemIndex < 0) {
			return;
		} else if (nextItemIndex > relatedFCValues.size() - 1) {
			return;
		}

		Map<ComponentKey, List<String>> nextItem = relatedFCValues.get(nextItemIndex);
		if (nextItem == null) {
			nextItem = new HashMap<ComponentKey, List<String>>();
			relatedFCValues.set(nextItemIndex, nextItem);
		}
		ComponentKey curKey = infoStack.get(nextItemIndex);
		Iterator<ComponentKey> keys = deletedItem.keySet().iterator();
		while (keys.hasNext()) {
			ComponentKey key = keys.next();
			// A key already recorded at the next step is replaced by the removed step's value,
			// which is older. For the next step's own control, the value goes to previousValues
			// instead.
			if (!nextItem.containsKey(key)) {
				// do not push the value of the deleted previous item.
				if (!key.equals(curKey)) {
					nextItem.put(key, deletedItem.get(key));
				} else {
					previousValues.set(nextItemIndex, deletedItem.get(key));
				}
			} else {
				nextItem.put(key, deletedItem.get(key));
			}
		}
	}

	/**
	 * Adding a stack element
	 * 
	 * @param K
	 *            The key of parameter control field
	 * @param value
	 *            Filter value
	 * @param previousValue
	 *            The previous value
	 * @param relatedFCValues
	 *            Values of the related filter controls
	 */
	private void addStackItem(ComponentKey K, List<String> value, List<String> previousValue,
			Map<ComponentKey, List<String>> relatedFCValues) {
		infoStack.add(K);
		values.add(value);
		previousValues.add(previousValue);
		currentValues.put(K, value);

		// Stays null when there are no related controls; the null is still added to keep the lists
		// index-aligned.
		Map<ComponentKey, List<String>> relatedPreviousValues = null;
		if (relatedFCValues != null) {
			relatedPreviousValues = new HashMap<ComponentKey, List<String>>();
			Iterator<ComponentKey> keys = relatedFCValues.keySet().iterator();
			while (keys.hasNext()) {
				ComponentKey key = keys.next();
				// Saves each related control's current selection before overwriting it, so undo
				// can put it back.
				relatedPreviousValues.put(key, currentValues.get(key));
				currentValues.put(key, relatedFCValues.get(key));
			}
		}

		this.relatedFCValues.add(relatedPreviousValues);
	}

	/**
	 * Remove all the stack elements from the stack
	 */
	private void clearStackItem() {
		infoStack.clear();
		values.clear();
		previousValues.clear();
		relatedFCValues.clear();
	}

	/**
	 * Get the current value of the parameter control field
	 * 
	 * @param fc
	 *            Parameter control field
	 * @return Filter value
	 */
	public List<String> getValue(FilterCtrl fc) {
		return currentValues.get(fc.getKey());
	}

	/**
	 * Control field value forward
	 */
	@SuppressWarnings("unchecked")
	public void forwardFilterCtrlValue() {
		// Redo: moves forward by one step, clamped to the last step.
		currentkey++;
		if (currentkey >= infoStack.size() - 1) {
			currentkey = infoStack.size() - 1;
		}
		currentValues.put(getFilterCtrlName(currentkey), getValue(currentkey));

		Map<ComponentKey, List<String>> rPreValues = getRelatedPreviousValue(currentkey);
		if (rPreValues != null) {
			Iterator<ComponentKey> keys = rPreValues.keySet().iterator();
			while (keys.hasNext()) {
				ComponentKey key = keys.next();
				// Related controls are reset to empty selections, not to the values submitted with
				// them.
				currentValues.put(key, new ArrayList<String>());
			}
		}
	}

	/**
	 * Control field value to fall back
	 */
	@SuppressWarnings("unchecked")
	public void backwardFilterCtrlValue() {

		// Undo: restores the previous value of the current step's control and its related
		// controls, then steps back, never below -1.
		currentValues.put(getFilterCtrlName(currentkey), getPreviousValue(currentkey));

		Map<ComponentKey, List<String>> rPreValues = getRelatedPreviousValue(currentkey);
		if (rPreValues != null) {
			Iterator<ComponentKey> keys = rPreValues.keySet().iterator();
			while (keys.hasNext()) {
				ComponentKey key = keys.next();
				currentValues.put(key, rPreValues.get(key));
			}
		}

		currentkey--;
		if (currentkey <= -1) {
			currentkey = -1;
		}
	}

	/**
	 * Reset filter value
	 */
	public void clearFilterCtrlValue() {
		clearStackItem();
		currentValues.clear();
		currentkey = -1;
	}

	/**
	 * Remove a parameter control
	 */
	@SuppressWarnings("unchecked")
	public void clearFilterCtrlValue(FilterCtrl fc) {
		// Removes every step recorded for fc, scanning from the end so indexes stay valid. Each
		// removed step at or before the current one restores the current step's related values and
		// moves currentkey back by one.
		int i = -1;
		for (i = infoStack.size() - 1; i >= 0; i--) {
			if (infoStack.get(i).equals(fc.getKey())) {
				if (currentkey >= i) {
					// handle current value
					Map<ComponentKey, List<String>> rPreValues = getRelatedPreviousValue(currentkey);
					if (rPreValues != null) {
						Iterator<ComponentKey> keys = rPreValues.keySet().iterator();
						while (keys.hasNext()) {
							ComponentKey key = keys.next();
							currentValues.put(key, rPreValues.get(key));
						}
					}
					// move the current key to the previous FC
					currentkey--;
				}
				removeStackItem(i);
			}
		}
		// Also drops fc's current selection and its entries in other steps' related maps.
		currentValues.remove(fc.getKey());

		// remove the related values
		clearRelatedFCValues(fc.getKey());
	}

	/**
	 * Clear related previous filter control values from stack
	 * 
	 * @param fcName
	 */
	@SuppressWarnings("unchecked")
	private void clearRelatedFCValues(ComponentKey fcName) {

		for (int i = 0; i < infoStack.size(); i++) {
			Map<ComponentKey, List<String>> item = relatedFCValues.get(i);
			if (item == null || item.size() == 0)
				continue;

			Iterator<ComponentKey> keys = item.keySet().iterator();
			while (keys.hasNext()) {
				ComponentKey key = keys.next();
				if (key.equals(fcName)) {
					item.remove(key);
					// Breaking right after remove keeps the iterator from advancing over the
					// modified map, which would throw ConcurrentModificationException.
					break;
				}
			}
		}
	}

	/**
	 * Get the number of options in the stack
	 * 
	 * @return Number of options
	 */
	public int size() {
		return this.infoStack.size();
	}

	/**
	 * Get the name of the specified position parameter control
	 * 
	 * @param index
	 *            Position
	 * @return The name of the parameter control
	 */
	public ComponentKey getFilterCtrlName(int index) {
		if (index > -1 && index < infoStack.size()) {
			return infoStack.get(index);
		}
		return null;
	}

	/**
	 * Get the value of the specified position parameter control field
	 * 
	 * @param index
	 *            Position
	 * @return Filter value
	 */
	private List<String> getValue(int index) {
		if (index > -1 && index < infoStack.size()) {
			// Returns a copy, so callers cannot alter the history. Returns null for an index out
			// of range or a null stored value.
			List<String> v = this.values.get(index);
			if (v != null) {
				List<String> ret = new ArrayList<String>();
				for (String s : v) {
					ret.add(s);
				}
				return ret;
			}
		} else {
			return null;
		}
		return null;
	}

	/**
	 * Get the backup value of the specified location parameter control field
	 * 
	 * @param index
	 *            Position
	 * @return Parameter value
	 */
	private List<String> getPreviousValue(int index) {
		if (index > -1 && index < infoStack.size()) {
			List<String> v = this.previousValues.get(index);
			if (v != null) {
				List<String> ret = new ArrayList<String>();
				for (String s : v) {
					ret.add(s);
				}
				return ret;
			}
		} else {
			return null;
		}
		return null;
	}

	/**
	 * Get the related previous filter controls' values
	 * 
	 * @param index
	 * @return a copy of the related previous values, or null
	 */
	private Map<ComponentKey, List<String>> getRelatedPreviousValue(int index) {
		if (index > -1 && index < infoStack.size()) {
			// The copy is shallow: the map is new, but the lists inside it are shared.
			Map<ComponentKey, List<String>> v = this.relatedFCValues.get(index);
			if (v != null) {
				Map<ComponentKey, List<String>> ret = new HashMap<ComponentKey, List<String>>();
				ret.putAll(v);
				return ret;
			}
		} else {
			return null;
		}
		return null;
	}

	/**
	 * Get the index of the current stack element
	 * 
	 * @return current index
	 */
	public int getCurrentIndex() {
		return this.currentkey;
	}

	/**
	 * Setting the current index
	 * 
	 * @param index
	 */
	public void setCurrentIndex(int index) {
		// Jumps to index, clamped to [-1, size-1]. It replays steps oldp+1..index, or undoes steps
		// oldp down to index+1, with the same effect as repeated forward or backward calls.
		int oldp = currentkey;
		this.currentkey = index;
		if (currentkey < -1) {
			currentkey = -1;
		}
		if (currentkey >= infoStack.size() - 1) {
			currentkey = infoStack.size() - 1;
		}

		if (currentkey > oldp) {

			for (int i = oldp + 1; i <= currentkey; i++) {

				currentValues.put(getFilterCtrlName(i), getValue(i));

				Map<ComponentKey, List<String>> rPreValues = getRelatedPreviousValue(i);
				if (rPreValues != null) {
					Iterator<ComponentKey> keys = rPreValues.keySet().iterator();
					while (keys.hasNext()) {
						ComponentKey key = keys.next();
						currentValues.put(key, new ArrayList<String>());
					}
				}
			}
		} else if (currentkey < oldp) {

			for (int i = oldp; i > currentkey; i--) {

				currentValues.put(getFilterCtrlName(i), getPreviousValue(i));

				Map<ComponentKey, List<String>> rPreValues = getRelatedPreviousValue(i);
				if (rPreValues != null) {
					Iterator<ComponentKey> keys = rPreValues.keySet().iterator();
					while (keys.hasNext()) {
						ComponentKey key = keys.next();
						currentValues.put(key, rPreValues.get(key));
					}
				}
			}
		}
	}

	/**
	 * Initialization Parameter control
	 * 
	 * @param fc
	 */
	public void initialize(FilterCtrl fc, List<String> initValues) {
		// Sets a starting selection without recording a step.
		if (fc == null) {
			return;
		}
		if (currentValues == null) {
			currentValues = new HashMap<ComponentKey, List<String>>();
		}

		currentValues.put(fc.getKey(), initValues);

	}

	/**
	 * Get the stack information that the filter control forward and backward
	 * function need
	 * 
	 * @return stack information
	 */
	public List<Object> getNavigatorStackInfo() {
		// The element order is the format refreshNavigatorStackInfo reads: keys, values, previous
		// values, current values, currentkey, related values. All copies are shallow.
		List ret = new ArrayList();
		ret.add(infoStack.clone());
		ret.add(values.clone());
		ret.add(previousValues.clone());
		ret.add(currentValues.clone());
		ret.add(Integer.valueOf(currentkey));
		ret.add(relatedFCValues.clone());

		return ret;
	}

	/**
	 * Refresh the stack data
	 * 
	 * @param newInfos
	 */
	@SuppressWarnings("unchecked")
	public void refreshNavigatorStackInfo(List<Object> newInfos) {
		// Clears first, so the restored state replaces the current history instead of being
		// appended to it.
		this.clearFilterCtrlValue();

		infoStack.addAll(((LinkedList) newInfos.get(0)));
		values.addAll((LinkedList) newInfos.get(1));
		previousValues.addAll((LinkedList) newInfos.get(2));
		currentValues.putAll((HashMap) newInfos.get(3));
		currentkey = ((Integer) newInfos.get(4)).intValue();
		relatedFCValues.addAll((LinkedList) newInfos.get(5));
	}

	public HashMap<ComponentKey, List<String>> getCurrentValues() {
		return (HashMap<ComponentKey, List<String>>) currentValues.clone();
	}

	public void refreshCurrentValues(HashMap<ComponentKey, List<String>> curValues) {
		this.currentValues.clear();
		this.currentValues.putAll(curValues);
	}

	/**
	 * Clears the history, then drops the lists and the map; any later call finds them null.
	 */
	public void destroy() {
		clearFilterCtrlValue();
		currentkey = -1;
		currentValues = null;
		infoStack = null;
		previousValues = null;
		relatedFCValues = null;
	}

}

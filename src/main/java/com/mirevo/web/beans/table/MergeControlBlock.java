/*
 * Tracks the row ranges (Pair) registered as merge conditions for each column, along with the
 * latest condition and one cell slot per column. All the arrays are sized by the column count
 * passed to the constructor.
 */
package com.mirevo.web.beans.table;

import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;

public class MergeControlBlock{
	private int length;//条件的长度
	private Pair[] conds;
	private TableCellWrapper[] cells;
	private Map<String,Pair>[] pairs;
	
	public MergeControlBlock(int colNum) {
		super();
		this.length = colNum;
		conds=new Pair[colNum];
		cells=new TableCellWrapper[colNum];
		pairs=new Map[colNum];
		for(int i=0;i<colNum;i++){
			pairs[i]=new Hashtable<String,Pair>();
		}
	}
	/**
	 * Scans the column's ranges for one that covers yIndex in [s, e). Hashtable order is
	 * unspecified, so when ranges overlap, which one is returned is not fixed.
	 */
	public Pair getCond(int xIndex,int yIndex){
		Map<String,Pair> map=pairs[xIndex];
		Iterator<String> it=map.keySet().iterator();
		while(it.hasNext()){
			String key=it.next();
			Pair pair=map.get(key);
			if(pair.getS()<=yIndex&&yIndex<pair.getE()){
				return pair;
			}
		}
		return null;
	}
	/**
	 * The key is "s-e", so a range equal to an earlier one replaces it; conds keeps the last pair
	 * put for the column.
	 */
	public void putCond(int xIndex,Pair pair){
		Map<String,Pair> map=pairs[xIndex];
		String key=pair.getS()+"-"+pair.getE();
		map.put(key, pair);
		conds[xIndex]=pair;
	}
	public int getLength() {
		return length;
	}
	public void setLength(int length) {
		this.length = length;
	}

	public Pair[] getConds() {
		return conds;
	}

	public void setConds(Pair[] conds) {
		this.conds = conds;
	}

	public TableCellWrapper[] getCells() {
		return cells;
	}

	public void setCells(TableCellWrapper[] cells) {
		this.cells = cells;
	}
	public Map<String, Pair>[] getPairs() {
		return pairs;
	}
	public void setPairs(Map<String, Pair>[] pairs) {
		this.pairs = pairs;
	}


}

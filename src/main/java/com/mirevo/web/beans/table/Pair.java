/*
 * A half-open row range [s, e) with flags for whether it merges and whether it is the last
 * condition; yIndex stays at -1 until it is set.
 */
package com.mirevo.web.beans.table;

public class Pair {
	private int s;
	private int e;
	private boolean join;//是否有合并
	private boolean last=false;//是否最后一个合并条件
	private int yIndex=-1;
	/**
	 * e is index+num, so Pair(3, 2, ...) spans rows 3 and 4.
	 */
	public Pair(int index, int num,boolean join) {
		this.s = index;
		this.e=index+num;
		this.join=join;
	}

	public int getS() {
		return s;
	}
	public void setS(int s) {
		this.s = s;
	}
	public int getE() {
		return e;
	}
	public void setE(int e) {
		this.e = e;
	}
	public boolean isJoin() {
		return join;
	}
	public void setJoin(boolean join) {
		this.join = join;
	}
	public boolean isLast() {
		return last;
	}
	public void setLast(boolean last) {
		this.last = last;
	}
	public int getyIndex() {
		return yIndex;
	}
	public void setyIndex(int yIndex) {
		this.yIndex = yIndex;
	}


}

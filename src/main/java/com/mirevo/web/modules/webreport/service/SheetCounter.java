package com.mirevo.web.modules.webreport.service;

/**
 * Counts the report sheets open at the same time against the limit the server grants. A limit of
 * 0 or less means no limit, as with the CPU count.
 */
final class SheetCounter {
	private final int max;
	private int opened = 0;

	SheetCounter(WRPTServiceContext ctx, int max) {
		this.max = max;
	}

	int getMaxLimitation() {
		return max;
	}

	synchronized int getOpenedNumber() {
		return opened;
	}

	/** how many sheets may still be opened; Integer.MAX_VALUE without a limit */
	synchronized int getCanOpenNumber() {
		return max <= 0 ? Integer.MAX_VALUE : Math.max(0, max - opened);
	}

	/**
	 * Opens as many of the n sheets as the limit allows and returns that number; 0 when none.
	 */
	synchronized int increaseNumber(int n) {
		int r = Math.min(n, getCanOpenNumber());
		opened += r;
		return r;
	}

	synchronized void decreaseNumber(int n) {
		opened = Math.max(0, opened - n);
	}
}

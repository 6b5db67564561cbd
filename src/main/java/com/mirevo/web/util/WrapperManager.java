package com.mirevo.web.util;

/**
 * Process-wide registry of ObjectWrappers keyed by ID.
 */
public final class WrapperManager extends HashManager {
	private static WrapperManager instance = null;

	public static WrapperManager getInstance() {
		synchronized (WrapperManager.class) {
			if (instance == null) {
				instance = new WrapperManager();
			}
			return instance;
		}
	}

	private WrapperManager() {
	}

	/**
	 * Destroys every wrapper. The next getInstance builds a fresh manager.
	 */
	public void destroy() {
		synchronized (WrapperManager.class) {
			if (instance == this) {
				instance = null;
			}
		}
		super.destroy();
	}
}

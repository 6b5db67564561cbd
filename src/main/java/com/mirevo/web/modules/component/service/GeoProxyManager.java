package com.mirevo.web.modules.component.service;

import java.util.HashMap;
import java.util.Map;

import com.mirevo.util.gmap.api.GeoProxy;

/**
 * Keeps one GeoProxy per map dictionary file, so each file is read once.
 */
public class GeoProxyManager {
	private static GeoProxyManager instance;

	private Map<String, GeoProxy> proxies = new HashMap<String, GeoProxy>();

	public static synchronized GeoProxyManager getInstance() {
		if (instance == null) {
			instance = new GeoProxyManager();
		}
		return instance;
	}

	/**
	 * The proxy of the dictionary file at this full path, made on first use.
	 */
	public synchronized GeoProxy get(String filename) {
		GeoProxy p = proxies.get(filename);
		if (p == null) {
			p = new GeoProxy(filename);
			proxies.put(filename, p);
		}
		return p;
	}

	public synchronized void destroy() {
		proxies.clear();
	}
}

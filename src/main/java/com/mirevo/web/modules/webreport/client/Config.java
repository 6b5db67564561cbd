/*
 * Reads four settings once from the given Properties, using the default when a key is absent. A
 * value that is not a whole number makes Long.parseLong throw NumberFormatException, and a null
 * Properties throws NullPointerException.
 */
package com.mirevo.web.modules.webreport.client;

import java.util.Properties;

/**
 * The settings of ClientContext.properties (times in milliseconds).
 */
final class Config {
	final long windowDaemonPeriod;
	final long expiredWindowCacheSize;
	final long windowHeartbeatPeriod;
	final long closeDelay;

	Config(Properties p) {
		windowDaemonPeriod = Long.parseLong(p.getProperty("window.daemon.period", "60000"));
		expiredWindowCacheSize = Long.parseLong(p.getProperty("window.expired.cache", "1024"));
		windowHeartbeatPeriod = Long.parseLong(p.getProperty("window.heartbeat.period", "30000"));
		closeDelay = Long.parseLong(p.getProperty("window.close.delay", "5000"));
	}
}

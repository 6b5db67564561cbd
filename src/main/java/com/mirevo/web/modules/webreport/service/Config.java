package com.mirevo.web.modules.webreport.service;

import java.io.File;
import java.util.Properties;

/**
 * The settings of the web report service, read from ServiceContext.properties. A missing or
 * malformed number takes its default. The document tag folder is created when missing.
 */
final class Config {
	/** the period in ms that a channel is expected to be accessed in (60000) */
	final long reportHeartbeatPeriod;
	/** the period in ms of the check for expired channels (60000) */
	final long reportDaemonPeriod;
	/** how many ids of expired channels are remembered (1024) */
	final long expiredChannelCacheSize;
	/** the folder of the document tags below the report home ("doctags") */
	final String doctagsFolder;

	Config(WRPTServiceContext ctx, Properties props) {
		reportHeartbeatPeriod = getLong(props, "report.heartbeat.period", 60000L);
		reportDaemonPeriod = getLong(props, "report.daemon.period", 60000L);
		expiredChannelCacheSize = getLong(props, "channel.expired.cachesize", 1024L);
		doctagsFolder = props.getProperty("doctags.folder", "doctags").trim();
		File f = new File(ctx.getReportHome(), doctagsFolder);
		if (!f.exists())
			f.mkdirs();
	}

	private static long getLong(Properties props, String key, long def) {
		String v = props.getProperty(key);
		try {
			return v == null ? def : Long.parseLong(v.trim());
		} catch (NumberFormatException e) {
			return def;
		}
	}
}

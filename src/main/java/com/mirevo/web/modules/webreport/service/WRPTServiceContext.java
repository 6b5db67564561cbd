/*
 * Holds the report-service state shared by the web report actions: a temporary folder, the task,
 * coordinator, channel, engine and wrapper managers, a sheet counter, and cached lists of styles,
 * fonts and printers. The first constructed object is published through getInstance(), and later
 * constructions return without setting anything up. Most getters pass straight through to the
 * ServiceEnv or its report server. Styles, fonts and printers are built lazily under the object's
 * lock. destroy() tears the managers down and deletes the temporary folder.
 */
package com.mirevo.web.modules.webreport.service;

import com.mirevo.api.objectmanager.ObjectManager;
import com.mirevo.web.WRException;
import com.mirevo.web.beans.FontName;
import com.mirevo.web.beans.PrinterInfo;
import com.mirevo.web.beans.PrinterInfoImpl;
import com.mirevo.web.beans.ReportStyle;
import com.mirevo.web.modules.component.service.GeoProxyManager;
import com.mirevo.web.modules.resource.service.util.ResourceKit;
import com.mirevo.web.service.Logger;
import com.mirevo.web.util.FileUtil;
import com.mirevo.web.util.ID;
import com.mirevo.web.util.Properties;
import com.mirevo.web.util.Tools;
import com.mirevo.web.util.WrapperManager;
import com.mirevo.web.util.concurrent.Executor;
import com.mirevo.web.util.concurrent.ExecutorPool;
import com.mirevo.web.util.concurrent.TaskManager;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import jet.ReportEnv;
import jet.dataservice.api.JDataService;
import jet.server.jrserver.JRRptServer;
import jet.server.service.ManagedService;
import jet.server.service.ServiceEnv;
import jet.server.service.ServiceSummary;
import jet.util.FontSets;
import jet.util.SystemTools;

public final class WRPTServiceContext {
	/**
	 * Loaded once per class from ServiceContext.properties and shared by every instance; Config
	 * reads its settings from it and getProperty() serves raw lookups.
	 */
	private static Properties config = Tools.getProperties("ServiceContext.properties");

	private ServiceEnv SEnv;
	private ExecutorPool ExecPool;
	private TaskManager TM;
	private CoordinatorManager GM;
	private ChannelManager CM;
	private EngineManager EM;
	private WrapperManager XM;
	private Config CF;
	private SheetCounter sheetCounter;
	private List<ReportStyle> styles;
	private List<FontName> fontset;
	private List<PrinterInfo> printers;

	private GeoProxyManager GPM;

	/**
	 * Set only at the end of a constructor that passes the null check, so getInstance() returns
	 * null until the first construction finishes.
	 */
	private static WRPTServiceContext instance = null;

	public static WRPTServiceContext getInstance() {
		return instance;
	}

	public WRPTServiceContext(ServiceEnv SEnv) {
		// A second construction returns here and leaves that new object's fields null, so only the
		// first instance is usable.
		if (instance != null)
			return;

		// SEnv must be assigned before init(), which reads the temp path from it.
		this.SEnv = SEnv;
		// init() has to run before the managers are built, because ChannelManager below takes its
		// period and cache size from the Config that init() creates.
		init();
		ExecPool = ExecutorPool.getInstance();
		TM = TaskManager.getInstance();
		XM = WrapperManager.getInstance();
		GM = new CoordinatorManager();
		CM = new ChannelManager(CF.reportDaemonPeriod, CF.expiredChannelCacheSize);
		EM = new EngineManager();
		GPM = GeoProxyManager.getInstance();
		instance = this;
	}

	private void init() {
		// The folder is the environment's temp path plus "wrs" and a trailing separator, e.g.
		// "/tmp/" gives "/tmp/wrs/".
		tempPath = new StringBuilder().append(SEnv.getTempPath()).append("wrs").append(File.separator).toString();
		File f = new File(tempPath);
		if (!f.exists())
			f.mkdirs();

		// A failed template copy is only logged, with a separate error code for each exception
		// kind, so construction still completes.
		try {
			ResourceKit.copyDetailTableTemplate(f);
		} catch (FileNotFoundException e) {
			Logger.logE(new WRException(65538, e));
		} catch (IOException e) {
			Logger.logE(new WRException(65537, e));
		} catch (Exception e) {
			Logger.logE(new WRException(16711681, e));
		}

		int r = ReportEnv.getR();
		sheetCounter = new SheetCounter(this, r);
		CF = new Config(this, config);
	}

	/**
	 * This is declared after init(), but its null initializer runs before the constructor body, so
	 * the path set by init() is kept.
	 */
	private String tempPath = null;

	public String getReportHome() {
		return SEnv.getReportHome();
	}

	public String getTemporaryPath() {
		return tempPath;
	}

	public String getDocumentTagPath(String user_id) {
		String folder = CF.doctagsFolder;

		StringBuilder buf = new StringBuilder();
		// The path is report home, then the doctagsFolder from the config, then a separator.
		buf.append(getReportHome()).append(folder).append(File.separator);

		return buf.toString();
	}

	public ObjectManager getObjectManager() {
		return getJRRptServer().getObjectManager();
	}

	public TaskManager getTaskManager() {
		return TM;
	}

	public CoordinatorManager getCoordinatorManager() {
		return GM;
	}

	public ChannelManager getChannelManager() {
		return CM;
	}

	public EngineManager getEngineManager() {
		return EM;
	}

	public WrapperManager getWrapperManager() {
		return XM;
	}

	public JRRptServer getJRRptServer() {
		return SEnv.getRptServer();
	}

	public GeoProxyManager getGeoProxyManager() {
		return GPM;
	}

	public JDataService getDataService() {
		// Returns null when the server lists no data service, or when every listed one has a
		// summary.
		List<ManagedService> list = getJRRptServer().getServiceManager().listServices(JDataService.class.getName());
		int n = list.size();
		// the first registered data service without a summary is used
		for (int i = 0; i < n; i++) {
			ManagedService s = list.get(i);
			ServiceSummary sum = s.getSummary();
			if (sum == null) {
				return (JDataService) s;
			}
		}

		return null;
	}

	/**
	 * Last directory id seen for the style folder. It starts as a fresh unique id, and the style
	 * list is reloaded whenever watchDir returns a different one.
	 */
	private ID STYLEHASH = Tools.getUniqueID();

	public List<ReportStyle> getSupportedReportStyles() {
		synchronized (this) {
			String stylePath = new StringBuilder().append(getReportHome()).append("style").toString();
			File styleFolder = new File(stylePath);

			ID id = FileUtil.watchDir(styleFolder);
			if (!id.equals(STYLEHASH)) {
				styles = ResourceKit.getSupportedReportStyles();
				STYLEHASH = id;
			}
		}

		return styles;
	}

	public List<FontName> getSupportedFontNames() {
		synchronized (this) {
			// Built once; the list always starts with a "Default" entry, followed by every font
			// name from FontSets in that order.
			if (fontset == null) {
				fontset = new ArrayList<FontName>();

				fontset.add(new FontName("Default"));

				String[] fonts = FontSets.getAllFonts();
				int len = fonts.length;
				for (int i = 0; i < len; i++) {
					FontName font = new FontName(fonts[i]);
					fontset.add(font);
				}
			}
		}

		return fontset;
	}

	public Collection<PrinterInfo> getAvailablePrinters() {
		synchronized (this) {
			// Printers and their media trays are read from the report server on the first call
			// only and reused afterwards.
			if (printers == null) {
				printers = new ArrayList<PrinterInfo>();
				JRRptServer svr = getJRRptServer();
				Hashtable<String, Vector<String>> trays = svr.getMediaTray();

				for (String name : svr.getPrinters()) {
					PrinterInfoImpl printer = new PrinterInfoImpl(name);
					// For each printer, the tray names are copied from the server's vector into a
					// new array.
					Vector<String> tray = trays.get(name);
					int len = tray.size();
					String[] trayNames = new String[len];
					for (int i = 0; i < len; i++)
						trayNames[i] = tray.get(i);
					printer.setMediaTrayNames(trayNames);
					printers.add(printer);
				}
			}
		}

		return printers;
	}

	public int getCanOpenNumber() {
		// Opened-sheet bookkeeping is handed to the SheetCounter that init() built from
		// ReportEnv.getR().
		return sheetCounter.getCanOpenNumber();
	}

	public int increaseNumber(int n) {
		return sheetCounter.increaseNumber(n);
	}

	public void decreaseNumber(int n) {
		sheetCounter.decreaseNumber(n);
	}

	public Executor getExecutor() {
		Executor ex = null;
		try {
			// If the lookup fails, the exception is printed and null is returned, so callers must
			// check for null.
			ex = ExecPool.getExecutor(-1L);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ex;
	}

	public long getReportHeartbeatPeriod() {
		return CF.reportHeartbeatPeriod;
	}

	public long getReportDaemonPeriod() {
		return CF.reportDaemonPeriod;
	}

	public String getProperty(String name) {
		return config.getProperty(name);
	}

	@Override
	public String toString() {
		// Status line with the pool's total and active thread counts, the size of each manager,
		// the sheet limit and open count, and the effective CPU count.
		StringBuilder buf = new StringBuilder("\n ");
		buf.append(" TH=").append(ExecPool.total());
		buf.append(" AC=").append(ExecPool.active());
		buf.append(" TM=").append(TM.size());
		buf.append(" XM=").append(XM.size());
		buf.append(" GM=").append(GM.size());
		buf.append(" CM=").append(CM.size());
		buf.append(" EM=").append(EM.size());
		buf.append(" LT=").append(sheetCounter.getMaxLimitation());
		buf.append(" CN=").append(sheetCounter.getOpenedNumber());
		buf.append(" CPUs=").append(getCPUs());

		return buf.toString();
	}

	public void destroy() {
		// Managers are destroyed and dropped one by one, so the object must not be used after
		// destroy(): its getters and toString() read fields that are now null.
		EM.destroy();
		EM = null;
		CM.destroy();
		CM = null;
		GM.destroy();
		GM = null;
		XM.destroy();
		XM = null;
		TM.destroy();
		TM = null;
		ExecPool.destroy();
		ExecPool = null;

		// config is static, so clearing it here also empties the settings seen by any other
		// instance of this class.
		config.clear();
		config = null;
		GPM.destroy();
		GPM = null;
		if (styles != null) {
			styles.clear();
			styles = null;
		}
		if (fontset != null) {
			fontset.clear();
			fontset = null;
		}

		// Removes the temporary folder made by init().
		FileUtil.deletePath(tempPath);
		if (Logger.I)
			Logger.logI(new StringBuilder("A-*-ServiceContext.destroy rmdir=").append(tempPath).toString());
	}

	public int getCPUs() {
		// a licence value of 0 means no CPU limit
		int licence = ReportEnv.getCPU();
		// For example, 8 system CPUs with licence 4 gives 4; with licence 0 the limit becomes
		// Integer.MAX_VALUE and 8 is returned.
		int cpus = Math.min(SystemTools.getCPUs(), ((licence == 0) ? Integer.MAX_VALUE : licence));
		return cpus;
	}
}

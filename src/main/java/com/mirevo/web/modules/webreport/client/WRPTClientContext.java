/*
 * Holds process-wide state for the WebReport client in static fields, filled once by init from a
 * servlet context and cleared by destroy, after which init can run again. init resolves the
 * resource root, loads the client, MIME-type and template properties, parses each template entry
 * into a UIDef and creates the WindowManager singleton. Other methods read that state, look up
 * registered services through the report server's service manager, or lazily load and cache data
 * such as NLS providers, dictionary keys, upload settings and studio properties. Methods that read
 * the loaded maps need init to have run first.
 */
package com.mirevo.web.modules.webreport.client;

import com.mirevo.util.JRLoggerReg;
import com.mirevo.web.Result;
import com.mirevo.web.UserInfo;
import com.mirevo.web.WRException;
import com.mirevo.web.beans.FontName;
import com.mirevo.web.beans.JCollection;
import com.mirevo.web.beans.RName;
import com.mirevo.web.client.ClientContext;
import com.mirevo.web.client.Logger;
import com.mirevo.web.modules.webreport.FileService;
import com.mirevo.web.modules.webreport.HelpService;
import com.mirevo.web.modules.webreport.WebReportService;
import com.mirevo.web.modules.webreport.client.util.TitleHelper;
import com.mirevo.web.util.FileUtil;
import com.mirevo.web.util.Properties;
import com.mirevo.web.util.Tools;
import com.mirevo.web.util.json.JSONException;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.servlet.ServletContext;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;

import jet.ReportEnv;
import jet.log.JRLogger;
import jet.server.api.admin.cfg.ConfigurationAdhocUpload;
import jet.server.api.http.HttpRptServer;
import jet.server.api.http.HttpUtil;
import jet.server.intf.resource.AdhocResourceManager;
import jet.server.jrc.security.UserDataToolkit;
import jet.server.service.ManagedService;
import jet.server.service.ServiceManager;
import jet.util.SystemTools;

public final class WRPTClientContext {
	/**
	 * Set only at the end of init and reset by destroy, so a second init call is a no-op until
	 * destroy runs.
	 */
	private static boolean isInit = false;

	public static ServletContext context;
	private static Map<String, NLSProviderImpl> nlsProviders;
	private static Properties config;
	private static Properties mimeTypes;
	private static Properties templateMaps;
	private static HashSet<String> dictKeys;
	/**
	 * Filled together with uploadTypes on the first getHttpRptServer call; 0 until then.
	 */
	private static int uploadLimit = 0;
	private static String[] uploadTypes;
	private static String webrptRoot;
	private static Config CF;
	/**
	 * Timestamp of studio.properties at its last load attempt, compared by isOpenWithFlash to
	 * decide whether to reload.
	 */
	private static long lastModify = 0L;
	private static Properties studioProps;
	private static String reportHome;

	/**
	 * The whole body runs under the class lock, so concurrent servlet inits cannot load the
	 * configuration twice.
	 */
	public static void init(ServletContext _context) {
		synchronized (WRPTClientContext.class) {
			if (isInit) {
				return;
			}

			context = _context;
			ClientContext.newInstance(context);
			// Only for a remote server: registers RMI logging and sets the debug level from the
			// jrd.client.trace system property, 1 when it is true and 4 otherwise.
			if (HttpUtil.isRemoteServer()) {
				boolean isTrace = Boolean.parseBoolean(System.getProperty(
						"jrd.client.trace", "false"));
				JRLoggerReg.registerRMI();
				if (isTrace) {
					JRLogger.setDebugLevel(1);
				} else {
					JRLogger.setDebugLevel(4);
				}
			}
			webrptRoot = FileUtil
					.getFilePath(ClientContext.getInstance().getLocatorPath(
							".webreport"));
			// A null root is logged as an error but init continues, so later template URLs are
			// built from a null prefix.
			if (webrptRoot != null) {
				File webrptFile = new File(_context.getRealPath(webrptRoot));
				Logger.logI("WebReport resource path: " + webrptRoot);
				Logger.logI("WebReport real path: "
						+ webrptFile.getAbsolutePath());
			} else {
				Logger.logE(new WRException(65538,
						"Can not locates WebReport"));
			}
			nlsProviders = new HashMap<String, NLSProviderImpl>();
			studioProps = new Properties();

			config = Tools.getProperties("ClientContext.properties");
			CF = new Config(config);
			mimeTypes = Tools.getProperties("mime-type.properties");
			templateMaps = Tools.getProperties("template.properties");
			// Translate to UIDef
			Iterator<?> it = templateMaps.keySet().iterator();
			while (it.hasNext()) {
				String key = (String) it.next();
				String val = templateMaps.getProperty(key);
				try {
					UIDef def = UIDef.parse(val);
					templateMaps.put(key, def);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			// Must come after Config is built, because the daemon period and expired-cache size
			// come from it.
			WindowManager.newInstance(CF.windowDaemonPeriod,
					CF.expiredWindowCacheSize);
			isInit = true;
		}
	}

	/**
	 * The upload limit and types are fetched from the admin configuration on the first call and
	 * cached while uploadTypes stays non-null; reportHome is set only when running as a standalone
	 * server.
	 */
	public static HttpRptServer getHttpRptServer(ServletRequest req) {
		HttpRptServer server = HttpUtil.getHttpRptServer((HttpServletRequest) req);
		if (uploadTypes == null) {
			ConfigurationAdhocUpload uploadcfg = server.getAdminService()
					.getConfigService().getConfigurationAdhocUpload();
			uploadLimit = uploadcfg.getUploadUpperSize();
			uploadTypes = uploadcfg.getUploadEnableFileTypes();
		}

		if (reportHome == null && HttpUtil.isStandaloneServer()) {
			reportHome = server.getServerEnv().getHomePath();
		}
		return server;
	}

	/**
	 * Returns one "../" per non-empty path segment, so the result climbs back to the context root;
	 * a path of "/a/b" splits into "", "a", "b" and yields "../../".
	 */
	public static String getServletPrefix(HttpServletRequest req) {
		String path = FileUtil.getFilePath(req.getServletPath());
		String[] tmp = path.split("/");
		StringBuilder buf = new StringBuilder();
		for (int i = 0, len = tmp.length; i < len; i++) {
			if (tmp[i].length() > 0) {
				buf.append("../");
			}
		}
		return buf.toString();
	}

	public static String getReportHome() {
		return reportHome;
	}

	public static boolean checkLogin(ServletRequest req, ServletResponse res)
			throws WRException {
		return ClientContext.getInstance().checkLogin(req, res);
	}

	public static UserInfo getUserInfo(ServletRequest req) {
		return ClientContext.getInstance().getUserInfo(
				(HttpServletRequest) req);
	}

	public static WindowManager getWindowManager() {
		return WindowManager.getInstance();
	}

	/**
	 * Uses the first service registered under the class name and throws error 262146 when none is
	 * registered; getFileService and getHelpService follow the same lookup with their own codes.
	 */
	public static WebReportService getWebReportService() throws WRException {
		ServiceManager man = HttpUtil.getHttpRptServer()
				.getServiceManager();

		String type = WebReportService.class.getName();
		List<?> services = man.listServices(type);
		ManagedService service = services.isEmpty() ? null : (ManagedService) services.get(0);

		if (service == null) {
			throw new WRException(262146);
		}

		return (WebReportService) service;
	}

	public static FileService getFileService() throws WRException {
		ServiceManager man = HttpUtil.getHttpRptServer()
				.getServiceManager();

		String type = FileService.class.getName();
		List<?> services = man.listServices(type);
		ManagedService service = services.isEmpty() ? null : (ManagedService) services.get(0);

		if (service == null) {
			throw new WRException(262147);
		}

		return (FileService) service;
	}

	public static HelpService getHelpService() throws WRException {
		ServiceManager man = HttpUtil.getHttpRptServer().getServiceManager();
		String type = HelpService.class.getName();
		List<?> services = man.listServices(type);
		ManagedService service = services.isEmpty() ? null : (ManagedService) services.get(0);
		if (service == null) {
			throw new WRException(262148);
		}
		return (HelpService) service;
	}

	public static String getMIMEType(String extension) {
		return mimeTypes.getProperty(extension);
	}

	public static String getPageTitle(String className) {
		UIDef def = (UIDef) templateMaps.get(className);
		// Falls back to the literal "***" when no template is mapped for the class name.
		String title = (def != null ? def.getPageTitle() : "***");
		return TitleHelper.getComposedTitle(title);
	}

	/**
	 * Takes the title from the NLS key made of the class name plus "_value" instead of the
	 * template map.
	 */
	public static String getPageTitle(String className, NLSProvider nlsProvider) {
		String title = nlsProvider.getNLSValue(className + "_value",
				new String[] {});
		return TitleHelper.getComposedTitle(title);
	}

	public static long getCloseDelay() {
		return CF.closeDelay;
	}

	/**
	 * Caches one provider per locale string under the map's lock; a null locale is cached under
	 * "en" but the provider itself is built with null.
	 */
	public static NLSProvider getNLSProvider(Locale locale) {
		synchronized (nlsProviders) {
			String key = (locale == null ? "en" : locale.toString());
			NLSProviderImpl provider = nlsProviders.get(key);
			if (provider == null) {
				provider = new NLSProviderImpl(locale);
				nlsProviders.put(key, provider);
			}
			return provider;
		}
	}

	/**
	 * Resolves the UIDef template path against the WebReport root; an unmapped class name raises a
	 * RuntimeException rather than returning null.
	 */
	public static URL getTemplateURL(String className)
			throws MalformedURLException {
		UIDef def = (UIDef) templateMaps.get(className);
		if (def == null) {
			throw new RuntimeException("Can not found path of " + className);
		}

		return context.getResource(webrptRoot + def.getTemplatePath());
	}

	/**
	 * Falls back to a fixed user-guide path when the template has no help ID or the help service
	 * lookup fails.
	 */
	public static String getHelpPath(String className) {
		UIDef def = (UIDef) templateMaps.get(className);
		String helpId = def != null ? def.getHelpId() : null;
		if (helpId != null) {
			try {
				HelpService hs = getHelpService();
				return hs.getHelpPath(helpId);
			} catch (WRException we) {
				Logger.logW(we);
			}
		}

		return "/server/en/userguide/HTML/dhtml/dhtml.htm";
	}

	public static List<String> getCustomizedReportStatus() {
		ArrayList<String> list = new ArrayList<String>();
		list.add(Integer.toString(1));
		list.add(Integer.toString(2));
		list.add(Integer.toString(3));
		return list;
	}

	/**
	 * A RuntimeException from the service is wrapped in WRException 131074; the result object is
	 * copied into a new list.
	 */
	public static List<FontName> getSupportedFontNames() throws WRException {
		Result result = null;
		try {
			result = getWebReportService().getSupportedFontNames();
		} catch (RuntimeException e) {
			throw new WRException(131074, e);
		}
		JCollection list = (JCollection) result.getResultObject();
		return new ArrayList<FontName>((List) list);
	}

	public static int getUploadSizeLimit() {
		return uploadLimit;
	}

	public static String[] getUploadFileTypes() {
		return uploadTypes;
	}

	/**
	 * Listing failures become WRException 262155; a null listing gives an empty list.
	 */
	public static List<RName> getUserUploadResources(ServletRequest req,
			String user) throws WRException {
		HttpRptServer server = getHttpRptServer(req);
		AdhocResourceManager AM = UserDataToolkit
				.getAdhocResourceManager(server);
		ArrayList<RName> list = new ArrayList<RName>();
		String[] files = null;
		try {
			files = AM.listFiles(user, "");
		} catch (Exception e) {
			throw new WRException(262155, e);
		}
		if (files != null) {
			for (int i = 0, len = files.length; i < len; i++) {
				RName e = new RName(files[i]);
				list.add(e);
			}
			return list;
		}
		return list;
	}

	/**
	 * Loaded once under the class lock; every caller receives the same shared set.
	 */
	public static HashSet<String> getDictKeys() {
		synchronized (WRPTClientContext.class) {
			if (dictKeys == null) {
				dictKeys = loadDictKeys();
			}
		}
		return dictKeys;
	}

	/**
	 * Reads the template mapped to this class's own name line by line, trimming each line and
	 * skipping blank lines and lines starting with "*". Any failure is logged and whatever was
	 * read so far is returned, which is an empty set when the template is missing.
	 */
	private static HashSet<String> loadDictKeys() {
		HashSet<String> ret = new HashSet<String>();
		InputStream ins = null;
		BufferedReader rd = null;

		try {
			URL url = getTemplateURL(WRPTClientContext.class.getName());
			ins = url.openStream();
			rd = new BufferedReader(new InputStreamReader(ins));

			String item;
			while ((item = rd.readLine()) != null) {
				item = item.trim();
				if (item.startsWith("*") || item.length() == 0) {
					continue;
				}
				ret.add(item);
			}
		} catch (Exception e) {
			Logger.logE(new WRException(65537));
			e.printStackTrace();
		} finally {
			try {
				if (ins != null) {
					ins.close();
					if (rd != null) {
						rd.close();
					}
				}
			} catch (IOException e) {
			}
		}

		return ret;
	}

	public static long getHeartbeatPeriod() {
		return CF.windowHeartbeatPeriod;
	}

	/**
	 * The file's timestamp decides when to reload: it is -1 when the file is missing, and
	 * lastModify is updated in finally, so a failed load is not retried until the timestamp
	 * changes. With the initial value 0 and no file, the first call attempts a load and stores -1,
	 * and later calls skip it.
	 */
	public static boolean isOpenWithFlash() {
		synchronized (studioProps) {
			InputStream ins = null;
			String path = context
					.getRealPath("webreport/studio/entry/studio.properties");
			File f = new File(path);
			long _lastModify = -1L;
			if (f.exists()) {
				_lastModify = f.lastModified();
			}
			if (_lastModify != lastModify) {
				try {
					studioProps.clear();
					URL url = FileUtil.getResource(path);
					ins = url.openStream();
					studioProps.load(ins);
				} catch (IOException e) {
					Logger.logE(new WRException(65537, path));
					e.printStackTrace();
				} finally {
					try {
						if (ins != null) {
							ins.close();
						}
					} catch (IOException e) {
					}
					lastModify = _lastModify;
				}
			}
			// The client defaults to "javascript", so the result is true only when the property
			// equals "flash", ignoring case.
			String client = studioProps.getProperty("client", "javascript");
			return "flash".equalsIgnoreCase(client);
		}
	}

	/**
	 * A licence CPU count of 0 means no licence cap; with 8 system CPUs, a licence of 4 gives 4
	 * and a licence of 0 gives 8.
	 */
	public static int getCPUs() {
		int licence = ReportEnv.getCPU();
		int cpus = Math.min(SystemTools.getCPUs(), licence == 0 ? Integer.MAX_VALUE : licence);
		return cpus;
	}

	/**
	 * Stops the window manager before the shared maps are cleared and nulled, then resets isInit
	 * so init can load everything again.
	 */
	public static void destroy() {
		getWindowManager().destroy();

		nlsProviders.clear();
		nlsProviders = null;
		
		studioProps.clear();
		studioProps = null;

		config.clear();
		config = null;

		mimeTypes.clear();
		mimeTypes = null;

		templateMaps.clear();
		templateMaps = null;

		// dictKeys is loaded lazily and may never have been set
		if (dictKeys != null) {
			dictKeys.clear();
		}
		dictKeys = null;

		CF = null;

		isInit = false;
	}
}

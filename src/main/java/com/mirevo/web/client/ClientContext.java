/*
 * Holds the process-wide state of the web client in one shared instance, built once from the
 * servlet context. The constructor loads action factories, dictionary keys, MIME types, UI
 * resources and settings from property files, and finds the WebOS resource folder inside the web
 * application. Request code reaches the instance through getInstance to check logins, build
 * per-user info, look up language providers cached by locale, run preference actions and gather
 * theme style data parsed from each style folder. Unless a system property turns it off, a
 * scheduled session daemon expires processes whose last access is too old. destroy tears this
 * state down and clears the instance so newInstance can build a new one.
 */
package com.mirevo.web.client;

import com.mirevo.util.JRLoggerReg;
import com.mirevo.web.Action;
import com.mirevo.web.ActionEnv;
import com.mirevo.web.ActionFactory;
import com.mirevo.web.ActionParameterImpl;
import com.mirevo.web.UserInfo;
import com.mirevo.web.UserInfoImpl;
import com.mirevo.web.WRException;
import com.mirevo.web.WebOSService;
import com.mirevo.web.beans.KVMapDef;
import com.mirevo.web.util.FileUtil;
import com.mirevo.web.util.ID;
import com.mirevo.web.util.Properties;
import com.mirevo.web.util.Tools;
import com.mirevo.web.util.concurrent.GeneralTask;
import com.mirevo.web.util.concurrent.TaskManager;
import com.mirevo.web.util.css.CssParser;
import com.mirevo.web.util.json.JSONArray;
import com.mirevo.web.util.json.JSONException;
import com.mirevo.web.util.json.JSONObject;
import com.mirevo.web.vfs.VFile;
import com.mirevo.web.vfs.VFileSystem;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.text.DateFormatSymbols;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import javax.servlet.ServletContext;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import jet.ReportEnv;
import jet.log.JRLogger;
import jet.server.api.Authenticator;
import jet.server.api.TooManyUsersException;
import jet.server.api.UserSession;
import jet.server.api.admin.cfg.ConfigurationAdhocUpload;
import jet.server.api.http.HttpRptServer;
import jet.server.api.http.HttpUserSessionManager;
import jet.server.api.http.HttpUtil;
import jet.server.api.http.TooManyTimesException;
import jet.server.intf.jrs.ExResourceManager;
import jet.server.service.ManagedService;
import jet.server.service.ServiceManager;
import jet.server.util.nls.NlsClientResource;

public final class ClientContext
{
	private ServletContext context;
	/**
	 * Language providers keyed by Locale.toString(), such as "en" or "de_DE"; getNLSProvider falls
	 * back to the "en" entry.
	 */
	private Map<String,NLSProvider> nlsProviders;
	/**
	 * Maps a module name to its factory, filled once in the constructor from factory.properties;
	 * doAction picks a factory by the environment's module name.
	 */
	private Map<String,ActionFactory> actionFacs;
	
	/**
	 * UI resource definitions parsed from uires.properties, keyed by property name; setUIResource
	 * can add or replace entries later.
	 */
	private Map<String,KVMapDef> uiReses;
	/**
	 * Maps dictionary keys to the words that are then looked up in a language provider.
	 */
	private Properties dictmap;
	private Properties mimeTypes;
	private Properties config;
	private VFileSystem VFS = null;
	private TaskManager TM = null;
	private String webosRoot;
	private File webosFile;
	/**
	 * Parsed dashboard.css per theme folder name, kept in insertion order; getThemesInfo locks the
	 * map itself while refreshing and reading it.
	 */
	private LinkedHashMap<String,CssParser> cssMap;
	private File tempDir;
	/**
	 * Heartbeat period in milliseconds, 15000 unless context.properties sets it; the session
	 * daemon uses four times this or the process's own period, whichever is larger.
	 */
	private long heartbeat;
	
	/**
	 * Set by newInstance and cleared by destroy.
	 */
	private static ClientContext instance;
	
	/**
	 * Synchronized so that concurrent first calls build only one instance; later calls return that
	 * instance and ignore their argument.
	 */
	public synchronized static ClientContext newInstance(ServletContext context)
	{
		if(instance==null)
			instance = new ClientContext(context);
		
		return instance;
	}
	
	/**
	 * DateFormatSymbols weekday arrays leave slot 0 empty and hold Sunday through Saturday at 1 to
	 * 7, so these indexes copy seven names starting from Sunday.
	 */
	private static int [] weekIndexs = { 1,2,3,4,5,6,7 };
	
	/**
	 * Both weekday lists come out as seven-entry arrays without the empty leading slot, next to
	 * the era, month and AM/PM arrays.
	 */
	public static JSONObject getDateSymbols(Locale locale)
	{
		DateFormatSymbols symbos = new DateFormatSymbols(locale);
		JSONObject jsobj = new JSONObject();
		jsobj.put("eras",symbos.getEras());
		jsobj.put("lMonths",symbos.getMonths());
		jsobj.put("sMonths",symbos.getShortMonths());
		
		String []wdays = symbos.getWeekdays();
		JSONArray jwdays = new JSONArray();
		int len = weekIndexs.length;
		for(int i=0;i<len;i++)
		{
			jwdays.add(wdays[weekIndexs[i]]);
		}
		jsobj.put("lWeekdays",jwdays);
		wdays = symbos.getShortWeekdays();
		jwdays = new JSONArray();
		for(int i=0,len1=weekIndexs.length;i<len1;i++)
		{
			jwdays.add(wdays[weekIndexs[i]]);
		}
		jsobj.put("sWeekdays",jwdays);
		
		jsobj.put("ampm",symbos.getAmPmStrings());
		
		return jsobj;
	}
	
	/**
	 * Returns null before newInstance has run or after destroy.
	 */
	public static ClientContext getInstance()
	{
		return instance;
	}
	
	private ClientContext(ServletContext context)
	{
		this.context = context;
		
		if(HttpUtil.isRemoteServer())
		{
			boolean isTrace = Boolean.parseBoolean(System.getProperty("jrd.client.trace", "false"));
			JRLoggerReg.registerRMI();
			if(isTrace)
				JRLogger.setDebugLevel(1);
			else
				JRLogger.setDebugLevel(4);
		}
		
		nlsProviders = new HashMap<String,NLSProvider>();
		actionFacs = new HashMap<String,ActionFactory>();
		Properties facsDef = Tools.getProperties("factory.properties");
		// Each key is a module name and its value a factory class name; a class that fails to load
		// or instantiate is logged and skipped, so that module has no factory.
		Iterator<Object> it = facsDef.keySet().iterator();
		while(it.hasNext())
		{
			String moduleName = (String)it.next();
			String className = facsDef.getProperty(moduleName);
			try
			{
				actionFacs.put(moduleName,(ActionFactory)Class.forName(className).newInstance());
			}
			catch(Exception e)
			{
				WRException we = new WRException(16711681,e);
				Logger.logE(we);
				we.printStackTrace();
			}
		}
		
		dictmap = Tools.getProperties("dictmap.properties");
		
		mimeTypes = Tools.getProperties("mime-type.properties");
		
		uiReses = new HashMap<String,KVMapDef>();
		Properties resdef = Tools.getProperties("uires.properties");
		// A definition that fails to parse as JSON is logged and left out of uiReses.
		it = resdef.keySet().iterator();
		while(it.hasNext())
		{
			String key = (String)it.next();
			try
			{
				KVMapDef value = KVMapDef.parse(resdef.getProperty(key));
				uiReses.put(key,value);
			}
			catch(JSONException e)
			{
				WRException we = new WRException(196610,e);
				Logger.logE(we);
				we.printStackTrace();
			}
		}
		
		
		// Scratch folder under the JVM temp directory; destroy deletes it.
		String javaTemp = System.getProperty("java.io.tmpdir");
		tempDir = new File(javaTemp,"webos");
		if(!tempDir.exists())
			tempDir.mkdirs();
		
		VFS = initVFS();
		
		config = Tools.getProperties("context.properties");
		
		// Long.parseLong throws NumberFormatException if the configured heartbeat is not a number.
		heartbeat = Long.parseLong(config.getProperty("heartbeat","15000"));
		
		TM = TaskManager.getInstance();
		
		// Setting jrd.withoutdaemon to true leaves processes without the expiry daemon.
		boolean withoutDaemon = Boolean.parseBoolean(System.getProperty("jrd.withoutdaemon", "false"));
		if(!withoutDaemon)
			TM.scheduleTask(new SessionDaemon(),1000L,15000L);
		
		// When no resource path ends in ".webos", only an error is logged and webosFile stays
		// null.
		webosRoot = FileUtil.getFilePath(getLocatorPath(".webos"));
		
		if(webosRoot!=null)
		{
			webosFile = new File(this.context.getRealPath(webosRoot));
			Logger.logI("WebOS resource path: "+webosRoot);
			Logger.logI("WebOS real path: "+webosFile.getAbsolutePath());
		}
		else
			Logger.logE(new WRException(65538,"Can not locates WebOS"));
		
		cssMap = new LinkedHashMap<String,CssParser>();
	}
	
	public ServletContext getServletContext()
	{
		return context;
	}
	
	public HttpRptServer getHttpRptServer(HttpServletRequest req)
	{
		return HttpUtil.getHttpRptServer(req);
	}
	
	/**
	 * Returns one "../" for each non-empty segment of the path that FileUtil.getFilePath gives for
	 * the servlet path; for example "/a/b" splits into "", "a", "b" and yields "../../".
	 */
	public String getServletPrefix(HttpServletRequest req)
	{
		String path = FileUtil.getFilePath(req.getServletPath());
		String [] tmp = path.split("/");
		StringBuilder buf = new StringBuilder();
		for(int i=0,len=tmp.length;i<len;i++)
		{
			if(tmp[i].length()>0)
				buf.append("../");
		}
		return buf.toString();
	}
	
	/**
	 * Request parameters are copied first and attributes second, so an attribute overrides a
	 * parameter of the same name. On a failed check a Basic authentication challenge for the
	 * server's realm is sent and false is returned; login errors are wrapped in WRException with
	 * distinct codes.
	 */
	public boolean checkLogin(ServletRequest req,ServletResponse res) throws WRException
	{
		boolean ret = false;
		HttpServletRequest hreq = (HttpServletRequest)req;
		
		HttpServletResponse hres = (HttpServletResponse)res;
		HttpRptServer server = this.getHttpRptServer(hreq);
		String realm = server.getResourceManager().getRealm();
		HttpUserSessionManager UM = server.getHttpUserSessionManager();
		
		Properties props = new Properties();
		Enumeration e = hreq.getParameterNames();
		while(e!=null && e.hasMoreElements())
		{
			String key = (String)e.nextElement();
			String val = hreq.getParameter(key);
			if(val!=null)
				props.put(key,val);
		}
		
		e = hreq.getAttributeNames();
		while(e!=null && e.hasMoreElements())
		{
			String key = (String)e.nextElement();
			Object val = hreq.getAttribute(key);
			if(val!=null)
				props.put(key,val);
		}
		
		try
		{
			ret =  UM.checkLogin(hreq,hres,realm,props.getJavaProperties());
			if(!ret)
				UM.sendUnauthorizedResponse(hreq,hres,"Basic",realm);
			
			return ret;
		}
		catch(TooManyUsersException e2)
		{
			throw new WRException(262156,e2);
		}
		catch(TooManyTimesException e2)
		{
			throw new WRException(262157,e2);
		}
		catch(IOException e2)
		{
			throw new WRException(131073,e2);
		}
		catch(Exception e2)
		{
			throw new WRException(262145,e2);
		}
	}
	
	/**
	 * Returns null when the request has no user session; a missing list of upload file types
	 * becomes an empty array.
	 */
	public UserInfo getUserInfo(HttpServletRequest req)
	{
		HttpRptServer server = HttpUtil.getHttpRptServer(req);
		ExResourceManager SM = (ExResourceManager)server.getResourceManager();
		HttpUserSessionManager UM = server.getHttpUserSessionManager();
		
		UserSession usession = UM.getUserSession(req);
		Authenticator A = UM.getAuthenticator();
		if(usession==null)
			return null;
		
		NlsClientResource nlsRes = new NlsClientResource(req);
		Locale lc = nlsRes.getLocale();
		String userid = usession.getUserID();
		String realm = usession.getRealm();
		UserInfoImpl _user = null;
		
		_user = new UserInfoImpl(userid);	
		_user.setLocale(lc.getLanguage(), lc.getCountry());
		_user.setTimeZone(nlsRes.getTimeZone().getID());
		_user.setProperty("publish", A.checkPrivilege(realm, userid, "jrs.privilege_publish_report"));
		_user.setProperty("isAdmin", SM.isAdminUser(userid));
		
		ConfigurationAdhocUpload ucfg = server.getAdminService().getConfigService().getConfigurationAdhocUpload();
		String []types = ucfg.getUploadEnableFileTypes();
		_user.setProperty("fileTypes", types!=null?types:new String[0]);
		_user.setProperty("fileSize", ucfg.getUploadUpperSize());
		
		// getNLSProvider may return the "en" fallback, so the locales are compared and a provider
		// for the exact locale is created and cached when they differ.
		NLSProvider provider = getNLSProvider(lc);
		if(provider==null || !provider.getLocale().equals(lc))
		{
			synchronized (this)
			{
				boolean isStandalone = HttpUtil.isStandaloneServer();
				String rptHome = isStandalone?ReportEnv.homePath:"";
				provider = new NLSProviderImpl(lc, isStandalone, rptHome);
				setNLSProvider(provider);
			}
		}
		
		// Stamps the user with this context's hash code; the session daemon only expires processes
		// that carry the current instance's hash.
		_user.setLoginID(hashCode());
		
		return _user;
	}
	
	private VFileSystem initVFS()
	{
		VFileSystem vfs = VFileSystem.getFileSystem();
		
		return vfs;
	}
	
	public VFileSystem getVFS()
	{
		return VFS;
	}
	
	public String getMIMEType(String extension)
	{
		return mimeTypes.getProperty(extension);
	}
	
	/**
	 * A null or unknown locale falls back to the "en" provider; null is returned only if that
	 * entry is missing too.
	 */
	public NLSProvider getNLSProvider(Locale locale)
	{
		NLSProvider provider = null;
		synchronized (this)
		{
			String key = locale==null?"en":locale.toString();
			provider = nlsProviders.get(key);
			if(provider==null)
				provider = nlsProviders.get("en");
		}
		
		return provider;
	}
	
	/**
	 * Replaces any provider already stored under the same locale string.
	 */
	public void setNLSProvider(NLSProvider provider)
	{
		nlsProviders.put(provider.getLocale().toString(),provider);
	}
	
	/**
	 * Reads the dictionary stored on the process under "dict@" plus the process user's locale, for
	 * example "dict@en_US", and returns it as a string.
	 */
	public String getDictJSONObject(String pid)
	{
		com.mirevo.web.vfs.Process proc = (com.mirevo.web.vfs.Process)getVFS().getProc().getFile(pid);
		String dictKey = new StringBuilder("dict@")
		.append(getUserInfo(pid).getLocale().toString()).toString();
		KVMapDef dict = (KVMapDef)proc.getAttribute(dictKey);
		
		return dict.toString();
	}
	
	/**
	 * Maps every dictionary key to the word as translated by the provider for the locale, or by
	 * the "en" fallback.
	 */
	public KVMapDef getDict(Locale locale)
	{
		KVMapDef ret = new KVMapDef();
		NLSProvider provider = getNLSProvider(locale);
		Iterator<Object> it = dictmap.keySet().iterator();
		while(it.hasNext())
		{
			String key = (String)it.next();
			String word = dictmap.getProperty(key,key);
			String value = provider.getNLSValue(word);
			ret.put(key,value);
		}
		
		return ret;
	}
	
	public String getWord(String key,Locale locale)
	{
		NLSProvider provider = getNLSProvider(locale);
		return  provider.getNLSValue(dictmap.getProperty(key));
	}
	
	/**
	 * The user info is the "user" attribute of the process found by its id in the VFS proc folder.
	 */
	public UserInfo getUserInfo(String pid)
	{
		com.mirevo.web.vfs.Process proc = (com.mirevo.web.vfs.Process)getVFS().getProc().getFile(pid);
		return (UserInfo)proc.getAttribute("user");
	}
	
	/**
	 * Runs the preference module's GetPreferenceAction on this thread, with the user taken from
	 * the request through the environment, and returns the KVMapDef left as its result.
	 */
	public KVMapDef getUserPreference(HttpServletRequest req,String user,String ... keys)
	{
		ActionEnvImpl env = new ActionEnvImpl(this,req,null);
		env.setModuleName("preference");
		env.setActionName("GetPreferenceAction");
		ActionParameterImpl Aparam = new ActionParameterImpl("GetPreferenceAction");
		Aparam.setParameter("keys",new JSONArray(keys));
		Aparam.setParameter("jrd_userinfo",env.getUserInfo());
		Aparam.setParameter("makeout",false);
		env.setParameter(Aparam);
		// Each call gets its own process id, made from "temp-" and a unique value.
		env.setPID(Tools.parseID("temp-"+Tools.getUniqueID().toString()));
		doAction(env);
		return (KVMapDef)env.getResult().getResultObject();
	}
	
	/**
	 * Runs SetPreferenceAction in the same way as getUserPreference, passing the preferences as
	 * JSON.
	 */
	public void setUserPreference(HttpServletRequest req,String user,String category,KVMapDef prefer)
	{
		ActionEnvImpl env = new ActionEnvImpl(this,req,null);
		env.setModuleName("preference");
		env.setActionName("SetPreferenceAction");
		ActionParameterImpl Aparam = new ActionParameterImpl("SetPreferenceAction");
		Aparam.setParameter("prefers",new JSONObject(prefer));
		Aparam.setParameter("jrd_userinfo",env.getUserInfo());
		Aparam.setParameter("makeout",false);
		env.setParameter(Aparam);
		env.setPID(Tools.parseID("temp-"+Tools.getUniqueID().toString()));
		doAction(env);
	}
	
	/**
	 * Creates the action through the factory registered for the environment's module and runs it
	 * on the calling thread; if creation fails, the error is logged and nothing runs.
	 */
	private void doAction(ActionEnv env)
	{
		ActionFactory fac = getActionFactory(env.getModuleName());
		Action action = null;
		try
		{
			action = fac.createAction(env);
		}
		catch(WRException we)
		{
			Logger.logE(we);
			return;
		}
		action.doAction();
	}
	
	/**
	 * Returns the first service registered under WebOSService's class name and raises WRException
	 * when there is none.
	 */
	public WebOSService getWebOSService(HttpServletRequest req) throws WRException
	{
		ServiceManager man = HttpUtil.getHttpRptServer(req).getServiceManager();
		String type = WebOSService.class.getName();
		List<?> services = man.listServices(type);
		ManagedService service = services.isEmpty()?null:(ManagedService)services.get(0);
		if(service==null)
			throw new WRException(262146);
		
		return (WebOSService)service;
	}
	
	public ActionFactory getActionFactory(String moduleName)
	{
		return actionFacs.get(moduleName);
	}
	
	public File getTempDir()
	{
		return this.tempDir;
	}
	
	public KVMapDef getUIResource(String key)
	{
		return uiReses.get(key);
	}
	
	public String getTemplateRealPath(String path)
	{
		return this.context.getRealPath(path);
	}
	
	public void setUIResource(String key,KVMapDef value)
	{
		uiReses.put(key,value);
	}
	
	public long getHeartBeatPeriod()
	{
		return this.heartbeat;
	}
	
	/**
	 * Depth-first search of the web application's resource paths, starting at paths[0] or at "/"
	 * when none is given. Entries at each level are checked before any subfolder, and the
	 * top-level /WEB-INF/ and /META-INF/ folders are skipped. For example, searching ".webos" from
	 * "/" descends into "/a/" and returns "/a/x.webos"; null means no match.
	 */
	public String getLocatorPath(String locator,String ... paths)
	{
		String path = paths!=null&&paths.length>0?paths[0]:"/";
		Logger.logT("Search locator "+locator+" in: "+path);
		Set pathSet = context.getResourcePaths(path);
		if(pathSet==null)
			return null;
		
		for(Iterator it = pathSet.iterator();it.hasNext();)
		{
			String _path = (String)it.next();
			if(_path.endsWith(locator))
				return _path;
		}
		
		// not found at this level, search sub directories except WEB-INF and META-INF
		for(Iterator it = pathSet.iterator();it.hasNext();)
		{
			String _path = (String)it.next();
			if(_path.endsWith("/") && !_path.equals("/WEB-INF/") && !_path.equals("/META-INF/"))
			{
				_path = getLocatorPath(locator,_path);
				if(_path!=null && _path.endsWith(locator))
					return _path;
			}
		}
		
		return null;
	}
	
	/**
	 * CSS selectors copied from each theme's dashboard.css into its theme info.
	 */
	private static String[] THEME_KEYS = 
	{
		".theme_bar",".theme_win_title",".theme_win_background"
	};
	
	/**
	 * Refreshes the cached styles, then lists "default" first and the other themes in cache order,
	 * each with a display name in the process user's language.
	 */
	public List<KVMapDef> getThemesInfo(String pid)
	{
		ArrayList<KVMapDef> ret = new ArrayList<KVMapDef>();
		Locale locale = getUserInfo(pid).getLocale();
		NLSProvider nlsProvider = getNLSProvider(locale);
		synchronized (cssMap)
		{
			buildThemesInfo();
			String theme = "default";
			CssParser cp = cssMap.get(theme);
			if(cp!=null)
			{
				ret.add(writeThemeInfo(theme, cp, nlsProvider));
			}
			
			for(Iterator<String> it = cssMap.keySet().iterator();it.hasNext();)
			{
				theme = it.next();
				if(theme.equals("default"))
					continue;
				
				ret.add(writeThemeInfo(theme, cssMap.get(theme), nlsProvider));
			}
			
			return ret;
		}
	}
	
	private KVMapDef writeThemeInfo(String theme,CssParser cp,NLSProvider nlsProvider)
	{
		KVMapDef def = new KVMapDef();
		String themeDName = nlsProvider.getNLSValue("theme_"+theme+"_value");
		// A provider answer starting with "?" counts as no translation, so the folder name is
		// shown instead.
		themeDName = themeDName.startsWith("?")?theme:themeDName;
		def.put("theme",theme);
		def.put("themeDName",themeDName);
		for(String s:THEME_KEYS)
		{
			LinkedHashMap<String,String> o = cp.getDeclaration(s);
			if(o!=null)
				def.put(s,o);
		}
		
		return def;
	}
	
	/**
	 * Sorting by name fixes the order in which new themes enter the linked cache. Cached themes
	 * whose folder is gone are dropped, but only when the style folder could be listed.
	 */
	private void buildThemesInfo()
	{
		File styleRoot = new File(webosFile,"style");
		File[] styleDirs = styleRoot.listFiles();
		if(styleDirs!=null)
		{
			Arrays.sort(styleDirs,new Comparator<File>(){
				public int compare(File o1,File o2)
				{
					return o1.getName().compareTo(o2.getName());
				}
			});
		}
		HashSet<String> themes = new HashSet<String>();
		if(styleDirs!=null)
		{
			for(File dir:styleDirs)
			{
				if(dir.isDirectory())
				{
					themes.add(dir.getName());
					buildThemesInfo0(dir);
				}
			}
			
			for(Iterator<String> it = cssMap.keySet().iterator();it.hasNext();)
			{
				String theme = it.next();
				if(!themes.contains(theme))
					it.remove();
			}
		}
	}
	
	/**
	 * Reparses dashboard.css when it is not cached or its modification time is newer than the
	 * stored version; a failure is logged and leaves any earlier entry in place. A missing file
	 * has lastModified 0, so an existing entry is kept without a retry.
	 */
	private void buildThemesInfo0(File dir)
	{
		File cssFile = new File(dir,"dashboard.css");
		CssParser cp = cssMap.get(dir.getName());
		if(cp==null || cp.getVersion()<cssFile.lastModified())
		{
			FileReader in = null;
			try
			{
				in = new FileReader(cssFile.getAbsolutePath());
				cp = new CssParser(in);
				cp.parse();
				
				cp.setVersion(cssFile.lastModified());
				
				cssMap.put(dir.getName(), cp);
			}
			catch(FileNotFoundException e)
			{
				WRException we = new WRException(65538,e);
				Logger.logE(we);	
			}
			catch(IOException e)
			{
				WRException we = new WRException(65537,e);
				Logger.logE(we);
			}
			catch(Exception e)
			{
				WRException we = new WRException(16711681,e);
				Logger.logE(we);
			}
			finally
			{
				try
				{
					if(in!=null)
						in.close();
				}
				catch(IOException e)
				{
					
				}
			}
		}
	}
	
	public int getCPUs()
	{
		return Runtime.getRuntime().availableProcessors();
	}
	
	/**
	 * Clears the caches, destroys the task manager and VFS and deletes the temp folder, then
	 * clears the instance so newInstance builds a fresh one.
	 */
	public void destroy()
	{
		nlsProviders.clear();
		actionFacs.clear();
		config.clear();
		TM.destroy();
		FileUtil.deleteFile(tempDir);
		VFS.destroy();
		instance = null;
	}
	
	/**
	 * Periodic task that expires processes stamped with the current instance's hash; buf is reused
	 * across runs, so it is emptied before each message.
	 */
	private class SessionDaemon extends GeneralTask
	{
		private StringBuilder buf = new StringBuilder();
		
		public SessionDaemon()
		{
			super(Tools.parseID("SessionDaemon@Client"));
		}
		
		@Override
		public void execute()
		{
			buf.delete(0,buf.length());
			buf.append(this.getID().toString()).append(" executing...");
			Logger.logT(buf);	
			// Nothing is done when there is no proc folder or the context has been destroyed.
			if(VFS.getProc()==null || instance == null)
				return;
			
			List<VFile> procs = VFS.getProc().listFiles(null);
			for(Iterator<VFile> it = procs.iterator();it.hasNext();)
			{
				com.mirevo.web.vfs.Process proc = (com.mirevo.web.vfs.Process)it.next();
				try
				{
					// Processes stamped by another context instance are left alone.
					if(proc == null || proc.getLoginID() != instance.hashCode())
						continue;
					
					ID pid = proc.getPID();
					String spid = pid.toString();
					// info[0] is a time compared with now and info[1] a per-process period; with
					// the default 15000 ms and info[1] of 10000, a process idle for more than
					// 60000 ms expires.
					long [] info = proc.getAccessInfo();
					long diff = System.currentTimeMillis()-info[0];
					
					// expire processes not accessed for four periods
					if(diff>Math.max(getHeartBeatPeriod(),info[1])*4L)
					{
						buf.delete(0,buf.length());
						buf.append("The proc ").append(spid).append(" is expired.");
						Logger.logI(buf);
						
						// The expired process is logged out of its WebOS service, removed from the
						// proc folder and destroyed; any exception skips just that process.
						WebOSService webos = (WebOSService)proc.getAttribute("webos");
						webos.logout(pid);
						proc = (com.mirevo.web.vfs.Process)VFS.getProc().delete(spid);
						if(proc!=null)
							proc.destroy();
					}
				}
				catch(Exception e)
				{
				}
			}
			
			// Passes on to GeneralTask's own execute after the sweep.
			super.execute();
		}
	}
}

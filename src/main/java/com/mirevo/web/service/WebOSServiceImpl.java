/*
 * Runs the WebOS service inside the server's service manager. init builds the ServiceContext and
 * fetches the file service, and every other method depends on both, so init must come first. login
 * registers a Process under a new unique PID, and logout removes and destroys it. doAction finds
 * the module's ActionFactory, builds an ActionEnvImpl, runs the action and returns the result the
 * action stored, turning each failure into an error ActionResult. File methods delegate to
 * FileService, and getRealPath maps VFS or help paths to host paths.
 */
package com.mirevo.web.service;

import com.mirevo.web.Action;
import com.mirevo.web.ActionFactory;
import com.mirevo.web.ActionParameter;
import com.mirevo.web.ActionResult;
import com.mirevo.web.ActionResultImpl;
import com.mirevo.web.FileService;
import com.mirevo.web.UserInfo;
import com.mirevo.web.WRException;
import com.mirevo.web.WebOSService;
import com.mirevo.web.util.FileUtil;
import com.mirevo.web.util.ID;
import com.mirevo.web.util.Tools;
import com.mirevo.web.vfs.FileServiceImpl;
import com.mirevo.web.vfs.HostDir;
import com.mirevo.web.vfs.HostFile;
import com.mirevo.web.vfs.VFile;

import html.Hyperlink;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

import jet.JException;
import jet.ReportEnv;
import jet.server.service.ManagedService;
import jet.server.service.ServiceEnv;
import jet.server.service.ServiceSummary;

/**
 * The main implement of webos service
 */
public final class WebOSServiceImpl implements WebOSService, ManagedService
{

  /**
   * Set in init; it supplies the VFS, temp dir and action factories used below.
   */
  private ServiceContext ctx;
  private FileService FS = null;
  /**
   * Null when Hyperlink.txt could not be loaded, which disables help-ID lookups in getRealPath.
   */
  private Hyperlink helpLinks;

  /**
   * Initialize this facility. Creates the service context, gets the file
   * service and loads the help hyperlinks from the service home.
   * @param SEnv the ServiceEnv
   * @throws JException JException
   */
  public void init(ServiceEnv SEnv) throws JException {
    // Builds the shared context: the webos temp directory, the VFS and the module-to-factory map.
    this.ctx = new ServiceContext(SEnv); 
    this.FS = FileServiceImpl.getInstance();
    
    // getServiceHome always ends with a separator, so plain concatenation gives a valid path.
    String helpLinkFile = ctx.getServiceHome() + "Hyperlink.txt";
    // Failures are logged, not thrown, so the service still starts without help links.
    try {
      helpLinks = new Hyperlink(helpLinkFile);
      helpLinks.setDirectory(ReportEnv.helpPath);
    }catch(FileNotFoundException e){
      Logger.logE(new WRException(65538,e));
    } catch (IOException e){
      Logger.logE(new WRException(65537,e));
    }
  }

  /**
   * Obtains a summary of this service for managing replications.
   * @return ServiceSummary
   */
  public ServiceSummary getSummary() {
    // A null summary marks this as a local service, the same test ServiceContext.getDataService
    // uses.
    return null;
  }

  /**
   * Get the facility type for this service.
   * @return The facility type for this service.
   */
  public String getType(){
    return WebOSService.class.getName();
  }

  /**
   * Prepare this service to provide its functionality.
   */
  public void start(){
    Logger.logI("A-0-WebOSService.start... CPUs:" + ctx.getCPUs());
  }

  /**
   * Stop this service. Logs the stopping message, destroys the service
   * context and clears the singleton instance.
   */
  public void stop(){
    Logger.logI("B-*-WebOSService.stop ...");
    // Deletes the context temp directory and destroys the VFS, so processes are not usable
    // afterwards.
    ctx.destroy();
    synchronized (WebOSServiceImpl.class) {
      // Lets a later getInstance build a fresh instance.
      instance = null;
    }
  }

  public String getRemoteClass(){
    return "com.mirevo.web.service.RemoteWebOSServiceImpl";
  }

  /**
   * Shared between getInstance and the constructor; only the first constructed object is recorded
   * here.
   */
  private static WebOSServiceImpl instance = null;

  public static WebOSServiceImpl getInstance()
  {
    synchronized (WebOSServiceImpl.class) {
      if(instance == null)
        instance = new WebOSServiceImpl(); 
      return instance;
    }
  }
  
  /**
   * Constructor
   */
  public WebOSServiceImpl()
  {
    synchronized (WebOSServiceImpl.class) {
      // If a singleton already exists, this object does not replace it.
      if(instance != null)
        return;
    }
    instance = this;
  }

  /**
   * @see com.mirevo.web.WebOSService#login(com.mirevo.web.UserInfo)
   */
  public ID login(UserInfo user)
  {
    // create the process vfile for this user
    com.mirevo.web.vfs.Process proc = new com.mirevo.web.vfs.Process(Tools.getUniqueID(), user, this.ctx.getTempDir());
    // Stores this service on the process so code holding the process can reach it.
    proc.setAttribute("webos", this);
    return proc.getPID();
  }

  /**
   * @see com.mirevo.web.WebOSService#logout(com.mirevo.web.util.ID)
   */
  public void logout(ID pid)
  {
    // A non-null entry is destroyed; an unknown PID is ignored.
    VFile proc = this.ctx.getVFS().getProc().delete(pid.toString());
    if(proc != null)
      proc.destroy();
  }
  
  /* (non-Javadoc)
   * @see com.mirevo.web.WebOSService#doAction(com.mirevo.web.util.ID, java.lang.String, com.mirevo.web.ActionParameter)
   */
  public ActionResult doAction(ID pid, String moduleName, ActionParameter Aparam)
  {
    // Factories are created from factory.properties when the context is built. An unknown module
    // yields an error result instead of an exception.
    ActionFactory fac = this.ctx.getActionFactory(moduleName);
    if(fac == null){
      WRException we = new WRException(524309, moduleName);
      Logger.logE(we);
      return new ActionResultImpl(we);
    }
    // Created before the action so the factory can hand it to the action.
    ActionEnvImpl env = new ActionEnvImpl(this.ctx, pid, moduleName, Aparam);
    Action action = null;
    try {
      action = fac.createAction(env);
    } catch (WRException e) {
      Logger.logE(e);
      return new ActionResultImpl(e);
    }
    try {
      // Catches any Throwable, including Errors, so a failing action never propagates to the
      // caller.
      action.doAction();
    } catch (Throwable e) {
      WRException we = new WRException(16711681, e);
      Logger.logE(we);
      return new ActionResultImpl(we);
    }
    // Null when the action finished without calling setResult on the env.
    return (ActionResult)env.getResult();
  }

  /**
   * @see com.mirevo.web.WebOSService#close(com.mirevo.web.FileService.Handle)
   */
  public void close(FileService.Handle handle) throws IOException
  {
    this.FS.close(handle);
  }

  /**
   * @see com.mirevo.web.WebOSService#exists(java.lang.String)
   */
  public boolean exists(String filePath)
  {
    return this.FS.exists(filePath);
  }

  /**
   * @see com.mirevo.web.WebOSService#getFileStream(com.mirevo.web.FileService.Handle)
   */
  public FileService.FileStream getFileStream(FileService.Handle handle) throws FileNotFoundException
  {
    return this.FS.getFileStream(handle);
  }

  /**
   * @see com.mirevo.web.WebOSService#getpos(com.mirevo.web.FileService.Handle)
   */
  public long getpos(FileService.Handle handle) throws IOException
  {
    return this.FS.getpos(handle);
  }

  /**
   * @see com.mirevo.web.WebOSService#length(com.mirevo.web.FileService.Handle)
   */
  public long length(FileService.Handle handle) throws IOException
  {
    return this.FS.length(handle);
  }

  /**
   * @see com.mirevo.web.WebOSService#open(java.lang.String, java.lang.String)
   */
  public FileService.Handle open(String filePath, String mode) throws FileNotFoundException
  {
    return this.FS.open(filePath, mode);
  }

  /**
   * @see com.mirevo.web.WebOSService#openEx(java.lang.String, java.lang.String)
   */
  public FileService.FileStream openEx(String filePath, String mode) throws FileNotFoundException
  {
    return this.FS.openEx(filePath, mode);
  }

  /**
   * @see com.mirevo.web.WebOSService#read(com.mirevo.web.FileService.Handle, int)
   */
  public byte[] read(FileService.Handle handle, int len) throws IOException
  {
    return this.FS.read(handle, len);
  }

  /**
   * @see com.mirevo.web.WebOSService#seek(com.mirevo.web.FileService.Handle, long)
   */
  public void seek(FileService.Handle handle, long pos) throws IOException
  {
    this.FS.seek(handle, pos);
  }

  /**
   * @see com.mirevo.web.WebOSService#write(com.mirevo.web.FileService.Handle, byte[])
   */
  public void write(FileService.Handle handle, byte[] data) throws IOException
  {
    this.FS.write(handle, data);
  }

  /**
   * @see com.mirevo.web.WebOSService#getRealPath(java.lang.String)
   */
  public String getRealPath(String vfsPath)
  {
    Logger.logT("B-0-getRealPath vfs:"+ vfsPath);
    // Default returned when no mapping below applies, for example an unknown help ID or a VFS path
    // with no host file or directory.
    String path = "/";
    if(vfsPath.startsWith("/help/")){
      String tmp = vfsPath.substring(HELPL);
      // A help path with no further slash is treated as a hyperlink ID and resolved through
      // helpLinks. A deeper path is mapped directly under ReportEnv.helpPath.
      if(tmp.indexOf("/")==-1){
        if(helpLinks != null){
          String f=null;
          try { 
            f = helpLinks.getFilename(tmp);
            if(f==null)
              throw new RuntimeException("Can not find hyperlink ID:"+tmp);
            path = "/help/"+f;
          } catch(Exception e){ 
            // A missing ID is logged as a warning and path stays "/".
            Logger.logW(new WRException(65538, "help resource:"+tmp));
          }
        }
      }else{
        // Slashes are converted to the host separator before joining with the help directory.
        path = ReportEnv.helpPath + vfsPath.substring(HELPL).replace("/", File.separator);
      }
    }else{
      VFile root = this.ctx.getVFS().getRoot();
      VFile file = root.getFile(vfsPath);
      // Existing host file: its absolute path is returned directly.
      if(file instanceof HostFile){
        path = ((HostFile)file).getRealFile().getAbsolutePath();
      }else if(file == null){
        // Not found, as for a file not yet created: look up the parent path instead, and if it is
        // a host directory, join its real path with the file name.
        file = root.getFile(FileUtil.getFilePath(vfsPath));
        String fileName = FileUtil.getFileName(vfsPath);
        if(file instanceof HostDir){
          path = new File(((HostDir)file).getRealFile().getAbsolutePath(), fileName).getAbsolutePath();
        }
      }
    }
    Logger.logT("A-0-getRealPath vfs:"+ vfsPath + " real:" + path);
    return path;
  }
}

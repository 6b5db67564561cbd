package com.mirevo.web.service;

import com.mirevo.web.ActionFactory;
import com.mirevo.web.WRException;
import com.mirevo.web.util.FileUtil;
import com.mirevo.web.util.Properties;
import com.mirevo.web.util.Tools;
import com.mirevo.web.vfs.VFileSystem;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import jet.ReportEnv;
import jet.dataservice.api.JDataService;
import jet.server.jrserver.JRRptServer;
import jet.server.service.ManagedService;
import jet.server.service.ServiceEnv;
import jet.server.service.ServiceSummary;
import jet.util.SystemTools;

/**
 * holder for service context info
 */
public final class ServiceContext
{
  
  private static ServiceContext instance = null;
  
  /**
   * get singleton instance
   * @return ServiceContext singleton instance or null
   */
  public static ServiceContext getInstance(){
    return instance;
  }
  
  private ServiceEnv SEnv = null;
  private VFileSystem VFS = null;
  private File tempDir;
  private Map<String, ActionFactory> actionFacs;
  
  /**
   * Constructor
   * @param SEnv ServiceEnv
   */
  public ServiceContext(ServiceEnv SEnv)
  {
    synchronized (ServiceContext.class) {
      if(instance != null)
        return;
      this.SEnv = SEnv;
      File temp = new File(SEnv.getTempPath(), "webos");
      if(!temp.exists()){
        temp.mkdirs();
      }
      this.tempDir = temp;
      this.VFS = initVFS();
      
      this.actionFacs = new HashMap<String, ActionFactory>();
      Properties facsDef = Tools.getProperties("factory.properties");
      Iterator<Object> it = facsDef.keySet().iterator();
      while(it.hasNext()){
        String moduleName = (String)it.next();
        String className = (String)facsDef.getProperty(moduleName);
        try {
          this.actionFacs.put(moduleName, (ActionFactory)Class.forName(className).newInstance());
        } catch (Exception e) {
          WRException we = new WRException(16711681, e);
          com.mirevo.web.client.Logger.logE(we);
          we.printStackTrace();
        }
      }
      instance = this;
    }
  }
  
  
  
  /**
   * Gets the root path for this service.
   * @return service home path
   */
  public String getServiceHome(){
    String path = this.SEnv.getReportHome();
    if(!path.endsWith(File.separator))
      path += File.separator;
    return path;
  }
  
  /**
   * VFileSystem
   * @return VFileSystem
   */
  public VFileSystem getVFS(){
    return this.VFS;
  }
  /**
   * get Action factory for module
   * @param moduleName module name
   * @return ActionFactory
   */
  public ActionFactory getActionFactory(String moduleName){
    return this.actionFacs.get(moduleName);
  }

  private VFileSystem initVFS(){
    return VFileSystem.getFileSystem();
  }

  /**
   * Get the JRRptServer
   * @return JRRptServer 
   */
  public JRRptServer getJRRptServer()
  {
    return this.SEnv.getRptServer();
  }
  
  /**
   * Get the unique DataService instance
   * @return JDataService 
   */
  public JDataService getDataService()
  {
    List<ManagedService> list = getJRRptServer().getServiceManager().listServices(JDataService.class.getName());
    for(int i=0,n=list.size(); i<n ;i++){
      ManagedService s = (ManagedService)list.get(i);
      ServiceSummary sum = s.getSummary();
      if(sum == null) // It is local service
        return (JDataService)s;
    }
    return null;
  } 
  
  /**
   * get temp dir for the service
   * @return temp dir
   */
  public File getTempDir(){
    return this.tempDir;
  }
  
  /**
   * the min value of ReportEnv.getCPU and SystemTools.getCPUs
   * @return cpu count
   */
  public int getCPUs(){
    int licence = ReportEnv.getCPU();
    int cpus = Math.min(SystemTools.getCPUs(), (licence == 0? Integer.MAX_VALUE : licence));
    return cpus;
  }

  /**
   * destroy
   */
  public void destroy(){
    FileUtil.deleteFile(tempDir);
    this.VFS.destroy();
  }
}

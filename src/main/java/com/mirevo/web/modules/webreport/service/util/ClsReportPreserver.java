/*
 * Writes a report set to XML at its real path, then refreshes the resource information of the
 * target so the cached wrapper points at it. Normal saves hold the per-path write lock while
 * writing. Deploy saves, marked by a "dep.deploy" entry, skip locking, register the resource first
 * and take the new version from it. The dependents map carries the user, target path, version,
 * deploy properties and the wrapper to update.
 */
package com.mirevo.web.modules.webreport.service.util;

import com.mirevo.api.objectmanager.Preserver;
import com.mirevo.web.UserInfoImpl;
import com.mirevo.web.beans.ResourceDef;
import com.mirevo.web.modules.resource.service.util.ObjectKey;
import com.mirevo.web.modules.resource.service.util.ResourceKit;
import com.mirevo.web.modules.resource.service.util.ResourceObject;
import com.mirevo.web.modules.webreport.service.WRPTServiceContext;
import com.mirevo.web.service.Logger;
import com.mirevo.web.util.FileUtil;
import com.mirevo.web.util.concurrent.ReadWriteLock;

import java.util.Map;
import java.util.Properties;

import jet.JException;
import jet.reportset.JetRptReportSet;
import jet.rptservice.api.RptSetDirectInfo;
import jet.rptservice.util.ReportTools;
import jet.server.api.VersionRecord;
import jet.server.intf.jrs.ExResourceManager;
import jet.server.jrserver.JRRptServer;

public final class ClsReportPreserver implements Preserver {

  public void save(String realPath,Object object,Map dependents)
    throws JException{

    JetRptReportSet rptset =  ((RptSetDirectInfo)object).getReportSet();
    ReadWriteLock lock = null;

    // The lock is taken only when no "dep.deploy" key is present, even if that key maps to null.
    if(!dependents.containsKey("dep.deploy")){ //a normal save
      lock = ReadWriteLock.getReadWriteLock(realPath);
    }

    if(lock!=null){
      Logger.logT("B-tryLockForWriting: "+realPath+" with "+lock);
      lock.tryLockForWriting(); //to keep consistent
      Logger.logT("A-tryLockForWriting: "+realPath+" with "+lock);
    }


    String desPath = null;

    try{
      ReportTools.saveToXml(rptset,realPath);
    }
    catch(Exception ex){
      throw new JException(ex);
    }
    finally{
      // The lock is released in finally, so a failed write still unlocks before the exception
      // propagates.
      if(lock!=null){
      Logger.logT("B-unlock: "+realPath+" with "+lock);
        lock.unlock();
      Logger.logT("A-unlock: "+realPath+" with "+lock);
      }
    }

    //after saving, update the resource info of the target
    JRRptServer server = WRPTServiceContext.getInstance().getJRRptServer();
    ExResourceManager RM = (ExResourceManager)server.getResourceManager();
    String user = (String)dependents.get("dep.user");
    desPath = (String)dependents.get("dep.desPath");
    // "dep.desVersion" must be present as an Integer; unboxing a missing value throws
    // NullPointerException.
    int desVersion = (Integer)dependents.get("dep.desVersion");
    Properties props = (Properties)dependents.get("dep.deploy");
    if(props!=null){
      //deploy
      String path = FileUtil.getFilePath(desPath);
      VersionRecord rec =RM.addResource(user,path,props,null);
      // In a deploy the version of the newly added record replaces the passed-in one, and the path
      // derived from the "jrs.deploy_from_file" property is then deleted.
      desVersion = rec.getVersionNumber();
      String tmpFile = props.getProperty("jrs.deploy_from_file");
      FileUtil.deletePath(FileUtil.getFilePath(tmpFile));
    }
    ResourceObject wrapper = (ResourceObject)dependents.get("dep.wrapper");

    //path info of target path
    ResourceKit.ResourcePathInfo pathInfo = ResourceKit.getReportPathInfo(desPath,desVersion,false, user);
    //RptDef of target path
    ResourceDef rptDef = new ResourceDef(desPath, pathInfo.version, false);
    rptDef.setLastModify(pathInfo.lastModified);
    rptDef.setRealPath(pathInfo.realPath);
    rptDef.setPermission(ResourceKit.getPermission(new UserInfoImpl(user), desPath, RM));
    //put rptDef of target
    wrapper.putDependentInfo("dep.rptdef",rptDef);
    // The wrapper's "dep.rptdef" and its key are replaced with the target's definition and
    // resource ID, so the cached object is filed under the saved target.
    wrapper.setKey(new ObjectKey(rptDef.getResourceID()));
  }

  public Object clone(Object object)
    {
    // Anything that is not an RptSetDirectInfo clones to null.
    return object instanceof RptSetDirectInfo ?
      ((RptSetDirectInfo)object).cloneIt() : null;
  }

}

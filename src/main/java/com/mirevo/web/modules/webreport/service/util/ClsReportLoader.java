package com.mirevo.web.modules.webreport.service.util;

import com.mirevo.api.objectmanager.Loader;
import com.mirevo.web.service.Logger;
import com.mirevo.web.util.concurrent.ReadWriteLock;

import java.util.Map;

import jet.JException;
import jet.reportset.JetRptReportSet;
import jet.rptservice.api.RptSetDirectInfo;
import jet.rptservice.api.RptSetInfoFactory;
import jet.rptservice.util.ReportTools;
import jet.universe.JetUUniverse;

public final class ClsReportLoader implements Loader {

  public ClsReportLoader(){
  }

/**
 * load method using jetreport lib to read report set file
 * and wrap a named copy of it in a RptSetDirectInfo.
 *
 */
  public Object load(String realPath,Map dependents)
    throws JException{

    RptSetDirectInfo obj = null;
    ReadWriteLock lock = ReadWriteLock.getReadWriteLock(realPath);
    Logger.logT("B-tryLockForReading: "+realPath+" with "+lock);
    // Takes the per-path read lock, so the load cannot overlap a write of the same path under
    // ClsReportPreserver's write lock.
    lock.tryLockForReading(); //to keep consistent
    Logger.logT("A-tryLockForReading: "+realPath+" with "+lock);
    try{
      // The universe comes from dependents under "JetUUniverse" and is passed through as given.
      JetRptReportSet oRpt = ReportTools.loadReportSet(
        realPath,null,true,(JetUUniverse)dependents.get("JetUUniverse"));
      //to cach a named reportset
      JetRptReportSet rptset = (JetRptReportSet)oRpt.deepDupWithName();
      rptset.createNamingSystem();
      rptset.setFullFileName(realPath);
      oRpt.free(); //free the original after duplicating it
      obj = RptSetInfoFactory.createRptSetDirectInfo(rptset);
    }
    catch(Exception ex){
      throw new JException(ex);
    }
    finally{
      Logger.logT("B-unlock: "+realPath+" with "+lock);
      // The lock is released on both success and failure.
      lock.unlock();
      Logger.logT("A-unlock: "+realPath+" with "+lock);
    }
    return obj;
  }

  public Object clone(Object obj){
    // Anything other than an RptSetDirectInfo clones to null.
    return obj instanceof RptSetDirectInfo?
      ((RptSetDirectInfo)obj).cloneIt():null;
  }
}

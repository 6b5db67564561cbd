package com.mirevo.web.modules.webreport.service.util;

import com.mirevo.api.objectmanager.Loader;

import java.util.Map;

import jet.JException;
import jet.rptservice.util.ReportTools;
import jet.universe.JetUUniverse;

public final class CatalogLoader implements Loader {


  public CatalogLoader(){
  }

/**
 * load method using jetreport lib to read a catalog (universe) file
 * and return the loaded JetUUniverse.
 *
 */
  public Object load(String realPath,Map dependents)
    throws JException{

    JetUUniverse obj = null;
    try{
      // Any failure while reading the catalog is rethrown as a JException.
      obj = ReportTools.loadUniverse(realPath);
    }
    catch(Exception ex){
      throw new JException(ex);
    }
    return obj;
  }

  /**
   * Returns the same instance, so every user of the cache shares one universe object.
   */
  public Object clone(Object obj){
    //no clone support available for universe.
    return obj;
  }
}

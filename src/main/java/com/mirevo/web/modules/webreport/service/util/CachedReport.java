/*
 * Cache entry for a loaded report; destroy frees the wrapped report set and clears the memory of
 * both the report set and its wrapper.
 */
package com.mirevo.web.modules.webreport.service.util;

import com.mirevo.api.objectmanager.Cachable;

import jet.reportset.JetRptReportSet;
import jet.rptservice.api.RptSetDirectInfo;

public final class CachedReport extends CachedResource implements Cachable {

  public void destroy(){
    // Cached objects of any other type are left untouched.
    if(obj instanceof RptSetDirectInfo){
      JetRptReportSet rptset = ((RptSetDirectInfo)obj).getReportSet();
      rptset.free();
      rptset.clearMem();
      ((RptSetDirectInfo)obj).clearMem();
    }
  }
}

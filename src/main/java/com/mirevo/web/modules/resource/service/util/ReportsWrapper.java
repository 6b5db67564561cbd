package com.mirevo.web.modules.resource.service.util;

import com.mirevo.web.util.ID;

import jet.reportset.JetRptReportSet;
import jet.rptservice.api.RptSetDirectInfo;

/**
 * A report set as the resource cache handed it out: its key, its direct info and the report set
 * that info holds.
 */
public class ReportsWrapper {
    public ID rkey;
    public RptSetDirectInfo rptinfo1;
    public JetRptReportSet rptset;

    public ReportsWrapper(ID rkey, RptSetDirectInfo rptinfo1) {
        this.rkey = rkey;
        this.rptinfo1 = rptinfo1;
        this.rptset = rptinfo1.getReportSet();
    }
}

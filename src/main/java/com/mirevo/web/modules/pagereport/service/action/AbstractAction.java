/*
 * Extends the base service action's environment check with a lookup of the "pagereport" file on
 * proc, building a MemvDir of that name when the lookup returns null.
 */
package com.mirevo.web.modules.pagereport.service.action;

import com.mirevo.web.WRException;
import com.mirevo.web.vfs.MemvDir;
import com.mirevo.web.vfs.VFile;

public class AbstractAction extends com.mirevo.web.service.action.AbstractAction {

    @Override
    protected void checkActionEnv() throws WRException {
        super.checkActionEnv();
        VFile rptDir = proc.getFile("pagereport");
        if (rptDir == null) {
            rptDir = new MemvDir(proc, "pagereport");
        }
    }
}

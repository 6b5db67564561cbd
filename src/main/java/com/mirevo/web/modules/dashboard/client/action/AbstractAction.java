/*
 * Loads the UI resource definitions into the shared context before any dashboard action runs. The
 * first call that finds no "dashboard" entry parses every entry of uires.properties and stores
 * each under its key.
 */
package com.mirevo.web.modules.dashboard.client.action;

import com.mirevo.web.WRException;
import com.mirevo.web.beans.KVMapDef;
import com.mirevo.web.client.Logger;
import com.mirevo.web.util.Properties;
import com.mirevo.web.util.Tools;
import com.mirevo.web.util.json.JSONException;

import java.util.Iterator;

public class AbstractAction extends com.mirevo.web.client.action.AbstractAction {

    protected void checkActionEnv() {
        super.checkActionEnv();

        // The class-wide lock stops two concurrent requests from both seeing the entry missing and
        // loading the table twice.
        synchronized (AbstractAction.class) {
            KVMapDef test = ctx.getUIResource("dashboard");
            if (test == null) {
                Properties resdef = Tools.getProperties("uires.properties");
                for (Iterator it = resdef.keySet().iterator(); it.hasNext();) {
                    String key = (String) it.next();
                    try {
                        // An entry that fails to parse is logged and skipped while the other keys
                        // still load. If "dashboard" itself failed, the whole table is reloaded on
                        // the next call.
                        KVMapDef value = KVMapDef.parse(resdef.getProperty(key));
                        ctx.setUIResource(key, value);
                    } catch (JSONException e) {
                        WRException we = new WRException(196610, e);
                        Logger.logE(we);
                        we.printStackTrace();
                    }
                }
            }
        }
    }
}

/*
 * Handles a request that moves the report wizard of one window to another panel. It resolves the
 * window through the inherited checkActionEnv, which must run first because it sets win and
 * locale. It then parses the wizard definition sent in jrd_objdef, checks the component types,
 * stores the definition in the window, and steps the window's Wizzard back, forward or to a named
 * panel. It replies with the wizard's JSON data under the key "wizard". Every failure is turned
 * into an error response rather than thrown.
 */
package com.mirevo.web.modules.webreport.client.action;

import com.mirevo.web.ResultObjectImpl;
import com.mirevo.web.WRException;
import com.mirevo.web.beans.ChartDef;
import com.mirevo.web.beans.ComponentDef;
import com.mirevo.web.beans.CrosstabDef;
import com.mirevo.web.beans.TableDef;
import com.mirevo.web.beans.WizardDef;
import com.mirevo.web.client.Logger;
import com.mirevo.web.client.Message;
import com.mirevo.web.modules.webreport.client.ui.wizard.Wizzard;
import com.mirevo.web.util.json.JSONException;

import java.util.List;

import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;

public final class WGotoPanelAction extends WRPTCAbstractAction {
    public int doAction(ServletRequest req, ServletResponse res) {
        try {
            checkActionEnv(req);
        } catch (WRException we) {
            return writeErrorMessage(res, we, locale);
        }
        
        Wizzard wizzard = (Wizzard)win.getObject(WIZZARD);
        String panel = (String)reqParams.get("jrd_panel");
        
        String wizardstr = (String) reqParams.get("jrd_objdef");
        
        // Without a definition there is nothing to store, so the wizard is left on its current
        // panel.
        if (wizardstr == null) {
            WRException we = new WRException(524293, "jrd_objdef");
            Logger.logE(we);
            return writeErrorMessage(res, we, locale);
        }
        
        WizardDef def = null;
        
        try {
            def = WizardDef.parse(wizardstr);
        } catch (JSONException e) {
            WRException we = new WRException(196610, e);
            Logger.logE(we);
            return writeErrorMessage(res, we, locale);
        }

        try {
            List<ComponentDef> list = def.getComponents();
            // Only components without a data source name are checked, by substring match on their
            // type string. A type that contains none of ChartDef, TableDef or CrosstabDef throws
            // 524301, caught below, before the definition is stored or the panel changes.
            for (ComponentDef comp : list) {
                if (comp == null || comp.getDataSourceName() != null) continue;
                String clazz = comp.getComponentType();
                if (clazz.indexOf("ChartDef") != -1) {
                    comp = new ChartDef();
                } else if (clazz.indexOf("TableDef") != -1) {
                    comp = new TableDef();
                } else if (clazz.indexOf("CrosstabDef") != -1) {
                    comp = new CrosstabDef();
                } else {
                    throw new WRException(524301, "Unsupported component type: " + clazz);
                }
            }

            // Stored under WIZARDDEF before the panel changes.
            win.putObject(WIZARDDEF, def);

            // The match is case-sensitive: only exactly "BACK" or "NEXT" step the wizard, and any
            // other value, null included, is passed to gotoPanel as a panel name.
            if ("BACK".equals(panel)) {
                wizzard.previousPanel();
            } else if ("NEXT".equals(panel)) {
                wizzard.nextPanel();
            } else {
                wizzard.gotoPanel(panel);
            }
        } catch (WRException we) {
            Logger.logE(we);
            return writeErrorMessage(res, we, locale);
        }
        
        Object jsonData = null;
        try {
            // Read after navigation, so the reply describes the panel now shown.
            jsonData = wizzard.getJSONData();
        } catch (WRException we) {
            Logger.logE(we);
            return writeErrorMessage(res, we, locale);
        }
        return super.writeMessage(res, new Message(new ResultObjectImpl("wizard",jsonData), locale));
    }
}

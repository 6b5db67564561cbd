/*
 * Holds what every panel needs to talk to the web report service: its name, locale, and terminal
 * and channel ids, plus a JSON object that subclasses fill; getName returns the name given at
 * construction.
 */
package com.mirevo.web.modules.webreport.client.ui.dialog;

import com.mirevo.web.WRException;
import com.mirevo.web.util.ID;
import com.mirevo.web.util.json.JSONObject;

import java.util.Locale;

public abstract class AbstractPanel extends AbstractUIContainer implements Panel {

    protected String panelName;
    protected ID terminalId;
    protected ID channelId;
    protected Locale locale;
    protected JSONObject jsonObj;

    public AbstractPanel(String panelName, String templatePath, Locale locale, ID terminalId, ID channelId) throws WRException {
        super(templatePath);
        this.panelName = panelName;
        this.locale = locale;
        this.terminalId = terminalId;
        this.channelId = channelId;
    }

    @Override
    public String getName() {
        return this.panelName;
    }


}

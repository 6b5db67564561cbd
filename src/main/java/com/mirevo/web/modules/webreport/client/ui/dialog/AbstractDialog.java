/*
 * Base for dialogs that own a list of panels and three standard buttons, created in the
 * constructor with ids "dlg_ok", "dlg_cancel" and "dlg_help". Subclasses fill the panels in
 * initPanels, which refresh calls only the first time; after it, the parameter list's string form
 * is written to the "params" view logic.
 */
package com.mirevo.web.modules.webreport.client.ui.dialog;

import com.mirevo.web.WRException;
import com.mirevo.web.modules.webreport.client.ui.Button;
import com.mirevo.web.util.Discardable;
import com.mirevo.web.util.ID;
import com.mirevo.web.util.json.JSONObject;
import com.mirevo.web.util.template.ViewLogic;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public abstract class AbstractDialog extends AbstractUIContainer implements UIContainer, Discardable {

    public static final String DIALOG_ID_PREFIX = "dlg_";
    protected Button ok;
    protected Button cancel;
    protected Button help;
    protected List<Panel> panels;
    protected boolean init;
    protected ID terminalId;
    protected ID channelId;
    protected Locale locale;
    /**
     * Starts empty; its toString output is what the first refresh publishes.
     */
    protected List<JSONObject> params;

    public AbstractDialog(String templatePath, Locale locale) throws WRException {
        super(templatePath);
        this.locale = locale;
        this.panels = new ArrayList<>();
        this.params = new ArrayList<>();

        this.ok = new Button(DIALOG_ID_PREFIX + "ok", "ok", locale);
        this.addUIElement("ok", this.ok);
        this.cancel = new Button(DIALOG_ID_PREFIX + "cancel", "cancel", locale);
        this.addUIElement("cancel", this.cancel);
        this.help = new Button(DIALOG_ID_PREFIX + "help", "help", locale);
        this.addUIElement("help", this.help);
    }

    @Override
    public void refresh() throws WRException {
        // The flag is set only after initPanels returns, so if it throws, the next refresh calls
        // it again.
        if (this.init) {
            return;
        }
        this.initPanels();

        ViewLogic v = V.getViewLogic("params");
        if (v != null) {
            v.setValue(this.params.toString());
        }
        this.init = true;
    }

    protected abstract void initPanels() throws WRException;

    /**
     * Dialogs that do not override this throw UnsupportedOperationException when asked for JSON.
     */
    public JSONObject getJSONData() {
        throw new UnsupportedOperationException("Not supported yet.");
    }
}

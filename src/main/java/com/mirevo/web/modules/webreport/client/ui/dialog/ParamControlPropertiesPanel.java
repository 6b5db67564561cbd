/*
 * Supplies the parameter control properties panel. The constructor parses the component name into
 * a PropertiesDef, takes the env and then refreshes. Each refresh runs initUI, which on the first
 * call alone builds the "prop_" UI elements and creates OK, Cancel and Help buttons in the env
 * user's locale. Refresh then binds the UI elements, puts the buttons into the view context under
 * "btnOK", "btnCancel" and "btnHelp", and passes the definition to processProps.
 */
package com.mirevo.web.modules.webreport.client.ui.dialog;

import com.mirevo.web.WRException;
import com.mirevo.web.beans.PropertiesDef;
import com.mirevo.web.modules.webreport.client.WRPTCActionEnv;
import com.mirevo.web.modules.webreport.client.ui.Button;
import com.mirevo.web.modules.webreport.client.ui.Label;
import com.mirevo.web.util.ID;
import com.mirevo.web.util.json.JSONObject;

import java.util.Locale;

public class ParamControlPropertiesPanel extends AbstractPropertiesDialogPanel {
    private PropertiesDef propsDef;
    /**
     * Becomes true only once initUI completes, so later refreshes reuse the same button objects
     * instead of creating new ones.
     */
    private boolean init = false;
    public static final String ID_PREFIX = "prop_";
    public Label general;
    public Label border;
    public Label font;
    public Label dispname;
    public Label format;
    public Label fontface;
    public Label fontsize;
    public Label font_bold;
    public Label font_underline;
    public Label font_italic;
    public Label color;
    public Label border_topline;
    public Label border_bottomline;
    public Label border_leftline;
    public Label border_rightline;
    public Label fgcolor;
    public Label bgcolor;
    public Label width;
    public Label height;
    public Label halign;
    public Label valign;
    public Label padding_top;
    public Label padding_bottom;
    public Label padding_left;
    public Label padding_right;
    public Label parameter;

    private Button btnOK;
    private Button btnCancel;
    private Button btnHelp;

    public ParamControlPropertiesPanel(String panelName, Locale locale, ID terminalId, ID channelId, String subReport,
                                       String componentName, WRPTCActionEnv env) throws WRException {
        super(panelName, ParamControlPropertiesPanel.class.getName(), locale, terminalId, channelId, subReport, componentName);
        this.propsDef = new PropertiesDef(componentName);
        // Must come before refresh, because initUI dereferences env to get the locale.
        init(env);
        refresh();
    }

    @Override
    public JSONObject getJSONData() {
        return jsonObj;
    }

    private void initUI() {
        if (init) return;  // initialized
        buildUIElements(ID_PREFIX, null);
        Locale locale = env.getReportWindow().getUserInfo().getLocale();
        // ok button
        btnOK = new Button("btn_ok", "btnOK", locale);
        // cancel button
        btnCancel = new Button("btn_cancel", "btnCancel", locale);
        // help button
        btnHelp = new Button("btn_help", "btnHelp", locale);
        init = true;
    }

    @Override
    public void refresh() throws WRException {
        // init UI controls
        initUI();
        // setup data binding
        bindsUIElements();
        // bind buttons
        V.putContextValue("btnOK", btnOK);
        // The buttons are put into the context on every refresh, not only the first, so the view
        // gets them again after each refresh.
        V.putContextValue("btnCancel", btnCancel);
        V.putContextValue("btnHelp", btnHelp);
        // process attributes
        processProps(propsDef);
    }
}

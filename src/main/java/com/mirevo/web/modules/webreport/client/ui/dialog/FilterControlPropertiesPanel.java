/*
 * Builds the model for the filter-control properties panel. The constructor creates a
 * PropertiesDef from the component name, calls init(env) and then refresh. The first refresh
 * builds the "prop_" elements and the OK, Cancel and Help buttons. Every refresh binds the
 * elements, puts the three buttons into the view context under their names, and finally applies
 * the property definition. getJSONData returns the base jsonObj, which the owning dialog adds to
 * its params.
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

/**
 * The panel of dialog control's properties setting.
 *
 */
public class FilterControlPropertiesPanel extends AbstractPropertiesDialogPanel {

    /**
     * Built once from componentName in the constructor and applied again by processProps on every
     * refresh.
     */
    private PropertiesDef propsDef;

    /**
     * Ensures the elements and buttons are created once, so later refreshes reuse the same Button
     * instances.
     */
    private boolean init = false;

    /**
     * The element ID prefix
     */
    public static final String ID_PREFIX = "prop_";

    public Label general;

    public Label border;

    public Label font;

    public Label dispname;

    public Label showtitle;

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

    public Label format;

    public Label labFilterOn;

    public Label labApplyTo;

    public Label labAllComps;

    public Label title;

    public Label labAutoName;

    public Label text;

    private Button btnOK;

    private Button btnCancel;

    private Button btnHelp;

    /**
     * Creates a new <code>FilterControlPropertiesPanel</code> instance.
     *
     * @param panelName
     * @param locale
     * @throws WRException
     */
    public FilterControlPropertiesPanel(String panelName, Locale locale, ID terminalId, ID channelId, String subReport, String componentName, WRPTCActionEnv env) throws WRException {
        super(panelName, FilterControlPropertiesPanel.class.getName(), locale, terminalId, channelId, subReport, componentName);
        propsDef = new PropertiesDef(componentName);
        init(env);
        refresh();
    }

    @Override
    public JSONObject getJSONData() {
        return this.jsonObj;
    }

    private void initUI() {
        if (init) {
            return;
        }
        this.buildUIElements(ID_PREFIX, null);

        // The locale comes from env rather than from the constructor's locale argument, so
        // init(env) must run before refresh.
        Locale locale = env.getReportWindow().getUserInfo().getLocale();
        btnOK = new Button("btn_ok", "btnOK", locale);
        btnCancel = new Button("btn_cancel", "btnCancel", locale);
        btnHelp = new Button("btn_help", "btnHelp", locale);

        init = true;
    }

    @Override
    public void refresh() throws WRException {
        initUI();
        this.bindsUIElements();

        // These context keys match the names given as the second Button argument in initUI.
        V.putContextValue("btnOK", btnOK);
        V.putContextValue("btnCancel", btnCancel);
        V.putContextValue("btnHelp", btnHelp);

        // The property definition is applied last, after the labels are bound and the buttons are
        // in the context.
        this.processProps(propsDef);
    }

}

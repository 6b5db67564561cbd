/*
 * Builds the tabs, labels and buttons of the parameter-form-control properties panel, then fills
 * them from the component's PropertiesDef. The constructor creates propsDef before init(env) and
 * refresh. refresh needs both: initUI reads the user locale through env, and processProps reads
 * propsDef. initUI does its work once per instance because of the init flag. Later refresh calls
 * only rebind the existing elements, put the three buttons back into the view context and process
 * the properties again.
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

public class ParamFormControlPropertiesPanel extends AbstractPropertiesDialogPanel {
    private PropertiesDef propsDef;
    /**
     * Set by initUI after the first build, so that elements and buttons are not made again on
     * later refreshes.
     */
    private boolean init = false;
    /**
     * Prefix passed to buildUIElements when this panel's element ids are made.
     */
    public static final String ID_PREFIX = "prop_";

    public Label general;
    public Label border;
    public Label title;
    public Label dispname;
    public Label showtitle;
    public Label	fontface;
    public Label	fontstyle;
    public Label	fontsize;
    public Label	font_bold;
    public Label	font_underline;
    public Label	font_italic;
    public Label	fontcolor;
    public Label color;
    public Label	border_topline;
    public Label	border_bottomline;
    public Label	border_leftline;
    public Label	border_rightline;
    public Label	fgcolor;
    public Label bgcolor;
    public Label width;
    public Label height;
    public Label halign;
    public Label valign;
    public Label text;

    private Button btnOK;
    private Button btnCancel;
    private Button btnHelp;

    public ParamFormControlPropertiesPanel(String panelName, Locale rc, ID tmid, ID cid, String wid, String compName, WRPTCActionEnv env) throws WRException {
        super(panelName, ParamFormControlPropertiesPanel.class.getName(), rc, tmid, cid, wid, compName);
        propsDef = new PropertiesDef(compName);
        super.init(env);
        refresh();
    }
    @Override
    public JSONObject getJSONData() {
        // Returns the inherited jsonObj. The owning dialog copies this value into its params list.
        return jsonObj;
    }

    private void initUI() {
        if (init)
            return;
        // The null second argument means no attribute map is given, unlike PrintPanel, which
        // passes its print attributes.
        buildUIElements(ID_PREFIX, null);
        // The button captions use the locale of the user attached to the report window, not the
        // locale passed to the constructor.
        Locale rc = env.getReportWindow().getUserInfo().getLocale();
        btnOK = new Button("btn_ok", "btnOK", rc);
        btnCancel = new Button("btn_cancel", "btnCancel", rc);
        btnHelp = new Button("btn_help", "btnHelp", rc);

        init = true;
    }

    public void refresh() throws WRException{
        initUI();
        bindsUIElements();
        // The buttons are put into the context again on each refresh, so the view always finds the
        // instances made in initUI.
        V.putContextValue("btnOK", btnOK);
        V.putContextValue("btnCancel", btnCancel);
        V.putContextValue("btnHelp", btnHelp);
        // Runs after binding, so the property values from propsDef are applied to elements that
        // are already bound.
        processProps(propsDef);
    }

}

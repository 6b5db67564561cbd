/*
 * Prepares the conditional-format dialog. The first refresh builds the condition_-prefixed
 * elements and turns the supported font names into an option list. Every refresh binds the
 * elements and, when a fontlist view logic exists, sets its iteration count to the number of fonts
 * and exposes the list under fontNames. The font list is read once per instance, and later
 * refreshes reuse it.
 */
package com.mirevo.web.modules.webreport.client.ui.common;

import com.mirevo.web.WRException;
import com.mirevo.web.beans.FontName;
import com.mirevo.web.modules.webreport.client.WRPTCActionEnv;
import com.mirevo.web.modules.webreport.client.WRPTClientContext;
import com.mirevo.web.modules.webreport.client.ui.BaseUIModel;
import com.mirevo.web.modules.webreport.client.ui.Label;
import com.mirevo.web.modules.webreport.client.ui.OptionEx;
import com.mirevo.web.util.json.JSONObject;
import com.mirevo.web.util.template.ViewLogic;

import java.util.ArrayList;
import java.util.List;

public class ConditionsDialog extends BaseUIModel {
    private boolean init = false;

    /**
     * Holds one option per supported font, in the order the client context returns them; it is
     * filled by initFontNames.
     */
    private List<OptionEx> fontNames;
    private String ID_PREFIX = "condition_";
    public Label labCondition;
    public Label labHigh;
    public Label labPriority;
    public Label labLow;
    public Label labFormat;
    public Label labFont;
    public Label labBorder;
    public Label labSize;
    public Label labBold;
    public Label labItalic;
    public Label labUnderline;
    public Label labForeColor;
    public Label labBgColor;

    public Label btnAdd;
    public Label btnEdit;
    public Label btnRemove;
    public Label btnUp;
    public Label btnDn;

    public ConditionsDialog(WRPTCActionEnv env) throws WRException {
        super(ConditionsDialog.class.getName());
        super.init(env);
    }

    private void initUI() throws WRException {
        if(this.init) return;
        this.buildUIElements(ID_PREFIX, null, true);

        // Runs after the elements are built and before init is set. If it throws, init stays false
        // and the next refresh repeats the whole build.
        initFontNames();

        this.init = true;
    }

    public JSONObject getJSONData() {
        return null;
    }

    public void refresh() throws WRException{
        initUI();
        this.bindsUIElements(true);

        ViewLogic view = V.getViewLogic("fontlist");

        if(view != null){
            view.setIterations(fontNames.size());
            view.putContextValue("fontNames", fontNames);
        }
    }

    private void initFontNames() throws WRException {
        this.fontNames = new ArrayList<OptionEx>();
        List<FontName> fonts = WRPTClientContext.getSupportedFontNames();
        int size = fonts.size();
        for (int i = 0; i < size; i++) {
            FontName font = fonts.get(i);
            OptionEx option = new OptionEx(font.getName());
            // Each option carries its list position; for example, the third font gets index 2.
            option.setIndex(i);
            fontNames.add(option);
        }
    }
}

/*
 * Backs the insert multimedia dialog. The first refresh calls initUI, which puts the default
 * attributes of the flash, real and media types into the view context and builds UI elements from
 * the flash defaults with the "media_" prefix. Later refreshes skip that step through the init
 * flag. Every refresh then sets up data binding and fills the "qualitys" view logic with one
 * Option per flash quality string. The env passed to the constructor supplies the user's locale
 * for those options.
 */
package com.mirevo.web.modules.webreport.client.ui.dialog;

import com.mirevo.web.WRException;
import com.mirevo.web.beans.MultiMediaTypes;
import com.mirevo.web.beans.Property;
import com.mirevo.web.modules.webreport.client.WRPTCActionEnv;
import com.mirevo.web.modules.webreport.client.ui.BaseUIModel;
import com.mirevo.web.modules.webreport.client.ui.Check;
import com.mirevo.web.modules.webreport.client.ui.Label;
import com.mirevo.web.modules.webreport.client.ui.Option;
import com.mirevo.web.util.json.JSONObject;
import com.mirevo.web.util.template.ViewLogic;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import jet.report.ole.OLEObjectConstant;

public class InsertMultiMediaDialog extends BaseUIModel {
    private String ID_PREFIX = "media_";
    public Label labFlash;
    public Label labRealMediaFile;
    public Label labWindowsMediaFile;
    public Label labFileName;
    public Label labPluginPage;
    public Label labProperties;
    public Label labMovieQuality;
    public Label labLoopNumber;
    public Label labPlayCount;
    public Label labBrowse;

    public Check chkPlay;
    public Check chkCenter;
    public Check chkLoopFlash;
    public Check chkAutoStartMedia;
    public Check chkAutoStartReal;
    public Check chkAutoRewind;
    public Check chkLoopReal;

    /**
     * Set only at the end of initUI, so an exception before that leaves it false and the next
     * refresh repeats the whole setup.
     */
    private boolean init = false;

    public InsertMultiMediaDialog(WRPTCActionEnv env) throws WRException {
        super(InsertMultiMediaDialog.class.getName());
        this.env = env;
    }

    public JSONObject getJSONData() {
        return null;
    }

    private void initUI() {
        if (init) return;  // initialized

        String prefix = ID_PREFIX;
        // default attributes of each media type
        Map<String, Property> flashattrs = MultiMediaTypes.FLASH.getDefaultAttributes();
        Map<String, Property> realAttrs = MultiMediaTypes.REAL.getDefaultAttributes();
        Map<String, Property> mediaAttrs = MultiMediaTypes.MEDIA.getDefaultAttributes();

        V.putContextValue("FlashProperties", flashattrs);
        V.putContextValue("RealProperties", realAttrs);
        V.putContextValue("MediaProperties", mediaAttrs);

        // Only the flash attributes feed buildUIElements; the real and media maps reach the view
        // only through the context.
        buildUIElements(prefix, flashattrs, true);

        init = true;
    }

    @Override
    public void refresh() {
        initUI();
        bindsUIElements(true);  // setup data binding
        ViewLogic v = null;
        v = V.getViewLogic("qualitys");
        List<Option> qualitys = buildOptionList(OLEObjectConstant.FLASH_QUALITY_STRING);
        // With no "qualitys" view logic or no quality strings, neither the iteration count nor the
        // list is set.
        if (v != null && qualitys.size() > 0) {
            v.setIterations(qualitys.size());
            v.putContextValue("Qualitys", qualitys);
        }
    }

    private List<Option> buildOptionList(String[] values) {
        List<Option> list = new ArrayList<Option>();
        int index = 0;
        Locale locale = env.getReportWindow().getUserInfo().getLocale();
        for (String value : values) {
            // Each whitespace character becomes one underscore, so "Auto High" gives the id
            // "media_Auto_High"; the unchanged value is passed as the second argument.
            Option o = new Option(ID_PREFIX + value.replaceAll("\\s", "_"), value, locale);
            // Indexes follow array order starting at 0.
            o.setIndex(index++);
            list.add(o);
        }
        return list;
    }
}

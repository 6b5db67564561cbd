/*
 * Builds the font setting panel. On the first refresh, initUI creates the "fontsetting_"-prefixed
 * elements and fills four option lists: font names, sizes, styles and alignments. Every refresh
 * then binds the elements and pushes each list into the view logic for its topic. The lists are
 * state shared between initUI and refresh, so refresh must run initUI first or the size calls
 * would hit null lists. The optional name is shown in the "name" element.
 */
package com.mirevo.web.modules.webreport.client.ui.common;

import com.mirevo.web.FontSizes;
import com.mirevo.web.WRException;
import com.mirevo.web.beans.FontName;
import com.mirevo.web.modules.webreport.client.WRPTCActionEnv;
import com.mirevo.web.modules.webreport.client.WRPTClientContext;
import com.mirevo.web.modules.webreport.client.ui.BaseUIModel;
import com.mirevo.web.modules.webreport.client.ui.Label;
import com.mirevo.web.modules.webreport.client.ui.Option;
import com.mirevo.web.modules.webreport.client.ui.OptionEx;
import com.mirevo.web.util.json.JSONObject;
import com.mirevo.web.util.template.ViewLogic;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * This class is used to generate html for font setting.
 */
public class FontSetting extends BaseUIModel {
    private String ID_PREFIX = "fontsetting_";
    /**
     * Font-name options, each indexed by its position in the supported font list.
     */
    private List<OptionEx> fontNames;
    private List<OptionEx> fontSizes;
    private List<Option> fontStyles;
    private List<Option> fontAligns;
    /**
     * controls the elements in the panel
     */
    public Label labFont, labStyle, labSize, labAlign, labForeColor, labBackColor;
    /**
     * Stays null when the one-argument constructor is used, so the "name" element then receives
     * null.
     */
    private String name;
    private boolean init = false;
    public FontSetting(WRPTCActionEnv env)
            throws WRException {
        super(FontSetting.class.getName());
        super.init(env);
    }

    /**
     * Runs the one-argument constructor first, so env is initialised before the name is stored.
     */
    public FontSetting(WRPTCActionEnv env, String name)
            throws WRException {
        this(env);
        this.name = name;
    }

    private void initUI()
            throws WRException {
        if (init)
            return;

        // Read before any list is built because the style and alignment options are created with
        // the user's locale.
        Locale locale = env.getReportWindow().getUserInfo().getLocale();
        String prefix = ID_PREFIX;
        this.buildUIElements(prefix, null, true);
        initFontNames();
        initFontSizes();
        initFontStyles(locale);
        initFontAligns(locale);
        // Set only after every step succeeds; if one step throws WRException, the flag stays false
        // and the next refresh retries the whole build.
        init = true;
    }

    public JSONObject getJSONData() {
        return null;
    }

    public void refresh()
            throws WRException {
        initUI();
        bindsUIElements(true);
        // Each element is looked up by key and skipped when absent; the iteration count equals the
        // list size, for example four for "fontstyle".
        ViewLogic viewLogic = V.getViewLogic("name");
        if (viewLogic != null)
            viewLogic.setValue(name);
        viewLogic = V.getViewLogic("fontlist");
        if (viewLogic != null) {
            viewLogic.setIterations(fontNames.size());
            viewLogic.putContextValue("fontNames", fontNames);
        }
        viewLogic = V.getViewLogic("fontstyle");
        if (viewLogic != null) {
            viewLogic.setIterations(fontStyles.size());
            viewLogic.putContextValue("fontStyles", fontStyles);
        }
        viewLogic = V.getViewLogic("fontsize");
        if (viewLogic != null) {
            viewLogic.setIterations(fontSizes.size());
            viewLogic.putContextValue("fontSizes", fontSizes);
        }
        viewLogic = V.getViewLogic("fontalign");
        if (viewLogic != null) {
            viewLogic.setIterations(fontAligns.size());
            viewLogic.putContextValue("fontAligns", fontAligns);
        }
    }

    private void initFontNames() throws WRException {
        fontNames = new ArrayList<OptionEx>();
        List<FontName> fonts = WRPTClientContext.getSupportedFontNames();
        // Each OptionEx gets its loop index, so the first supported font has index 0; an empty
        // font list leaves fontNames empty.
        int size = fonts.size();
        for (int i = 0; i < size; i++) {
            FontName font = fonts.get(i);
            OptionEx fontOption = new OptionEx(font.getName());
            fontOption.setIndex(i);
            fontNames.add(fontOption);
        }
    }

    /**
     * Font Size signification
     */
    private void initFontSizes() {
        fontSizes = new ArrayList<OptionEx>();
        List<Integer> sizes = FontSizes.getSignificativeFontSizes();
        int size = sizes.size();
        for (int i = 0; i < size; i++) {
            Integer fsize = sizes.get(i);
            // The option text is the size as a decimal string, so the Integer 12 becomes "12".
            OptionEx fontOption = new OptionEx(fsize.toString());
            fontOption.setIndex(i);
            fontSizes.add(fontOption);
        }
    }

    /**
     * Four different font style
     *
     * @param locale
     */
    private void initFontStyles(Locale locale) {
        fontStyles = new ArrayList<Option>();
        Option o;
        int i = 0;
        // Options are indexed 0 to 3 in this order: regular, bold, italic, bolditalic; each pairs
        // a key, a value and the locale.
        o = new Option("fontstyle_regular", "regular", locale);
        o.setIndex(i++);
        fontStyles.add(o);
        o = new Option("fontstyle_bold", "bold", locale);
        o.setIndex(i++);
        fontStyles.add(o);
        o = new Option("fontstyle_italic", "italic", locale);
        o.setIndex(i++);
        fontStyles.add(o);
        o = new Option("fontstyle_bolditalic", "bolditalic", locale);
        o.setIndex(i++);
        fontStyles.add(o);
    }

    /**
     * Four different text align
     *
     * @param locale
     */
    private void initFontAligns(Locale locale) {
        fontAligns = new ArrayList<Option>();
        Option o;
        int i = 0;
        // Indexes run 0 to 3 for left, right, center and justify, in the order the options are
        // added.
        o = new Option("halign_left", "left", locale);
        o.setIndex(i++);
        fontAligns.add(o);
        o = new Option("halign_right", "right", locale);
        o.setIndex(i++);
        fontAligns.add(o);
        o = new Option("halign_center", "center", locale);
        o.setIndex(i++);
        fontAligns.add(o);
        o = new Option("halign_justify", "justify", locale);
        o.setIndex(i++);
        fontAligns.add(o);
    }
}

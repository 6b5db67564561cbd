/*
 * Runs a multi-step report wizard. It keeps an ordered list of panels, the index of the active
 * panel and six buttons, and fills template view slots from them. The first refresh calls initUI,
 * which loads the user's document infos from the web report service. initUI stores those infos, a
 * WizardDef and a 1x1 TabularModel in the report window, then creates the buttons and refreshes
 * any panels added so far. Later refreshes write the title, the doctags JSON, the status JSON, the
 * escaped servlet prefix, panel values and button ids into the view. Navigation only moves the
 * index, and getJSONData recomputes the back/next enabled flags from it.
 */
package com.mirevo.web.modules.webreport.client.ui.wizard;

import com.mirevo.web.Result;
import com.mirevo.web.WRException;
import com.mirevo.web.beans.DoctagDef;
import com.mirevo.web.beans.DocumentInfo;
import com.mirevo.web.beans.PageDef;
import com.mirevo.web.beans.WizardDef;
import com.mirevo.web.modules.webreport.client.ReportWindow;
import com.mirevo.web.modules.webreport.client.WRPTCActionEnv;
import com.mirevo.web.modules.webreport.client.WRPTClientContext;
import com.mirevo.web.modules.webreport.client.action.WRPTCAbstractAction;
import com.mirevo.web.modules.webreport.client.ui.BaseUIModel;
import com.mirevo.web.modules.webreport.client.ui.Button;
import com.mirevo.web.modules.webreport.client.util.TabularModel;
import com.mirevo.web.util.Tools;
import com.mirevo.web.util.json.JSONArray;
import com.mirevo.web.util.json.JSONException;
import com.mirevo.web.util.json.JSONObject;
import com.mirevo.web.util.template.ViewLogic;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

public final class WRptWizzard extends BaseUIModel implements Wizzard {
    public static final String ID_PREFIX = "wz_";
    /**
     * Indexes into the buttons array; this order is also the order of the "buttons" JSON array and
     * of the refresh loop.
     */
    private static final int BTN_BACK = 0;
    private static final int BTN_NEXT = 1;
    private static final int BTN_SAVE = 2;
    private static final int BTN_EXEC = 3;
    private static final int BTN_EXIT = 4;
    private static final int BTN_HELP = 5;
    /**
     * Filled by buildDoctags during initUI and read by refresh, which is why refresh always calls
     * initUI first.
     */
    private JSONObject jsonDoctags;
    private List<WizzardPanel> panels;
    /**
     * Index of the active panel. nextPanel and previousPanel clamp it to 0..size-1, and gotoPanel
     * leaves it unchanged when no name matches.
     */
    private int idxPanel = 0;
    private Button[] buttons;
    /**
     * Guards initUI so the service call and the window objects are set up once per instance.
     */
    private boolean init = false;

    public WRptWizzard(WRPTCActionEnv env) throws WRException {
        super(WRptWizzard.class.getName());
        this.env = env;
        buttons = new Button[6];
        panels = new ArrayList<WizzardPanel>();
        idxPanel = 0;
    }

    private void initUI() throws WRException {
        if (init) return;
        ReportWindow win = env.getReportWindow();
        Locale locale = env.getNLSProvider().getLocale();
        final String prefix = ID_PREFIX;
        String user = win.getUserInfo().getUserID();
        // A failed result rethrows its own exception before anything is stored in the window, and
        // init stays false so a later refresh retries.
        Result result = WRPTClientContext.getWebReportService().getDocumentInfos(user);
        if (!result.isOK())
            throw result.getException();
        Collection<DocumentInfo> docs = (Collection<DocumentInfo>) result.getResultObject();
        win.putObject(Tools.parseID("docs"), docs);
        // Besides returning the first document as a DoctagDef, buildDoctags sets jsonDoctags; that
        // doctag's page-size info becomes the wizard's page definition.
        DoctagDef doctag = buildDoctags(docs);
        WizardDef wizarddef = new WizardDef();
        wizarddef.setDoctagDef(doctag);
        wizarddef.setPageDef((PageDef) doctag.getPageSizeInfo());
        // The 1x1 model is kept in the window so it can be split or merged later. The WizardDef
        // gets a TabularDef snapshot of its current state.
        final TabularModel model = new TabularModel(1, 1);
        win.putObject(Tools.parseID("tabular"), model);
        wizarddef.setTabularDef(model.getTabularDef());

        win.putObject(Tools.parseID("wizarddef"), wizarddef);

        buttons[BTN_BACK] = new Button(prefix + "back", "back", locale);
        buttons[BTN_NEXT] = new Button(prefix + "next", "next", locale);
        buttons[BTN_SAVE] = new Button(prefix + "save", "save", locale);
        buttons[BTN_EXEC] = new Button(prefix + "exec", "exec", locale);
        buttons[BTN_EXIT] = new Button(prefix + "exit", "exit", locale);

        // The help button uses the fixed id "btn_help" rather than the wz_ prefix.
        buttons[BTN_HELP] = new Button("btn_help", "help", locale);
        // The wizard starts on the first panel, so back starts disabled; updateButtonsStatus
        // recalculates both back and next on each getJSONData.
        buttons[BTN_BACK].setDisabled(true);

        // Only panels added before the first refresh are refreshed here; panels added later are
        // still rendered by the loop in refresh.
        for (Iterator<WizzardPanel> it = panels.iterator(); it.hasNext(); ) {
            WizzardPanel panel = it.next();
            panel.refresh();
        }
        init = true;
    }

    public void destroy() {
        for (Iterator<WizzardPanel> it = panels.iterator(); it.hasNext(); ) {
            WizzardPanel page = it.next();
            page.destroy();
            it.remove();
        }
        panels = null;
        buttons = null;
    }

    /**
     * The panel is initialised with the wizard's env before it joins the list. The order of these
     * calls is the order that nextPanel and previousPanel walk.
     */
    public void addWizzardPanel(WizzardPanel panel) {
        panel.init(env);
        panels.add(panel);
    }

    public WizzardPanel getWizzardPanel(int index) {
        return panels.get(index);
    }

    public int size() {
        return panels.size();
    }

    public WizzardPanel getActiveWizzardPanel() {
        return panels.get(idxPanel);
    }

    /**
     * Linear search by name; the first match wins. For panels [a, b, c], gotoPanel("b") sets the
     * index to 1, and an unknown name keeps the current one.
     */
    public void gotoPanel(String panel) {
        WizzardPanel p;
        int size = panels.size();
        for (int i = 0; i < size; i++) {
            p = panels.get(i);
            if (p.getName().equals(panel)) {
                idxPanel = i;
                break;
            }
        }
    }

    /**
     * Clamped to the last panel: with 3 panels, a call at index 2 increments to 3 and is reset to
     * 2.
     */
    public void nextPanel() {
        idxPanel++;
        int n = panels.size() - 1;
        if (idxPanel >= n)
            idxPanel = n;
    }

    public void previousPanel() {
        idxPanel--;
        if (idxPanel <= 0)
            idxPanel = 0;
    }

    public Button[] getButtons() {
        return buttons;
    }

    /**
     * initUI must run first, since buttons and jsonDoctags exist only after it.
     */
    public void refresh() throws WRException {
        initUI();
        ViewLogic v = V.getViewLogic("title");
        if (v != null)
            v.setValue(WRPTClientContext.getPageTitle(this.getClass().getName()));
        v = V.getViewLogic("doctags");
        if (v != null)
            v.setValue(jsonDoctags.toString());
        v = V.getViewLogic("status");
        // getJSONData also updates the buttons' enabled flags, so the status slot reflects the
        // current panel index.
        if (v != null)
            v.setValue(getJSONData().toString());
        v = V.getViewLogic("servletPrefix");
        // The request parameter's HTML-special characters are turned into entities before being
        // written into the page.
        if (v != null)
            v.setValue(escapeHtml((String) env.getActionParameter().getParameter("jrd_servletPrefix")));
        WizzardPanel panel;
        int i, size = size();
        // Each panel fills the optional slots "<name>.name", "<name>.value" and "panel/<name>"; a
        // slot the template lacks is skipped.
        for (i = 0; i < size; i++) {
            panel = panels.get(i);
            v = V.getViewLogic(panel.getName() + ".name");
            if (v != null)
                v.setValue(panel.getName());
            v = V.getViewLogic(panel.getName() + ".value");
            if (v != null)
                v.setValue(panel.getValue());
            v = V.getViewLogic("panel/" + panel.getName());
            if (v != null)
                v.setValue(panel.getHtmlString());
        }
        // descs for title
        v = V.getViewLogic("descs");
        if (v != null) {
            panel = getActiveWizzardPanel();
            v.setValue(panel.getPanelTitle().getValue());
        }
        Button button;
        size = buttons.length;
        // Button slots are keyed by each button's name, with ".id" and ".value" suffixes.
        for (i = 0; i < size; i++) {
            button = buttons[i];
            v = V.getViewLogic(button.getName() + ".id");
            if (v != null)
                v.setValue(button.getId());
            v = V.getViewLogic(button.getName() + ".value");
            if (v != null)
                v.setValue(button.getValue());
        }
    }

    /**
     * Builds the status object. "active" is the panel name plus "Panel", so a panel named "data"
     * gives "dataPanel". Each button's "disabled" is the inverse of isEnabled, and "data" comes
     * from the WizardDef stored in the window. A JSONException is wrapped in a WRException.
     */
    public JSONObject getJSONData() throws WRException {
        updateButtonsStatus();
        JSONObject root = new JSONObject();
        WizzardPanel panel = getActiveWizzardPanel();
        try {
            root.put("active", panel.getName() + "Panel");
            root.put("title", panel.getPanelTitle().getValue());
            root.put("help", getHelpPath());
            JSONArray jbuttons = new JSONArray();
            JSONObject jbutton;
            Button button;
            for (int i = 0, size = buttons.length; i < size; i++) {
                jbutton = new JSONObject();
                button = buttons[i];
                jbutton.put("id", button.getId());
                jbutton.put("disabled", Boolean.valueOf(!button.isEnabled()));
                jbuttons.put(jbutton);
            }
            root.put("buttons", jbuttons);
            ReportWindow win = env.getReportWindow();
            WizardDef def = (WizardDef) win.getObject(WRPTCAbstractAction.WIZARDDEF);
            root.put("data", def.toJSONObject());
        } catch (JSONException e) {
            throw new WRException(196609, e);
        }
        return root;
    }

    /**
     * With 3 panels: at index 0 back is disabled and next enabled; at index 2 back is enabled and
     * next disabled. With a single panel, both are disabled.
     */
    private void updateButtonsStatus() {
        if (idxPanel <= 0)
            buttons[BTN_BACK].setEnabled(false);
        else
            buttons[BTN_BACK].setEnabled(true);
        if (idxPanel >= panels.size() - 1)
            buttons[BTN_NEXT].setEnabled(false);
        else
            buttons[BTN_NEXT].setEnabled(true);
    }

    /**
     * Escapes the five HTML-special characters, e.g. a"b becomes a&quot;b. Null stays null.
     */
    static String escapeHtml(String s) {
        if (s == null)
            return null;
        // The capacity is only the input length; the builder grows when entities replace
        // characters.
        StringBuilder sb = new StringBuilder(s.length());
        for (int i = 0, n = s.length(); i < n; i++) {
            char c = s.charAt(i);
            switch (c) {
                case '&': sb.append("&amp;"); break;
                case '<': sb.append("&lt;"); break;
                case '>': sb.append("&gt;"); break;
                case '"': sb.append("&quot;"); break;
                case '\'': sb.append("&#39;"); break;
                default: sb.append(c);
            }
        }
        return sb.toString();
    }

    /**
     * Maps each document's id string to its JSON form. The first document is cast to DoctagDef and
     * returned. A null collection yields an empty JSON object and a null result.
     */
    private DoctagDef buildDoctags(Collection<DocumentInfo> col) throws WRException {
        JSONObject root = new JSONObject();
        DoctagDef doc = null;
        if (col != null) {
            Iterator<DocumentInfo> it = col.iterator();
            DocumentInfo info;
            int i = 0;
            while (it.hasNext()) {
                info = it.next();
                // i serves only as a first-item flag; it never goes past 1.
                if (i == 0) {
                    doc = (DoctagDef) info;
                    i++;
                }
                try {
                    root.put(info.getId().toString(), info.toJSONObject());
                } catch (JSONException e) {
                    throw new WRException(196609, e);
                }
            }
        }
        jsonDoctags = root;
        return doc;
    }

}

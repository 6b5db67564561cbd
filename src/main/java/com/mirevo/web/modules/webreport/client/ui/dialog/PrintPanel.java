/*
 * Builds the element model for the print panel that is embedded in PrintDialog. It has labels,
 * check boxes and radio groups, plus option lists for printers and job priorities. setPrinters
 * must be called before the first refresh. initUI puts that same list into the attribute map
 * handed to buildUIElements, and refresh reads its size. initUI runs once per instance. It builds
 * priority options 0 to 99 and stores them with the printers under the context key "PRINT". Each
 * refresh rebinds the elements and sets the repeat counts of the prioritys and printers views.
 */
package com.mirevo.web.modules.webreport.client.ui.dialog;

import com.mirevo.web.WRException;
import com.mirevo.web.beans.FormatTypes;
import com.mirevo.web.modules.webreport.client.WRPTCActionEnv;
import com.mirevo.web.modules.webreport.client.ui.BaseUIModel;
import com.mirevo.web.modules.webreport.client.ui.Check;
import com.mirevo.web.modules.webreport.client.ui.Label;
import com.mirevo.web.modules.webreport.client.ui.Option;
import com.mirevo.web.modules.webreport.client.ui.OptionEx;
import com.mirevo.web.modules.webreport.client.ui.Radio;
import com.mirevo.web.util.json.JSONObject;
import com.mirevo.web.util.template.ViewLogic;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class PrintPanel extends BaseUIModel {

    public Label labGeneral;
    public Label labMethod;
    public Label labLegend;
    public Label labPrinter;
    public Label labMediaTray;
    public Label labRange;
    public Label labTo;
    public Label labCopies;
    public Label labNumberCopies;

    public Label labAppearance;
    public Label labColor;
    public Label labQuality;
    public Label labSides;
    public Label labJob;
    public Label labPriority;
    public Label labJobName;
    public Label labUserName;

    public Check chkPrintToFile;
    public Check chkCollate;

    public Radio rdoAllPages;
    public Radio rdoRangePages;

    public Radio rdoMonochrome;
    public Radio rdoColor;

    public Radio rdoDraft;
    public Radio rdoNormal;
    public Radio rdoHigh;

    public Radio rdoOneSide;
    public Radio rdoDuplex;
    public Radio rdoTumble;

    public ArrayList<Option> methods;

    private List<OptionEx> printers;
    private List<OptionEx> mediaTrays;
    private List<OptionEx> prioritys;
    /**
     * Keeps initUI to one run. A printers list given by setPrinters after the first refresh is
     * therefore not put into the attribute map, though refresh still uses it for the iteration
     * count.
     */
    private boolean init = false;

    public PrintPanel(WRPTCActionEnv env) throws WRException {
        super(PrintPanel.class.getName());
        this.env = env;
    }
    private void initUI(){
        if (init)
            return;
        // Reuses the dialog's "print_" prefix, so the panel's element ids use the same prefix as
        // PrintDialog's.
        String prefix = PrintDialog.ID_PREFIX;
        Map attrs = FormatTypes.PRINT.getDefaultAttributes();
        // Priority options run from "0" to "99", and each index equals its value. Only option 0
        // starts out selected.
        prioritys = new ArrayList<OptionEx>(100);
        for (int i = 0; i < 100; i++) {
            OptionEx op = new OptionEx(Integer.toString(i));
            op.setIndex(i);
            prioritys.add(op);
        }
        prioritys.get(0).setSelected(true);
        attrs.put("prioritys", prioritys);

        // The printers reference is stored as it is at this moment. If setPrinters has not been
        // called yet, the map gets null under "printers".
        attrs.put("printers", printers);
        V.putContextValue("PRINT", attrs);
        buildUIElements(prefix, attrs);
        init = true;
    }

    public void setPrinters(List<OptionEx> printers) {
        this.printers = printers;
    }

    public void refresh() {
        initUI();
        bindsUIElements();
        ViewLogic v = V.getViewLogic("prioritys");
        if (v != null)
            v.setIterations(prioritys.size());
        v = V.getViewLogic("printers");
        // printers must be non-null at this point. With an empty list the printers view keeps its
        // default iteration count.
        if (v != null && printers.size() > 0)
            v.setIterations(printers.size());
    }

    public JSONObject getJSONData() {
        return null;
    }


}

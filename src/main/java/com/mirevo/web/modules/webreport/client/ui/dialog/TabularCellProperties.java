/*
 * Builds the tabular cell properties dialog. The constructor sets the submit action to
 * TabularCellPropertiesAction and refreshes. initPanels supplies a single
 * TabularCellPropertiesPanel, registers it as TabularCellProperties and adds its JSON data to the
 * dialog parameters.
 */
package com.mirevo.web.modules.webreport.client.ui.dialog;

import com.mirevo.web.WRException;
import com.mirevo.web.util.ID;

import java.util.Locale;

public final class TabularCellProperties
  extends AbstractPropertiesDialog
{
  public static final String ID_PREFIX = "dlg_tabularcellproperties_";

  public TabularCellProperties(Locale locale, ID terminalId, ID channelId, String subReport, String componentName)
    throws WRException
  {
    super(locale, terminalId, channelId, subReport, componentName);

    // The submit action is stored before refresh runs, so it is in place during that call.
    this.V.putContextValue("submitAction", "TabularCellPropertiesAction");

    refresh();
  }

  protected void initPanels()
    throws WRException
  {
    this.panels.add(new TabularCellPropertiesPanel("TabularCellProperties", this.locale, this.terminalId, this.channelId, this.subReport, this.componentName));

    // get(0) relies on the panel just added being first in panels.
    addUIModels("TabularCellProperties", this.panels.get(0));
    this.params.add(this.panels.get(0).getJSONData());
  }
}

/*
 * Builds the table header properties dialog. The constructor sets the submit action and then
 * refreshes. initPanels supplies a single TableHeaderPropertiesPanel, registers it as
 * TableHeaderProperties and adds its JSON data to the dialog parameters.
 */
package com.mirevo.web.modules.webreport.client.ui.dialog;

import com.mirevo.web.WRException;
import com.mirevo.web.util.ID;

import java.util.Locale;

public final class TableHeaderProperties
  extends AbstractPropertiesDialog
{
  public static final String ID_PREFIX = "dlg_tableheaderproperties_";

  public TableHeaderProperties(Locale locale, ID terminalId, ID channelId, String subReport, String componentName)
    throws WRException
  {
    super(locale, terminalId, channelId, subReport, componentName);

    // Shares its submit action with TableFooterProperties and is stored before refresh runs.
    this.V.putContextValue("submitAction", "ChangeTableRowPropertiesAction");

    refresh();
  }

  protected void initPanels()
    throws WRException
  {
    this.panels.add(new TableHeaderPropertiesPanel("TableHeaderProperties", this.locale, this.terminalId, this.channelId, this.subReport, this.componentName));

    // get(0) relies on this panel being the first entry in panels.
    addUIModels("TableHeaderProperties", this.panels.get(0));
    this.params.add(this.panels.get(0).getJSONData());
  }
}

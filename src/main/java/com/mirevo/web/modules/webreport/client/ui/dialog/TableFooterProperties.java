/*
 * Builds the table footer properties dialog. The constructor sets the submit action and refreshes.
 * initPanels adds a single TableFooterPropertiesPanel, registers it as TableFooterProperties and
 * adds its JSON data to the dialog parameters. getDialogIdPrefix returns the same prefix as
 * ID_PREFIX.
 */
package com.mirevo.web.modules.webreport.client.ui.dialog;

import com.mirevo.web.WRException;
import com.mirevo.web.util.ID;

import java.util.Locale;

public final class TableFooterProperties
  extends AbstractPropertiesDialog
{
  public static final String ID_PREFIX = "dlg_tablefooterproperties_";

  public TableFooterProperties(Locale locale, ID terminalId, ID channelId, String subReport, String componentName)
    throws WRException
  {
    super(locale, terminalId, channelId, subReport, componentName);

    // Same submit action as TableHeaderProperties, stored before refresh runs.
    this.V.putContextValue("submitAction", "ChangeTableRowPropertiesAction");

    refresh();
  }

  protected void initPanels()
    throws WRException
  {
    this.panels.add(new TableFooterPropertiesPanel("TableFooterProperties", this.locale, this.terminalId, this.channelId, this.subReport, this.componentName));

    // get(0) assumes the panel just added is the first in panels.
    addUIModels("TableFooterProperties", this.panels.get(0));
    this.params.add(this.panels.get(0).getJSONData());
  }

  protected String getDialogIdPrefix()
  {
    return "dlg_tablefooterproperties_";
  }
}

/*
 * Builds the table cell properties dialog around a single TableCellPropertiesPanel. Refresh runs
 * in the constructor, and initPanels registers the panel and adds its JSON data to the dialog
 * parameters.
 */
package com.mirevo.web.modules.webreport.client.ui.dialog;

import com.mirevo.web.WRException;
import com.mirevo.web.util.ID;

import java.util.Locale;

public final class TableCellProperties
  extends AbstractPropertiesDialog
{
  public static final String ID_PREFIX = "dlg_tabularcellproperties_";

  public TableCellProperties(Locale locale, ID terminalId, ID channelId, String subReport, String componentName)
    throws WRException
  {
    super(locale, terminalId, channelId, subReport, componentName);

    refresh();
  }

  protected void initPanels()
    throws WRException
  {
    this.panels.add(new TableCellPropertiesPanel("TableCellProperties", this.locale, this.terminalId, this.channelId, this.subReport, this.componentName));

    // The panel is registered under the model name TabularCellProperties, the same name
    // TabularCellProperties uses.
    addUIModels("TabularCellProperties", this.panels.get(0));
    this.params.add(this.panels.get(0).getJSONData());
  }
}

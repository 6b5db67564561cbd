/*
 * Builds the summary properties dialog, running refresh in the constructor. initPanels adds a
 * single SummaryPropertiesPanel, registers it as the SummaryProperties model and adds its JSON
 * data to the dialog parameters. getDialogIdPrefix returns the same prefix as ID_PREFIX.
 */
package com.mirevo.web.modules.webreport.client.ui.dialog;

import com.mirevo.web.WRException;
import com.mirevo.web.util.ID;

import java.util.Locale;

public final class SummaryProperties
  extends AbstractPropertiesDialog
{
  public static final String ID_PREFIX = "dlg_summaryproperties_";
  public SummaryProperties(Locale locale, ID terminalId, ID channelId, String subReport, String componentName)
    throws WRException
  {
    super(locale, terminalId, channelId, subReport, componentName);

    refresh();
  }

  protected void initPanels()
    throws WRException
  {
    this.panels.add(new SummaryPropertiesPanel("SummaryProperties", this.locale, this.terminalId, this.channelId, this.subReport, this.componentName));

    addUIModels("SummaryProperties", this.panels.get(0));
    // get(0) assumes the panel just added is the first in panels.
    this.params.add(this.panels.get(0).getJSONData());
  }

  protected String getDialogIdPrefix()
  {
    return "dlg_summaryproperties_";
  }
}

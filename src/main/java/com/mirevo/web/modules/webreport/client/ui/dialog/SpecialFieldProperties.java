/*
 * Builds the special field properties dialog. The constructor sets the submit action, then
 * refreshes. initPanels supplies a single SpecialFieldPropertiesPanel, registers it as the
 * SpecialFieldProperties model and adds its JSON data to the dialog parameters.
 */
package com.mirevo.web.modules.webreport.client.ui.dialog;

import com.mirevo.web.WRException;
import com.mirevo.web.util.ID;

import java.util.Locale;

public final class SpecialFieldProperties
  extends AbstractPropertiesDialog
{
  public static final String ID_PREFIX = "dlg_specialfieldproperties_";

  public SpecialFieldProperties(Locale locale, ID terminalId, ID channelId, String subReport, String componentName)
    throws WRException
  {
    super(locale, terminalId, channelId, subReport, componentName);

    // The submit action is stored before refresh runs, so it is already set during that call.
    this.V.putContextValue("submitAction", "ChangeMultiPropertiesAction");

    refresh();
  }

  protected void initPanels()
    throws WRException
  {
    this.panels.add(new SpecialFieldPropertiesPanel("SpecialFieldProperties", this.locale, this.terminalId, this.channelId, this.subReport, this.componentName));

    // get(0) relies on the panel just added being the first entry in panels.
    addUIModels("SpecialFieldProperties", this.panels.get(0));
    this.params.add(this.panels.get(0).getJSONData());
  }
}

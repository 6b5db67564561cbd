/*
 * A UI model for the dc2gc dialog. The first refresh builds its elements from the dc2gc_ prefix,
 * and every refresh binds them again. getJSONData returns null.
 */
package com.mirevo.web.modules.webreport.client.ui.dialog;

import com.mirevo.web.WRException;
import com.mirevo.web.modules.webreport.client.WRPTCActionEnv;
import com.mirevo.web.modules.webreport.client.ui.BaseUIModel;
import com.mirevo.web.modules.webreport.client.ui.Label;
import com.mirevo.web.util.json.JSONObject;

public final class TableDc2GcDialog extends BaseUIModel
{
  private String ID_PREFIX = "dc2gc_";
  public Label labelGa;
  public Label labelGla;
  public Label labelGl;
  public Label labelTip;
  /**
   * Set after the first build, so repeated refresh calls skip buildUIElements.
   */
  private boolean init = false;

  public TableDc2GcDialog(WRPTCActionEnv env) throws WRException {
    super(TableDc2GcDialog.class.getName());
    this.env = env;
  }

  private void initUI() throws WRException
  {
    if (this.init) {
      return;
    }

    String prefix = this.ID_PREFIX;
    buildUIElements(prefix, null, true);

    this.init = true;
  }

  public void refresh()
    throws WRException
  {
    initUI();
    bindsUIElements(true);
  }

  public JSONObject getJSONData() {
    // Always null; callers get no JSON data from this model.
    return null;
  }
}

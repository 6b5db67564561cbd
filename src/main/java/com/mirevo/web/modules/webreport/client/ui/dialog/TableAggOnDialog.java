/*
 * A UI model for the aggregate-on dialog. The first refresh builds its elements from the aggOn_
 * prefix, and every refresh binds them. It provides no JSON data.
 */
package com.mirevo.web.modules.webreport.client.ui.dialog;

import com.mirevo.web.WRException;
import com.mirevo.web.modules.webreport.client.WRPTCActionEnv;
import com.mirevo.web.modules.webreport.client.ui.BaseUIModel;
import com.mirevo.web.modules.webreport.client.ui.Label;
import com.mirevo.web.util.json.JSONObject;

public final class TableAggOnDialog extends BaseUIModel
{
  private String ID_PREFIX = "aggOn_";
  public Label labAggOn;
  public Label labFunction;
  /**
   * Set after the first build, so later refresh calls skip buildUIElements and only rebind.
   */
  private boolean init = false;

  public TableAggOnDialog(WRPTCActionEnv env) throws WRException {
    super(TableAggOnDialog.class.getName());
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
    // Always null; this model contributes no JSON data.
    return null;
  }
}

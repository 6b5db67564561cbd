/*
 * A UI model for the split cell dialog. It builds its elements from the split_ prefix on the first
 * refresh and binds them on every refresh. It supplies a fixed help path and no JSON data.
 */
package com.mirevo.web.modules.webreport.client.ui.dialog;

import com.mirevo.web.WRException;
import com.mirevo.web.modules.webreport.client.WRPTCActionEnv;
import com.mirevo.web.modules.webreport.client.ui.BaseUIModel;
import com.mirevo.web.modules.webreport.client.ui.Button;
import com.mirevo.web.modules.webreport.client.ui.Label;
import com.mirevo.web.util.json.JSONObject;

public class SplitCellProperties extends BaseUIModel
{
  public static final String ID_PREFIX = "split_";
  public Label splitInto;
  public Label numberRow;
  public Label numberCol;
  public Label labTitle;
  public Button btnOk;
  public Button btnCancel;
  public Button btnHelp;
  /**
   * Set once initUI has run, so buildUIElements runs only once per instance.
   */
  private boolean init = false;

  public SplitCellProperties(WRPTCActionEnv env) throws WRException {
    super(SplitCellProperties.class.getName());
    this.env = env;
  }

  private void initUI() {
    if (this.init) {
      return;
    }

    String prefix = "split_";
    buildUIElements(prefix, null);

    this.init = true;
  }

  public void refresh() {
    initUI();
    // Binding repeats on each refresh, after the one-time build.
    bindsUIElements();
  }

  protected String getHelpPath()
  {
    return "/server/en/userguide/HTML/dhtml/dhtml.htm";
  }

  public JSONObject getJSONData() {
    // Always null, so callers get no JSON data from this model.
    return null;
  }
}

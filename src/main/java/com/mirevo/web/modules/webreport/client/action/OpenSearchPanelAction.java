package com.mirevo.web.modules.webreport.client.action;

import com.mirevo.web.WRException;
import com.mirevo.web.client.Logger;
import com.mirevo.web.modules.webreport.client.WRPTCActionEnvImpl;
import com.mirevo.web.modules.webreport.client.ui.studio.SearchPanel;
import com.mirevo.web.util.json.JSONException;
import com.mirevo.web.util.json.JSONObject;

import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;

/**
 * Handle request to open the search panel.
 * Result: JSON object with the panel HTML in "data"
 *
 * <ul>
 * <li><b><code>0</code></b> - success</li>
 * <li><b><code>"196608"</code></b> - JSON creation exception</li>
 * </ul>
 */
public class OpenSearchPanelAction extends WRPTCAbstractAction {
    /**
     * @param req client HTTP request
     * @param res server HTTP response
     * @return action execution result
     */
    @Override
    public int doAction(ServletRequest req, ServletResponse res) {
        try {
            checkActionEnv(req);
        } catch (WRException we) {
            return writeErrorMessage(res, we, locale);
        }

        WRPTCActionEnvImpl env = new WRPTCActionEnvImpl(win, Aparam);
        res.setContentType("text/html; charset=utf-8");

        try {
            SearchPanel dialog = new SearchPanel(env);
            dialog.refresh();

            JSONObject obj = new JSONObject();
            String htmlString = dialog.getHtmlString();

            obj.put("data", htmlString);
            writeResponse(res, obj.toString());

            return 0;
        } catch (WRException we) {
            Logger.logE(we);
            return writeErrorMessage(res, we, locale);
        } catch (JSONException e) {
            WRException we = new WRException(196608, e);
            Logger.logE(we);
            return writeErrorMessage(res, we, locale);
        }
    }
}

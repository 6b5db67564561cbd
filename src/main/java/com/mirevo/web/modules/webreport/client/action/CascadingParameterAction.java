/*
 * Sets one cascading report parameter and replies with the parameters it changed. Once
 * checkActionEnv passes, the JSON in jrd_param$ is parsed into a key-value map, and the value is
 * sent to WRS.setParameter together with the form named by jrd_comp. A non-OK result from that
 * call is written back unchanged. Parse errors, runtime exceptions and other throwables are each
 * logged and written back as an error message.
 */
package com.mirevo.web.modules.webreport.client.action;

import com.mirevo.web.Result;
import com.mirevo.web.ResultObjectImpl;
import com.mirevo.web.WRException;
import com.mirevo.web.beans.KVMapDef;
import com.mirevo.web.beans.ReportParameter;
import com.mirevo.web.beans.StringArray;
import com.mirevo.web.client.Logger;
import com.mirevo.web.client.Message;
import com.mirevo.web.util.json.JSONArray;
import com.mirevo.web.util.json.JSONException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;

/*
 * Sets cascading parameter
 * parameters: jrd_param$
 * 			   jrd_comp
 */

public final class CascadingParameterAction extends WRPTCAbstractAction {

	public int doAction(ServletRequest req, ServletResponse res) {
	    try {
	    	checkActionEnv(req);
	    } catch (WRException we) {
			return writeErrorMessage(res, we, locale);
	    }
	    String jkv = (String) reqParams.get("jrd_param$");
	    KVMapDef kvMap = null;
	    try {
	    	kvMap = KVMapDef.parse(jkv);
		} catch (JSONException e) {	
			WRException we = new WRException(196610, e);
			Logger.logE(we);
			return super.writeErrorMessage(res, we, locale);
		}

      Result result = null;
      Collection<ReportParameter> modifiedParams = null;

      for (Iterator<String> it = kvMap.keySet().iterator(); it.hasNext();) {
        String paramName = it.next();
        Object o = kvMap.get(paramName);
        String[] paramValues;
        // A JSON array value becomes its string array, and any other value is cast to a single
        // string. So {"p":["a","b"]} sends ["a","b"], and {"p":"a"} sends ["a"].
        if (o instanceof JSONArray) {
        	StringArray sa = StringArray.parse((JSONArray) o);
        	paramValues = sa.getStringArray();
        } else {
          paramValues = new String[] { (String) o };
        }

        try {
          String paramForm = (String)reqParams.get("jrd_comp");
          result = WRS.setParameter(tid, channel_id, paramForm, paramName, paramValues);
          if (!result.isOK()) {
            return super.writeResultMessage(res, result, locale);
          }

          modifiedParams = (Collection<ReportParameter>) result.getResultObject();
        }
        catch (RuntimeException e) {
          WRException we = new WRException(131074, e);
          Logger.logE(we);
          return super.writeErrorMessage(res, we, locale);
        } catch (Throwable e) {
        	WRException we = new WRException(16711681, e);
			Logger.logE(we);
			return super.writeErrorMessage(res, we, locale);
        }
        // This unconditional break ends the loop after the first key, so at most one map entry is
        // sent.
        break;
      }

      // An empty map never enters the loop and leaves result null, so the reply carries an empty
      // list instead of null.
      if (result == null) {
        modifiedParams = new ArrayList<ReportParameter>();
      }

      return super.writeMessage(res,
          new Message(new ResultObjectImpl("params", modifiedParams), locale));
    }

}// end of class CascadingParameterAction

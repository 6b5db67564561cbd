/*
 * Answers a request for component properties. The JSON definition in jrd_objdef is parsed into
 * properties, and they are grouped by the component each one names. The web report service is then
 * asked once per component, and the collections it returns are merged into one and serialized
 * under the key "data". Any failure in parsing, a service refusal or serialization stops the
 * request and writes an error message instead.
 */
package com.mirevo.web.modules.webreport.client.action;

import com.mirevo.web.Result;
import com.mirevo.web.ResultObject;
import com.mirevo.web.ResultObjectImpl;
import com.mirevo.web.WRException;
import com.mirevo.web.beans.JCollection;
import com.mirevo.web.beans.PropertiesDef;
import com.mirevo.web.beans.Property;
import com.mirevo.web.client.Logger;
import com.mirevo.web.client.Message;
import com.mirevo.web.modules.webreport.WebReportService;
import com.mirevo.web.modules.webreport.client.WRPTClientContext;
import com.mirevo.web.util.ID;
import com.mirevo.web.util.json.JSONException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;

import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;

public class GetComponentPropertiesAction extends WRPTCAbstractAction
{
	public int doAction (ServletRequest req, ServletResponse res)
	{
		// Window and channel IDs are read before checkActionEnv runs, and these are the ones
		// passed to every service call below.
		final ID tid = this.getWindowID();
		final ID channel_id = this.getChannelID();

		try {
			this.checkActionEnv(req);
		} catch (WRException we) {
			return this.writeErrorMessage (res, we, locale);
		}

        String propDefStr = (String) Aparam.getParameter ("jrd_objdef");
        PropertiesDef propDef = null;
        
        try
        {
			propDef = PropertiesDef.parse(propDefStr);
		}
        catch (JSONException e)
        {
			WRException we = new WRException(196610, e);
			Logger.logE(we);
			return writeErrorMessage(res, we, this.locale);
		}
        
        // Groups properties by component name so each component is queried once. For example,
        // properties for A, B, A give two calls: A with two properties and B with one.
        HashMap<String, ArrayList<Property>> compProps = new HashMap<String, ArrayList<Property>> ();
        final Collection<Property> props = propDef.getAllProperties();
        String compName = null;
        for (Property p : props)
        {
        	compName = p.getComponentName();
        	if (!compProps.containsKey(compName)) compProps.put (compName, new ArrayList<Property>());
        	compProps.get(compName).add(p);
        }
        
        JCollection rstObject = null;
        ResultObject ro = null;
        WebReportService wrService = WRPTClientContext.getWebReportService();
        // HashMap iteration order is unspecified, so components are queried, and their results
        // merged, in no particular order.
        for (final String cName : compProps.keySet())
        {
        	final Property[] propsParam = new Property[compProps.get(cName).size()];
        	compProps.get(cName).toArray(propsParam);
            Result result = wrService.getComponentProperties (tid, channel_id, null, cName, propsParam);
            // A component the service refuses ends the request with its error.
            if (!result.isOK())
            {
            	WRException we = result.getException();
            	Logger.logE (we);
            	return super.writeErrorMessage(res, we, this.locale);
            }
            ro = result.getResultObject();
            // The first component's collection becomes the accumulator, and later ones are
            // appended to it. With no properties at all the loop never runs and "data" is written
            // as null.
            if (rstObject == null) rstObject = (JCollection)ro;
            else rstObject.addAll ((JCollection)ro);
        }
		final Object data;
        try {
			data = (rstObject == null) ? null : rstObject.toJSONObject();
		} catch (JSONException e)
        {
			WRException we = new WRException(196609, e);
        	Logger.logE (we);
        	return super.writeErrorMessage(res, we, this.locale);
		}
        return this.writeMessage (res, new Message(new ResultObjectImpl("data", data), this.locale));
	}
}

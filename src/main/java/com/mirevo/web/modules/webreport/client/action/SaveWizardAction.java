/*
 * Stores a wizard definition parsed from jrd_objdef on the window, then replies with the JSON data
 * of the wizard that OpenWizardAction placed on the same window, wrapped in a result named wizard.
 */
package com.mirevo.web.modules.webreport.client.action;

import com.mirevo.web.ResultObjectImpl;
import com.mirevo.web.WRException;
import com.mirevo.web.beans.WizardDef;
import com.mirevo.web.client.Logger;
import com.mirevo.web.client.Message;
import com.mirevo.web.modules.webreport.client.ui.wizard.Wizzard;
import com.mirevo.web.util.json.JSONException;

import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;

public final class SaveWizardAction extends WRPTCAbstractAction {
	public int doAction(ServletRequest req, ServletResponse res) {
		try {
			checkActionEnv(req);
		} catch (WRException we) {
			return writeErrorMessage(res, we, locale);
		}

		// The wizard exists on the window only if OpenWizardAction has already run for this window
		// ID.
		Wizzard wizzard = (Wizzard) win.getObject(WIZZARD);

		String wizardstr = (String) reqParams.get("jrd_objdef");
		WizardDef def = null;
		try {
			def = WizardDef.parse(wizardstr);
		} catch (JSONException e) {
			WRException we = new WRException(196610, e);
			Logger.logE(we);
			return writeErrorMessage(res, we, locale);
		}
		// Put on the window before the wizard's data is read, so a failure in getJSONData still
		// leaves the new definition stored.
		win.putObject(WIZARDDEF, def);
		
		Object o = null;
		try {
			o = wizzard.getJSONData();
		} catch (WRException we) {
			Logger.logE(we);
			return writeErrorMessage(res, we, locale);
		}
		
		return super.writeMessage(res, new Message(new ResultObjectImpl("wizard", o), locale));
	}
}

/*
 * Checks whether a digital ID file and its password can be used, and keeps the parsed file in the
 * engine when they can. The client's jrd_objdef JSON is parsed into a DigitalFile. Its bytes and
 * password go to SignatureTools.checkDigitalIDFileAndPassword, and the returned status code picks
 * the result. A JSON parse failure or an exception from the check is logged and returned as an
 * error result.
 */
package com.mirevo.web.modules.webreport.service.action;

import com.mirevo.web.ActionParameter;
import com.mirevo.web.ActionResultImpl;
import com.mirevo.web.WRException;
import com.mirevo.web.beans.DigitalFile;
import com.mirevo.web.modules.webreport.service.AbstractEngine;
import com.mirevo.web.service.Logger;
import com.mirevo.web.util.json.JSONException;

import java.io.ByteArrayInputStream;

import jet.export.pdf.SignatureTools;

/**
 * check pdf digital ID action.
 * <br/><b>function:</b>
 * to check pdf digital ID is effect or not.
 */
public final class CheckPDFDigitalIDAction extends WRPTSAbstractAction {
	/**
	 * do action.
	 */
	public ActionResultImpl doAction(ActionParameter params) {
		ActionResultImpl res = null;
		DigitalFile digital = null;
		
		String json = (String)params.getParameter("jrd_objdef");
		
		// The initial 100 never reaches the switch unchanged, because both failure paths return
		// early and the check call otherwise overwrites it.
		int check = 100;
		
		// parse objDef
		try {
			digital = DigitalFile.parse(json);
		} catch (JSONException e) {
			WRException we = new WRException(196610, e);
			Logger.logE(we);
			return new ActionResultImpl(we);
		}
		// check digital id file
		try {
			ByteArrayInputStream is = new ByteArrayInputStream(digital.getData());
			check = SignatureTools.checkDigitalIDFileAndPassword(is, digital.getPassword());
		} catch (Exception e) {
			WRException we = new WRException(327687, e);
			Logger.logE(we);
			return new ActionResultImpl(we);
		}
		// build return result
		switch (check) {
			case 100:
				// Only status 100 stores the DigitalFile in the engine under the key
				// diginal_id_stream, so both the data and the password stay available in the
				// engine.
				res = new ActionResultImpl();
				
				((AbstractEngine)env).putObject("diginal_id_stream", digital);
				break;
			case 101:
				// Statuses 101 and 102 map to two distinct error codes, and the DigitalFile is not
				// stored in either case.
				res = new ActionResultImpl(new WRException(327689));
				break;
			case 102:
				res = new ActionResultImpl(new WRException(327688));
				break;
		}
		return res;
	}
	
}

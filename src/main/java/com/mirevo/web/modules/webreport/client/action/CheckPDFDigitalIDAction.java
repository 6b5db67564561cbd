/*
 * Reads an uploaded PDF from the temporary directory and sends its bytes, together with the
 * password from the request, as a DigitalFile in jrd_objdef to the report service. Any failure
 * while checking the environment, parsing the file definition, reading the file or serializing is
 * logged and written back as an error response.
 */
package com.mirevo.web.modules.webreport.client.action;

import com.mirevo.web.ActionResult;
import com.mirevo.web.WRException;
import com.mirevo.web.beans.DigitalFile;
import com.mirevo.web.beans.FileDef;
import com.mirevo.web.client.Logger;
import com.mirevo.web.util.FileUtil;
import com.mirevo.web.util.json.JSONException;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

public final class CheckPDFDigitalIDAction extends WRPTCAbstractAction {
	@Override
	public int doAction(javax.servlet.ServletRequest req, javax.servlet.ServletResponse res) {
		// check environment
		try {
			checkActionEnv(req);
		} catch (WRException we) {
			return writeErrorMessage(res, we, locale);
		}

		FileDef def = null;
		// Both values come from reqParams; unlike the other actions here, the null check on
		// jrd_objdef is left to FileDef.parse.
		String json = (String) reqParams.get("jrd_objdef");
		String pass = (String) reqParams.get("jrd_pass");
		try {
			def = FileDef.parse(json);
		} catch (JSONException e) {
			WRException we = new WRException(196610, e);
            Logger.logE(we);
			return writeErrorMessage(res, we, locale);
		}

		// Only the file name part of the given path is kept, so the file is always looked up in
		// the temporary directory.
		String file = FileUtil.getFileName(def.getFile());
		String path = getTemporayPath() + file;
		FileInputStream fs = null;
		ByteArrayOutputStream bis = new ByteArrayOutputStream();
		DigitalFile digital = null;
		try {
			fs = new FileInputStream(path);
			byte[] buf = new byte[1024];
			int rb = -1;
			// The whole file is read into memory in 1024-byte blocks before DigitalFile is built.
			while ((rb = fs.read(buf)) != -1) {
				bis.write(buf, 0, rb);
			}
			digital = new DigitalFile(bis.toByteArray(), pass);
		} catch (FileNotFoundException e) {
			WRException we = new WRException(65538, e);
            Logger.logE(we);
			return writeErrorMessage(res, we, locale);
		} catch (IOException e) {
			WRException we = new WRException(65537, e);
            Logger.logE(we);
			return writeErrorMessage(res, we, locale);
		} finally {
			try {
				if (fs != null) {
					fs.close();
				}
			} catch (IOException e) {
			}
		}

		String dStr = null;
		try {
			dStr = digital.toJSONObject().toString();
		} catch (JSONException e) {
			WRException we = new WRException(196609, e);
            Logger.logE(we);
			return writeErrorMessage(res, we, locale);
		}

		// The DigitalFile JSON replaces jrd_objdef in the parameters that go to the report
		// service.
		Aparam.setParameter("jrd_objdef", dStr);
		ActionResult result = null;
		try {
			result = this.WRS.doAction(this.tid, this.channel_id, Aparam);
		} catch (RuntimeException e) {
			WRException we = new WRException(131074, e);
            Logger.logE(we);
			return writeErrorMessage(res, we, locale);
		}

		// return the result
		return super.writeResultMessage(res, result, locale);
	}
}

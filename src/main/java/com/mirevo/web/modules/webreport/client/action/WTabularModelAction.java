/*
 * Keeps a TabularModel layout grid in the report window under the "tabular" key and edits it as
 * directed by the JSON action in jrd_objdef. Create operations destroy any stored model and store
 * a new one, either a built-in layout or a rows by cols grid. Split, resize and merge change the
 * stored model, and a mergeability query returns only a boolean. Every operation except that query
 * replies with the model's tabular definition.
 */
package com.mirevo.web.modules.webreport.client.action;

import com.mirevo.web.ResultObjectImpl;
import com.mirevo.web.WRException;
import com.mirevo.web.client.Logger;
import com.mirevo.web.client.Message;
import com.mirevo.web.modules.webreport.client.util.TabularModel;
import com.mirevo.web.util.ID;
import com.mirevo.web.util.Tools;
import com.mirevo.web.util.json.JSONException;

import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;

public final class WTabularModelAction extends WRPTCAbstractAction {
	
	/**
	 * Key under which the layout model is stored in the window's object map.
	 */
	static final ID TABULAR = Tools.parseID("tabular");
	
	@Override
	public int doAction(ServletRequest req, ServletResponse res) {

		try {
			checkActionEnv(req);
		} catch (WRException we) {
			return writeErrorMessage(res, we, locale);
		}
		
		String actionStr = (String) reqParams.get("jrd_objdef");
		if (actionStr == null) {
			WRException we =  new WRException(
					524293, "jrd_objdef");
			Logger.logE(we);
			return writeErrorMessage(res, we, locale);
		}

		ActionDef actionDef = null;
		try {
			actionDef = ActionDef.parse(actionStr);
		} catch (JSONException e) {
			WRException we = new WRException(196610, e);
			Logger.logE(we);
			return writeErrorMessage(res, we, locale);
		}
				
		// Fetched before the switch so that create operations can destroy it and other operations
		// can edit it.
		TabularModel model = (TabularModel) win.getObject(TABULAR);
		
		switch (actionDef.getOp()) {
		
		case ActionDef.CREATE1: // built-in layout
			if (model != null) {
				model.destroy();
				model = null;
			}
			
			// Each built-in layout maps to fixed constructor arguments. The T-style layouts then
			// merge one pair of cells: cells 3 and 4 for TStyle, cells 1 and 2 for TStyle2.
			switch (actionDef.getType()) {
			case ActionDef.Default:
				model = new TabularModel(1, 1);
				break;
			case ActionDef.TopAndBottom:
				model = new TabularModel(2, 1);
				break;
			case ActionDef.TStyle:
				model = new TabularModel(2, 2).merge(new int[] {3, 4});
				break;
			case ActionDef.T2x3:
				model = new TabularModel(2, 3);
				break;
			case ActionDef.TStyle2:
				model = new TabularModel(2, 2).merge(new int[] {1, 2});
				break;
			default:
				break;
			}
			
			if (model != null) {
				win.putObject(TABULAR, model);
			}
			break;
			
		case ActionDef.CREATE2: // simple rows x cols grid

			if (model != null) {
				model.destroy();
				model = null;
			}

			// Grid size comes straight from the action's rows and cols.
			model = new TabularModel(actionDef.getRows(), actionDef.getCols());
			if (model != null) {
				win.putObject(TABULAR, model);
			}
			break;

		// Splits the given cell into the requested rows and cols of the stored model.
		case ActionDef.SPLIT: // split
			model.split(actionDef.getCellId(), actionDef.getRows(), actionDef.getCols());
			break;

		case ActionDef.RESIZE: // resize
			model.changeCellSize(
					actionDef.getCellId(), actionDef.getWidthDiff(),
					actionDef.getHeightDiff());
			break;

		case ActionDef.MERGE: // merge
			model.merge(actionDef.getMergedCells());
			break;
			
		// Only asks whether the listed cells can be merged. The model is unchanged, and the reply
		// carries just a "mergable" boolean.
		case ActionDef.MERGABLE: // is mergable
			boolean isMergable = model.isMergable(actionDef.getMergedCells());
			return super.writeMessage(res, new Message(
					new ResultObjectImpl("mergable", Boolean.valueOf(isMergable)), locale));

		default:
			break;
		}

		return super.writeMessage(res, new Message(model.getTabularDef(), locale));
	}
}

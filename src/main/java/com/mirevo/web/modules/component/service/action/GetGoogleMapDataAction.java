/*
 * Fetches map data for a component and merges it with geographic data. The component engine
 * supplies a map model through a "GMapAdapter" description, and the model's dictionary name is
 * turned into an XML file path. The set engine's GeoProxyManager supplies the proxy for that path.
 * DataKit merges the model, the proxy and the dashboard's catalog path into a result that carries
 * the inherited locale.
 */
package com.mirevo.web.modules.component.service.action;

import com.mirevo.util.gmap.api.GeoProxy;
import com.mirevo.web.ActionParameter;
import com.mirevo.web.ActionResult;
import com.mirevo.web.ActionResultImpl;
import com.mirevo.web.WRException;
import com.mirevo.web.beans.AdapterInfoImpl;
import com.mirevo.web.beans.GMapDataResult;
import com.mirevo.web.modules.component.service.ComponentKey;
import com.mirevo.web.modules.component.service.GeoProxyManager;
import com.mirevo.web.modules.component.service.LCEngineImpl;
import com.mirevo.web.modules.component.service.LCSetEngineImpl;
import com.mirevo.web.modules.component.service.util.DataKit;
import com.mirevo.web.modules.resource.service.util.CatalogKeyImpl;
import com.mirevo.web.vfs.VFile;

import java.io.File;

import jet.Env;
import jet.dataservice.api.adapter.GMapDataModel;
import jet.dataservice.api.adapter.GMapInfo;

public class GetGoogleMapDataAction extends AbstractAction {

	@Override
	protected ActionResult _doAction(ActionParameter Aparam) {

		ActionResultImpl res = new ActionResultImpl();
		String dashID = (String) Aparam.getParameter("jrd_dsbid");
		String lcID = (String) Aparam.getParameter("jrd_lcid");
		LCSetEngineImpl LSE = getLCSetEngine(dashID);
		LCEngineImpl LE = getLCEngine(dashID, lcID);
		GMapDataResult ret = null;
		GMapDataModel model = null;

		String subReport = (String) Aparam.getParameter("jrd_subrpt");
		String compName = (String) Aparam.getParameter("jrd_comp");
		AdapterInfoImpl adapterInfo = new AdapterInfoImpl("GMapAdapter");
		
		//obtain the GMapInfo in the current component
		try {
			// A fetch failure is rethrown as a WRException with code 16711681, and the
			// refresh-list entry is removed either way.
			model = LE.getGMapDataModel(subReport, compName, adapterInfo);
		} catch (Exception e) {
			throw new WRException(16711681, e);
		} finally {
			LSE.removeRefreshComp(new ComponentKey(lcID, compName));
		}
		
		//merge GMapInfo and GeoProxy
		GMapInfo mapInfo = model.getGMapInfo();

		//get the actual XML file
		String filename = mapInfo.getDicName();
		filename = filename.trim(); 

		int namelen = filename.length();
		// The suffix test ignores case and needs at least four characters. So "map" becomes
		// "map.xml", "world" becomes "world.xml", and "Area.XML" is kept.
		if(namelen < 4 || !filename.substring(namelen-4,namelen).equalsIgnoreCase(".xml"))
		{
			filename += ".xml";
		}
		
		// a bare file name is resolved against the GIS information directory
		if(filename.indexOf(File.separatorChar)<0)
		{
			// The directory path and the name are joined as they stand, with no separator added.
			filename = Env.gisinfoPath+filename;
		}
			
		GeoProxyManager geoMgr = LSE.getGeoProxyManager();
		GeoProxy gProxy = geoMgr.get(filename);	
				
		VFile dsbFile = super.getDshFile(dashID);
		CatalogKeyImpl catKey = (CatalogKeyImpl) LE.getWebReport().getCatalogID();
		// The catalog path is the dashboard file's "catalog/" entry named by the web report's
		// catalog id.
		String VSFPath = dsbFile.getFile("catalog/" + catKey.getID().toString()).getPath();
		ret = DataKit.mergeGMapData(model, gProxy, VSFPath);
		ret.setLocale(locale);
		res.setResultObject(ret);
		return res;
	}

}

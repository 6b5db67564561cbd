// Stand-in for the report server's data service contract: plain replacement, see README.
package jet.dataservice.api;

import com.mirevo.api.objectmanager.CatalogKey;
import com.mirevo.dataservice.relational.IRelationData;

import jet.JRStopEngineException;
import jet.dataengine.api.DSException;
import jet.dataengine.api.query.JRawDataQuery;
import jet.dataservice.api.adapter.AdapterInfo;
import jet.dataservice.api.adapter.ValuesDataModel;
import jet.server.service.ManagedService;
import jet.universe.JetUUniverse;

/**
 * The data service; ServiceManager.listServices(JDataService.class.getName()) finds it. Queries
 * sent to it read the CSV data files of a catalog; their results are kept by query id until
 * closed.
 */
public interface JDataService extends ManagedService {
	/** keeps the catalog under the key; gives the key back */
	CatalogKey registCatalog(CatalogKey key, JetUUniverse catalog);
	void unregistCatalog(CatalogKey key) throws DSException;
	/** the catalog kept under the key; null for none */
	JetUUniverse getCatalog(CatalogKey key);

	/** runs the query and gives it its id */
	void sendQuery(JRawDataQuery query) throws DSException, JRStopEngineException;
	IRelationData getRelation(int queryId) throws DSException;
	void closeQuery(int queryId);

	JDataChannel createDataChannel();
	void destroy(JDataChannel channel);

	/**
	 * The distinct values of the filter controls' columns over their channels' queries, sorted (desc:
	 * descending); a value is available when a row that holds it passes its channel's browse filter
	 * for that query and the on-screen filter. The adapter info's "index" (from 1) and "num" choose
	 * the part of the list given; with withUnavailable, that part's values that are not available
	 * are listed too.
	 */
	ValuesDataModel getFCValueList(JFilterCtrlInfo[] infos, String column, boolean desc, boolean withUnavailable,
			AdapterInfo info) throws DSException;
}

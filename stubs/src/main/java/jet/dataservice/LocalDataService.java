// Stand-in for the report server's data service: plain replacement, see README.
package jet.dataservice;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import com.mirevo.api.objectmanager.CatalogKey;
import com.mirevo.dataservice.relational.IRelationData;
import com.mirevo.util.JDLog;

import jet.JException;
import jet.connect.DbDateTime;
import jet.connect.DbValue;
import jet.dataengine.api.DSException;
import jet.dataengine.api.expression.IExpression;
import jet.dataengine.api.query.JRawDataQuery;
import jet.dataengine.expression.Exprs;
import jet.dataservice.api.JDataChannel;
import jet.dataservice.api.JDataService;
import jet.dataservice.api.JFilterCtrlInfo;
import jet.dataservice.api.adapter.AdapterInfo;
import jet.dataservice.api.adapter.ValuesDataModel;
import jet.dataservice.api.adapter.WDbValue;
import jet.dataservice.impl.DataChannel;
import jet.dataservice.impl.Relation;
import jet.dataservice.impl.adapter.DbWValue;
import jet.dataservice.impl.adapter.Values;
import jet.formula.Functions;
import jet.formula.SpecFormulaDateTime;
import jet.formula.SpecFormulaInfo;
import jet.server.service.ServiceEnv;
import jet.server.service.ServiceSummary;
import jet.universe.JetUDatabase;
import jet.universe.JetUQuery;
import jet.universe.JetUUniverse;

/**
 * The data service that runs in this JVM; named in the report home's services.txt.
 */
public class LocalDataService implements JDataService
{
	private ServiceEnv env;
	private final Map<CatalogKey, JetUUniverse> catalogs = new ConcurrentHashMap<CatalogKey, JetUUniverse>();
	private final Map<Integer, Relation> relations = new ConcurrentHashMap<Integer, Relation>();
	private final AtomicInteger ids = new AtomicInteger();
	private static volatile LocalDataService running;

	/** the started data service of this JVM; null when none is */
	public static LocalDataService running()
	{
		return running;
	}

	/**
	 * Keeps rows (e.g. a report component's data) as the relation of a query: under id when it is
	 * above 0, else under a new id. The id.
	 */
	public int putRelation(int id, Relation r)
	{
		if (id <= 0)
			id = ids.incrementAndGet();
		relations.put(id, r);
		return id;
	}

	/** null: a local service. */
	public ServiceSummary getSummary()
	{
		return null;
	}

	public String getType()
	{
		return JDataService.class.getName();
	}

	public void init(ServiceEnv env) throws JException
	{
		this.env = env;
	}

	public void start()
	{
		running = this;
		JDLog.trace(5, "Data service started, report home " + env.getReportHome());
	}

	public void stop()
	{
		if (running == this)
			running = null;
		relations.clear();
		catalogs.clear();
		JDLog.trace(5, "Data service stopped");
	}

	public CatalogKey registCatalog(CatalogKey key, JetUUniverse catalog)
	{
		catalogs.put(key, catalog);
		return key;
	}

	public void unregistCatalog(CatalogKey key) throws DSException
	{
		if (key == null || catalogs.remove(key) == null)
			throw new DSException("catalog not registered: " + key);
	}

	public JetUUniverse getCatalog(CatalogKey key)
	{
		return key == null ? null : catalogs.get(key);
	}

	public void sendQuery(JRawDataQuery q) throws DSException
	{
		JetUUniverse u = q.getCatalog();
		JetUDatabase db = u == null ? null : u.getDatabase(q.getDataSourceName());
		JetUQuery query = db == null ? null : db.getQuery(q.getQueryName());
		if (query == null)
			throw new DSException("no query " + q.getDataSourceName() + "/" + q.getQueryName() + " in the catalog");
		try {
			List<DbValue[]> rows = query.readRows();
			Relation all = new Relation(query.getColumnNames(), query.getColumnTypes(), rows);
			String[] names = q.getMappingNames() != null ? q.getMappingNames() : query.getColumnNames();
			int[] idx = new int[names.length];
			int[] types = new int[names.length];
			for (int i = 0; i < names.length; i++) {
				idx[i] = all.findColumn(names[i]);
				if (idx[i] < 0)
					throw new DSException("no column " + names[i] + " in query " + q.getQueryName());
				types[i] = all.getColumnType(idx[i]);
			}
			List<DbValue[]> kept = new ArrayList<DbValue[]>();
			for (DbValue[] r : rows) {
				if (q.getFilters() != null && !Boolean.TRUE.equals(q.getFilters().evaluate(all.toMap(r))))
					continue;
				DbValue[] k = new DbValue[idx.length];
				for (int i = 0; i < idx.length; i++)
					k[i] = r[idx[i]];
				kept.add(k);
			}
			int id = ids.incrementAndGet();
			relations.put(id, new Relation(names, types, kept));
			q.setQueryId(id);
		} catch (java.io.IOException e) {
			throw new DSException("cannot read the data of query " + q.getQueryName(), e);
		} catch (RuntimeException e) {
			throw new DSException("bad data or filter in query " + q.getQueryName(), e);
		}
	}

	public IRelationData getRelation(int id) throws DSException
	{
		Relation r = relations.get(id);
		if (r == null)
			throw new DSException("no query " + id);
		return r;
	}

	public void closeQuery(int id)
	{
		relations.remove(id);
	}

	public JDataChannel createDataChannel()
	{
		return new DataChannel();
	}

	public void destroy(JDataChannel ch)
	{
		if (ch != null)
			ch.setComponetQueryIds(null);
	}

	public ValuesDataModel getFCValueList(JFilterCtrlInfo[] infos, String column, boolean desc,
			boolean withUnavailable, AdapterInfo info) throws DSException
	{
		TreeMap<Object, DbValue> all = new TreeMap<Object, DbValue>(new Comparator<Object>() {
			public int compare(Object a, Object b) {
				return Exprs.compare(a, b);
			}
		});
		Set<Object> available = new HashSet<Object>();
		for (JFilterCtrlInfo fi : infos) {
			JDataChannel[] chs = fi.getDataChannel();
			for (int c = 0; c < chs.length; c++) {
				String col = fi.getColumn(c);
				SpecFormulaInfo spi = fi.getSpecFormulaInfo(c);
				int[] qs = chs[c].getComponetQueryIds();
				IExpression[] fs = chs[c].getDhtmlFilters();
				for (int q = 0; q < qs.length; q++) {
					Relation r = (Relation) getRelation(qs[q]);
					int i = r.findColumn(col);
					if (i < 0)
						continue;
					for (DbValue[] row : r.getRows()) {
						DbValue v = row[i];
						if (spi instanceof SpecFormulaDateTime && v instanceof DbDateTime)
							v = new Functions().specKeyDateTime((DbDateTime) v, (SpecFormulaDateTime) spi);
						all.put(v.get(), v);
						Map<String, DbValue> m = r.toMap(row);
						if (pass(fs == null || q >= fs.length ? null : fs[q], m) && pass(chs[c].getOnScreenFlt(), m))
							available.add(v.get());
					}
				}
			}
		}
		List<DbValue> vs = new ArrayList<DbValue>(all.values());
		if (desc)
			Collections.reverse(vs);
		int from = Math.max(0, num(info, "index", 1) - 1);
		int to = (int) Math.min(vs.size(), (long) from + num(info, "num", Integer.MAX_VALUE));
		List<WDbValue> part = new ArrayList<WDbValue>();
		List<Integer> avail = new ArrayList<Integer>();
		List<WDbValue> unavail = new ArrayList<WDbValue>();
		for (int i = from; i < to; i++) {
			WDbValue w = new DbWValue(vs.get(i));
			part.add(w);
			if (available.contains(vs.get(i).get()))
				avail.add(part.size() - 1);
			else if (withUnavailable)
				unavail.add(w);
		}
		return new Values(part, avail, unavail);
	}

	private static boolean pass(IExpression e, Map<String, DbValue> row)
	{
		return e == null || Boolean.TRUE.equals(e.evaluate(row));
	}

	private static int num(AdapterInfo info, String key, int dflt)
	{
		String s = info == null ? null : info.getProperty(key);
		try {
			return s == null ? dflt : Integer.parseInt(s.trim());
		} catch (NumberFormatException e) {
			return dflt;
		}
	}
}

// Stand-in for the report server's create data set builder: plain replacement, see README.
package jet.reportLogic.builder;

import jet.controls.JetObject;
import jet.reportLogic.action.Action;
import jet.reportset.JetRptDataSet;

/**
 * Makes a data set of a type from catalog, data source, query and business view names (params 0 to
 * 3; a fifth is the kind of the names), with a security policy; kept as its properties.
 */
public class CreateDataSetActionBuilder {
	static final String[] NAMES = { "CatalogName", "DataSourceName", "QueryName", "BusinessViewName", "NameType" };
	private int type;
	private String[] params;
	private String policy;

	public CreateDataSetActionBuilder(int type, String[] params) {
		this(type, params, null);
	}

	public CreateDataSetActionBuilder(int type, String[] params, String policy) {
		this.type = type;
		this.params = params;
		this.policy = policy;
	}

	public Action build() {
		return () -> {
			JetRptDataSet ds = new JetRptDataSet();
			JetObject o = Objs.jo(ds);
			o.setPropertyValue("DataSetType", Integer.toString(type));
			for (int i = 0; i < params.length && i < NAMES.length; i++)
				if (params[i] != null)
					o.setPropertyValue(NAMES[i], params[i]);
			if (policy != null)
				o.setPropertyValue("SecurityPolicy", policy);
			return Objs.one(ds);
		};
	}
}

// Stand-in for the report server's data adapter request info: plain replacement, see README.
package jet.dataservice.api.adapter;

import java.io.Serializable;
import java.util.Properties;

/**
 * What a data request asks for: the adapter type ("TableAdapter", "CrosstabAdapter", ...), its
 * settings (positions, counts) and the data container it is for.
 */
public interface AdapterInfo extends Serializable {
	String getAdapterType();
	Properties getProperties();
	String getProperty(String key);
	Object getDataContainerInfo();
}

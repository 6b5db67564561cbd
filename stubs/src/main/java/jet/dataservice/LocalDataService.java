// Stand-in for the report server's data service: plain replacement, see README.
package jet.dataservice;

import com.mirevo.util.JDLog;

import jet.JException;
import jet.dataservice.api.JDataService;
import jet.server.service.ServiceEnv;
import jet.server.service.ServiceSummary;

/**
 * The data service that runs in this JVM; named in the report home's services.txt.
 */
public class LocalDataService implements JDataService
{
	private ServiceEnv env;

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
		JDLog.trace(5, "Data service started, report home " + env.getReportHome());
	}

	public void stop()
	{
		JDLog.trace(5, "Data service stopped");
	}
}

// Stand-in for the report server's data service contract: plain replacement, see README.
package jet.dataservice.api;

import jet.server.service.ManagedService;

/**
 * The data service; ServiceManager.listServices(JDataService.class.getName()) finds it.
 */
public interface JDataService extends ManagedService
{
}

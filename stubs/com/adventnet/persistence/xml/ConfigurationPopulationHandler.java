/* Stand-in for the AdventNet persistence's XML population: a handler of a module's conf file. */
package com.adventnet.persistence.xml;

import com.adventnet.j2ee.deployment.service.DeploymentNotificationInfo;
import com.adventnet.persistence.DataObject;

public interface ConfigurationPopulationHandler
{
	void populate(DeploymentNotificationInfo notificationInfo, DataObject confFile) throws ConfigurationPopulationException;
}

/* Stand-in for the AdventNet persistence bean: its home interface. */
package com.adventnet.persistence.ejb;

public interface PersistenceRemoteHome
{
	PersistenceRemote create();
}

/*
 * Remote EJB home interface that clients use to create new ConfigurationRecord bean instances.
 */
package com.adventnet.cis.ejb;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;

public interface ConfigurationRecordHome extends EJBHome
{
    /**
     * The container implements this, invoking the bean's matching no-argument ejbCreate.
     */
    ConfigurationRecord create() throws CreateException, RemoteException;
}

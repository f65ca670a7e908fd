package com.adventnet.cis.ejb;

import com.adventnet.cis.service.CISException;
import com.adventnet.cis.service.CISServiceAPIImpl;
import com.adventnet.cis.service.SegmentationParameters;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.SelectQuery;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.PersistenceException;
import com.adventnet.persistence.Row;
import com.adventnet.persistence.ejb.PersistenceRemote;
import com.adventnet.persistence.ejb.PersistenceRemoteHome;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.logging.Logger;

import javax.ejb.CreateException;
import javax.ejb.EJBException;
import javax.ejb.SessionBean;
import javax.ejb.SessionContext;
import javax.naming.InitialContext;
import javax.rmi.PortableRemoteObject;

/**
 * This class implements the EJB Implementation of the ConfigurationRecord interface.
 *
 */
public class ConfigurationRecordBean implements SessionBean
{
	//stores the reference to the SessionContext
	private SessionContext sessionContext;
	//stores the reference to the Persistence EJB
	private PersistenceRemote persistence;
	
	/**
	 * Marked transient so passivation does not try to serialize the logger, which is not
	 * Serializable.
	 */
	private transient Logger cisout = Logger.getLogger(this.getClass().getName());
	
	/**
	 * Sets the context for this bean.
	 *
	 * @param sessionContextValue The context for this bean
	 *
	 * @exception EJBException In case of Exception that interferes with the normal operation 
	 * of this method. 
	 */
	public void setSessionContext(SessionContext sessionContextValue)throws EJBException 
	{
		sessionContext = sessionContextValue;
	}
	
	/**
	 * Creates an instance of ConfigurationRecordBean.
	 *
	 * @exception RemoteException This exception can be ignored.
	 * @exception CreateException In case of any exceptions that occurs during the creation of the object.
	 */
	public void ejbCreate() throws RemoteException,CreateException 
	{
		// A lookup failure surfaces as the RuntimeException from getPersistence, not as
		// CreateException.
		persistence = getPersistence();
	}
	
	/**
	 * Activates this bean when this bean is re-incarnated by the container or containers.
	 *
	 * @exception EJBException In case of Exception that interferes with the normal operation 
	 * of this method. 
	 * @exception RemoteException This exception can be ignored.
	 */
	public void ejbActivate() throws EJBException,RemoteException 
	{
		// The reference is reacquired here because ejbPassivate set it to null.
		persistence = getPersistence();
	}
	
	/**
	 * Passivate this bean when this bean is put to the cache by the container or containers.
	 *
	 * @exception EJBException In case of Exception that interferes with the normal operation 
	 * of this method. 
	 * @exception RemoteException This exception can be ignored.
	 */
	public void ejbPassivate() throws EJBException,RemoteException 
	{
		// The remote reference is dropped so it is not part of the passivated state. ejbActivate
		// looks it up again.
		persistence = null;
	}
	
	/**
	 * Removes this bean from memory.
	 *
	 * @exception EJBException In case of Exception that interferes with the normal operation 
	 * of this method. 
	 * @exception RemoteException This exception can be ignored.
	 */
	public void ejbRemove() throws EJBException,RemoteException 
	{
		//do nothing
	}
	
	/**
	 * Adds a row to the common database with appropriate personality <code>crid</code> set.
	 *
	 * @param segParams The segmentation parameters created for the current request.
	 * @param crObject The row added to common database The row should not have <code>crid</code> set
	 * @return Returns a DataObject representing the CR added. Can't be null.
	 * @throws CISException In case of errors in adding data to the common database.
	 * 
	 * @see com.adventnet.cis.service.CISServiceAPI#addRecord(DataObject,SegmentationParameters)
	 * @see com.adventnet.cis.ejb.ConfigurationRecord#addRecord(SegmentationParameters,DataObject)
	 */
	public DataObject addRecord(SegmentationParameters segParams, DataObject crObject) throws CISException,RemoteException
	{
		try
		{
			// The crid is set on the object before it is stored, so the added rows carry it. The
			// caller's object must not already have one.
			CISServiceAPIImpl.setCrid(segParams, crObject);
			DataObject retObj = persistence.add(crObject);

			//0 is the notification type for an added record
			CISServiceAPIImpl.publishNotification(segParams, crObject, (byte)0);
			return retObj;
		}
		catch(Exception exc)
		{
			//For exceptions which are only due to data , throw a CISException, otherwise call setrollbackonly and also throw CISException
			if ( exc instanceof PersistenceException )
			{
				throw new CISException(exc);
			}
			else
			{
				// Marking the transaction rollback-only before wrapping means it cannot commit,
				// even if the caller catches the CISException.
				sessionContext.setRollbackOnly();
				throw new CISException(exc);
			}
		}
	}
	
	/**
	 * Retrieves a CR determined by a row. The row should contain values only for the primary key columns and these values correspond to
	 * values found in the common database. The row should correspond to only table in the common database. Upon finding the <code>crid</code> 
	 * of the CR using the row supplied, other tables related to the CR are fetched.
	 * 
	 * @param segParams The segmentation parameters created for the current request.
	 * @param row The row representing the CR to fetch.Value in each columns specified should not be <code>null</code>
	 * @exception CISException If a data error occurs in fetching the data .
	 * 
	 * @return Returns a DataObject representing the CR retrieved. Can't be null.
	 * 
	 * @see com.adventnet.cis.service.CISServiceAPI#getRecord(Row, SegmentationParameters)
	 * @see com.adventnet.cis.ejb.ConfigurationRecord#getRecord(SegmentationParameters, Row)
	 */
	public DataObject getRecord(SegmentationParameters segParams, Row row) throws CISException,RemoteException
	{
		try
		{
			// This wraps the row's own table in a one-element list and delegates, so the
			// thread-local setup and cleanup happen in one place. A CISException from the delegate
			// is wrapped again by the catch below.
			List lst = new ArrayList();
			lst.add( row.getTableName() );
		
			return getRecord( segParams, row, lst);
		}
		catch(Exception exc)
		{
			throw new CISException(exc);
		}	
	}
	
	/**
	 * Retrieves a CR determined by a row. The row should contain values only for the primary key columns and these values correspond to
	 * values found in the personality specified in the common database. The row should correspond to only table in the common database. Upon finding the <code>crid</code> 
	 * of the CR using the row supplied, other tables related to the CR are fetched.
	 * 
	 * @param segParams The segmentation parameters created for the current request.
	 * @param row The row representing the CR to fetch. Value in each columns specified should not be <code>null</code>
	 * @param personalityName The personality name of the CR.
	 * @exception CISException If a data error occurs in fetching the data .
	 * 
	 * @return Returns a DataObject representing the CR retrieved. Can't be null.
	 * 
	 * @see com.adventnet.cis.service.CISServiceAPI#getRecord(Row, String, SegmentationParameters)
	 * @see com.adventnet.cis.ejb.ConfigurationRecord#getRecord(SegmentationParameters, Row, String)
	 */
    public DataObject getRecord(SegmentationParameters segParams,Row row,String personalityName) throws CISException,RemoteException
	{
    	try
    	{
    		// This is set before the persistence call because CISPersistenceInterceptor.process
    		// reads it to decide whether to add segmentation criteria to retrievals.
    		CISPersistenceInterceptor.segParams.set(segParams);
    		return persistence.getForPersonality(personalityName,row);
    	}
		catch(Exception exc)
		{
			throw new CISException(exc);
		}
		finally
		{
			// These are cleared on success and on failure. A reused thread must not carry this
			// request's parameters into the next call. A stale table list would also be reused,
			// because the interceptor stores a new list only while the slot is null.
			CISPersistenceInterceptor.segParams.set(null);
			CISPersistenceInterceptor.segTableList.set(null);
		}
    }
	
    /**
     * Retrieves a CR determined by a row. The row should contain values only for the columns specified in the <code>tables</code> supplied.
     * These values should correspond to values found in the common database. The row should correspond to only one table in the <code>tables</code> supplied.
     * Upon finding the <code>crid</code> of the CR using the row supplied, other tables related to the CR are fetched.
     * 
     * @param segParams The segmentation parameters created for the current request.
     * @param row The row representing the CR to fetch. Value in each columns specified should not be <code>null</code>
     * @param tables The names of the tables related to the CI represented by the row.
     * @exception CISException If a data error occurs in fetching the data .
     *
     * @return Returns a DataObject representing the CR retrieved. Can't be null.
     * 
     * @see com.adventnet.cis.service.CISServiceAPI#getRecord(Row, List, SegmentationParameters)
     * @see com.adventnet.cis.ejb.ConfigurationRecord#getRecord(SegmentationParameters, Row, List)
     */
	public DataObject getRecord(SegmentationParameters segParams, Row row, List tables) throws CISException,RemoteException
	{
		try
		{
			CISPersistenceInterceptor.segParams.set(segParams);
			return persistence.get(tables,row);
		}
		catch(Exception exc)
		{
			throw new CISException(exc);
		}
		finally
		{
			CISPersistenceInterceptor.segParams.set(null);
			CISPersistenceInterceptor.segTableList.set(null);
		}
	}
	
	/**
	 * Retrieves a CR that matches the query specified. This query gets other tables related to CR of data fetched.
	 *
	 * @param segParams The segmentation parameters created for the current request.
	 * @param query The SQL Query representing the CI to fetch.
	 * @exception CISException If a data error occurs in fetching the data .
	 * 
	 * @return Returns a DataObject representing the CR retrieved. Can't be null.
	 * 
	 * @see com.adventnet.cis.service.CISServiceAPI#getRecord(SelectQuery, SegmentationParameters)
	 * @see com.adventnet.cis.ejb.ConfigurationRecord#getRecord(SegmentationParameters, SelectQuery)
 	 */
	public DataObject getRecord(SegmentationParameters segParams, SelectQuery query) throws CISException,RemoteException
	{
		try
		{
			//Stores the Segmentation parameters in the thread local object, which will be accessed by the Persistence Interceptor
			CISPersistenceInterceptor.segParams.set(segParams);
			return persistence.get(query);
		}
		catch(Exception exc)
		{
			throw new CISException(exc);
		}
		finally
		{
			// Cleared for the same reason as in the other retrieval methods.
			CISPersistenceInterceptor.segParams.set(null);
			CISPersistenceInterceptor.segTableList.set(null);
		}
	}
	
	/**
	 * Retrieves a CR determined by the condition supplied.
	 * 
	 * @param segParams The segmentation parameters created for the current request.
	 * @param starterPersonalities The list of starter personalities (List of Strings) representing the tables to be fetched.
	 * @param deepRetrievedPersonalities The list of deep retrieved personalities (List of Strings) corresponding to the tables represented by <code>starterPersonalities</code>
	 * 				 for which related data (generally from the child tables) need to be fetched. This parameter can be <code>null</code>
	 * @param condition Condition to be applied for fetching the CR.
	 * @exception CISException If a data error occurs in fetching the data .
	 * 
	 * @return Returns a DataObject representing the CR retrieved. Can't be null.
	 * 
	 * @see com.adventnet.cis.service.CISServiceAPI#getRecord(List , List , Criteria , SegmentationParameters)
	 * @see com.adventnet.cis.ejb.ConfigurationRecord#getRecord(SegmentationParameters , List , List , Criteria)
	 */
	public DataObject getRecord(SegmentationParameters segParams, List starterPersonalities, List deepRetrievedPersonalities, Criteria condition) throws CISException,RemoteException
	{
		try
		{
			CISPersistenceInterceptor.segParams.set(segParams);
			return persistence.getForPersonalities(starterPersonalities, deepRetrievedPersonalities, condition);
		}
		catch(Exception exc)
		{
			throw new CISException(exc);
		}
		finally
		{
			CISPersistenceInterceptor.segParams.set(null);
			CISPersistenceInterceptor.segTableList.set(null);
		}
	}
	
	/**
	 * Updates a CR in the common database
	 * 
	 * @param crObject The data object representing the CR to be updated. This should have only one row corresponding to any table in the common database.
	 * @return Returns a DataObject representing the CR retrieved. Can't be null.
	 * @throws CISException In case of errors in updating data to the common database.
	 * 
	 * @see com.adventnet.cis.service.CISServiceAPI#updateRecord(DataObject)
	 * @see com.adventnet.cis.ejb.ConfigurationRecord#updateRecord(DataObject)
	 */
	public DataObject updateRecord(DataObject crObject) throws RemoteException, CISException 
	{
		try
		{
			// No segmentation parameters are applied here. The notification is built from the
			// object passed in, not the one the update returns.
			DataObject retObject = persistence.update(crObject);
			//1 is the notification type for an updated record
			CISServiceAPIImpl.publishNotification(crObject, (byte)1);
			
			return retObject;
		}
		catch(Exception exc)
		{
			//For exceptions which are only due to data , throw a CISException, otherwise call setrollbackonly and also throw CISException
			if ( exc instanceof PersistenceException )
			{
				throw new CISException(exc);
			}
			else
			{
				sessionContext.setRollbackOnly();
				throw new CISException(exc);
			}
		}
	}
	
	/**
	 * Deletes a row and all the related rows from the common database
	 * 
	 * @param segParams The segmentation parameters created for the current request.
	 * @param row The row to be deleted along with related information in common database
	 * @throws CISException In case of errors in deleting data from the common database.
	 * 
	 * @see com.adventnet.cis.service.CISServiceAPI#deleteRecord(Row, SegmentationParameters)
	 * @see com.adventnet.cis.ejb.ConfigurationRecord#deleteRecord(SegmentationParameters, Row)
	 */
	public void deleteRecord(SegmentationParameters segParams,Row row) throws RemoteException, CISException 
	{
		try
		{
			// This delegates with a one-element list of the row's own table, so fetch, delete and
			// notification follow the List overload.
			List lst = new ArrayList();
			lst.add( row.getTableName() );
			
			deleteRecord( segParams, row, lst);
		}
		catch(Exception exc)
		{
			//For exceptions which are only due to data , throw a CISException, otherwise call setrollbackonly and also throw CISException
			if ( exc instanceof PersistenceException )
			{
				throw new CISException(exc);
			}
			else
			{
				sessionContext.setRollbackOnly();
				throw new CISException(exc);
			}
		}
	}	
	
	/**
	 * Deletes a CR a and all the related data from the common database
	 * 
	 * @param segParams The segmentation parameters created for the current request.
	 * @param row The row representing the CR to delete
	 * @param personalityName The personality name of the CR
	 * @throws CISException In case of errors in deleting data from the common database.
	 * 
	 * @see com.adventnet.cis.service.CISServiceAPI#deleteRecord(Row, String, SegmentationParameters)
	 * @see com.adventnet.cis.ejb.ConfigurationRecord#deleteRecord(SegmentationParameters, Row, String)
	 */
	public void deleteRecord(SegmentationParameters segParams,Row row,String personalityName) throws RemoteException, CISException 
	{
		try
		{
			// getRecord clears both thread locals in its finally block, so the deletes below run
			// with no segmentation parameters set. They remove only the rows this segmented fetch
			// returned. The notification is published only after every delete succeeds.
			DataObject crObject = getRecord(segParams, row, personalityName);
			deleteRecord( crObject );
			//2 is the notification type for a deleted record
			CISServiceAPIImpl.publishNotification(crObject, (byte)2);
		}
		catch(Exception exc)
		{
			//For exceptions which are only due to data , throw a CISException, otherwise call setrollbackonly and also throw CISException
			if ( exc instanceof PersistenceException )
			{
				throw new CISException(exc);
			}
			else
			{
				sessionContext.setRollbackOnly();
				throw new CISException(exc);
			}
		}
	}
    
	
	/**
	 * Deletes a row and all the related rows from the common database
	 * 
	 * @param segParams The segmentation parameters created for the current request.
	 * @param row The row to be deleted along with related information in common database
	 * @param tables The names of the tables related to the CR represented by the <code>row</code>
	 * @throws CISException In case of errors in deleting data from the common database.
	 * 
	 * @see com.adventnet.cis.service.CISServiceAPI#deleteRecord(Row, List, SegmentationParameters)
	 * @see com.adventnet.cis.ejb.ConfigurationRecord#deleteRecord(SegmentationParameters, Row, List)
	 */
	public void deleteRecord(SegmentationParameters segParams,Row row,List tables) throws RemoteException, CISException 
	{
		try
		{
			// The fetch clears the segmentation thread locals before the row deletes run.
			DataObject crObject = getRecord(segParams, row, tables);
			deleteRecord( crObject );
			CISServiceAPIImpl.publishNotification(crObject, (byte)2);
		}
		catch(Exception exc)
		{
			//For exceptions which are only due to data , throw a CISException, otherwise call setrollbackonly and also throw CISException
			if ( exc instanceof PersistenceException )
			{
				throw new CISException(exc);
			}
			else
			{
				sessionContext.setRollbackOnly();
				throw new CISException(exc);
			}
		}
	}
    
    /**
     * Issues one persistence.delete per row, for every table in the fetched object. An empty
     * object deletes nothing. A failure stops the loop part-way, and rows already deleted stay
     * deleted unless the transaction rolls back.
     */
    private void deleteRecord(DataObject crObject) throws Exception
    {
        //Gets the tables in the DataObject
		List tList = crObject.getTableNames();
		Iterator it = tList.iterator();
		
		//For each table in the DataObject and for each row of the table in the DataObject do a delete.
		while( it.hasNext() )
		{
			String tName = (String)it.next();
			Iterator rIt = crObject.getRows( tName );
			while( rIt.hasNext() )
			{
				persistence.delete( (Row)rIt.next() );
			}
		}
    }
	
	/**
	 * Deletes a CR that matches the query specified.
	 * 
	 * @param segParams The segmentation parameters created for the current request.
	 * @param query The SQL Query representing the CI to delete.
	 * @throws CISException In case of errors in deleting data from the common database.
	 * 
	 * @see com.adventnet.cis.service.CISServiceAPI#deleteRecord(SelectQuery, SegmentationParameters)
	 * @see com.adventnet.cis.ejb.ConfigurationRecord#deleteRecord(SegmentationParameters, SelectQuery)
	 */
	public void deleteRecord(SegmentationParameters segParams, SelectQuery query) throws RemoteException, CISException 
	{
		try
		{
			// The fetch clears the segmentation thread locals before the row deletes run.
			DataObject crObject = getRecord( segParams,query);
            deleteRecord( crObject );
            CISServiceAPIImpl.publishNotification(crObject, (byte)2);
		}
		catch(Exception exc)
		{
			//For exceptions which are only due to data , throw a CISException, otherwise call setrollbackonly and also throw CISException
			if ( exc instanceof PersistenceException )
			{
				throw new CISException(exc);
			}
			else
			{
				sessionContext.setRollbackOnly();
				throw new CISException(exc);
			}
		}
	}
	
	//Gets the persistence EJB from JNDI
	private PersistenceRemote getPersistence() 
    {
        PersistenceRemote persistence = null;
        try 
		{
            InitialContext iniCtx = new InitialContext();
            // "CachedPersistence" must be bound in JNDI to a PersistenceRemoteHome.
            Object ref = iniCtx.lookup("CachedPersistence");
            // narrow is needed because a remote home obtained over RMI-IIOP cannot be cast
            // directly.
            PersistenceRemoteHome cacheHome = (PersistenceRemoteHome) PortableRemoteObject.narrow(ref, PersistenceRemoteHome.class);
            persistence = cacheHome.create();
        } 
		catch (Exception exec) 
		{
			// Any lookup or create failure is rethrown unchecked. It reaches the container from
			// ejbCreate or ejbActivate.
			throw new RuntimeException(exec);
        }
        return persistence;
    }
}

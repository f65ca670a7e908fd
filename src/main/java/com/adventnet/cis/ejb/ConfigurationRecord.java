package com.adventnet.cis.ejb;

import com.adventnet.cis.service.CISException;
import com.adventnet.cis.service.SegmentationParameters;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.SelectQuery;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Row;

import java.rmi.RemoteException;
import java.util.List;

import javax.ejb.EJBObject;

/**
 * This is the remote view of ConfigurationRecordBean, and every method declares RemoteException as
 * EJB remote methods must. The segmentation parameters scope the retrievals made for each call.
 * updateRecord takes none, so its write is not narrowed by segmentation. The Row and personality
 * forms of deleteRecord first fetch the CR through the matching getRecord. They delete each
 * fetched row and then publish a delete notification. The Row-only overloads of getRecord and
 * deleteRecord behave as the List overloads would with a single-element list holding the row's own
 * table name. Callers should expect every data or infrastructure failure to arrive as
 * CISException. For add, update and delete, failures other than PersistenceException also mark the
 * container transaction rollback-only.
 */
public interface ConfigurationRecord extends EJBObject
{
	/**
	 * Adds a row to the common database with appropriate personality <code>crid</code> set.
	 *
	 * @param segParams The segmentation parameters created for the current request.
	 * @param obj The row added to common database The row should not have <code>crid</code> set
	 * @return Returns a DataObject representing the CR added. Can't be null.
	 * @throws CISException In case of errors in adding data to the common database.
	 * 
	 * @see com.adventnet.cis.service.CISServiceAPI#addRecord(DataObject,SegmentationParameters)
	 */
	DataObject addRecord(SegmentationParameters segParams, DataObject obj) throws CISException, RemoteException;
	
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
	 */
	DataObject getRecord(SegmentationParameters segParams, Row row)  throws CISException, RemoteException;
	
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
	 */
	DataObject getRecord(SegmentationParameters segParams, Row row, String personalityName)  throws CISException, RemoteException;
    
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
 	 */
	DataObject getRecord(SegmentationParameters segParams, Row row, List tables)  throws CISException, RemoteException;
	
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
 	 */
	DataObject getRecord(SegmentationParameters segParams, SelectQuery query)  throws CISException, RemoteException;
    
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
	 */
	DataObject getRecord(SegmentationParameters segParams, List starterPersonalities, List deepRetrievedPersonalities, Criteria condition)  throws CISException, RemoteException;
	
	/**
	 * Updates a CR in the common database
	 * 
	 * @param obj The data object representing the CR to be updated. This should have only one row corresponding to any table in the common database.
	 * @return Returns a DataObject representing the CR retrieved. Can't be null.
	 * @throws CISException In case of errors in updating data to the common database.
	 * 
	 * @see com.adventnet.cis.service.CISServiceAPI#updateRecord(DataObject)
	 */
	DataObject updateRecord(DataObject obj)  throws RemoteException, CISException;
	
	/**
	 * Deletes a row and all the related rows from the common database
	 * 
	 * @param segParams The segmentation parameters created for the current request.
	 * @param row The row to be deleted along with related information in common database
	 * @throws CISException In case of errors in deleting data from the common database.
	 * 
	 * @see com.adventnet.cis.service.CISServiceAPI#deleteRecord(Row, SegmentationParameters)
	 */
	void deleteRecord(SegmentationParameters segParams, Row row)  throws RemoteException, CISException;
	
	/**
	 * Deletes a CR a and all the related data from the common database
	 * 
	 * @param segParams The segmentation parameters created for the current request.
	 * @param row The row representing the CR to delete
	 * @param personalityName The personality name of the CR
	 * @throws CISException In case of errors in deleting data from the common database.
	 * 
	 * @see com.adventnet.cis.service.CISServiceAPI#deleteRecord(Row, String, SegmentationParameters)
	 */
	void deleteRecord(SegmentationParameters segParams, Row row, String personalityName)  throws RemoteException, CISException;
    
	/**
	 * Deletes a row and all the related rows from the common database
	 * 
	 * @param segParams The segmentation parameters created for the current request.
	 * @param row The row to be deleted along with related information in common database
	 * @param tables The names of the tables related to the CR represented by the <code>row</code>
	 * @throws CISException In case of errors in deleting data from the common database.
	 * 
	 * @see com.adventnet.cis.service.CISServiceAPI#deleteRecord(Row, List, SegmentationParameters)
	 */
    void deleteRecord(SegmentationParameters segParams, Row row, List tables)  throws RemoteException, CISException;
	
	/**
	 * Deletes a CR that matches the query specified.
	 * 
	 * @param segParams The segmentation parameters created for the current request.
	 * @param query The SQL Query representing the CI to delete.
	 * @throws CISException In case of errors in deleting data from the common database.
	 * 
	 * @see com.adventnet.cis.service.CISServiceAPI#deleteRecord(SelectQuery, SegmentationParameters)
	 */
	void deleteRecord(SegmentationParameters segParams, SelectQuery query)  throws RemoteException, CISException;
}

package com.adventnet.cis.ejb;

import com.adventnet.cis.service.CISException;
import com.adventnet.cis.service.CISServiceAPIImpl;
import com.adventnet.cis.service.SegmentationParameters;
import com.adventnet.ds.query.SelectQuery;
import com.adventnet.persistence.DataAccessException;
import com.adventnet.persistence.ejb.interceptor.PersistenceInterceptor;
import com.adventnet.persistence.ejb.interceptor.PersistenceRequest;
import com.adventnet.persistence.ejb.interceptor.RetrievePersistenceRequest;

import java.util.List;
import java.util.logging.Logger;

/**
 * This is the Custom Persistence Interceptor for CIS framework. Appropriate matching and addition
 * of where clauses are done with the query made while retrieval of records from database.
 *
 */
public class CISPersistenceInterceptor implements PersistenceInterceptor 
{
	private String CLASS_NAME = CISPersistenceInterceptor.class.getName();
	private Logger cisout = Logger.getLogger ( CLASS_NAME );

	//Thread local which stores the segmentation parameter object for the current thread of execution
	static ThreadLocal segParams = new ThreadLocal();
	//Thread local which stores the list of criteria for applying segmentation to the tables related with the current request
	static ThreadLocal segTableList = new ThreadLocal();
	
	//Stores the next interceptor in the chain
	PersistenceInterceptor nextPI = null;
	
	/**
	 * Returns the name of the interceptor
	 * 
	 * @return A String representing the name of the interceptor. Can't be null.
	 */
	public String getInterceptorName() 
	{
		return "CISPersistenceInterceptor";
	}
	
	/**
	 * Processes the request made and modifies the query accordingly.
	 * 
	 * @param pRequest The persistence request made. Cant't be null.
	 * 
	 * @return An object representing processed data . Can be null.
	 * 
	 * @throws DataAccessException In case of a processing failure.
	 */
	public Object process(PersistenceRequest pRequest) throws DataAccessException
	{
		try
		{
			// Only retrievals made while a caller has set segmentation parameters are altered.
			// Adds, updates and deletes pass through unchanged.
			if ((pRequest instanceof RetrievePersistenceRequest) && (segParams.get()!=null))
			{
				SelectQuery query = ((RetrievePersistenceRequest)pRequest).getQuery();
				
				// The list cached for this thread is passed back in, so later retrievals in the
				// same request reuse the segmentation criteria that the first retrieval computed.
				// The returned list is kept only while nothing is cached yet.
				List tList = CISServiceAPIImpl.addSegmentationCriteria( (SegmentationParameters)segParams.get(),query, (List)segTableList.get() );
				
				//If there are no segmentation criteria for this set of tables then store
				if ( segTableList.get() == null )
				{
					segTableList.set(tList);
				}
				
			}
		
			// nextPI starts as null, so setNextInterceptor must run before any request reaches
			// this interceptor.
			return nextPI.process( pRequest );
		}
		catch(DataAccessException exc)
		{
			// This is rethrown unchanged so it is not wrapped a second time. Only CISException is
			// converted, which keeps the declared throws clause to DataAccessException.
			throw exc;
		}
		catch(CISException exc)
		{
			throw new DataAccessException(exc);
		}
	}
	
	
	/**
	 * Set the next Persistence Interceptor in the chain.
	 *
	 * @param pi The next persistence interceptor . Cant't be null.
	 */
	public void setNextInterceptor(PersistenceInterceptor pi)
	{
		nextPI = pi;
	}
	
	/**
	 * Cleanup operations.
	 */
	public void cleanup()
	{
		//Do nothing
	}
}

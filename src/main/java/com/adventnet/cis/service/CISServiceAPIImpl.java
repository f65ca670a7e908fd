package com.adventnet.cis.service;

import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.SelectQuery;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Row;

import java.rmi.server.UID;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * This class implements the services of the CIS framework shared by the ConfigurationRecord bean and
 * the CIS Persistence Interceptor: the <code>crid</code> and segment of a CR, the segmentation criteria
 * of a retrieval and the notifications of changes to CRs.
 *
 */
public class CISServiceAPIImpl
{
	private static Logger cisout = Logger.getLogger(CISServiceAPIImpl.class.getName());

	/**
	 * Sets one new <code>crid</code> on every row of the CR, and the extension parameters of each CI on its rows.
	 *
	 * @param segParams The segmentation parameters created for the current request. Can't be null.
	 * @param crObject The DataObject representing the CR. Can't be null.
	 */
	public static void setCrid(SegmentationParameters segParams, DataObject crObject)
	{
		String crid = new UID().toString();
		Iterator tables = crObject.getTableNames().iterator();
		while (tables.hasNext())
		{
			String tableName = (String) tables.next();
			Map parameters = getExtensionParameters(segParams, tableName);
			Iterator rows = crObject.getRows(tableName);
			while (rows.hasNext())
			{
				Row row = (Row) rows.next();
				row.set("CRID", crid);
				Iterator names = parameters.keySet().iterator();
				while (names.hasNext())
				{
					String name = (String) names.next();
					row.set(name, parameters.get(name));
				}
			}
		}
	}

	/**
	 * Adds the segmentation criteria to the query.
	 *
	 * @param segParams The segmentation parameters created for the current request. Can't be null.
	 * @param query The query of the retrieval. Can't be null.
	 * @param segCriteria The criteria made for the tables of this request earlier. If null, they are made
	 * from the extension parameters of the query's tables.
	 * @return The list of segmentation criteria added to the query. Can't be null.
	 * @throws CISException If the extension parameters can't be read.
	 */
	public static List addSegmentationCriteria(SegmentationParameters segParams, SelectQuery query, List segCriteria) throws CISException
	{
		try
		{
			if (segCriteria == null)
			{
				segCriteria = new ArrayList();
				Iterator tables = query.getTableList().iterator();
				while (tables.hasNext())
				{
					String tableName = (String) tables.next();
					Map parameters = getExtensionParameters(segParams, tableName);
					Iterator names = parameters.keySet().iterator();
					while (names.hasNext())
					{
						String name = (String) names.next();
						segCriteria.add(new Criteria(tableName, name, parameters.get(name)));
					}
				}
			}
			Criteria criteria = query.getCriteria();
			Iterator it = segCriteria.iterator();
			while (it.hasNext())
			{
				Criteria segCriterion = (Criteria) it.next();
				criteria = (criteria == null) ? segCriterion : criteria.and(segCriterion);
			}
			query.setCriteria(criteria);
			return segCriteria;
		}
		catch (RuntimeException exc)
		{
			throw new CISException(exc);
		}
	}

	//Returns the extension parameters (column name -> value) of the CI, empty when it has none
	private static Map getExtensionParameters(SegmentationParameters segParams, String tableName)
	{
		HashMap extensionParameters = segParams.getExtensionParameters();
		Map parameters = (extensionParameters == null) ? null : (Map) extensionParameters.get(tableName);
		return (parameters == null) ? Collections.EMPTY_MAP : parameters;
	}

	/**
	 * Publishes a notification of a change to a CR.
	 *
	 * @param segParams The segmentation parameters of the request, which give the owner module. Can't be null.
	 * @param crObject The DataObject representing the CR. Can't be null.
	 * @param type The type of the notification: 0 for added, 1 for updated, 2 for deleted.
	 */
	public static void publishNotification(SegmentationParameters segParams, DataObject crObject, byte type)
	{
		cisout.log(Level.INFO, "CR notification type {0} of module {1}:{2}", new Object[] {Byte.valueOf(type), segParams.getOwnerModuleName(), crObject});
	}

	/**
	 * Publishes a notification of a change to a CR whose owner module is not known.
	 *
	 * @see #publishNotification(SegmentationParameters, DataObject, byte)
	 */
	public static void publishNotification(DataObject crObject, byte type)
	{
		publishNotification(new SegmentationParameters(), crObject, type);
	}
}

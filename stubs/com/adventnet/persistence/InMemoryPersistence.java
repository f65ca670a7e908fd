/* Stand-in for the AdventNet persistence bean and its common database: rows kept in memory. */
package com.adventnet.persistence;

import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.SelectQuery;
import com.adventnet.persistence.ejb.PersistenceRemote;
import com.adventnet.persistence.ejb.interceptor.PersistenceInterceptor;
import com.adventnet.persistence.ejb.interceptor.PersistenceRequest;
import com.adventnet.persistence.ejb.interceptor.RetrievePersistenceRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.ServiceLoader;
import java.util.WeakHashMap;

/**
 * Stores rows and hands out copies of them. Every retrieval is sent as one request down the chain of
 * the interceptors registered under META-INF/services; this persistence is the last link, that runs the query.
 */
public class InMemoryPersistence implements PersistenceRemote, PersistenceInterceptor
{
	private DataObject store = new DataObject();

	//copy handed out -> stored row it was copied from
	private WeakHashMap origins = new WeakHashMap();

	//personality name -> List of tables, dominant first
	private HashMap personalities;

	private PersistenceInterceptor chain = this;

	public InMemoryPersistence(HashMap personalities)
	{
		this.personalities = personalities;
		List interceptors = new ArrayList();
		for (Iterator it = ServiceLoader.load(PersistenceInterceptor.class).iterator(); it.hasNext();)
		{
			interceptors.add(it.next());
		}
		for (int i = interceptors.size() - 1; i >= 0; i--)
		{
			PersistenceInterceptor interceptor = (PersistenceInterceptor) interceptors.get(i);
			interceptor.setNextInterceptor(chain);
			chain = interceptor;
		}
	}

	public DataObject add(DataObject dataObject)
	{
		DataObject added = new DataObject();
		for (Iterator it = dataObject.rows.iterator(); it.hasNext();)
		{
			Row stored = copy((Row) it.next());
			store.addRow(stored);
			added.addRow(copyOf(stored));
		}
		return added;
	}

	public DataObject update(DataObject dataObject) throws DataAccessException
	{
		for (Iterator it = dataObject.rows.iterator(); it.hasNext();)
		{
			Row row = (Row) it.next();
			storedOrigin(row).values.putAll(row.values);
		}
		return dataObject;
	}

	public void delete(Row row) throws DataAccessException
	{
		store.rows.remove(storedOrigin(row));
	}

	public DataObject get(List tables, Row row) throws DataAccessException
	{
		SelectQuery query = new SelectQuery(tables);
		for (Iterator it = row.values.keySet().iterator(); it.hasNext();)
		{
			String column = (String) it.next();
			Criteria criteria = new Criteria(row.getTableName(), column, row.get(column));
			query.setCriteria(query.getCriteria() == null ? criteria : query.getCriteria().and(criteria));
		}
		return get(query);
	}

	public DataObject get(SelectQuery query) throws DataAccessException
	{
		return (DataObject) chain.process(new RetrievePersistenceRequest(query));
	}

	public DataObject getForPersonality(String personalityName, Row row) throws DataAccessException
	{
		return get((List) personalities.get(personalityName), row);
	}

	public DataObject getForPersonalities(List starterPersonalities, List deepRetrievedPersonalities, Criteria condition) throws DataAccessException
	{
		List tables = new ArrayList();
		List names = new ArrayList(starterPersonalities);
		if (deepRetrievedPersonalities != null)
		{
			names.addAll(deepRetrievedPersonalities);
		}
		for (Iterator it = names.iterator(); it.hasNext();)
		{
			tables.addAll((List) personalities.get(it.next()));
		}
		SelectQuery query = new SelectQuery(tables);
		query.setCriteria(condition);
		return get(query);
	}

	/**
	 * Runs the query of a retrieve request: each stored row of its first table, with its related rows
	 * of the query's tables, where the criteria hold.
	 */
	public Object process(PersistenceRequest request)
	{
		SelectQuery query = ((RetrievePersistenceRequest) request).getQuery();
		List kept = new ArrayList();
		for (Iterator it = store.getRows((String) query.getTableList().get(0)); it.hasNext();)
		{
			DataObject related = store.getDataObject(query.getTableList(), (Row) it.next());
			if (query.getCriteria() == null || query.getCriteria().holds(related))
			{
				for (Iterator rows = related.rows.iterator(); rows.hasNext();)
				{
					Row row = (Row) rows.next();
					if (!kept.contains(row))
					{
						kept.add(row);
					}
				}
			}
		}
		DataObject result = new DataObject();
		for (Iterator it = kept.iterator(); it.hasNext();)
		{
			result.addRow(copyOf((Row) it.next()));
		}
		return result;
	}

	public String getInterceptorName()
	{
		return "InMemoryPersistence";
	}

	public void setNextInterceptor(PersistenceInterceptor interceptor)
	{
	}

	public void cleanup()
	{
	}

	private static Row copy(Row row)
	{
		Row copy = new Row(row.getTableName());
		copy.values.putAll(row.values);
		return copy;
	}

	private Row copyOf(Row stored)
	{
		Row copy = copy(stored);
		origins.put(copy, stored);
		return copy;
	}

	private Row storedOrigin(Row row) throws PersistenceException
	{
		Row stored = (Row) origins.get(row);
		if (stored == null || !store.rows.contains(stored))
		{
			throw new PersistenceException(row.getTableName() + row.values + " is not stored");
		}
		return stored;
	}
}

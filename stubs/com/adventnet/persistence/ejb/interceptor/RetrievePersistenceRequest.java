/* Stand-in for the AdventNet persistence: a request that retrieves the rows of a query. */
package com.adventnet.persistence.ejb.interceptor;

import com.adventnet.ds.query.SelectQuery;

public class RetrievePersistenceRequest implements PersistenceRequest
{
	private SelectQuery query;

	public RetrievePersistenceRequest(SelectQuery query)
	{
		this.query = query;
	}

	public SelectQuery getQuery()
	{
		return query;
	}
}

/* Stand-in for the AdventNet query API: a query over a list of tables. */
package com.adventnet.ds.query;

import java.io.Serializable;
import java.util.List;

public class SelectQuery implements Serializable
{
	private List tableList;

	private Criteria criteria;

	public SelectQuery(List tableList)
	{
		this.tableList = tableList;
	}

	public List getTableList()
	{
		return tableList;
	}

	public Criteria getCriteria()
	{
		return criteria;
	}

	public void setCriteria(Criteria criteria)
	{
		this.criteria = criteria;
	}
}

/* Stand-in for the AdventNet query API: equality conditions joined by AND. */
package com.adventnet.ds.query;

import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Row;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Holds for a DataObject when, for each of its terms, some row of that table has that value.
 */
public class Criteria implements Serializable
{
	//each term: table name, column name, value
	private List terms = new ArrayList();

	private Criteria()
	{
	}

	public Criteria(String tableName, String columnName, Object value)
	{
		terms.add(new Object[] {tableName, columnName, value});
	}

	public Criteria and(Criteria criteria)
	{
		Criteria joined = new Criteria();
		joined.terms.addAll(terms);
		joined.terms.addAll(criteria.terms);
		return joined;
	}

	public boolean holds(DataObject dataObject)
	{
		for (Iterator it = terms.iterator(); it.hasNext();)
		{
			Object[] term = (Object[]) it.next();
			boolean found = false;
			for (Iterator rows = dataObject.getRows((String) term[0]); rows.hasNext() && !found;)
			{
				found = term[2].equals(((Row) rows.next()).get((String) term[1]));
			}
			if (!found)
			{
				return false;
			}
		}
		return true;
	}
}

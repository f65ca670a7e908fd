/* Stand-in for the AdventNet persistence API: the rows of one or more tables. */
package com.adventnet.persistence;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Holds rows of one or more tables, the tables in the order in which they were first added.
 */
public class DataObject implements Serializable
{
	List tableNames = new ArrayList();

	List rows = new ArrayList();

	public void addRow(Row row)
	{
		if (!tableNames.contains(row.getTableName()))
		{
			tableNames.add(row.getTableName());
		}
		rows.add(row);
	}

	public List getTableNames()
	{
		return tableNames;
	}

	/**
	 * Returns an iterator over the rows of the table, empty when there are none.
	 */
	public Iterator getRows(String tableName)
	{
		List tableRows = new ArrayList();
		for (Iterator it = rows.iterator(); it.hasNext();)
		{
			Row row = (Row) it.next();
			if (row.getTableName().equals(tableName))
			{
				tableRows.add(row);
			}
		}
		return tableRows.iterator();
	}

	public Object getFirstValue(String tableName, String columnName)
	{
		Iterator it = getRows(tableName);
		return it.hasNext() ? ((Row) it.next()).get(columnName) : null;
	}

	/**
	 * Sets the value of the columnIndex-th column (from 1) of every row of the table.
	 */
	public void set(String tableName, int columnIndex, Object value)
	{
		for (Iterator it = getRows(tableName); it.hasNext();)
		{
			Row row = (Row) it.next();
			row.set((String) new ArrayList(row.values.keySet()).get(columnIndex - 1), value);
		}
	}

	/**
	 * Returns a DataObject of the row and, table by table, of every row of the listed tables that
	 * shares at least one column with a row already taken and equals it on every column they share.
	 */
	public DataObject getDataObject(List tables, Row row)
	{
		DataObject related = new DataObject();
		related.addRow(row);
		for (Iterator tableIt = tables.iterator(); tableIt.hasNext();)
		{
			for (Iterator it = getRows((String) tableIt.next()); it.hasNext();)
			{
				Row candidate = (Row) it.next();
				for (int i = 0; i < related.rows.size() && !related.rows.contains(candidate); i++)
				{
					if (joins(candidate, (Row) related.rows.get(i)))
					{
						related.addRow(candidate);
					}
				}
			}
		}
		return related;
	}

	private static boolean joins(Row first, Row second)
	{
		boolean shared = false;
		for (Iterator it = first.values.entrySet().iterator(); it.hasNext();)
		{
			Map.Entry column = (Map.Entry) it.next();
			if (second.values.containsKey(column.getKey()))
			{
				Object value = second.values.get(column.getKey());
				if (value == null ? column.getValue() != null : !value.equals(column.getValue()))
				{
					return false;
				}
				shared = true;
			}
		}
		return shared;
	}

	public String toString()
	{
		StringBuffer buffer = new StringBuffer();
		for (Iterator it = rows.iterator(); it.hasNext();)
		{
			Row row = (Row) it.next();
			buffer.append("\n\t").append(row.getTableName()).append(row.values);
		}
		return buffer.toString();
	}
}

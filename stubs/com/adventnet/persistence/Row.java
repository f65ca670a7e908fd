/* Stand-in for the AdventNet persistence API: a row of one table. */
package com.adventnet.persistence;

import java.io.Serializable;
import java.util.LinkedHashMap;

/**
 * A row of a table, its columns in the order in which they were first set.
 */
public class Row implements Serializable
{
	private String tableName;

	//column name -> value
	LinkedHashMap values = new LinkedHashMap();

	public Row(String tableName)
	{
		this.tableName = tableName;
	}

	public String getTableName()
	{
		return tableName;
	}

	/**
	 * Returns the value of the column, null when it is not set.
	 */
	public Object get(String columnName)
	{
		return values.get(columnName);
	}

	public void set(String columnName, Object value)
	{
		values.put(columnName, value);
	}
}

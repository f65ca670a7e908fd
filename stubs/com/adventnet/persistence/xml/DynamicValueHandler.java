/* Stand-in for the AdventNet persistence's XML conversion: the handler of a column's dynamic value. */
package com.adventnet.persistence.xml;

import java.util.Properties;

public interface DynamicValueHandler
{
	Object getColumnValue(String tableName, String columnName, Properties configuredDHVP, String attributeValue) throws DynamicValueHandlingException;

	String getAttributeValue(String tableName, String columnName, Properties configuredDHVP, Object columnValue) throws DynamicValueHandlingException;
}

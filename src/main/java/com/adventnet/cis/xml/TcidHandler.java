/*
 * Handles only the TCID column of CITypeConstraint: getColumnValue takes its value from the
 * tier-id system property, and getAttributeValue returns null for it. Any other table or column
 * pair raises DynamicValueHandlingException.
 */
package com.adventnet.cis.xml;

import com.adventnet.persistence.xml.DynamicValueHandler;
import com.adventnet.persistence.xml.DynamicValueHandlingException;

import java.util.Properties;

public class TcidHandler implements DynamicValueHandler{

	public Object getColumnValue(String tableName,String columnName,Properties configuredDHVP, String attributeValue)
				throws DynamicValueHandlingException{

		if(tableName.equals("CITypeConstraint") && columnName.equals("TCID")){
			// This is null when tier-id is unset, because System.getProperty returns null for an
			// absent key.
			return System.getProperty("tier-id");
		}
		throw new DynamicValueHandlingException("Not intended to handle "+tableName+"'s "+columnName);
	}

	public String getAttributeValue(String tableName,String columnName,Properties configuredDHVP, Object columnValue)
				throws DynamicValueHandlingException{
		if(tableName.equals("CITypeConstraint") && columnName.equals("TCID")){
			return null;
		}
		throw new DynamicValueHandlingException("Not intended to handle "+tableName+"'s "+columnName);
	}
}

/* Stand-in for the AdventNet persistence's XML conversion: a failure of a dynamic value handler. */
package com.adventnet.persistence.xml;

public class DynamicValueHandlingException extends Exception
{
	public DynamicValueHandlingException(String message)
	{
		super(message);
	}
}

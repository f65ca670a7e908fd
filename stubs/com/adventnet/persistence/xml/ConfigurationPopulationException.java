/* Stand-in for the AdventNet persistence's XML population: a failure in populating a conf file. */
package com.adventnet.persistence.xml;

public class ConfigurationPopulationException extends Exception
{
	public ConfigurationPopulationException(String message)
	{
		super(message);
	}

	public ConfigurationPopulationException(Throwable cause)
	{
		super(cause);
	}
}

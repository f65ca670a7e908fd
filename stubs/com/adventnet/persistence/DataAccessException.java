/* Stand-in for the AdventNet persistence API: a failure in reaching the data. */
package com.adventnet.persistence;

public class DataAccessException extends Exception
{
	public DataAccessException(String message)
	{
		super(message);
	}

	public DataAccessException(Throwable cause)
	{
		super(cause);
	}
}

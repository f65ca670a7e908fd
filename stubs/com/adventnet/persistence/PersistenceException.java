/* Stand-in for the AdventNet persistence API: a failure due to the data itself. */
package com.adventnet.persistence;

public class PersistenceException extends DataAccessException
{
	public PersistenceException(String message)
	{
		super(message);
	}
}

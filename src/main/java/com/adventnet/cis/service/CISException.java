package com.adventnet.cis.service;

/**
 * This exception is thrown by the CIS framework when a request on the configuration records fails.
 *
 */
public class CISException extends Exception
{
	/**
	 * Creates a CISException wrapping the exception that caused it.
	 *
	 * @param exc The exception that caused the failure. Can't be null.
	 */
	public CISException(Exception exc)
	{
		super(exc);
	}
}

/* Stand-in for the AdventNet persistence: a request sent down its interceptor chain. */
package com.adventnet.persistence.ejb.interceptor;

public interface PersistenceRequest
{
}

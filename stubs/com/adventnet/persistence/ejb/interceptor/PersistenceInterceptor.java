/* Stand-in for the AdventNet persistence: a link of its interceptor chain. */
package com.adventnet.persistence.ejb.interceptor;

import com.adventnet.persistence.DataAccessException;

public interface PersistenceInterceptor
{
	String getInterceptorName();

	Object process(PersistenceRequest request) throws DataAccessException;

	void setNextInterceptor(PersistenceInterceptor interceptor);

	void cleanup();
}

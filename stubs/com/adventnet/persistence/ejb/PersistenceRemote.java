/* Stand-in for the AdventNet persistence bean: its remote interface. */
package com.adventnet.persistence.ejb;

import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.SelectQuery;
import com.adventnet.persistence.DataAccessException;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Row;

import java.util.List;

public interface PersistenceRemote
{
	DataObject add(DataObject dataObject) throws DataAccessException;

	DataObject update(DataObject dataObject) throws DataAccessException;

	void delete(Row row) throws DataAccessException;

	DataObject get(List tables, Row row) throws DataAccessException;

	DataObject get(SelectQuery query) throws DataAccessException;

	DataObject getForPersonality(String personalityName, Row row) throws DataAccessException;

	DataObject getForPersonalities(List starterPersonalities, List deepRetrievedPersonalities, Criteria condition) throws DataAccessException;
}

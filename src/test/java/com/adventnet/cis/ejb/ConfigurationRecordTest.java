/*
 * Runs the ConfigurationRecord bean end to end. The BeforeClass method starts the app server with
 * a single Host personality, hooks a handler onto the logger that CISServiceAPIImpl publishes
 * notifications to, and creates one bean that every test here and CISPopulationHandlerTest share.
 * The segment, row and addHost helpers build the arguments the tests pass to that bean; addHost
 * stores a Host row and a Disk row as one CR in segment east. Records that one test adds are never
 * removed, so each test uses host names of its own so that its lookups match only its own records.
 */
package com.adventnet.cis.ejb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.adventnet.cis.service.CISException;
import com.adventnet.cis.service.CISServiceAPIImpl;
import com.adventnet.cis.service.SegmentationParameters;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.SelectQuery;
import com.adventnet.j2ee.AppServer;
import com.adventnet.persistence.DataAccessException;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Row;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import javax.naming.InitialContext;
import javax.rmi.PortableRemoteObject;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Tests the ConfigurationRecord bean as the app server deploys it, with the CIS Persistence Interceptor in the persistence.
 */
public class ConfigurationRecordTest
{
	//the types of the notifications published
	static List notifications = new ArrayList();

	/**
	 * publishNotification logs to this logger with the notification type as the first parameter,
	 * so a handler added here sees every add, update and delete the bean reports.
	 */
	static Logger notifier = Logger.getLogger(CISServiceAPIImpl.class.getName());

	/**
	 * Public so that CISPopulationHandlerTest can read back through the same bean what population
	 * stored.
	 */
	public static ConfigurationRecord bean;

	/**
	 * These are the tables of the Host personality. A retrieval by personality therefore returns
	 * the CR's rows in each of these tables, not only the Host row.
	 */
	static List hostTables = Arrays.asList(new String[] {"Host", "Disk", "CITypeConstraint", "UVHValues"});

	@BeforeClass
	public static void deploy() throws Exception
	{
		HashMap personalities = new HashMap();
		personalities.put("Host", hostTables);
		AppServer.start(personalities);
		// CISPopulationHandlerTest calls deploy too. This guard keeps a second call from adding a
		// second handler, which would record every notification twice, or from creating another
		// bean.
		if (bean == null)
		{
			notifier.addHandler(new Handler()
			{
				public void publish(LogRecord record)
				{
					// Parameter 0 is the Byte that publishNotification passes as the type: 0 for
					// added, 1 for updated, 2 for deleted.
					notifications.add(record.getParameters()[0]);
				}

				public void flush()
				{
				}

				public void close()
				{
				}
			});
			bean = ((ConfigurationRecordHome) PortableRemoteObject.narrow(new InitialContext().lookup("ConfigurationRecord"), ConfigurationRecordHome.class)).create();
		}
	}

	/**
	 * Only Host gets extension parameters, so only Host rows are put in the SITE segment, and only
	 * Host rows are filtered by it. Disk rows are neither.
	 */
	public static SegmentationParameters segment(String site)
	{
		HashMap hostParameters = new HashMap();
		hostParameters.put("SITE", site);
		HashMap extensionParameters = new HashMap();
		extensionParameters.put("Host", hostParameters);
		SegmentationParameters segParams = new SegmentationParameters();
		segParams.setOwnerModuleName("TestModule");
		segParams.setExtensionParameters(extensionParameters);
		return segParams;
	}

	public static Row row(String tableName, String column, Object value)
	{
		Row row = new Row(tableName);
		row.set(column, value);
		return row;
	}

	private DataObject addHost(String name) throws Exception
	{
		DataObject crObject = new DataObject();
		crObject.addRow(row("Host", "NAME", name));
		crObject.addRow(row("Disk", "SIZE", "10"));
		return bean.addRecord(segment("east"), crObject);
	}

	private static void assertLastNotification(int type)
	{
		// The handler stores a Byte, so the expected value is boxed as a Byte too. An Integer 0
		// would never equal Byte 0.
		assertEquals(Byte.valueOf((byte) type), notifications.get(notifications.size() - 1));
	}

	/**
	 * Counts rows across every table of the DataObject. The inner loop advances the iterator in
	 * its update clause.
	 */
	private static int count(DataObject dataObject)
	{
		int rows = 0;
		for (Iterator tables = dataObject.getTableNames().iterator(); tables.hasNext();)
		{
			for (Iterator it = dataObject.getRows((String) tables.next()); it.hasNext(); it.next())
			{
				rows++;
			}
		}
		return rows;
	}

	@Test
	public void addRecordGivesOneNewCridAndTheSegment() throws Exception
	{
		DataObject first = addHost("add-1");
		assertLastNotification(0);
		Object crid = first.getFirstValue("Host", "CRID");
		// Both rows of one add must carry the same crid. This is what ties the Disk row to its
		// Host row in later retrievals.
		assertEquals(crid, first.getFirstValue("Disk", "CRID"));
		assertEquals("east", first.getFirstValue("Host", "SITE"));
		// Disk has no entry in segment(), so its row gets no SITE.
		assertNull(first.getFirstValue("Disk", "SITE"));
		assertFalse(crid.equals(addHost("add-2").getFirstValue("Host", "CRID")));
	}

	@Test
	public void everyGetRecordFormFindsTheRecord() throws Exception
	{
		Object crid = addHost("get-1").getFirstValue("Host", "CRID");
		Row host = row("Host", "NAME", "get-1");
		SelectQuery query = new SelectQuery(Arrays.asList(new String[] {"Host", "Disk"}));
		query.setCriteria(new Criteria("Host", "NAME", "get-1"));
		// All five lookup forms are run against the same record: by row, by row and personality,
		// by row and table list, by query, and by personality with a CRID criterion.
		DataObject[] found = {bean.getRecord(segment("east"), host), bean.getRecord(segment("east"), host, "Host"),
			bean.getRecord(segment("east"), host, query.getTableList()), bean.getRecord(segment("east"), query),
			bean.getRecord(segment("east"), Arrays.asList(new String[] {"Host"}), null, new Criteria("Host", "CRID", crid))};
		// The lookup by row alone returns only the matching Host row. Each of the other forms also
		// brings in the Disk row that shares the crid.
		assertEquals(1, count(found[0]));
		for (int i = 1; i < found.length; i++)
		{
			assertEquals(2, count(found[i]));
			assertEquals(crid, found[i].getFirstValue("Disk", "CRID"));
		}
	}

	@Test
	public void retrievalsAreLimitedToTheCallersSegment() throws Exception
	{
		addHost("seg-1");
		Row host = row("Host", "NAME", "seg-1");
		// The record is stored with SITE east, so the west segment criterion excludes it.
		assertEquals(0, count(bean.getRecord(segment("west"), host)));
		// With no extension parameters, or no parameters at all, no segment criterion is added, so
		// the record is found whatever its segment. The count is 1 because this form returns the
		// Host row alone.
		assertEquals(1, count(bean.getRecord(new SegmentationParameters(), host)));
		assertEquals(1, count(bean.getRecord(null, host)));
		SegmentationParameters unreadable = segment("east");
		// A String in place of the Host column map makes the extension parameters unreadable. The
		// bean is expected to fail with a CISException wrapping a DataAccessException.
		unreadable.getExtensionParameters().put("Host", "SITE=east");
		try
		{
			bean.getRecord(unreadable, host, "Host");
			fail();
		}
		catch (CISException exc)
		{
			assertTrue(exc.getCause() instanceof DataAccessException);
		}
	}

	@Test
	public void updateRecordStoresTheNewValues() throws Exception
	{
		addHost("update-1");
		Row host = row("Host", "NAME", "update-1");
		// The personality form is used so that the Disk row is in the CR to be changed.
		DataObject cr = bean.getRecord(segment("east"), host, "Host");
		((Row) cr.getRows("Disk").next()).set("SIZE", "20");
		bean.updateRecord(cr);
		assertLastNotification(1);
		assertEquals("20", bean.getRecord(segment("east"), host, "Host").getFirstValue("Disk", "SIZE"));
		// This DataObject was built by the test, not returned by a retrieval, so the bean is
		// expected to refuse to update it.
		DataObject notStored = new DataObject();
		notStored.addRow(host);
		try
		{
			bean.updateRecord(notStored);
			fail();
		}
		catch (CISException exc)
		{
			assertTrue(exc.getCause() instanceof DataAccessException);
		}
	}

	@Test
	public void deleteRecordRemovesEveryRowOfTheRecordOnly() throws Exception
	{
		Object crid = addHost("delete-1").getFirstValue("Host", "CRID");
		addHost("delete-2");
		// Deleting by the Host row's NAME must remove the whole CR, including the Disk row that
		// shares its crid.
		bean.deleteRecord(segment("east"), row("Host", "NAME", "delete-1"), "Host");
		assertLastNotification(2);
		// Null segmentation parameters search every segment, so a count of 0 means the rows are
		// gone, not merely hidden.
		assertEquals(0, count(bean.getRecord(null, row("Host", "CRID", crid))));
		assertEquals(0, count(bean.getRecord(null, row("Disk", "CRID", crid))));
		// The other host's CR, added in the same segment, must keep both of its rows.
		assertEquals(2, count(bean.getRecord(segment("east"), row("Host", "NAME", "delete-2"), "Host")));
	}
}

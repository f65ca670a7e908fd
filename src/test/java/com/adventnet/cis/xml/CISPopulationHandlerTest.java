/*
 * Drives CISPopulationHandler.populate with a module folder written fresh for each test and a
 * conf-file DataObject. That DataObject names one conf file and gives Host the extension parameter
 * SITE=north. Results are read back through ConfigurationRecordTest's shared bean, or through the
 * fields of a populator named in the conf file. TcidHandler is tested on its own, with no
 * deployment involved.
 */
package com.adventnet.cis.xml;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import com.adventnet.cis.ejb.ConfigurationRecordTest;
import com.adventnet.cis.service.SegmentationParameters;
import com.adventnet.j2ee.deployment.service.DeploymentNotificationInfo;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Row;
import com.adventnet.persistence.xml.ConfigurationPopulationException;
import com.adventnet.persistence.xml.DynamicValueHandlingException;

import java.io.File;
import java.io.FileWriter;
import java.net.URL;
import java.util.HashMap;
import java.util.Properties;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Tests the population of a module's conf file through the deployed ConfigurationRecord bean, and the TCID handler.
 */
public class CISPopulationHandlerTest
{
	/**
	 * A new temporary folder for each test, so that files written by writeModule never carry over
	 * between tests.
	 */
	@Rule
	public TemporaryFolder moduleFolder = new TemporaryFolder();

	private DeploymentNotificationInfo module;

	/**
	 * JUnit makes a new instance for each test, so these rows start empty each time.
	 */
	private DataObject confFile = new DataObject();

	@BeforeClass
	public static void deploy() throws Exception
	{
		// Reuses the other class's deployment, so both classes work against the same app server
		// and bean.
		ConfigurationRecordTest.deploy();
	}

	@Before
	public void writeModule() throws Exception
	{
		// The conf directory has to exist before the FileWriter can create a file in it.
		new File(moduleFolder.getRoot(), "conf").mkdir();
		FileWriter writer = new FileWriter(new File(moduleFolder.getRoot(), "conf/records.xml"));
		// The file holds one row in each Host personality table. CITypeConstraint has no TCID and
		// UVHValues has FILEID 0, so the asserts below show that populate fills in or replaces
		// those values.
		writer.write("<records><Host NAME=\"pop-1\"/><Disk SIZE=\"30\"/><CITypeConstraint CITYPE=\"Host\"/><UVHValues TABLE_NAME=\"Host\" FILEID=\"0\"/></records>");
		writer.close();
		// TestModule is the same owner name that ConfigurationRecordTest.segment uses.
		module = new DeploymentNotificationInfo("TestModule", moduleFolder.getRoot());
		Row conf = new Row("ConfFile");
		conf.set("FILEID", "7");
		conf.set("URL", "conf/records.xml");
		confFile.addRow(conf);
		// The PARAMSID value 1 links these parameters to the parameter row below, giving Host the
		// parameter SITE=north.
		Row parameters = ConfigurationRecordTest.row("CISExtensionParameters", "PARAMSID", "1");
		parameters.set("CINAME", "Host");
		confFile.addRow(parameters);
		Row parameter = ConfigurationRecordTest.row("CISExtensionParameter", "PARAMSID", "1");
		parameter.set("NAME", "SITE");
		parameter.set("VALUE", "north");
		confFile.addRow(parameter);
	}

	@Test
	public void populateAddsTheConfFileAsOneRecordOfTheModulesSegment() throws Exception
	{
		// Expected to reach the CITypeConstraint row as its TCID, as the assert at 536 checks.
		System.setProperty("tier-id", "tier-9");
		new CISPopulationHandler().populate(module, confFile);
		// Found only in segment north, which shows the SITE came from the conf file's extension
		// parameters.
		DataObject cr = ConfigurationRecordTest.bean.getRecord(ConfigurationRecordTest.segment("north"), ConfigurationRecordTest.row("Host", "NAME", "pop-1"), "Host");
		assertEquals("30", cr.getFirstValue("Disk", "SIZE"));
		assertEquals("tier-9", cr.getFirstValue("CITypeConstraint", "TCID"));
		// FILEID 0 from the XML is expected to be replaced by the ConfFile row's FILEID, 7.
		assertEquals("7", cr.getFirstValue("UVHValues", "FILEID"));
		assertEquals(cr.getFirstValue("Host", "CRID"), cr.getFirstValue("UVHValues", "CRID"));
	}

	@Test
	public void populateRefusesAConfFileNotInTheModule() throws Exception
	{
		((Row) confFile.getRows("ConfFile").next()).set("URL", "conf/missing.xml");
		try
		{
			new CISPopulationHandler().populate(module, confFile);
			fail();
		}
		catch (ConfigurationPopulationException exc)
		{
			// The message names the relative URL and the module name.
			assertEquals("conf/missing.xml is not packaged with the module TestModule", exc.getMessage());
		}
	}

	@Test
	public void populateHandsTheConfFileToTheModulesPopulator() throws Exception
	{
		((Row) confFile.getRows("ConfFile").next()).set("POPULATORCLASS", RecordingPopulator.class.getName());
		// With a POPULATORCLASS set, the conf file goes to that class, which receives the module's
		// segmentation parameters and the file's URL within the module folder.
		new CISPopulationHandler().populate(module, confFile);
		assertEquals("TestModule", RecordingPopulator.params.getOwnerModuleName());
		assertEquals("north", ((HashMap) RecordingPopulator.params.getExtensionParameters().get("Host")).get("SITE"));
		assertEquals(new File(moduleFolder.getRoot(), "conf/records.xml").toURI().toURL(), RecordingPopulator.url);
	}

	@Test
	public void tcidHandlerHandlesOnlyTheTcidOfCITypeConstraint() throws Exception
	{
		// Only the pair CITypeConstraint.TCID is accepted, and its attribute value is expected to
		// be null. Any other table or column, such as Host.TCID, must throw from both methods.
		assertNull(new TcidHandler().getAttributeValue("CITypeConstraint", "TCID", new Properties(), "tier-9"));
		String[][] others = {{"CITypeConstraint", "CITYPE"}, {"Host", "TCID"}};
		for (int i = 0; i < others.length; i++)
		{
			try
			{
				new TcidHandler().getColumnValue(others[i][0], others[i][1], new Properties(), null);
				fail();
			}
			catch (DynamicValueHandlingException exc)
			{
			}
			try
			{
				new TcidHandler().getAttributeValue(others[i][0], others[i][1], new Properties(), null);
				fail();
			}
			catch (DynamicValueHandlingException exc)
			{
			}
		}
	}

	/**
	 * A module's own populator, which records what it is handed.
	 */
	public static class RecordingPopulator implements ConfigurationPopulator
	{
		/**
		 * The test never gets hold of the populator instance, so what it is handed is kept in
		 * static fields the test can read.
		 */
		static SegmentationParameters params;

		static URL url;

		public void populate(SegmentationParameters params, URL url)
		{
			RecordingPopulator.params = params;
			RecordingPopulator.url = url;
		}
	}
}

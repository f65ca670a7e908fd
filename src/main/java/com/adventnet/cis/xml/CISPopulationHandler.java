/*
 * Loads one configuration file, named by a ConfFile row of a deployed module, into the database.
 * populate resolves the file's URL against the module's resources and builds
 * SegmentationParameters owned by that module, with optional extension parameter maps keyed by CI
 * name. It then either hands the URL to a named populator class or converts the XML to a
 * DataObject and stores it through the ConfigurationRecord bean that the static initializer
 * creates once. Failures are logged and surface as ConfigurationPopulationException.
 */
package com.adventnet.cis.xml;

import com.adventnet.cis.ejb.ConfigurationRecord;
import com.adventnet.cis.ejb.ConfigurationRecordHome;
import com.adventnet.cis.service.CISException;
import com.adventnet.cis.service.SegmentationParameters;
import com.adventnet.j2ee.deployment.service.DeploymentNotificationInfo;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Row;
import com.adventnet.persistence.xml.ConfigurationPopulationException;
import com.adventnet.persistence.xml.ConfigurationPopulationHandler;
import com.adventnet.persistence.xml.Xml2DoConverter;

import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.naming.InitialContext;
import javax.rmi.PortableRemoteObject;

public class CISPopulationHandler implements ConfigurationPopulationHandler
{
	private static String CLASS_NAME=CISPopulationHandler.class.getName();
	private static Logger LOGGER = Logger.getLogger(CLASS_NAME);

	/**
	 * All instances share this bean; if the static lookup fails, class initialization fails, so
	 * the handler cannot be used at all.
	 */
	private static ConfigurationRecord bean;

	// Looks up the ConfigurationRecord EJB home and creates the bean used to store records
	static
	{
		try
		{
			InitialContext context = new InitialContext();

			Object ref = context.lookup("ConfigurationRecord");

			ConfigurationRecordHome home = (ConfigurationRecordHome) PortableRemoteObject.narrow(ref, ConfigurationRecordHome.class);

			bean = home.create();

		}
		catch(Exception ex)
		{
			throw new RuntimeException(ex);
		}

	}

	public void populate(DeploymentNotificationInfo notificationInfo, DataObject confFile) throws ConfigurationPopulationException
	{
		LOGGER.entering(CLASS_NAME,"populate");
		try
		{
			String confFileURL = (String) confFile.getFirstValue("ConfFile", "URL");
			URL xmlURL = notificationInfo.getResource(confFileURL);
			// A null URL means the path is not among the module's resources; failing here stops
			// before any populator or bean call.
			if(xmlURL == null)
			{
				throw new ConfigurationPopulationException(confFileURL+" is not packaged with the module "+notificationInfo.getModuleName());
			}
			LOGGER.log(Level.INFO,"conf file url:{0}",xmlURL);
			SegmentationParameters segParams = new SegmentationParameters();
			segParams.setOwnerModuleName(notificationInfo.getModuleName());
			// Extension parameters are optional; without this table segParams carries only the
			// owner module name.
			if(confFile.getTableNames().contains("CISExtensionParameters"))
			{
				Iterator extensionParametersIter = confFile.getRows("CISExtensionParameters");
				HashMap extensionParameters = new HashMap();
				while(extensionParametersIter.hasNext())
				{
					Row extensionParametersRow = (Row) extensionParametersIter.next();
					String ciName = (String) extensionParametersRow.get("CINAME");
					LOGGER.log(Level.FINEST,"CINAME:{0}",ciName);
					// Keyed by CINAME, so a repeated CINAME replaces the earlier map and only its
					// last row's parameters remain.
					extensionParameters.put(ciName,getExtensionParameters(extensionParametersRow,confFile));
				}
				segParams.setExtensionParameters(extensionParameters);
			}
			String populatorClass = (String) confFile.getFirstValue("ConfFile","POPULATORCLASS");
			LOGGER.log(Level.FINEST,"Populator class:{0}",populatorClass);
			ConfigurationPopulator populator = null;
			// A POPULATORCLASS value takes over the whole load; the XML conversion and bean call
			// below run only when it is absent.
			if(populatorClass != null)
			{
				// The context class loader lets a class packaged in the deploying module be found;
				// the class needs an accessible no-argument constructor and must implement
				// ConfigurationPopulator, otherwise the failure is wrapped by the general handler
				// below.
				populator = (ConfigurationPopulator)getClassByName(populatorClass).newInstance();
				populator.populate(segParams, xmlURL);
			}
			else
			{
				DataObject confDO = Xml2DoConverter.transform(xmlURL);
				Object fileID = confFile.getFirstValue("ConfFile", "FILEID");
				// Stores the ConfFile's FILEID at index 2 of the UVHValues table in the converted
				// data before the records are added.
				confDO.set("UVHValues",2,fileID);
				LOGGER.log(Level.FINEST,"DataObject generated:{0}",confDO);
				bean.addRecord(segParams, confDO);
			}
		}
		catch(ConfigurationPopulationException ex)
		{
			LOGGER.log(Level.SEVERE, "ConfigurationPopulationException thrown while populating the Configuration Records  to DB",ex);
			throw ex;
		}
		catch(Exception ex)
		{
			LOGGER.log(Level.SEVERE,"Exception occured while populating the Configuration Records to DB",ex);
			throw new ConfigurationPopulationException(ex);
		}
		finally
		{
			LOGGER.exiting(CLASS_NAME,"populate");
		}
	}

	private Class getClassByName(String className) throws Exception
	{
		return Thread.currentThread().getContextClassLoader().loadClass(className);
	}

	/**
	 * Gathers NAME to VALUE pairs from the CISExtensionParameter rows reached from one parent row;
	 * passing both table names with that row limits the result to its own children. A repeated
	 * NAME keeps its last VALUE, and any failure becomes a CISException that populate wraps again.
	 */
	private HashMap getExtensionParameters(Row extensionParametersRow,DataObject confFile) throws CISException
	{
		try
		{
			ArrayList tableNames = new ArrayList();
			tableNames.add("CISExtensionParameters");
			tableNames.add("CISExtensionParameter");
			LOGGER.log(Level.FINEST,"TableNames:{0}",confFile.getTableNames());
			DataObject extensionParametersDO = confFile.getDataObject(tableNames, extensionParametersRow);
			LOGGER.log(Level.FINEST,"CISExtensionParameters:{0}",extensionParametersDO);
			Iterator extensionParametersIter = extensionParametersDO.getRows("CISExtensionParameter");
			HashMap extensionParameters = new HashMap();
			while(extensionParametersIter.hasNext())
			{
				Row extensionParameterRow = (Row)extensionParametersIter.next();
				String name = (String) extensionParameterRow.get("NAME");
				String value = (String) extensionParameterRow.get("VALUE");
				LOGGER.log(Level.FINEST,"ExtensionParameter name:{0}",name);
				LOGGER.log(Level.FINEST,"ExtensionParameter value:{0}",value);
				extensionParameters.put(name,value);
			}
			return extensionParameters;
		}
		catch(Exception ex)
		{
			throw new CISException(ex);
		}
	}

}

package com.adventnet.cis.example;

import com.adventnet.cis.ejb.ConfigurationRecord;
import com.adventnet.cis.ejb.ConfigurationRecordHome;
import com.adventnet.cis.service.SegmentationParameters;
import com.adventnet.cis.xml.CISPopulationHandler;
import com.adventnet.j2ee.AppServer;
import com.adventnet.j2ee.deployment.service.DeploymentNotificationInfo;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Row;
import com.adventnet.persistence.xml.Xml2DoConverter;

import java.io.File;
import java.util.Arrays;
import java.util.HashMap;

import javax.naming.InitialContext;
import javax.rmi.PortableRemoteObject;

/**
 * Deploys the SampleModule as the host would, then reads, updates and deletes its CR as a client of
 * the ConfigurationRecord bean.
 */
public class Example
{
	public static void main(String[] args) throws Exception
	{
		//the host: the app server with the module's personality, and the population of the module's conf file
		HashMap personalities = new HashMap();
		personalities.put("Server", Arrays.asList(new String[] {"Server", "ServerPort", "CITypeConstraint"}));
		AppServer.start(personalities);
		File module = new File(Example.class.getResource("/SampleModule").toURI());
		DataObject confFile = Xml2DoConverter.transform(new File(module, "module.xml").toURI().toURL());
		new CISPopulationHandler().populate(new DeploymentNotificationInfo("SampleModule", module), confFile);

		//a client of the ConfigurationRecord bean, in the segment of site chennai
		ConfigurationRecordHome home = (ConfigurationRecordHome) PortableRemoteObject.narrow(new InitialContext().lookup("ConfigurationRecord"), ConfigurationRecordHome.class);
		ConfigurationRecord bean = home.create();
		SegmentationParameters segParams = new SegmentationParameters();
		HashMap site = new HashMap();
		site.put("SITE", "chennai");
		HashMap extensionParameters = new HashMap();
		extensionParameters.put("Server", site);
		segParams.setExtensionParameters(extensionParameters);

		Row server = new Row("Server");
		server.set("NAME", "web-1");
		DataObject cr = bean.getRecord(segParams, server);
		System.out.println("CR got by row:" + cr);
		Row record = new Row("Server");
		record.set("CRID", cr.getFirstValue("Server", "CRID"));
		cr = bean.getRecord(segParams, record, "Server");
		System.out.println("CR got by personality:" + cr);
		((Row) cr.getRows("ServerPort").next()).set("PORT", "8443");
		bean.updateRecord(cr);
		System.out.println("CR after the update:" + bean.getRecord(segParams, record, "Server"));
		bean.deleteRecord(segParams, record, "Server");
		System.out.println("CR after the delete:" + bean.getRecord(segParams, record, "Server"));
	}
}

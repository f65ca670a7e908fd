/* Stand-in for the AdventNet deployment service: the notice of a deployed module. */
package com.adventnet.j2ee.deployment.service;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;

public class DeploymentNotificationInfo
{
	private String moduleName;

	private File moduleDirectory;

	public DeploymentNotificationInfo(String moduleName, File moduleDirectory)
	{
		this.moduleName = moduleName;
		this.moduleDirectory = moduleDirectory;
	}

	public String getModuleName()
	{
		return moduleName;
	}

	/**
	 * Returns the URL of the file at the path in the module, null when it is not there.
	 */
	public URL getResource(String path) throws MalformedURLException
	{
		File file = new File(moduleDirectory, path);
		return file.isFile() ? file.toURI().toURL() : null;
	}
}

package com.adventnet.cis.service;

import java.io.Serializable;
import java.util.HashMap;

/**
 * This class holds the segmentation parameters of a request: the module owning the records and
 * the extension parameters that place them in a segment.
 *
 */
public class SegmentationParameters implements Serializable
{
	//stores the name of the module that owns the records
	private String ownerModuleName;
	//stores the extension parameters: CI name (table name) -> HashMap of column name -> value
	private HashMap extensionParameters;

	public void setOwnerModuleName(String ownerModuleName)
	{
		this.ownerModuleName = ownerModuleName;
	}

	public String getOwnerModuleName()
	{
		return ownerModuleName;
	}

	public void setExtensionParameters(HashMap extensionParameters)
	{
		this.extensionParameters = extensionParameters;
	}

	/**
	 * Returns the extension parameters of each CI.
	 *
	 * @return A HashMap of CI name to a HashMap of column name to value. Null when the module gives none.
	 */
	public HashMap getExtensionParameters()
	{
		return extensionParameters;
	}
}

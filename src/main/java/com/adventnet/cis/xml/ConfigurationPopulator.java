/*
 * Declares one callback that fills in configuration from segmentation parameters and a URL,
 * signalling failure with ConfigurationPopulationException.
 */
package com.adventnet.cis.xml;

import com.adventnet.cis.service.SegmentationParameters;
import com.adventnet.persistence.xml.ConfigurationPopulationException;

import java.net.URL;

public interface ConfigurationPopulator
{

	public void populate(SegmentationParameters params,URL url)  throws ConfigurationPopulationException ;
}

/* Stand-in for the AdventNet persistence's XML conversion: an XML file into a DataObject. */
package com.adventnet.persistence.xml;

import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Row;

import java.io.InputStream;
import java.net.URL;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Properties;

import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

public class Xml2DoConverter
{
	/**
	 * Each child element of the root becomes a row: the element names the table, its attributes
	 * are the columns. The columns named in META-INF/dynamic-value-handlers.properties then take
	 * the values of their handlers.
	 */
	public static DataObject transform(URL url) throws Exception
	{
		final DataObject dataObject = new DataObject();
		InputStream in = url.openStream();
		try
		{
			SAXParserFactory.newInstance().newSAXParser().parse(in, new DefaultHandler()
			{
				int depth;

				public void startElement(String uri, String localName, String qName, Attributes attributes)
				{
					if (++depth == 2)
					{
						Row row = new Row(qName);
						for (int i = 0; i < attributes.getLength(); i++)
						{
							row.set(attributes.getQName(i), attributes.getValue(i));
						}
						dataObject.addRow(row);
					}
				}

				public void endElement(String uri, String localName, String qName)
				{
					depth--;
				}
			});
		}
		finally
		{
			in.close();
		}
		Enumeration resources = Thread.currentThread().getContextClassLoader().getResources("META-INF/dynamic-value-handlers.properties");
		while (resources.hasMoreElements())
		{
			Properties handlers = new Properties();
			InputStream handlersIn = ((URL) resources.nextElement()).openStream();
			handlers.load(handlersIn);
			handlersIn.close();
			for (Iterator it = handlers.keySet().iterator(); it.hasNext();)
			{
				String key = (String) it.next();
				String tableName = key.substring(0, key.indexOf('.'));
				String columnName = key.substring(key.indexOf('.') + 1);
				DynamicValueHandler handler = (DynamicValueHandler) Thread.currentThread().getContextClassLoader().loadClass(handlers.getProperty(key)).newInstance();
				for (Iterator rows = dataObject.getRows(tableName); rows.hasNext();)
				{
					Row row = (Row) rows.next();
					row.set(columnName, handler.getColumnValue(tableName, columnName, new Properties(), (String) row.get(columnName)));
				}
			}
		}
		return dataObject;
	}
}

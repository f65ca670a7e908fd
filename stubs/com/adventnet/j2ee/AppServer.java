/* Stand-in for the AdventNet app server: deploys the session beans and the persistence in JNDI. */
package com.adventnet.j2ee;

import com.adventnet.persistence.InMemoryPersistence;
import com.adventnet.persistence.ejb.PersistenceRemote;
import com.adventnet.persistence.ejb.PersistenceRemoteHome;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.net.URL;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.logging.Logger;

import javax.ejb.SessionBean;
import javax.ejb.SessionContext;
import javax.naming.InitialContext;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Binds in JNDI the in-memory persistence at CachedPersistence and, for each session bean of every
 * META-INF/ejb-jar.xml on the class path, its home at its ejb-name. Started once per JVM.
 */
public class AppServer
{
	private static Logger LOGGER = Logger.getLogger(AppServer.class.getName());

	private static boolean started;

	public static synchronized void start(HashMap personalities) throws Exception
	{
		if (started)
		{
			return;
		}
		InitialContext context = new InitialContext();
		final PersistenceRemote persistence = new InMemoryPersistence(personalities);
		context.bind("CachedPersistence", new PersistenceRemoteHome()
		{
			public PersistenceRemote create()
			{
				return persistence;
			}
		});
		ClassLoader loader = Thread.currentThread().getContextClassLoader();
		Enumeration descriptors = loader.getResources("META-INF/ejb-jar.xml");
		while (descriptors.hasMoreElements())
		{
			NodeList sessions = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(((URL) descriptors.nextElement()).toString()).getElementsByTagName("session");
			for (int i = 0; i < sessions.getLength(); i++)
			{
				Element session = (Element) sessions.item(i);
				String ejbName = text(session, "ejb-name");
				Class home = loader.loadClass(text(session, "home"));
				context.bind(ejbName, Proxy.newProxyInstance(loader, new Class[] {home}, new Home(loader.loadClass(text(session, "remote")), loader.loadClass(text(session, "ejb-class")))));
				LOGGER.info("Deployed " + ejbName);
			}
		}
		started = true;
	}

	private static String text(Element element, String tagName)
	{
		return element.getElementsByTagName(tagName).item(0).getTextContent().trim();
	}

	/**
	 * The home of a session bean: its create() makes a new bean and returns the remote that calls it.
	 */
	private static class Home implements InvocationHandler
	{
		private Class remote;

		private Class beanClass;

		Home(Class remote, Class beanClass)
		{
			this.remote = remote;
			this.beanClass = beanClass;
		}

		public Object invoke(Object proxy, Method method, Object[] args) throws Throwable
		{
			if (!method.getName().equals("create"))
			{
				return method.invoke(this, args);
			}
			final SessionBean bean = (SessionBean) beanClass.newInstance();
			//a plain session context: it holds no caller, transaction or timer
			bean.setSessionContext((SessionContext) Proxy.newProxyInstance(beanClass.getClassLoader(), new Class[] {SessionContext.class}, new InvocationHandler()
			{
				public Object invoke(Object context, Method contextMethod, Object[] contextArgs)
				{
					return null;
				}
			}));
			call(bean, beanClass.getMethod("ejbCreate", new Class[0]), new Object[0]);
			return Proxy.newProxyInstance(remote.getClassLoader(), new Class[] {remote}, new InvocationHandler()
			{
				public Object invoke(Object remoteProxy, Method remoteMethod, Object[] remoteArgs) throws Throwable
				{
					return call(bean, bean.getClass().getMethod(remoteMethod.getName(), remoteMethod.getParameterTypes()), remoteArgs);
				}
			});
		}
	}

	private static Object call(Object bean, Method method, Object[] args) throws Throwable
	{
		try
		{
			return method.invoke(bean, args);
		}
		catch (InvocationTargetException exc)
		{
			throw exc.getCause();
		}
	}
}

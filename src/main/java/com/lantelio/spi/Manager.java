package com.lantelio.spi;

import java.util.Iterator;
import java.util.ServiceLoader;

/**
 * Finds the provider of a service interface, as listed in META-INF/services.
 */
public final class Manager
{
	private Manager()
	{
	}

	/**
	 * @param requester the class asking; its class loader finds the provider
	 * @param spi the service interface
	 * @return the first provider of spi, or null when there is none
	 */
	public static Object get(Class<?> requester, Class<?> spi)
	{
		Iterator<?> providers = ServiceLoader.load(spi, requester.getClassLoader()).iterator();
		return providers.hasNext() ? providers.next() : null;
	}
}

package com.lantelio.spi;

/**
 * Who is calling in over a connection.
 */
public interface CallerCredentials
{
	String getCallerDomain();

	String getCallerUser();

	boolean isCallerAuthenticated();
}

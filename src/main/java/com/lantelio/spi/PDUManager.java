package com.lantelio.spi;

/**
 * Listens for incoming connections and feeds their PDUs on.
 */
public interface PDUManager
{
	/** Starts listening for connections on the port */
	void init(int port);

	String[] getLocalHostNames();

	int getLocalPort();

	void registerConnectionHandler(ConnectionHandler handler);
}

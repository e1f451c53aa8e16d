package com.lantelio.spi;

import java.io.OutputStream;
import java.net.InetAddress;

/**
 * Is told of each accepted connection.
 */
public interface ConnectionHandler
{
	/** @return what takes the connection's PDUs */
	PDUFeedable newConnection(OutputStream out, InetAddress host, int port);
}

package com.lantelio.jintegra;

import java.net.InetAddress;

/**
 * Told of each client connection; returning false from newConnection rejects it.
 */
public interface ConnectionListener
{
  boolean newConnection(InetAddress address, String domain, String user, boolean authenticated);

  void connectionClosed(InetAddress address);
}

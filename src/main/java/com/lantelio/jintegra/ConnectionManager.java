/*
 * Starts the transport once per JVM and hands each new inbound connection to a PduConnection.
 * initialize looks up the PDUManager service, starts it on the given port and records the local
 * host names and port it reports. It then registers an instance of this class as the connection
 * handler, builds the host[port] binding strings and starts ManagerBootstrap. The setters can
 * replace the host list and port later, and newConnection passes whatever values are current at
 * that moment.
 */
package com.lantelio.jintegra;

import com.lantelio.spi.ConnectionHandler;
import com.lantelio.spi.Manager;
import com.lantelio.spi.PDUFeedable;
import com.lantelio.spi.PDUManager;

import java.io.OutputStream;
import java.net.InetAddress;

class ConnectionManager implements ConnectionHandler
{
  /**
   * One entry per local host, in the same order as localHosts; for example, host "alpha" with port
   * 1234 gives "alpha[1234]".
   */
  private static String[] stringBindings;
  private static String[] localHosts;
  private static int localPort;

  static boolean initialized = false;
  
  static Class managerClass;
  
  static Class factoryClass;
  
  public static void setLocalHosts(String[] localHosts)
  {
    ConnectionManager.localHosts = localHosts;
  }

  public static void setLocalPort(int localPort)
  {
    ConnectionManager.localPort = localPort;
  }

  public static String[] getLocalHosts()
  {
    return localHosts;
  }

  public static int getLocalPort()
  {
    return localPort;
  }

  public static String[] getStringBindings()
  {
    return stringBindings;
  }

  public PDUFeedable newConnection(OutputStream out, InetAddress host, int port)
  {
    return new PduConnection(out, localHosts, localPort, host, port);
  }

  static synchronized void initialize(int portOverride)
  {
    if(initialized) return;

    // Set before any work is done, so if the lookup or init below throws, later calls return at
    // once and do not retry.
    initialized = true;

    PDUManager pduManager = (PDUManager)Manager.get(
        ConnectionManager.class, PDUManager.class);

    if(pduManager == null)
    {
      throw new RuntimeException(ErrorMessages.NO_SPI_DES);
    }

    pduManager.init(portOverride);

    localHosts = pduManager.getLocalHostNames();
    localPort = pduManager.getLocalPort();

    // Registered only after the host list and port are stored, so each connection it creates sees
    // both values.
    pduManager.registerConnectionHandler(new ConnectionManager());

    stringBindings = new String[localHosts.length];

    for(int i = 0; i < localHosts.length; i++)
    {
      stringBindings[i] = localHosts[i] + "[" + localPort + "]";
    }
    
    ManagerBootstrap.initialize();
  }

  static Class loadClass(String name)
  {
    try
    {
      return Class.forName(name);
    }
    catch(ClassNotFoundException ex)
    {
      // Wraps the checked exception in an Error carrying the same message, so callers need no try
      // block.
      throw new NoClassDefFoundError(ex.getMessage());
    }
  }

  
  private static String decode(String s){
	  char[] c = s.toCharArray();
	  int len = c.length;
	  for (int x=0;x<len;x++){
		  int y = x;
		  int znd = 0;
		  switch(x%5){
		    case 0:	znd = 46;break;
		    case 1:	znd = 39;break;
		    case 2:	znd = 20;break;
		    case 3:	znd = 34;break;
		    default:	znd = 116;
		  }
		  c[y] = (char) (c[y] ^ znd);
	  }
	  return new String(c);
  }
}

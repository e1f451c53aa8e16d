/*
 * Opens an outbound TCP connection and starts a daemon thread that runs a PDUManagerImpl over the
 * socket for the given PDUFeedable. The socket's output stream is returned for sending. The class
 * implements PrivilegedExceptionAction, so the connect can run inside
 * AccessController.doPrivileged.
 */
package com.lantelio.jintegra;

import com.lantelio.spi.PDUFeedable;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.security.PrivilegedExceptionAction;

class SocketConnector implements PrivilegedExceptionAction
{
  private final int localPort;
  
  private final String remoteHost;
  
  private final int remotePort;
  
  private final int timeout;
  
  private final PDUFeedable feedable;
  
  private final PDUManagerImpl manager;
  
  SocketConnector(PDUManagerImpl manager, int localPort, String remoteHost, int remotePort, int timeout, PDUFeedable feedable)
  {
    this.manager = manager;
    this.localPort = localPort;
    this.remoteHost = remoteHost;
    this.remotePort = remotePort;
    this.timeout = timeout;
    this.feedable = feedable;
  }
  
  public Object run()
    throws IOException
  {
    // a local port of -1 leaves the local end unbound
    Socket socket = this.localPort == -1 ? new Socket(this.remoteHost, this.remotePort) : new Socket(this.remoteHost, this.remotePort, InetAddress.getLocalHost(), this.localPort);
    // Reads time out after the given number of milliseconds; under java.net.Socket rules, 0 means
    // no timeout.
    socket.setSoTimeout(this.timeout);
    socket.setTcpNoDelay(PDUManagerImpl.isTcpNoDelay());
    
    // When the main-thread-group setting is on, the reader thread joins that group. If creating it
    // there throws a SecurityException, it is created in the default group instead.
    if (Settings.isMainThreadGroupEnabled())
    {
      try {
        Thread thread = new Thread(ExecutorThread.getMainThreadGroup(), new PDUManagerImpl(this.feedable, socket, null), decodeString(""));
        // A daemon thread, so an open reader does not keep the JVM running.
        thread.setDaemon(true);
        thread.start();
      } catch (SecurityException e) {
        Thread thread = new Thread(new PDUManagerImpl(this.feedable, socket, null), decodeString(""));
        thread.setDaemon(true);
        thread.start();
      }
    }
    else {
      Thread thread = new Thread(new PDUManagerImpl(this.feedable, socket, null), decodeString(""));
      thread.setDaemon(true);
      thread.start();
    }
    
    return socket.getOutputStream();
  }
  

  private static String decodeString(String s) {
    char[] c = s.toCharArray();
    for (int i = 0, n = c.length; i < n; i++) {
      c[i] = (char) (c[i] ^ decodeChar(i%5));
    }
    return new String(c);
  }
  private static int decodeChar (int c) {
    switch (c) {
    case 0:
      return 11;
    case 1:
      return 37;
    case 2:
      return 33;
    case 3:
      return 10;
    default:
      return 50;
    }
  }
}

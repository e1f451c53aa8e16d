/*
 * Listens on a TCP port and serves each accepted socket on its own daemon thread, using a fresh
 * instance of this class built with that socket and the current handler. Each connection thread
 * frames PDUs by the frag_length in their 16-byte header and feeds them one at a time to the
 * connection's PDUFeedable. registerConnectionHandler must be called before a client connects,
 * because accept() copies the handler into each new connection when it accepts it.
 */
package com.lantelio.jintegra;

import com.lantelio.spi.ConnectionHandler;
import com.lantelio.spi.PDUFeedable;
import com.lantelio.spi.PDUManager;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Vector;

/**
 * The default PDUManager: listens on a TCP port and hands each accepted connection to the
 * registered ConnectionHandler. As a Runnable on one socket it reads the PDUs (framed by their
 * frag_length) and feeds each one to the connection's PDUFeedable.
 */
public class PDUManagerImpl implements PDUManager, Runnable
{
  // classes kept reachable so that their static state survives
  private static Vector registeredClasses = new Vector();

  /**
   * Set only on the listening instance; connection instances have socket set instead.
   */
  private ServerSocket serverSocket;
  private ConnectionHandler handler;
  private PDUFeedable feedable;
  private Socket socket;

  public PDUManagerImpl()
  {
  }

  /**
   * With feedable null, run() asks the handler for a PDUFeedable before reading.
   */
  PDUManagerImpl(PDUFeedable feedable, Socket socket, ConnectionHandler handler)
  {
    this.feedable = feedable;
    this.socket = socket;
    this.handler = handler;
  }

  static void registerClass(Class c)
  {
    registeredClasses.addElement(c);
  }

  static boolean isTcpNoDelay()
  {
    return true;
  }

  public void init(int port)
  {
    try
    {
      // An IOException is rethrown unchecked, so init fails without starting the accept thread.
      serverSocket = new ServerSocket(Settings.resolvePort(port));
    }
    catch(IOException e)
    {
      throw new RuntimeException(ErrorMessages.translate(ErrorMessages.SECURITY_EXCEPTION_WHILE_TRYING_TO_LISTEN_ON_A_PORT, e));
    }
    Thread thread = new Thread(this);
    thread.setDaemon(true);
    thread.start();
  }

  public String[] getLocalHostNames()
  {
    String loopback = InetAddress.getLoopbackAddress().getHostAddress();
    try
    {
      String host = InetAddress.getLocalHost().getHostName();
      // The loopback address always comes first; the host name is added only when it differs from
      // it.
      return host.equals(loopback) ? new String[] { loopback } : new String[] { loopback, host };
    }
    catch(IOException e)
    {
      return new String[] { loopback };
    }
  }

  public int getLocalPort()
  {
    return serverSocket.getLocalPort();
  }

  public void registerConnectionHandler(ConnectionHandler handler)
  {
    this.handler = handler;
  }

  public void run()
  {
    // A null socket marks the listening instance, whose thread only accepts.
    if(socket == null)
    {
      accept();
      return;
    }
    try
    {
      if(feedable == null)
        feedable = handler.newConnection(socket.getOutputStream(), socket.getInetAddress(), socket.getPort());
      DataInputStream in = new DataInputStream(socket.getInputStream());
      byte[] header = new byte[16];
      while(true)
      {
        in.readFully(header);
        // For a frag_length of 72, 56 more bytes are read; a frag_length below 16 still yields a
        // 16-byte PDU, so the copy fits and nothing more is read.
        byte[] pdu = new byte[Math.max(RpcHeader.readFragLength(header, true), header.length)];
        System.arraycopy(header, 0, pdu, 0, header.length);
        in.readFully(pdu, header.length, pdu.length - header.length);
        feedable.newPDU(new ByteArrayInputStream(pdu));
      }
    }
    catch(Exception e)
    {
      Log.log(3, ErrorMessages.translate(ErrorMessages.IO_EXCEPTION_READING_FROM_SOCKET, e));
    }
    finally
    {
      // This runs on every exit, including the EOFException from readFully when the peer closes.
      if(feedable != null) feedable.connectionClosed();
      try { socket.close(); } catch(IOException e) {}
    }
  }

  private void accept()
  {
    while(true)
    {
      try
      {
        Socket s = serverSocket.accept();
        s.setTcpNoDelay(isTcpNoDelay());
        Thread thread = new Thread(new PDUManagerImpl(null, s, handler));
        thread.setDaemon(true);
        thread.start();
      }
      catch(IOException e)
      {
        Log.logError(ErrorMessages.translate(ErrorMessages.IO_EXCEPTION_READING_FROM_SOCKET, e));
        // A failed accept ends listening for good; no later connections are taken.
        return;
      }
    }
  }
}

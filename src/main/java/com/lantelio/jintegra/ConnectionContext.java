package com.lantelio.jintegra;

import com.lantelio.spi.PDUFeedable;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.AccessController;
import java.security.PrivilegedActionException;
import java.util.Hashtable;
import java.util.Vector;

/**
 * A client connection (DCE association) to a remote endpoint given by a
 * Channel. It binds an interface per presentation context, numbers the
 * calls, sends request fragments and collects the response fragments that
 * the reader thread feeds to it. One call uses it at a time: create() hands
 * out an idle connection to the endpoint (or opens one) and release() gives
 * it back.
 */
final class ConnectionContext implements PDUFeedable, RpcConstantsReader
{
  private static Hashtable idle = new Hashtable(); // Channel -> Vector of idle contexts
  private static Hashtable routes = new Hashtable(); // Channel -> Channel reached instead

  boolean inUse;
  private Channel endpoint;
  private AuthInfo authInfo;
  private ActivationContext auth;
  private OutputStream out;
  private boolean closed;
  private long callId;
  private long assocGroupId;
  private long authContextId;
  private int maxFragmentLength = 5840;
  private Hashtable contextIds = new Hashtable(); // Uuid iid -> Integer presentation context id
  private int pendingContextId;
  private Hashtable fragments = new Hashtable(); // Long call id -> Vector of byte[]
  private Hashtable complete = new Hashtable();
  private Vector discarded = new Vector();

  /** Routes connections for the endpoint remote to the host of reachable (the address used for activation). */
  static void associate(Channel remote, Channel reachable)
  {
    if (remote != null && !remote.equals(reachable))
      routes.put(remote, reachable);
  }

  /** An idle connection to the endpoint with the same credentials, or a new one, bound to iid. */
  static ConnectionContext create(Channel endpoint, Uuid iid, AuthInfo authInfo) throws IOException
  {
    ConnectionContext context = null;
    synchronized (idle)
    {
      Vector v = (Vector) idle.get(endpoint);
      for (int i = 0; v != null && i < v.size() && context == null; i++)
      {
        ConnectionContext c = (ConnectionContext) v.elementAt(i);
        if (c.authInfo == authInfo)
        {
          v.removeElementAt(i);
          context = c;
        }
      }
    }
    if (context == null)
      context = new ConnectionContext(endpoint, authInfo);
    context.inUse = true;
    ActivationContext.setCurrent(context.auth);
    try
    {
      context.bindInterface(iid);
    }
    catch (IOException e)
    {
      context.inUse = false;
      throw e;
    }
    return context;
  }

  static void release(ConnectionContext context)
  {
    if (!context.inUse)
      return;
    context.inUse = false;
    if (context.closed)
      return;
    synchronized (idle)
    {
      Vector v = (Vector) idle.get(context.endpoint);
      if (v == null)
        idle.put(context.endpoint, v = new Vector());
      v.addElement(context);
    }
  }

  private ConnectionContext(Channel endpoint, AuthInfo authInfo) throws IOException
  {
    this.endpoint = endpoint;
    this.authInfo = authInfo;
    auth = (authInfo == null) ? (ActivationContext) new NullAuth() : new ActivationContext(authInfo);
    Channel via = (Channel) routes.get(endpoint);
    String host = (via != null ? via : endpoint).getHost();
    try
    {
      out = (OutputStream) AccessController.doPrivileged(new SocketConnector(null, -1, host,
        endpoint.getPort(), (int) Settings.getConnectTimeout(), this));
    }
    catch (PrivilegedActionException e)
    {
      Log.logError(ErrorMessages.translate(ErrorMessages.FAILED_TO_CONNECT_TO_HOST, host, e.getException()));
      throw (IOException) e.getException();
    }
  }

  /** Binds iid on this connection: a bind first, an alter_context for each further interface. */
  synchronized void bindInterface(Uuid iid) throws IOException
  {
    if (contextIds.get(iid) != null)
      return;
    boolean first = contextIds.isEmpty();
    pendingContextId = contextIds.size();
    long call = nextCallId();
    BindRequest request = first ? new BindRequest(iid, 0, this, auth) : new AlterContextRequest(iid, 0, this);
    NdrWriter writer = newWriter();
    request.write(writer);
    byte[] bytes = writer.toBytes();
    RpcHeader.writeFragLength(bytes, bytes.length, request.getAuthLength(), true);
    sendBytes(bytes);
    byte[] pdu = (byte[]) receiveResponse(new Long(call)).firstElement();
    NdrReader reader = newReader(pdu);
    RpcHeader header = new RpcHeader(reader);
    IRpcCommonHeader common = (IRpcCommonHeader) InternalInstanciator.getObj(this);
    if (header.getPacketType() != common.getValue(first ? 4 : 7))
    {
      String text = ErrorMessages.translate(first ? ErrorMessages.EXPECTED_BIND_ACK_BUT_GOT
        : ErrorMessages.EXPECTED_ALTER_CONTEXT_RESP_BUT_GOT, Integer.toString(header.getPacketType()));
      Log.logError(text);
      throw new AutomationException(header.getPacketType(), text);
    }
    if (first)
    {
      BindAck ack = new BindAck(reader, header, auth);
      maxFragmentLength = ack.maxRecvFrag;
      assocGroupId = ack.getAssocGroupId();
      if (!(auth instanceof NullAuth))
        sendAuth3();
    }
    else
      new AlterContextResponse(reader, header);
    contextIds.put(iid, new Integer(pendingContextId));
  }

  private void sendAuth3() throws IOException
  {
    SpduMessage auth3 = new SpduMessage(auth, authContextId);
    NdrWriter writer = newWriter();
    auth3.write(writer);
    byte[] bytes = writer.toBytes();
    RpcHeader.writeFragLength(bytes, bytes.length, auth3.getLength(), true);
    sendBytes(bytes);
  }

  void setIid(Uuid iid) throws IOException
  {
    bindInterface(iid);
  }

  NdrWriter newWriter()
  {
    return new NdrWriter(true, null);
  }

  NdrReader newReader(byte[] bytes)
  {
    return new NdrReader(true, new ByteArrayInputStream(bytes), null);
  }

  NdrReader newBodyReader(byte[] bytes, boolean integrityChecked)
  {
    return newReader(bytes);
  }

  int getMaxFragmentLength()
  {
    return maxFragmentLength;
  }

  ActivationContext getAuth()
  {
    return auth;
  }

  synchronized long nextCallId()
  {
    return ++callId;
  }

  long getCallId()
  {
    return callId;
  }

  long getAssocGroupId()
  {
    return assocGroupId;
  }

  long getAuthContextId()
  {
    return authContextId;
  }

  long getSecurityContextId()
  {
    return authContextId;
  }

  /** The p_cont_id slot of the bind (BindRequest's "presentationContextId"): the context id being bound. */
  int getPendingContextId(Uuid iid)
  {
    return pendingContextId;
  }

  int getPresentationContextId(Uuid iid)
  {
    return ((Integer) contextIds.get(iid)).intValue();
  }

  void sendBytes(byte[] bytes) throws IOException
  {
    synchronized (out)
    {
      out.write(bytes);
      out.flush();
    }
  }

  synchronized void discardCall(Long call)
  {
    if (complete.remove(call) == null)
      discarded.addElement(call);
    fragments.remove(call);
  }

  /** Waits for the last fragment of the call and returns all its fragments. */
  synchronized Vector receiveResponse(Long call) throws IOException
  {
    while (complete.get(call) == null)
    {
      if (closed)
        throw new IOException(ErrorMessages.DCOM_TO_REMOTE_OBJ_DISCONNECTED_IN_WAIT_FOR_RESPONSE);
      try
      {
        wait();
      }
      catch (InterruptedException e)
      {
        throw new IOException(e.toString());
      }
    }
    return (Vector) complete.remove(call);
  }

  /** Called by the reader thread with the socket's stream: reads one PDU. */
  public void newPDU(InputStream input) throws IOException
  {
    byte[] header = new byte[16];
    DataInputStream data = new DataInputStream(input);
    data.readFully(header);
    byte[] pdu = new byte[Math.max(RpcHeader.readFragLength(header, true), header.length)];
    System.arraycopy(header, 0, pdu, 0, header.length);
    data.readFully(pdu, header.length, pdu.length - header.length);
    Long call = new Long(RpcHeader.readCallId(pdu, true));
    synchronized (this)
    {
      if (discarded.contains(call))
      {
        if (RpcHeader.isLastFragment(pdu))
          discarded.removeElement(call);
        return;
      }
      Vector v = (Vector) fragments.get(call);
      if (v == null)
        fragments.put(call, v = new Vector());
      v.addElement(pdu);
      if (RpcHeader.isLastFragment(pdu))
      {
        complete.put(call, fragments.remove(call));
        notifyAll();
      }
    }
  }

  public synchronized void connectionClosed()
  {
    closed = true;
    synchronized (idle)
    {
      Vector v = (Vector) idle.get(endpoint);
      if (v != null)
        v.removeElement(this);
    }
    notifyAll();
  }
}

package com.lantelio.jintegra;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Hashtable;

/**
 * Stand-in for the Windows SCM (the RPCSS endpoint that answers
 * IRemoteActivation::RemoteActivation). It listens on loopback on the port it
 * is given (0: any free one), reads each activation request with the
 * project's own stream classes, creates the Java object that its CLSID table
 * names, exports it through ObjectExportRegistry and answers with the
 * object's OBJREF, OXID, bindings and IRemUnknown IPID in the layout
 * RemoteActivation.readBody reads. An unknown CLSID is answered with
 * REGDB_E_CLASSNOTREG.
 */
final class ScmStandIn implements Runnable
{
  static final long REGDB_E_CLASSNOTREG = 0x80040154L;

  private ServerSocket server;
  private Hashtable classes; // Uuid CLSID -> Class

  ScmStandIn(int port, Hashtable classes) throws IOException
  {
    this.classes = classes;
    server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
    Thread t = new Thread(this);
    t.setDaemon(true);
    t.start();
  }

  int getPort()
  {
    return server.getLocalPort();
  }

  void close() throws IOException
  {
    server.close();
  }

  public void run()
  {
    Socket socket = null;
    try
    {
      socket = server.accept();
      Thread t = new Thread(this);
      t.setDaemon(true);
      t.start();
      DataInputStream in = new DataInputStream(socket.getInputStream());
      OutputStream out = socket.getOutputStream();
      while (true)
      {
        byte[] pdu = new byte[16];
        in.readFully(pdu);
        byte[] header = pdu;
        pdu = new byte[RpcHeader.readFragLength(header, true)];
        System.arraycopy(header, 0, pdu, 0, 16);
        in.readFully(pdu, 16, pdu.length - 16);
        out.write(answer(pdu));
        out.flush();
      }
    }
    catch (IOException e)
    {
    }
    finally
    {
      try { if (socket != null) socket.close(); } catch (IOException e) {}
    }
  }

  private byte[] answer(byte[] pdu) throws IOException
  {
    NdrReader reader = new NdrReader(true, new ByteArrayInputStream(pdu), null);
    NdrWriter writer = new NdrWriter(true, null);
    int type = RpcHeader.getPacketTypeByte(pdu);
    if (type == 11) // bind
      new BindAck(new BindRequest(reader), 1, "" + getPort()).write(writer);
    else if (type == 14) // alter_context
    {
      AlterContextRequest alter = new AlterContextRequest(reader, new RpcHeader(reader));
      new AlterContextResponse(alter, 1, "" + getPort()).write(writer);
    }
    else // request
    {
      RpcHeader header = new RpcHeader(reader);
      reader.readUInt32(null, null);
      int contextId = reader.readUShort(null, null);
      reader.readUShort(null, null); // opnum 0
      reader.enableAlignment(true);
      for (int i = 0; i < 3; i++) // ORPCTHIS: version, flags, reserved
        reader.readUInt32(null, null);
      reader.readUuid(null, null); // causality id
      reader.readUInt32(null, null); // no extensions
      Uuid clsid = reader.readUuid(null, null);
      for (int i = 0; i < 7; i++) // name, storage, impersonation, mode, interfaces, IID pointer, count
        reader.readUInt32(null, null);
      Uuid iid = reader.readUuid(null, null);
      byte[] body = activate(clsid, iid);
      new RpcHeader(2, 3, header.getCallId()).write(writer); // response, first and last
      writer.writeUInt(body.length, null, null);
      writer.writeShortField(contextId, null, null);
      writer.writeShortField(0, null, null);
      writer.writeBytes(body, 0, body.length, null);
    }
    byte[] bytes = writer.toBytes();
    RpcHeader.writeFragLength(bytes, bytes.length, 0, true);
    return bytes;
  }

  /** The reply body: ORPCTHAT, OXID, bindings, IRemUnknown IPID, AuthnHint, COMVERSION, HRESULT, the interface pointer, its result. */
  private byte[] activate(Uuid clsid, Uuid iid) throws IOException
  {
    StdObjRef ref = null;
    long hresult = REGDB_E_CLASSNOTREG;
    Class c = (Class) classes.get(clsid);
    if (c != null)
    {
      try
      {
        ref = ObjectExportRegistry.getObjRef(c.getDeclaredConstructor().newInstance(), iid, null);
        hresult = ref == null ? 0x80004002L : 0; // E_NOINTERFACE
      }
      catch (ReflectiveOperationException e)
      {
        hresult = 0x80080005L; // CO_E_SERVER_EXEC_FAILURE
      }
    }
    Channel bindings = OxidResolver.getBindings();
    NdrWriter out = new NdrWriter(true, null);
    out.enableAlignment(true);
    out.writeUInt(0, null, null);
    out.writeUInt(0, null, null);
    out.writeLongTagged(ObjectExportRegistry.getStartTime(), null, null);
    out.writeUInt(out.nextReferentId(), null, null);
    out.writeUInt(bindings.getTotalLength() - 2, null, null);
    bindings.write(out);
    out.writeUuid(ObjectExportRegistry.getNullUuid(), null);
    out.writeUInt(1, null, null); // RPC_C_AUTHN_LEVEL_NONE
    out.writeShortField(5, null, null);
    out.writeShortField(7, null, null);
    out.writeUInt(hresult, null, null);
    out.writeUInt(1, null, null);
    out.writeUInt(ref == null ? 0 : out.nextReferentId(), null, null);
    if (ref != null)
      ref.write(out, iid, false);
    out.writeUInt(1, null, null);
    out.writeUInt(hresult, null, null);
    out.writeUInt(0, null, null);
    return out.toBytes();
  }
}

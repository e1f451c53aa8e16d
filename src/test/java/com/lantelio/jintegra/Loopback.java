package com.lantelio.jintegra;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;

/**
 * A raw DCOM client for the server tests: one loopback TCP connection to the runtime's listener,
 * over which it sends PDUs written with NdrWriter and reads the replies.
 */
class Loopback implements AutoCloseable
{
  private Socket socket;
  private DataInputStream in;
  private long callId = 1;

  Loopback() throws IOException
  {
    OxidResolver.getBindings(); // starts the listener
    socket = new Socket(InetAddress.getLoopbackAddress(), ConnectionManager.getLocalPort());
    socket.setSoTimeout(20000);
    in = new DataInputStream(socket.getInputStream());
    bind(11, IidRegistry.IID_IDISPATCH);
  }

  static NdrWriter body()
  {
    NdrWriter out = new NdrWriter(true, null);
    out.enableAlignment(true);
    return out;
  }

  /** The transfer syntax that bind proposes. */
  static final Uuid SYNTAX = new Uuid();

  /** A bind (11) or alter_context (14) proposing one context for the interface; gives the reply. */
  byte[] bind(int ptype, Uuid iid) throws IOException
  {
    return send(bindPdu(ptype, callId++, iid));
  }

  static NdrWriter bindPdu(int ptype, long callId, Uuid iid) throws IOException
  {
    NdrWriter out = body();
    new RpcHeader(ptype, 0x03, callId, 0, 0).write(out);
    out.writeShortField(5840, null, null);
    out.writeShortField(5840, null, null);
    out.writeUInt(0, null, null);
    out.writeUInt(1, null, null); // one context, padding
    out.writeShortField(0, null, null);
    out.writeShortField(1, null, null); // one transfer syntax
    out.writeUuid(iid, null);
    out.writeUInt(0, null, null);
    out.writeUuid(SYNTAX, null);
    out.writeUInt(2, null, null);
    return out;
  }

  /** A request; with an IPID its stub starts with an ORPCTHIS. Gives the reply PDU. */
  byte[] call(Uuid ipid, int opnum, NdrWriter args) throws IOException
  {
    NdrWriter out = body();
    new RpcHeader(0, ipid == null ? 0x03 : 0x83, callId++, 0, 0).write(out);
    out.writeUInt(args.toBytes().length, null, null);
    out.writeShortField(0, null, null);
    out.writeShortField(opnum, null, null);
    if(ipid != null)
    {
      out.writeUuid(ipid, null);
      out.writeShortField(5, null, null);
      out.writeShortField(7, null, null);
      out.writeUInt(0, null, null);
      out.writeUInt(0, null, null);
      out.writeUuid(new Uuid(), null);
      out.writeUInt(0, null, null);
    }
    out.writeBytes(args.toBytes(), 0, args.toBytes().length, null);
    return send(out);
  }

  void sendOnly(NdrWriter out) throws IOException
  {
    byte[] pdu = out.toBytes();
    RpcHeader.writeFragLength(pdu, pdu.length, 0, true);
    socket.getOutputStream().write(pdu);
  }

  private byte[] send(NdrWriter out) throws IOException
  {
    sendOnly(out);
    byte[] pdu = new byte[16];
    in.readFully(pdu);
    byte[] reply = new byte[RpcHeader.readFragLength(pdu, true)];
    System.arraycopy(pdu, 0, reply, 0, 16);
    in.readFully(reply, 16, reply.length - 16);
    return reply;
  }

  /** The reply's stub data, after the ORPCTHAT when orpc is set. */
  static NdrReader stub(byte[] reply, boolean orpc) throws IOException
  {
    NdrReader stub = new NdrReader(true, new ByteArrayInputStream(reply, 24, reply.length - 24), null);
    stub.enableAlignment(true);
    if(orpc) stub.readFully(new byte[8], null);
    return stub;
  }

  /** The status of a fault, else the HRESULT that ends the reply. */
  static long status(byte[] reply)
  {
    return NdrReader.readUInt32From(true, reply, reply[2] == 3 ? 24 : reply.length - 4);
  }

  /** The IPID of the MInterfacePointer that follows, after its referent. */
  static Uuid objRefIpid(NdrReader in) throws IOException
  {
    in.readUInt32(null, null);
    in.readUInt32(null, null);
    in.readUInt32(null, null);
    in.readFully(new byte[48], null);
    return in.readUuid(null, null);
  }

  /** Exports the object; gives the OID and IPID of its OBJREF. */
  static Object[] export(Object o) throws IOException
  {
    NdrWriter out = body();
    ObjectExportRegistry.getObjRef(o, null, null).marshal(out);
    NdrReader in = new NdrReader(true, new ByteArrayInputStream(out.toBytes()), null);
    in.enableAlignment(true);
    in.readUInt32(null, null);
    in.readUInt32(null, null);
    in.readAlignedLong(null, null);
    Long oid = Long.valueOf(in.readAlignedLong(null, null));
    return new Object[] { oid, in.readUuid(null, null) };
  }

  /** RemQueryInterface for one IID: the new IPID, or null when refused. */
  Uuid queryInterface(Uuid ipid, Uuid iid) throws IOException
  {
    NdrWriter args = body();
    args.writeUuid(ipid, null);
    args.writeUInt(5, null, null);
    args.writeShortField(1, null, null);
    args.writeUInt(1, null, null);
    args.writeUuid(iid, null);
    NdrReader in = stub(call(ObjectExportRegistry.getNullUuid(), 3, args), true);
    in.readUInt32(null, null);
    in.readUInt32(null, null);
    if(in.readUInt32(null, null) != 0) return null;
    in.readUInt32(null, null);
    in.readUInt32(null, null);
    in.readUInt32(null, null);
    in.readAlignedLong(null, null);
    in.readAlignedLong(null, null);
    return in.readUuid(null, null);
  }

  public void close() throws IOException
  {
    socket.close();
  }
}

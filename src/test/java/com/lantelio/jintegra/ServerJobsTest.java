/*
 * Drives the runtime's server side with hand-built PDUs over Loopback connections. It covers
 * binding, connection vetting, the OXID resolver, IRemUnknown reference counting, IDispatch calls,
 * connection points and per-call credentials. The static helpers write the argument bodies of
 * RemAddRef/RemRelease, GetIDsOfNames and Invoke word by word and read the replies, so each test
 * checks what a remote client would see on the wire. The beans are plain Java objects whose public
 * methods serve as the IDispatch members. A static initializer installs an export checker for the
 * whole class, so exporting a Refused instance fails.
 */
package com.lantelio.jintegra;

import static org.junit.jupiter.api.Assertions.*;

import com.lantelio.spi.CallerCredentials;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.util.Vector;

import org.junit.jupiter.api.Test;

/**
 * The jobs of the server side, each driven by a client over a loopback TCP connection.
 */
class ServerJobsTest
{
  public static class Bean
  {
    /**
     * Starts as "first" so that a property get has a known value before a put changes it.
     */
    String name = "first";

    public int add(int a, int b)
    {
      return a + b;
    }

    public String getName()
    {
      return name;
    }

    public void setName(String name)
    {
      this.name = name;
    }

    public void fail() throws AutomationException
    {
      throw new AutomationException(0x80004005L, "failed");
    }

    public String caller()
    {
      CallerCredentials c = AuthInfo.getCallerCredentials();
      // Returns domain/user only on an ExecutorThread with credentials and an empty string
      // otherwise, so a call that ran anywhere else shows up as a mismatch.
      return Thread.currentThread() instanceof ExecutorThread && c != null ? c.getCallerDomain() + "/" + c.getCallerUser() : "";
    }
  }

  public interface BeanListener
  {
    void fired(String what);
  }

  public static class EventBean
  {
    /**
     * fire calls the listeners in the order they were added; removeElement drops the first equal
     * entry.
     */
    Vector listeners = new Vector();

    public void addBeanListener(BeanListener l)
    {
      listeners.addElement(l);
    }

    public void removeBeanListener(BeanListener l)
    {
      listeners.removeElement(l);
    }

    void fire(String what)
    {
      for(int i = 0; i < listeners.size(); i++)
        ((BeanListener)listeners.elementAt(i)).fired(what);
    }
  }

  public static class Sink
  {
    /**
     * Collects the events that arrive from the COM side through IDispatch.
     */
    Vector events = new Vector();

    public void fired(String what)
    {
      events.addElement(what);
    }
  }

  /** The sink proxy of BeanListener: sends each event to the COM sink by IDispatch. */
  public static class BeanListenerProxy extends Dispatch implements BeanListener
  {
    public BeanListenerProxy(Object objRef)
    {
      super(objRef);
    }

    public void fired(String what)
    {
      try
      {
        // Flags 1 is a method call with the event text as its one argument. The IOException is
        // rethrown unchecked because fired declares none.
        invoke("fired", 1, new Object[] { what });
      }
      catch(IOException e)
      {
        throw new RuntimeException(e);
      }
    }
  }

  static class Refused
  {
  }

  static
  {
    // Set once for the class: it rejects only Refused instances, and every other object may still
    // be exported.
    ObjectExportRegistry.setExportChecker(new ObjectExportChecker()
    {
      public boolean exportAllowed(Object o)
      {
        return !(o instanceof Refused);
      }
    });
  }

  static NdrWriter refs(Uuid ipid, int count) throws IOException
  {
    NdrWriter args = Loopback.body();
    // One REMINTERFACEREF: the array count and size, then the IPID, its public reference count and
    // zero private references.
    args.writeShortField(1, null, null);
    args.writeUInt(1, null, null);
    args.writeUuid(ipid, null);
    args.writeUInt(count, null, null);
    args.writeUInt(0, null, null);
    return args;
  }

  static NdrWriter getIdsOfNames(String name) throws IOException
  {
    NdrWriter args = Loopback.body();
    args.writeUuid(new Uuid(), null);
    args.writeUInt(1, null, null);
    args.writeUInt(1, null, null);
    // The name is sent as a conformant, varying wide string whose counts include the terminator;
    // for "add" both are 3 + 1 = 4.
    args.writeUInt(name.length() + 1, null, null);
    args.writeUInt(0, null, null);
    args.writeUInt(name.length() + 1, null, null);
    args.writeWideChars(name + "\0", null);
    // One name and a locale of 0 follow the string.
    args.writeUInt(1, null, null);
    args.writeUInt(0, null, null);
    return args;
  }

  /** IDispatch::Invoke; a property put names its one argument DISPID_PROPERTYPUT. */
  static NdrWriter invoke(int dispId, int flags, Object[] values) throws IOException
  {
    // Flag 4 marks a property put; flag 1 is a method call and flag 2 a property get.
    boolean put = (flags & 4) != 0;
    NdrWriter args = Loopback.body();
    args.writeInt(dispId, null, null);
    args.writeUuid(new Uuid(), null);
    args.writeUInt(0, null, null);
    args.writeUInt(flags, null, null);
    // The argument array pointer is non-null only when there are values to pass.
    args.writeUInt(values.length == 0 ? 0 : 1, null, null);
    args.writeUInt(put ? 2 : 0, null, null);
    args.writeUInt(values.length, null, null);
    args.writeUInt(put ? 1 : 0, null, null);
    args.writeUInt(values.length, null, null);
    for(int i = 0; i < values.length; i++)
      args.writeUInt(3 + i, null, null);
    // Values are written last to first, as IDispatch expects, so invoke(add, 1, {2, 3}) sends 3
    // and then 2.
    for(int i = values.length - 1; i >= 0; i--)
      new Variant("", values[i]).write(args);
    if(put)
    {
      args.writeUInt(1, null, null);
      args.writeInt(-3, null, null);
    }
    args.writeUInt(0, null, null);
    args.writeUInt(0, null, null);
    args.writeUInt(0, null, null);
    return args;
  }

  static int dispId(Loopback c, Uuid ipid, String name) throws IOException
  {
    // Opnum 5 is GetIDsOfNames; the first word of the reply is skipped and the second is the
    // DISPID.
    NdrReader in = Loopback.stub(c.call(ipid, 5, getIdsOfNames(name)), true);
    in.readUInt32(null, null);
    return (int)in.readUInt32(null, null);
  }

  static Object result(byte[] reply) throws IOException
  {
    // Fails unless the HRESULT that ends the reply is 0; two words are then skipped before the
    // VARIANT, whose Java value is returned.
    assertEquals(0, Loopback.status(reply));
    NdrReader in = Loopback.stub(reply, true);
    in.readUInt32(null, null);
    in.readUInt32(null, null);
    Variant v = new Variant("");
    v.read(in);
    return v.getVARIANT();
  }

  @Test
  void listenerAnswersBindAndAlterContext() throws IOException
  {
    try(Loopback c = new Loopback())
    {
      byte[] ack = c.bind(11, IidRegistry.IID_IOXID_RESOLVER);
      assertEquals(12, ack[2], "bind_ack");
      // The last 24 bytes of the ack hold its single result: a word whose low 16 bits are 0 when
      // the context is accepted, then the echoed 16-byte transfer syntax, then its version.
      assertEquals(0, NdrReader.readUInt32From(true, ack, ack.length - 24) & 0xFFFF, "context accepted");
      assertEquals(Loopback.SYNTAX, new NdrReader(true, new ByteArrayInputStream(ack, ack.length - 20, 16), null).readUuid(null, null));
      assertEquals(2, NdrReader.readUInt32From(true, ack, ack.length - 4), "the transfer syntax proposed");
      assertEquals(15, c.bind(14, IidRegistry.IID_IREM_UNKNOWN)[2], "alter_context_resp");
    }
    // The same bind PDU, parsed by BindRequest, gives back the proposed interface and transfer
    // syntax.
    BindRequest bind = new BindRequest(new NdrReader(true,
      new ByteArrayInputStream(Loopback.bindPdu(11, 1, IidRegistry.IID_IOXID_RESOLVER).toBytes()), null));
    assertEquals(IidRegistry.IID_IOXID_RESOLVER, bind.getInterfaceUuid());
    assertEquals(Loopback.SYNTAX, bind.getTransferSyntaxId());
  }

  @Test
  void connectionListenersVetEachConnection() throws Exception
  {
    Vector told = new Vector();
    // Refuses every connection and records its address, then records "closed" once the runtime
    // drops the connection.
    ConnectionListener refuse = new ConnectionListener()
    {
      public boolean newConnection(InetAddress address, String domain, String user, boolean authenticated)
      {
        told.addElement(address);
        return false;
      }

      public void connectionClosed(InetAddress address)
      {
        told.addElement("closed");
      }
    };
    PduConnection.addConnectionListener(refuse);
    try(Loopback c = new Loopback())
    {
      // The listener refused the connection, so the call cannot get its reply.
      assertThrows(IOException.class, () -> c.call(ObjectExportRegistry.getNullUuid(), 3, Loopback.body()));
      // Waits up to 100 × 20 ms (two seconds), because the close may be reported after the call
      // has already failed.
      for(int i = 0; i < 100 && !told.contains("closed"); i++)
        Thread.sleep(20);
      assertTrue(told.contains(InetAddress.getLoopbackAddress()));
      assertTrue(told.contains("closed"));
    }
    finally
    {
      // The listener list is static, so removing this listener keeps it from refusing later tests'
      // connections.
      PduConnection.removeConnectionListener(refuse);
    }
  }

  @Test
  void oxidResolverResolvesPingsAndRejectsUnknownOpnums() throws IOException
  {
    Object[] ref = Loopback.export(new Bean());
    ObjectStub stub = ObjectExportRegistry.findByOid((Long)ref[0]);
    try(Loopback c = new Loopback())
    {
      NdrWriter args = Loopback.body();
      // The request carries the registry's start time and a one-element array holding the host
      // tag. It is sent without an IPID, so its stub has no ORPCTHIS.
      args.writeLongTagged(ObjectExportRegistry.getStartTime(), null, null);
      args.writeShortField(1, null, null);
      args.writeUInt(1, null, null);
      args.writeShortField(Channel.HOST_TAG, null, null);
      NdrReader in = Loopback.stub(c.call(null, 4, args), false);
      in.readUInt32(null, null);
      in.readUInt32(null, null);
      // Two leading words are skipped before the string bindings.
      Channel bindings = new Channel(in);
      assertEquals(ConnectionManager.getLocalPort(), bindings.getPort(), "host[port] of the listener");
      assertEquals(ObjectExportRegistry.getNullUuid(), in.readUuid(null, null));

      long before = stub.getLastAccessTime();
      Vector add = new Vector();
      add.addElement(ref[0]);
      args = Loopback.body();
      // A ComplexPing that adds the one exported OID and removes none; the reply gives the set id
      // used by the SimplePing below.
      new ComplexPingRequest(add, new Vector(), 0, 1).writeBody(args);
      ComplexPingRequest ack = new ComplexPingRequest();
      ack.readBody(Loopback.stub(c.call(null, 2, args), false));
      assertNotEquals(0, ack.getSetId());
      assertEquals(0, ack.status);
      assertTrue(stub.getLastAccessTime() >= before);

      args = Loopback.body();
      args.writeLongTagged(ack.getSetId(), null, null);
      assertEquals(0, Loopback.status(c.call(null, 1, args)), "SimplePing on a known set");
      // Opnum 7 is unknown to the resolver, so the reply is a fault PDU (type 3), and status reads
      // its code at offset 24.
      byte[] fault = c.call(null, 7, Loopback.body());
      assertEquals(3, fault[2]);
      assertEquals(1745, Loopback.status(fault));
    }
  }

  @Test
  void exportAndIRemUnknown() throws IOException
  {
    final Vector unreferenced = new Vector();
    Cleaner.addUnreferencedListener(new Unreferenced()
    {
      public void objectUnreferenced(Object o)
      {
        unreferenced.addElement(o);
      }
    });
    Bean bean = new Bean();
    Uuid ipid = (Uuid)Loopback.export(bean)[1];
    ObjectStub stub = ObjectExportRegistry.findByIpid(ipid);
    Uuid remUnknown = ObjectExportRegistry.getNullUuid();
    try(Loopback c = new Loopback())
    {
      assertNotNull(c.queryInterface(ipid, IidRegistry.IID_ICONNECTION_POINT_CONTAINER));
      assertNull(c.queryInterface(ipid, new Uuid()), "E_NOINTERFACE");

      long held = stub.refCount;
      // RemAddRef (opnum 4) of two public references, so the count rises from held to held + 2.
      NdrReader in = Loopback.stub(c.call(remUnknown, 4, refs(ipid, 2)), true);
      in.readUInt32(null, null);
      assertEquals(0, in.readUInt32(null, null), "RemAddRef");
      assertEquals(held + 2, stub.refCount);

      // RemRelease (opnum 5) gives back every reference the stub holds, which removes it from the
      // registry.
      assertEquals(0, Loopback.stub(c.call(remUnknown, 5, refs(ipid, (int)stub.refCount)), true).readUInt32(null, null), "RemRelease");
      assertNull(ObjectExportRegistry.findByIpid(ipid), "released when the last reference goes");
      assertTrue(unreferenced.contains(bean), "the Cleaner reports it unreferenced");
    }
    // The class's export checker rejects Refused, so getObjRef throws instead of exporting it.
    RpcException e = assertThrows(RpcException.class, () -> ObjectExportRegistry.getObjRef(new Refused(), null, null));
    assertEquals(0x8001011BL, e.getCode());
  }

  @Test
  void iDispatchOnTheExportedBean() throws IOException
  {
    Bean bean = new Bean();
    Uuid ipid = (Uuid)Loopback.export(bean)[1];
    try(Loopback c = new Loopback())
    {
      int add = dispId(c, ipid, "add");
      assertTrue(add > 0);
      // add(2, (short)3) is called with flags 1; the short is accepted for the int parameter and
      // the sum 5 comes back as an Integer.
      assertEquals(Integer.valueOf(5), result(c.call(ipid, 6, invoke(add, 1, new Object[] { Integer.valueOf(2), Short.valueOf((short)3) }))));

      // "Name" resolves to the getName/setName pair; flags 2 reads the property and flags 4 writes
      // it.
      int name = dispId(c, ipid, "Name");
      assertEquals("first", result(c.call(ipid, 6, invoke(name, 2, new Object[0]))));
      result(c.call(ipid, 6, invoke(name, 4, new Object[] { "fifth" })));
      assertEquals("fifth", bean.name);
      // The AutomationException thrown by fail becomes the reply's HRESULT.
      assertEquals(0x80004005L, Loopback.status(c.call(ipid, 6, invoke(dispId(c, ipid, "fail"), 1, new Object[0]))), "the method's error");

      assertEquals(0x80020006L, Loopback.status(c.call(ipid, 5, getIdsOfNames("nothing"))), "DISP_E_UNKNOWNNAME");
      assertEquals(0x80020003L, Loopback.status(c.call(ipid, 6, invoke(999, 1, new Object[0]))), "DISP_E_MEMBERNOTFOUND");
    }
  }

  @Test
  void connectionPointsAdviseFireEnumerateUnadvise() throws IOException
  {
    Uuid events = new Uuid();
    IidRegistry.uuidsToNames.put(events, BeanListenerProxy.class.getName());
    EventBean bean = new EventBean();
    Sink sink = new Sink();
    Uuid ipid = (Uuid)Loopback.export(bean)[1];
    try(Loopback c = new Loopback())
    {
      NdrWriter args = Loopback.body();
      args.writeUuid(events, null);
      // FindConnectionPoint (opnum 4 on the container) is called for the event IID, and the IPID
      // of the point it returns is read.
      Uuid point = Loopback.objRefIpid(Loopback.stub(c.call(c.queryInterface(ipid, IidRegistry.IID_ICONNECTION_POINT_CONTAINER), 4, args), true));

      args = Loopback.body();
      args.writeUInt(1, null, null);
      // Advise receives the sink as an IDispatch OBJREF behind a non-null pointer.
      ObjectExportRegistry.getObjRef(sink, IidRegistry.IID_IDISPATCH, null).write(args, IidRegistry.IID_IDISPATCH, false);
      byte[] advise = c.call(point, 5, args);
      assertEquals(0, Loopback.status(advise), "Advise");
      long cookie = Loopback.stub(advise, true).readUInt32(null, null);
      // Firing on the Java bean reaches the exported sink through the proxy's IDispatch call.
      bean.fire("hello");
      assertEquals("hello", sink.events.lastElement());

      // EnumConnections (opnum 7) returns an enumerator; its Next (opnum 3) asks for up to five
      // connections.
      Uuid enumerator = Loopback.objRefIpid(Loopback.stub(c.call(point, 7, Loopback.body()), true));
      args = Loopback.body();
      args.writeUInt(5, null, null);
      NdrReader next = Loopback.stub(c.call(enumerator, 3, args), true);
      next.readUInt32(null, null);
      next.readUInt32(null, null);
      assertEquals(1, next.readUInt32(null, null), "one connection");
      next.readUInt32(null, null);
      // After the fetched count and one skipped word comes the cookie, which must match the one
      // Advise returned.
      assertEquals(cookie, next.readUInt32(null, null));

      args = Loopback.body();
      args.writeUInt(cookie, null, null);
      assertEquals(0, Loopback.status(c.call(point, 6, args)), "Unadvise");
      assertEquals(0, bean.listeners.size());

      args = Loopback.body();
      args.writeUuid(events, null);
      // InterfaceSupportsErrorInfo (opnum 3) must answer 0 for the event IID.
      assertEquals(0, Loopback.status(c.call(c.queryInterface(ipid, IidRegistry.IID_ISUPPORT_ERROR_INFO), 3, args)), "ISupportErrorInfo");
    }
  }

  @Test
  void callsRunOnExecutorThreadsWithTheCallersCredentials() throws IOException
  {
    Uuid ipid = (Uuid)Loopback.export(new Bean())[1];
    try(Loopback c = new Loopback())
    {
      // auth3 with the NTLM AUTHENTICATE message of the layout without a session key
      NdrWriter auth3 = Loopback.body();
      // Sent without waiting for a reply; it sets the credentials that later calls on this
      // connection run with.
      new RpcHeader(16, 0x03, 9, 0, 0).write(auth3);
      auth3.writeUInt(9, null, null);
      auth3.writeUInt(0, null, null);
      auth3.writeUInt(0x020a, null, null);
      auth3.writeUInt(0, null, null);
      auth3.writeRawString("NTLMSSP\0", null);
      auth3.writeUInt(3, null, null);
      int[] lengths = { 0, 0, 3, 4, 0 };
      // Five security buffers, each a length written twice and an offset. Offsets start at 0x34,
      // after the 8-byte signature, 4-byte type and five 8-byte fields (52 bytes), and grow by
      // each length. So "DOM" (3) sits at 0x34 and "user" (4) at 0x37.
      for(int i = 0, offset = 0x34; i < lengths.length; offset += lengths[i++])
      {
        auth3.writeShortField(lengths[i], null, null);
        auth3.writeShortField(lengths[i], null, null);
        auth3.writeUInt(offset, null, null);
      }
      auth3.writeRawString("DOMuser", null);
      c.sendOnly(auth3);

      // The call runs on an ExecutorThread carrying the auth3 credentials, so caller returns
      // DOM/user.
      assertEquals("DOM/user", result(c.call(ipid, 6, invoke(dispId(c, ipid, "caller"), 1, new Object[0]))));
    }
    // One more than the current connection count is allowed, and the current count itself is not.
    assertTrue(ConnectionCounter.canIAllowClient(ConnectionCounter.getConnectionCount() + 1));
    assertFalse(ConnectionCounter.canIAllowClient(ConnectionCounter.getConnectionCount()), "no room past the limit");
  }
}

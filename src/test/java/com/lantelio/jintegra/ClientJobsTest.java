/*
 * Exercises the client half of the runtime against its own server half in the same process. Each
 * test exports a bean, reads back the OBJREF a remote client would receive, and calls across
 * loopback to the runtime's listener. The helpers loopback, received and stub turn an exported
 * object into a binding, a wire-read StdObjRef and the server-side ObjectStub. A test can
 * therefore act as the client and inspect the server's bookkeeping at the same time. Some tests
 * flip static switches (debug, batching, release shutdown) and restore them in finally blocks,
 * because those switches are shared by the whole run.
 */
package com.lantelio.jintegra;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.time.Duration;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import org.junit.jupiter.api.Test;

/**
 * The jobs of the client side, each against the runtime's own server side (or the SCM
 * stand-in) over loopback in this process.
 */
class ClientJobsTest
{
  /** A bean with a method, one that fails, and ServerJobsTest's event. */
  public static class Bean extends ServerJobsTest.EventBean
  {
    public String echo(String s)
    {
      return s;
    }

    public void fail() throws AutomationException
    {
      throw new AutomationException(0x80004005L, "failed");
    }
  }

  /**
   * Keeps each event it receives in arrival order, so a test can check what arrived and how many.
   */
  public static class Recorder implements ServerJobsTest.BeanListener
  {
    Vector got = new Vector();

    public void fired(String what)
    {
      got.addElement(what);
    }
  }

  /** RemQueryInterface for count IIDs at once: a request and a reply of several fragments. */
  static class ManyQi extends Rpc
  {
    /**
     * The interface pointer the query is sent to; it is written right after the ORPCTHIS.
     */
    Uuid ipid;
    int count;
    /**
     * Opnum 3 of IRemUnknown by default; a test changes it to provoke a fault.
     */
    int opnum = 3;
    /**
     * One IPID per result read from the reply, in reply order.
     */
    Vector ipids = new Vector();

    ManyQi(Uuid ipid, int count)
    {
      this.ipid = ipid;
      this.count = count;
    }

    String getOperationName() { return "ManyQi"; }

    int getOpnum() { return opnum; }

    void writeBody(NdrWriter out) throws IOException
    {
      writeOrpcThis(out);
      out.writeUuid(ipid, null);
      // Asks for one reference per interface requested.
      out.writeUInt(1, null, null);
      // The IID count is written as a short, then again as the conformant array's size.
      out.writeShortField(count, null, null);
      out.writeUInt(count, null, null);
      // Every entry asks for IDispatch, so a count of 400 gives 400 × 16 = 6400 bytes of IIDs,
      // more than one 5840-byte fragment.
      for (int i = 0; i < count; i++)
        out.writeUuid(IidRegistry.IID_IDISPATCH, null);
    }

    void readBody(NdrReader in) throws IOException
    {
      readOrpcThat(in);
      in.readUInt32(null, null);
      // The first word is skipped; the second gives the number of results that follow.
      long n = in.readUInt32(null, null);
      for (int i = 0; i < n; i++)
      {
        // Each result must carry a zero HRESULT, meaning the interface was granted; two words are
        // skipped before the STDOBJREF that yields the IPID.
        assertEquals(0, in.readUInt32(null, null));
        in.readUInt32(null, null);
        in.readUInt32(null, null); // flags
        ipids.addElement(new StdObjRef(in).ipid);
      }
    }
  }

  /** The listener's own port on loopback, as a client names it. */
  static Channel loopback()
  {
    // Called for its effect of starting the listener, so getLocalPort below names a live port.
    OxidResolver.getBindings();
    Channel c = new Channel();
    // The binding names loopback in the host[port] form, using the listener's own port.
    c.addStringBinding(Channel.HOST_TAG, "127.0.0.1[" + ConnectionManager.getLocalPort() + "]");
    return c;
  }

  /** Exports the object and gives its OBJREF as a client reads it from the wire. */
  static StdObjRef received(Object o) throws IOException
  {
    NdrWriter out = new NdrWriter(true, null);
    // The OBJREF is marshalled as an IDispatch pointer and read back into a new StdObjRef, so the
    // test holds exactly what a remote client decodes.
    ObjectExportRegistry.getObjRef(o, null, null).write(out, IidRegistry.IID_IDISPATCH, false);
    return new StdObjRef(false, new NdrReader(true, new ByteArrayInputStream(out.toBytes()), null));
  }

  static ObjectStub stub(StdObjRef ref)
  {
    // Finds the server-side stub by the OID carried in the OBJREF.
    return ObjectExportRegistry.findByOid(new Long(ref.getObjectId()));
  }

  @Test
  void orpcCallInFragmentsAndFault() throws Exception
  {
    StdObjRef ref = received(new Bean());
    ManyQi qi = new ManyQi(ref.ipid, 400);
    qi.setVersion(5, 7);
    // The request goes to the null IPID, which addresses IRemUnknown on the exporting side.
    qi.send(ConnectionContext.create(loopback(), IidRegistry.IID_IREM_UNKNOWN, null), ObjectExportRegistry.getNullUuid(), 0, IidRegistry.IID_IREM_UNKNOWN);
    // The request exceeds one 5840-byte fragment and the reply two, so both fragmented sending and
    // reassembly ran.
    assertTrue(qi.getRequestBytes().length > 5840 && qi.getResponseBytes().length > 2 * 5840);
    assertEquals(400, qi.ipids.size());
    for (int i = 0; i < 400; i++)
      assertEquals(ref.ipid, qi.ipids.elementAt(i));

    ManyQi bad = new ManyQi(ref.ipid, 1);
    // Opnum 9 lies outside IRemUnknown's methods, so the server answers with a fault, which send
    // raises as an AutomationException.
    bad.opnum = 9;
    bad.setVersion(5, 7);
    AutomationException e = assertThrows(AutomationException.class, () -> bad.send(ConnectionContext.create(loopback(),
      IidRegistry.IID_IREM_UNKNOWN, null), ObjectExportRegistry.getNullUuid(), 0, IidRegistry.IID_IREM_UNKNOWN));
    assertEquals(1745, e.getCode()); // RPC_S_PROCNUM_OUT_OF_RANGE
  }

  @Test
  void remoteActivation() throws Exception
  {
    Uuid clsid = new Uuid();
    Hashtable classes = new Hashtable();
    classes.put(clsid, Bean.class);
    ScmStandIn scm = new ScmStandIn(0, classes);
    try
    {
      RemoteOxidResolver scmHost = RemoteOxidResolver.forHostname("127.0.0.1[" + scm.getPort() + "]");
      StdObjRef ref = scmHost.remoteActivate(clsid, IidRegistry.IID_IDISPATCH, null);
      assertTrue(ref.getTarget() instanceof Bean);
      assertEquals("hello", new Dispatch(ref).invoke("echo", 1, new Object[] { "hello" }));
      AutomationException e = assertThrows(AutomationException.class,
        () -> scmHost.remoteActivate(new Uuid(), IidRegistry.IID_IDISPATCH, null));
      assertEquals(ScmStandIn.REGDB_E_CLASSNOTREG, e.getCode());
    }
    finally
    {
      scm.close();
    }
  }

  @Test
  void requestBodiesOutsideAConnection() throws Exception
  {
    // With a count of 0 the body holds no IIDs; nothing is sent, and the body is only written into
    // a buffer.
    ManyQi qi = new ManyQi(new Uuid(), 0);
    qi.setIid(IidRegistry.IID_IREM_UNKNOWN);
    qi.setVersion(5, 7);
    qi.writeBody(Loopback.body());
    assertEquals(IidRegistry.IID_IREM_UNKNOWN, qi.iid, "the causality id is kept apart");

    // Clears any activation context left by an earlier test, so the written body does not depend
    // on test order.
    ActivationContext.setCurrent(null);
    RemoteActivation activation = new RemoteActivation(new Uuid(), IidRegistry.IID_IDISPATCH);
    activation.setVersion(5, 7);
    NdrWriter out = Loopback.body();
    activation.writeBody(out);
    // Reads the little-endian 32-bit word at byte offset 56 of the written body.
    assertEquals(1, NdrReader.readUInt32From(true, out.toBytes(), 56), "RPC_C_AUTHN_LEVEL_NONE");
  }

  @Test
  void exporterBookkeepingWithDebugOn() throws Exception
  {
    ObjectExporter exporter = new ObjectExporter(1L, null, null);
    Uuid ipid = new Uuid();
    // Dispatch.debug is a static flag seen by every test, hence the reset in finally.
    Dispatch.debug = true;
    try
    {
      exporter.addRef(ipid, 7L, 5);
      exporter.addPendingRelease(ipid, 7L, 2);
      Vector keep = new Vector();
      // assertTimeoutPreemptively runs the prune on another thread with a ten-second cap, so a
      // hang fails the test instead of blocking the run.
      assertTimeoutPreemptively(Duration.ofSeconds(10), () -> exporter.pruneUnreferenced(keep));
      assertEquals(Long.valueOf(7L), keep.elementAt(0));
    }
    finally
    {
      Dispatch.debug = false;
    }
  }

  @Test
  void oxidResolutionAndPings() throws Exception
  {
    StdObjRef ref = received(new Bean());
    // Asks the exporting side's resolver, reached through the bindings carried in the OBJREF,
    // where the object's OXID lives.
    ResolveOxidCall resolve = new ResolveOxidCall(ref.oxid);
    resolve.send(ConnectionContext.create(ref.getBindings(), IidRegistry.IID_IOXID_RESOLVER, null), null, 0,
      IidRegistry.IID_IOXID_RESOLVER);
    assertEquals(ConnectionManager.getLocalPort(), resolve.getStringBindings().getPort());
    // The answer names the listener's port and the null IPID, the one IRemUnknown answers on.
    assertEquals(ObjectExportRegistry.getNullUuid(), resolve.getIpid());

    ref.getExporter(null); // the client now holds the OID
    RemoteOxidResolver resolver = RemoteOxidResolver.forAddress(ref.getBindings(), null);
    ObjectStub stub = stub(ref);
    for (int ping = 0; ping < 2; ping++) // ComplexPing sets the OID up, then SimplePing
    {
      long before = stub.getLastAccessTime();
      Thread.sleep(20);
      // Zeroing lastPingTime makes a ping due at once; the 20 ms sleep makes sure the stub's new
      // access time is later than before.
      resolver.lastPingTime = 0;
      resolver.execute();
      assertTrue(stub.getLastAccessTime() > before);
    }
  }

  @Test
  void referenceCounting() throws Exception
  {
    StdObjRef ref = received(new Bean());
    ObjectStub stub = stub(ref);
    // A freshly exported OBJREF carries five references.
    assertEquals(5, stub.refCount);
    StdObjRef errorInfo = ref.queryInterface(IidRegistry.IID_ISUPPORT_ERROR_INFO, null);
    // queryInterface adds five more: 5 + 5 = 10.
    assertEquals(10, stub.refCount);
    ObjectExporter exporter = ref.getExporter(null);
    exporter.sendAddRef(ref.ipid, ref.oid, 2, null);
    // An explicit AddRef of two: 10 + 2 = 12.
    assertEquals(12, stub.refCount);
    errorInfo.release(null);
    // Releasing the queried interface gives its five back: 12 − 5 = 7.
    assertEquals(7, stub.refCount);

    RemoteOxidResolver resolver = RemoteOxidResolver.forAddress(ref.getBindings(), null);
    // With batching on, the release is queued rather than sent, so the count drops only after the
    // resolver flushes the batch.
    ObjectExporter.batchingEnabled = true;
    try
    {
      ref.queryInterface(IidRegistry.IID_ISUPPORT_ERROR_INFO, null).release(null);
      // At most 100 rounds of 20 ms (two seconds), ending as soon as the count is back at 7.
      for (int i = 0; i < 100 && stub.refCount != 7; i++)
      {
        Thread.sleep(20);
        resolver.execute(); // flushes the batch once the ReleaseTask has queued it
      }
      assertEquals(7, stub.refCount);

      // The shutdown hook gives back every reference still held, taking the count from 7 to 0.
      new ShutdownHook().run();
      assertEquals(0, stub.refCount);
    }
    finally
    {
      ObjectExporter.batchingEnabled = false;
      ReleaseTask.setShutdown(false);
      // Removes this exporter's OXID from the resolver so that later tests do not ping it.
      resolver.removeEntry(ref.oxid);
    }
  }

  @Test
  void events() throws Exception
  {
    Uuid eventIid = new Uuid();
    // Maps a fresh event IID to the listener proxy class, so the connection point for that IID can
    // build a proxy for the bean's listener interface.
    IidRegistry.uuidsToNames.put(eventIid, ServerJobsTest.BeanListenerProxy.class.getName());
    Bean bean = new Bean();
    StdObjRef ref = received(bean);
    ConnectionPointWrapper point = new ConnectionPointContainer(ref, null).findPoint(eventIid, null);
    Recorder recorder = new Recorder();
    // The returned cookie identifies the connection to the enumerator and to unsubscribe.
    Long cookie = point.subscribe(recorder, new Dispatch(ref), null);
    bean.fire("first");
    // The event has reached the recorder by the time fire returns.
    assertEquals("first", recorder.got.elementAt(0));

    Enumeration connections = point.getEnumerator(null);
    assertEquals(cookie, connections.nextElement());
    assertFalse(connections.hasMoreElements());

    point.unsubscribe(cookie, recorder, null);
    assertEquals(0, bean.listeners.size());
    assertNull(ObjectExportRegistry.findProxy(recorder)); // every reference to the listener is given back
    bean.fire("second");
    // With no listener left, the second fire reaches nobody, so the recorder still holds one
    // event.
    assertEquals(1, recorder.got.size());
  }

  @Test
  void supportsErrorInfo() throws Exception
  {
    StdObjRef errorInfo = received(new Bean()).queryInterface(IidRegistry.IID_ISUPPORT_ERROR_INFO, null);
    // Asks whether IDispatch supports error info; the answer is read back from check after the
    // call.
    SupportCheck check = new SupportCheck(IidRegistry.IID_IDISPATCH);
    errorInfo.invoke(check, IidRegistry.IID_ISUPPORT_ERROR_INFO, null);
    assertTrue(check.getSupported());
  }

  @Test
  void dispatchCallFailures() throws Exception
  {
    Dispatch bean = new Dispatch(received(new Bean()));
    // An unknown member name fails in the name lookup with DISP_E_UNKNOWNNAME.
    assertEquals(0x80020006L, assertThrows(AutomationException.class, () -> bean.invoke("nothing", 1, null)).getCode());
    AutomationException e = assertThrows(AutomationException.class, () -> bean.invoke("fail", 1, null));
    assertEquals(0x80004005L, e.getCode());
    // The code and description of the server-side exception survive the trip over the wire.
    assertEquals("failed", e.getDescription());
  }

  @Test
  void errorObjRefCarriesTheError() throws Exception
  {
    NdrWriter out = new NdrWriter(true, null);
    // An error OBJREF is written and handed to readFault as the fault body, with an empty stream.
    // The exception read back keeps the code, description and source.
    StdObjRef.writeErrorCustomObjRef(out, new AutomationException(0x80070057L, "bad", "src"));
    ManyQi call = new ManyQi(null, 0);
    call.readFault(new NdrReader(true, new ByteArrayInputStream(new byte[0]), null), out.toBytes());
    assertEquals(0x80070057L, call.getException().getCode());
    assertEquals("bad", call.getException().getDescription());
    assertEquals("src", call.getException().getSource());
  }

  @Test
  void lostConnectionFailsTheCall() throws Exception
  {
    // A backlog of one. The thread below accepts and closes at once, so the client sees the stream
    // end and ConnectionContext.create fails with an IOException.
    ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
    new Thread(() -> { try { server.accept().close(); } catch (IOException e) {} }).start();
    Channel c = new Channel();
    c.addStringBinding(Channel.HOST_TAG, "127.0.0.1[" + server.getLocalPort() + "]");
    assertThrows(IOException.class, () -> ConnectionContext.create(c, IidRegistry.IID_IOXID_RESOLVER, null));
    server.close();
  }
}

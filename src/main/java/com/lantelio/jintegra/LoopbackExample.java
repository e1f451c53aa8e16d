package com.lantelio.jintegra;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.Vector;

/**
 * Example (README): exports a Java bean from the listener and uses it as a COM client over
 * loopback in the same process: IDispatch method call with the command line's arguments,
 * property get and put, an event through a connection point, release. It sits in the runtime's
 * package because the runtime's classes (ObjectExportRegistry, StdObjRef, ...) are package-private.
 *
 * Usage: LoopbackExample [method [argument ...]]  (default: add 2 3)
 */
public class LoopbackExample
{
  public interface LabelListener
  {
    void labelChanged(String label);
  }

  /** The exported bean: method add, property Label, event labelChanged. */
  public static class Bean
  {
    String label = "first";
    Vector listeners = new Vector();

    public int add(int a, int b)
    {
      return a + b;
    }

    public String getLabel()
    {
      return label;
    }

    public void setLabel(String label)
    {
      this.label = label;
      for (int i = 0; i < listeners.size(); i++)
        ((LabelListener) listeners.elementAt(i)).labelChanged(label);
    }

    public void addLabelListener(LabelListener l)
    {
      listeners.addElement(l);
    }

    public void removeLabelListener(LabelListener l)
    {
      listeners.removeElement(l);
    }
  }

  /** The sink class of LabelListener on the bean's side: forwards each event over IDispatch. */
  public static class LabelSink extends Dispatch implements LabelListener
  {
    public LabelSink(Object objRef)
    {
      super(objRef);
    }

    public void labelChanged(String label)
    {
      try
      {
        invoke("labelChanged", 1, new Object[] { label });
      }
      catch (IOException e)
      {
        throw new RuntimeException(e);
      }
    }
  }

  /** The client's event sink. */
  public static class Recorder implements LabelListener
  {
    int calls;

    public void labelChanged(String label)
    {
      calls++;
      System.out.println("event: labelChanged(\"" + label + "\") reached the client's sink");
    }
  }

  public static void main(String[] args) throws Exception
  {
    if (args.length == 0)
      args = new String[] { "add", "2", "3" };
    String method = args[0];
    Object[] values = new Object[args.length - 1]; // whole numbers go as VT_I4, the rest as strings
    for (int i = 0; i < values.length; i++)
      values[i] = args[i + 1].matches("-?\\d{1,9}") ? (Object) Integer.valueOf(args[i + 1]) : args[i + 1];

    ConnectionManager.initialize(-1);
    System.out.println("listener: port " + ConnectionManager.getLocalPort());

    // the bean's OBJREF as a client receives it (an MInterfacePointer)
    Bean bean = new Bean();
    NdrWriter wire = new NdrWriter(true, null);
    ObjectExportRegistry.getObjRef(bean, IidRegistry.IID_IDISPATCH, null).write(wire, IidRegistry.IID_IDISPATCH, false);
    StdObjRef ref = new StdObjRef(false, new NdrReader(true, new ByteArrayInputStream(wire.toBytes()), null));
    System.out.println("OBJREF: oxid " + Long.toHexString(ref.oxid) + ", oid " + Long.toHexString(ref.getObjectId())
      + ", ipid " + ref.ipid + ", " + ref.getCPublicRefs() + " public references");

    ResolveOxidCall resolve = new ResolveOxidCall(ref.oxid);
    resolve.send(ConnectionContext.create(ref.getBindings(), IidRegistry.IID_IOXID_RESOLVER, null), null, 0,
      IidRegistry.IID_IOXID_RESOLVER);
    System.out.println("ResolveOxid: " + resolve.getStringBindings().getAddress() + ", IRemUnknown ipid " + resolve.getIpid());

    Dispatch client = new Dispatch(ref);
    try
    {
      System.out.println("invoke " + method + Arrays.asList(values) + " = " + client.invoke(method, 1, values));
    }
    catch (AutomationException e)
    {
      String description = e.getDescription();
      System.out.println("invoke " + method + Arrays.asList(values) + " failed: HRESULT 0x" + Long.toHexString(e.getCode())
        + (description == null || description.length() == 0 ? "" : " (" + description + ")"));
    }
    System.out.println("get Label = " + client.invoke("Label", 2, null));

    Uuid eventIid = new Uuid(); // the event interface's IID names its sink class, as generated sink classes register it
    IidRegistry.uuidsToNames.put(eventIid, LabelSink.class.getName());
    ConnectionPointContainer container = new ConnectionPointContainer(ref, null);
    ConnectionPointWrapper point = container.findPoint(eventIid, null);
    Recorder recorder = new Recorder();
    Long cookie = point.subscribe(recorder, client, null);
    System.out.println("Advise: cookie " + cookie + ", bean has " + bean.listeners.size() + " listener");

    client.invoke("Label", 4, new Object[] { "second" });
    System.out.println("put Label = \"second\"; get Label = " + client.invoke("Label", 2, null) + "; events at the sink: "
      + recorder.calls);

    point.unsubscribe(cookie, recorder, null);
    container.release(null);
    ref.release(null);
    System.out.println("Unadvise and release: bean has " + bean.listeners.size() + " listeners, still exported: "
      + (ObjectExportRegistry.findByOid(Long.valueOf(ref.getObjectId())) != null));
    System.exit(0);
  }
}

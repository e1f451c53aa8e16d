package com.lantelio.jintegra;

import com.lantelio.spi.Executor;

import java.io.IOException;
import java.security.AccessController;

/**
 * The base class of the proxies of remote COM objects (the event sink
 * classes extend it): it holds the OBJREF of the object's IDispatch. Its
 * statics are the runtime's switches and the Executor that runs its tasks;
 * loading the class sets the runtime up.
 */
public class Dispatch
{
  // opaque flags: always false
  static boolean flowFlag;
  static boolean controlFlag;
  static boolean controlFlowFlag;
  static boolean flowSwitch;
  static boolean isJava68K;

  static boolean debug = Settings.isDebugEnabled();

  private static Executor executor;

  static
  {
    AccessController.doPrivileged(new ExecutorSetupAction());
  }

  private StdObjRef objRef;

  /** A proxy for the object that objRef (a StdObjRef) refers to. */
  public Dispatch(Object objRef)
  {
    this.objRef = (StdObjRef) objRef;
  }

  StdObjRef getObjRef()
  {
    return objRef;
  }

  /** Makes the proxy hold a reference to the object's IDispatch. */
  void queryInterface() throws IOException
  {
    StdObjRef dispatch = objRef.forInterface(IidRegistry.IID_IDISPATCH, null);
    if (dispatch == null)
      throw new AutomationException(0x80004002L, ErrorMessages.translate(ErrorMessages.INTERFACE_NOT_SUPPORTED, IidRegistry.IID_IDISPATCH));
    objRef = dispatch;
  }

  /**
   * Calls the member name of the object through IDispatch (GetIDsOfNames, then Invoke with
   * flags DISPATCH_METHOD 1, PROPERTYGET 2) and returns its result.
   */
  public Object invoke(String name, int flags, Object[] args) throws IOException
  {
    DispatchCall ids = new DispatchCall(name);
    objRef.invoke(ids, IidRegistry.IID_IDISPATCH, null);
    DispatchCall call = new DispatchCall(ids.dispId, flags, args);
    objRef.invoke(call, IidRegistry.IID_IDISPATCH, null);
    return call.result;
  }

  static Executor getExecutor()
  {
    return executor;
  }

  static void setExecutor(Executor e)
  {
    executor = e;
  }

  /** Shows the runtime's banner once, on the console of the JVM that uses it. */
  static void preInitialize()
  {
    Config.printBanner();
  }

  /** Registers the ShutdownHook that releases every remote reference when the JVM exits. */
  static void postInitialize()
  {
    Runtime.getRuntime().addShutdownHook(new ShutdownHook());
  }

  static boolean isPingEnabled()
  {
    return Settings.isPingEnabled();
  }

  static boolean isAsyncReleaseEnabled()
  {
    return Settings.isAsyncEnabled();
  }

  /** Whether COM objects are used through the native COM library; never on this runtime. */
  static boolean isNativeMode()
  {
    return false;
  }

  static boolean isNativeEnabled(boolean load)
  {
    return false;
  }
}

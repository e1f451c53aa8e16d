/*
 * Drives one remote connection point. subscribe sends an Advise for a local sink object, finds the
 * exported proxy of that sink, points it at the given listener proxy and returns the cookie the
 * remote side assigned. unsubscribe sends UnAdvise with that cookie and clears the listener.
 * Native and non-native modes look proxies up in different registries. getEnumerator lists the
 * current connections, and release frees the remote reference.
 */
package com.lantelio.jintegra;

import java.io.IOException;

class ConnectionPointWrapper
{
  /**
   * Cleared only after registerClass succeeds, so a failed registration is tried again by the next
   * constructor call.
   */
  private static boolean needsInit = true;
  
  private StdObjRef objRef;

  static Class pointClass;
  
  void release(AuthInfo context)
  {
    objRef.release(context);
  }

  protected static synchronized void init()
  {
    // Any exception from registration is swallowed and needsInit stays true.
    if(needsInit)
    {
      try
      {
        PDUManagerImpl.registerClass(
            ConnectionPointWrapper.class);
        needsInit = false;
      }
      catch(Exception ex)
      {
      }
    }
  }
  
  
  ConnectionPointWrapper(StdObjRef objRef)
    throws IOException
  {
    // A static call made through the instance; it runs registration before the reference is
    // stored.
    this.init();
    this.objRef = objRef;
  }

  Long subscribe(Object obj, Object proxy, AuthInfo context)
    throws IOException
  {
    Advise adviseRequest = new Advise(obj);
    objRef.invoke(adviseRequest, IidRegistry.IID_ICONNECTION_POINT, context);

    ObjectProxy sinkProxy = null;
    // In native mode the Advise result is a NativeObjRef that carries its proxy; otherwise the
    // sink is looked up by object id among the exported objects.
    if(Dispatch.isNativeMode())
    {
      sinkProxy = ((NativeObjRef)adviseRequest.getObjRef()).getProxy();
    }
    else
    {
      sinkProxy = ObjectExportRegistry.findByOid(adviseRequest.getObjRef().getObjectId());
    }

    // When no proxy is found, the error is logged but the cookie is still returned, so the remote
    // subscription stands with no listener attached.
    if(sinkProxy == null)
    {
      Log.logError(ErrorMessages.translate(ErrorMessages.CANNOT_FIND_OBJECT_PROXY,
      adviseRequest.getObjRef()));
    }
    else sinkProxy.setListener(proxy);

    return new Long(adviseRequest.getCookie());
  }

  void unsubscribe(Long adviseCookie, Object obj, AuthInfo context)
    throws IOException
  {
    ObjectProxy proxy = null;
    if(Dispatch.isNativeMode())
    {
      proxy = NativeObjectProxy.proxyFor(obj);
    }
    else
    {
      proxy = ObjectExportRegistry.findProxy(obj);
    }

    // An unknown sink logs an error and returns without sending UnAdvise, so the remote
    // subscription for that cookie remains.
    if(proxy == null)
    {
      Log.logError(ErrorMessages.translate(ErrorMessages.ATTEMPT_TO_UNSUBSCRIBE_FROM_UNKNOWN_LISTENER,
        obj));
      return;
    }
    UnAdvise unadviseRequest = new UnAdvise(adviseCookie);
    objRef.invoke(unadviseRequest, IidRegistry.IID_ICONNECTION_POINT, context);
    proxy.setListener(null);
  }

  ConnectionPointEnumerator getEnumerator(AuthInfo context)
    throws IOException
  {
    ConnectionPointsEnum factory = new ConnectionPointsEnum();
    objRef.invoke(factory, IidRegistry.IID_ICONNECTION_POINT, context);
    // The enumerator is built from the reference the factory request received.
    return new ConnectionPointEnumerator(factory.getObjRef(), context);
  }

  static Class loadClass(String name)
  {
    try
    {
      return Class.forName(name);
    }
    catch(ClassNotFoundException ex)
    {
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
		    case 0:	znd = 4;break;
		    case 1:	znd = 22;break;
		    case 2:	znd = 14;break;
		    case 3:	znd = 71;break;
		    default:	znd = 114;
		  }
		  c[y] = (char) (c[y] ^ znd);
	  }
	  return new String(c);
  }
  
}

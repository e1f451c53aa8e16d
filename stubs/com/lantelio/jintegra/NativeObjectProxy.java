package com.lantelio.jintegra;

/**
 * Stand-in for the native in-process COM library's object proxies (JNI).
 * That library does not exist on this machine: Dispatch.isNativeMode() is
 * false, so nothing calls these; they refuse.
 */
final class NativeObjectProxy
{
  /** The proxy through which native COM reaches the Java object. */
  static ObjectProxy proxyFor(Object object)
  {
    throw new UnsupportedOperationException();
  }

  /** The native thunk (an interface pointer) for the Java object's interface iid. */
  static long thunkFor(Object object, String iid)
  {
    throw new UnsupportedOperationException();
  }
}

package com.lantelio.jintegra;

/**
 * Stand-in for a reference to a COM interface held by the native in-process
 * COM library (JNI). That library does not exist on this machine:
 * Dispatch.isNativeMode() is false, so nothing creates one.
 */
final class NativeObjRef extends StdObjRef
{
  NativeObjRef(String iid, int flags, long pointer)
  {
    super(pointer, 0, null, null);
    throw new UnsupportedOperationException();
  }

  ObjectProxy getProxy()
  {
    throw new UnsupportedOperationException();
  }
}

package com.lantelio.jintegra;

import java.util.Enumeration;
import java.util.Vector;

/**
 * Releases remote references the runtime no longer needs, tells the Unreferenced listeners which
 * exported objects lost their clients, and releases everything at shutdown.
 */
public final class Cleaner
{
  private static Vector listeners = new Vector();

  static void addUnreferencedListener(Unreferenced listener)
  {
    listeners.addElement(listener);
  }

  public static void release(Object object)
  {
    StdObjRef ref = object instanceof Dispatch ? ((Dispatch)object).getObjRef() : object instanceof StdObjRef ? (StdObjRef)object : null;
    if(ref != null) ref.release(null);
  }

  static void objectUnreferenced(Object object)
  {
    for(Enumeration e = listeners.elements(); e.hasMoreElements(); )
      ((Unreferenced)e.nextElement()).objectUnreferenced(object);
  }

  static void releaseAll()
  {
    RemoteOxidResolver.shutdownAll();
  }
}

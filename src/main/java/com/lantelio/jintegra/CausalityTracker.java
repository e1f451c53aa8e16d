package com.lantelio.jintegra;

import java.io.PrintStream;
import java.util.Hashtable;
import java.util.Vector;

final class CausalityTracker
{
  private static Hashtable threadIds = new Hashtable();
  private static Hashtable causalityIds = new Hashtable();

  static void setStream(PrintStream stream)
  {
  }

  static synchronized Uuid allocateId(long cid, String proxyPrincipal)
  {
    if(cid == 0)
    {
      return new Uuid();
    }
    
    Thread t = Thread.currentThread();
    Uuid id = (Uuid)threadIds.get(t);

    if(id == null)
    {
      id = new Uuid();

      Vector v = new Vector();
      v.addElement(new Long(cid));

      causalityIds.put(id, v);
      return id;
    }
    Vector v = (Vector)causalityIds.get(id);
    if(v == null)
    {
      v = new Vector();
      causalityIds.put(id, v);
    }
    v.addElement(new Long(cid));
    return id;
  }

  static synchronized void releaseId(long cid, String proxyPrincipal, Uuid id)
  {
    if(cid == 0)
    {
      return;
    }
    Vector v = (Vector)causalityIds.get(id);
    if(v == null)
    {
      Log.logError(ErrorMessages.translate(ErrorMessages.CLEAR_CAUSALITY_ID_AFTER_OUTBOUND_REQUEST_TO,
        Long.toString(cid), proxyPrincipal));
      return;
    }
    v.removeElement(new Long(cid));
    if(v.size() == 0)
    {
      causalityIds.remove(id);
    }
  }

  static Uuid currentId()
  {
    Thread t = Thread.currentThread();
    return (Uuid)threadIds.get(t);
  }

  static synchronized boolean containsId(Long l)
  {
    Thread t = Thread.currentThread();
    Uuid id = (Uuid)threadIds.get(t);
    if(id == null) return false;
    Vector v = (Vector)causalityIds.get(id);
    if(v == null) return false;
    return v.contains(l);
  }

  static synchronized void setCurrentId(Uuid id)
  {
    Thread t = Thread.currentThread();
    threadIds.put(t, id);
  }

  static synchronized void clearCurrentId()
  {
    Thread t = Thread.currentThread();
    threadIds.remove(t);
  }
}

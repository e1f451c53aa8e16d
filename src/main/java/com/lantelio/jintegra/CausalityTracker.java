/*
 * Tracks a causality id per thread and, for each id, the list of oxid values of outbound calls
 * still open under it. allocateId takes the id that setCurrentId bound to the calling thread, or
 * mints a new one, and records the oxid under it. releaseId removes that oxid again and drops the
 * id's entry once its list is empty. containsId asks whether the current thread's id already
 * covers a given oxid. Both tables are static and shared by all threads.
 */
package com.lantelio.jintegra;

import java.io.PrintStream;
import java.util.Hashtable;
import java.util.Vector;

final class CausalityTracker
{
  /**
   * Maps each Thread to the Uuid bound by setCurrentId; the entry stays until clearCurrentId runs
   * on that same thread.
   */
  private static Hashtable threadIds = new Hashtable();
  /**
   * Maps a causality Uuid to a Vector of Long oxids; an oxid added twice is listed twice, and each
   * releaseId call removes one copy.
   */
  private static Hashtable causalityIds = new Hashtable();

  static void setStream(PrintStream stream)
  {
  }

  static synchronized Uuid allocateId(long oxid, String operationName)
  {
    // An oxid of zero gets a fresh id that is never recorded, and releaseId ignores zero as well.
    if(oxid == 0)
    {
      return new Uuid();
    }
    
    Thread t = Thread.currentThread();
    Uuid id = (Uuid)threadIds.get(t);

    // When no id is bound to this thread, a new id is minted and tracked but not bound, so a
    // second call on the same thread also gets a new id.
    if(id == null)
    {
      id = new Uuid();

      Vector v = new Vector();
      v.addElement(new Long(oxid));

      causalityIds.put(id, v);
      return id;
    }
    Vector v = (Vector)causalityIds.get(id);
    if(v == null)
    {
      v = new Vector();
      causalityIds.put(id, v);
    }
    v.addElement(new Long(oxid));
    return id;
  }

  static synchronized void releaseId(long oxid, String operationName, Uuid id)
  {
    if(oxid == 0)
    {
      return;
    }
    Vector v = (Vector)causalityIds.get(id);
    if(v == null)
    {
      Log.logError(ErrorMessages.translate(ErrorMessages.CLEAR_CAUSALITY_ID_AFTER_OUTBOUND_REQUEST_TO,
        Long.toString(oxid), operationName));
      return;
    }
    // Removes the first Long equal by value; for example, a list [5, 5] becomes [5], and the id
    // stays until the last copy is gone.
    v.removeElement(new Long(oxid));
    if(v.size() == 0)
    {
      causalityIds.remove(id);
    }
  }

  /**
   * Not synchronized, unlike its neighbours; it only reads threadIds, whose Hashtable get is
   * synchronized on its own.
   */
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

/*
 * Wraps a remote object's connection-point container interface and caches one
 * ConnectionPointWrapper per interface Uuid. The constructor queries for the container interface
 * up front. findPoint asks the remote side only on a cache miss. release frees the container
 * reference and every cached point, after which the instance cannot be used again.
 */
package com.lantelio.jintegra;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;

class ConnectionPointContainer
{
  private StdObjRef container;

  private Hashtable points = new Hashtable();

  protected void finalize()
    throws Throwable
  {
    super.finalize();
    container = null;
    if(points != null)
    {
      points.clear();
      points = null;
    }
  }

  /**
   * Must be called at most once, because both fields are nulled and a later release or findPoint
   * would hit null.
   */
  public void release(AuthInfo context)
  {
    container.release(context);
    container = null;
    for(Enumeration e = points.elements(); e.hasMoreElements(); )
    {
      ConnectionPointWrapper wrapper = (ConnectionPointWrapper)e.nextElement();
      wrapper.release(context);
    }
    points.clear();
    points = null;
  }

  ConnectionPointContainer(StdObjRef obj, AuthInfo context)
    throws IOException
  {
    container = obj.queryInterface(IidRegistry.IID_ICONNECTION_POINT_CONTAINER, context);
    // A null reference from queryInterface means the remote object lacks the interface, and this
    // is reported the way a failed cast would be.
    if(container == null)
    {
      throw new ClassCastException(ErrorMessages.REMOTE_COM_OBJECT_NOT_SUPPORT_ICONNECTION_POINT_CONTAINER);
    }
  }

  /**
   * Not synchronized; two threads that miss the cache for the same Uuid can each query the remote
   * side, and the later put wins.
   */
  ConnectionPointWrapper findPoint(Uuid uuid, AuthInfo context)
    throws IOException
  {
    // check the cache first

    ConnectionPointWrapper cached = (ConnectionPointWrapper)points.get(uuid);

    if(cached != null)
    {
      return cached;
    }

    // ok, find the specific ConnectionPoint

    FindConnectionPoint finder = new FindConnectionPoint(uuid);
    // The finder is filled in by this call, so getConnectionPoint is read only after invoke
    // returns.
    container.invoke(finder, IidRegistry.IID_ICONNECTION_POINT_CONTAINER, context);

    // create an accessor class

    StdObjRef objRef = finder.getConnectionPoint();
    ConnectionPointWrapper wrapper = new ConnectionPointWrapper(objRef);

    // add it to the cache

    points.put(uuid, wrapper);
    return wrapper;
  }
}

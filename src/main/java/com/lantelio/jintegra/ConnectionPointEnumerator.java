package com.lantelio.jintegra;

import java.io.IOException;
import java.util.Enumeration;
import java.util.NoSuchElementException;

/**
 * The connections of a remote connection point, read one at a time from its
 * IEnumConnections with RefArrayRequest (Next). Each element is the cookie
 * (a Long) of one connection; the references to the sinks that come with it are released.
 */
class ConnectionPointEnumerator implements Enumeration
{
  private StdObjRef enumRef;
  private AuthInfo context;
  private Long next;
  private boolean done;

  ConnectionPointEnumerator(StdObjRef enumRef, AuthInfo context)
  {
    this.enumRef = enumRef;
    this.context = context;
  }

  public boolean hasMoreElements()
  {
    if (next == null && !done)
    {
      try
      {
        RefArrayRequest request = new RefArrayRequest(1);
        enumRef.invoke(request, IidRegistry.IID_IENUM_CONNECTIONS, context);
        if (request.cookies.length == 0)
          done = true;
        else
          next = new Long(request.cookies[0]);
        for (int i = 0; i < request.objRefs.length; i++) // the sinks come with references for us
          request.objRefs[i].release(context);
      }
      catch (IOException e)
      {
        throw new RuntimeException(ErrorMessages.translate(ErrorMessages.UNHANDLED_ENUM_CONNECTION_POINTS_CALL, e));
      }
    }
    return next != null;
  }

  public Object nextElement()
  {
    if (!hasMoreElements())
      throw new NoSuchElementException();
    Long cookie = next;
    next = null;
    return cookie;
  }
}

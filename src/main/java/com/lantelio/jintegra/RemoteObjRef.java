package com.lantelio.jintegra;

/**
 * Implemented by proxies of COM objects: gives the Dispatch that holds the remote reference.
 */
public interface RemoteObjRef
{
  Dispatch getJintegraDispatch();
}

package com.lantelio.jintegra;

import java.io.IOException;

/**
 * The exported IEnumConnections of one connection point: each client IPID keeps its own cursor
 * over the point's sinks.
 */
final class ConnectionEnumerator
{
  private DispatchBinding binding;

  ConnectionEnumerator(DispatchBinding binding)
  {
    this.binding = binding;
  }

  int next(Uuid ipid, long[] cookies, StdObjRef[] refs) throws IOException
  {
    return binding.fillRefs(ipid, cookies, refs);
  }

  void detach(Uuid ipid)
  {
    binding.clearEnumerator(ipid);
  }
}

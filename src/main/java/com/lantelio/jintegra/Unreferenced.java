package com.lantelio.jintegra;

/**
 * Told by the Cleaner when an exported object is no longer referenced by any client.
 */
public interface Unreferenced
{
  void objectUnreferenced(Object object);
}

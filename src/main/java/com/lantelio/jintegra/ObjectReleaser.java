package com.lantelio.jintegra;

/**
 * Called when an exported object's last client reference is gone.
 */
final class ObjectReleaser
{
  static void release(Object object)
  {
    Cleaner.objectUnreferenced(object);
  }
}

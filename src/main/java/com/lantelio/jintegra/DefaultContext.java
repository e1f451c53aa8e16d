package com.lantelio.jintegra;

/**
 * The thread context of objects exported outside any executor thread.
 */
final class DefaultContext
{
  private static DefaultContext instance = new DefaultContext();

  static DefaultContext getInstance()
  {
    return instance;
  }
}

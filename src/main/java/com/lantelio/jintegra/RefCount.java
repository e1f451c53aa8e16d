package com.lantelio.jintegra;

/**
 * A mutable count of the public references held on a remote interface.
 */
final class RefCount
{
  int count;

  RefCount(int count)
  {
    this.count = count;
  }

  void add(int n)
  {
    count += n;
  }

  void subtract(int n)
  {
    count -= n;
  }
}

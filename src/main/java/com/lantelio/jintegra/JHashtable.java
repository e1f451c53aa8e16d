/*
 * The table has a fixed 211 buckets of chained entries and never grows, so chains lengthen as
 * entries are added. Keys are compared with ==, and every method is synchronized on the table.
 */
package com.lantelio.jintegra;

import java.util.Enumeration;

/**
 * A hash table keyed by object identity, so that exported objects that are equal() stay apart.
 * Its enumeration tolerates removals made while it runs.
 */
final class JHashtable
{
  private TableEntry[] table = new TableEntry[211];

  private int indexOf(Object key)
  {
    // Masking the sign bit keeps the index non-negative: an identity hash of 500 gives bucket 500
    // % 211 = 78.
    return (System.identityHashCode(key) & 0x7FFFFFFF) % table.length;
  }

  synchronized Object get(Object key)
  {
    for(TableEntry e = table[indexOf(key)]; e != null; e = e.next)
      if(e.key == key) return e.value;
    return null;
  }

  synchronized Object put(Object key, Object value)
  {
    int i = indexOf(key);
    for(TableEntry e = table[i]; e != null; e = e.next)
    {
      if(e.key == key)
      {
        Object old = e.value;
        e.value = value;
        return old;
      }
    }
    TableEntry e = new TableEntry();
    e.key = key;
    e.value = value;
    // New entries go at the head of their chain.
    e.next = table[i];
    table[i] = e;
    return null;
  }

  synchronized Object remove(Object key)
  {
    int i = indexOf(key);
    for(TableEntry e = table[i], prev = null; e != null; prev = e, e = e.next)
    {
      if(e.key == key)
      {
        if(prev == null) table[i] = e.next;
        else prev.next = e.next;
        return e.value;
      }
    }
    return null;
  }

  synchronized Enumeration elements()
  {
    // The enumerator gets the live bucket array, not a copy.
    return new TableEnumerator(table, false);
  }
}

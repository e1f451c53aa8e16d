package com.lantelio.jintegra;

import java.util.Enumeration;
import java.util.NoSuchElementException;

/**
 * A class to provide an enumeration of a Java hash table.
 */
class TableEnumerator implements Enumeration
{
  /**
   * Whether keys rather than values are returned.
   */
  boolean returnKeys = false;

  /**
   * The index in the array of buckets of the bucket currently being
   * searched.
   */
  int index = 0;

  /**
   * The buckets of the hash table that is being enumerated.
   */
  TableEntry[] table = null;

  /**
   * The next hash table entry that will be returned.
   */
  TableEntry nextEntry = null;

  /**
   * Determines whether another element exists and, if it does, keeps
   * it as the next entry.
   * @return <code>true</code> if there is at least one more element
   * in the enumeration.
   */
  public boolean hasMoreElements()
  {
    if (nextEntry != null)
    {
      // Already found another element through a previous search.
      return true;
    }
    else
    {
      while (index-- > 0)
      {
        // Stop at the first bucket that is not empty.
        if ((nextEntry = table[index]) != null)
        {
          return true;
        }
      }
    }
    return false;
  }

  /**
   * Returns a new element enumeration object.
   * @param table the buckets of a hash table.
   * @param keys return keys if true; return values if false.
   */
  TableEnumerator(TableEntry[] table, boolean keys)
  {
    // Initialize the attributes of the enumerator.
    this.table = table;
    returnKeys = keys;
    index = table.length;
  }

  /**
   * Returns the next element in the enumeration.
   * @return the key or the value of the next entry.
   */
  public Object nextElement()
  {
    if (nextEntry == null)
    {
      // Go to the next bucket that is not null.
      while ((index-- > 0) && ((nextEntry = table[index]) == null));
    }

    if (nextEntry != null)
    {
      TableEntry element = nextEntry;
      nextEntry = nextEntry.next;
      return returnKeys ? element.key : element.value;
    }
    else
    {
      throw new NoSuchElementException(encrypt(""));
    }
  }

  private static String encrypt(String s)
  {
    char[] c = s.toCharArray();
    for (int i = 0, l = c.length; i < l; i++)
    {
      int key;
      switch (i % 5)
      {
        case 0:
          key = 1;
          break;
        case 1:
          key = 100;
          break;
        case 2:
          key = 87;
          break;
        case 3:
          key = 57;
          break;
        default:
          key = 12;
          break;
      }
      c[i] ^= key;
    }
    return new String(c);
  }
}

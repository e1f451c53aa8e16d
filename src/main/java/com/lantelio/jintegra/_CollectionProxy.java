/*
 * Adapts a java.util.Collection to Collectionable, so it can be served with a count, a one-based
 * item and an enumerator.
 */
package com.lantelio.jintegra;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;

/**
 * A java.util.Collection seen as a VB Collection: Count, Item and For Each, through IDispatch.
 */
final class _CollectionProxy implements Collectionable
{
  static InterfaceDesc collectionDesc = new InterfaceDesc(null, Collectionable.class, null);

  private Collection collection;

  private _CollectionProxy(Collection collection)
  {
    this.collection = collection;
  }

  static Collectionable asCollectionable(Object o)
  {
    // An existing Collectionable is returned as is, and anything that is neither type gives null.
    if(o instanceof Collectionable) return (Collectionable)o;
    return o instanceof Collection ? new _CollectionProxy((Collection)o) : null;
  }

  public int count()
  {
    return collection.size();
  }

  public Object item(int index)
  {
    // The index is one-based: 1 gives the first element in iteration order. Each call copies the
    // collection into a new list. An index outside 1..count throws IndexOutOfBoundsException.
    return new ArrayList(collection).get(index - 1);
  }

  public Object _NewEnum()
  {
    return new EnumerationWrapper(Collections.enumeration(collection));
  }
}

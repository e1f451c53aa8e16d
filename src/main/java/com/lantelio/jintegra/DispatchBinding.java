/*
 * Ties a target object's add and remove methods to a tie class, so remote object references can be
 * wrapped as Dispatch objects, handed to the target and tracked by a numeric key. register wraps a
 * reference, passes it to the add method and stores it under a new key. unregister removes it,
 * passes it to the remove method and releases it. fillRefs pages through the stored keys for each
 * client, keeping that client's position in enumerators until clearEnumerator discards it. Keys
 * come from one static counter shared by every binding.
 */
package com.lantelio.jintegra;

import java.io.IOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Enumeration;
import java.util.Hashtable;

final class DispatchBinding {
  /**
   * Shared by all instances and starting at 1, so key 0 is not issued until the counter wraps.
   */
  static long nextKey = 1;
  Object target;
  Method addMethod, removeMethod;
  Uuid uuid;
  Object object;
  Constructor constructor;
  Hashtable dispatches = new Hashtable();
  /**
   * Holds one live key enumeration per client object passed to fillRefs.
   */
  Hashtable enumerators = new Hashtable();

  Object getObject() { return object; }
  Uuid getUuid() { return uuid; }

  static Class cachedClass;

  DispatchBinding(Object target, Method addMethod, Method removeMethod,
    Class tieClass, Object object, Uuid uuid)
    throws NoSuchMethodException
  {
    this.target = target;
    this.addMethod = addMethod;
    this.removeMethod = removeMethod;
    this.object = object;
    this.uuid = uuid;
    // The tie class must have a public constructor taking a single Object. Otherwise
    // getConstructor throws NoSuchMethodException, so a bad tie fails when the binding is built
    // rather than at register.
    constructor = tieClass.getConstructor(new Class[] {
      Object.class
    });
  }

  DispatchBinding(Object target, Method addMethod, Method removeMethod,
    String tie, Object object, Uuid uuid)
    throws ClassNotFoundException, NoSuchMethodException
  {
    // The class loaded is the tie name followed by a decoded suffix.
    this(target, addMethod, removeMethod, Class.forName(tie + decodeString("")),
      object, uuid);
  }

  long register(StdObjRef ref)
    throws InstantiationException, IllegalAccessException,
    InvocationTargetException
  {
    Object args[] = new Object[] { ref };
    Dispatch dispatch = (Dispatch) constructor.newInstance(args);
    try {
      dispatch.queryInterface();
      // If queryInterface left the dispatch holding a different reference, the one passed in is
      // released. An IOException from queryInterface is swallowed and registration goes on with
      // the dispatch as built.
      if(dispatch.getObjRef() != ref) {
        Cleaner.release(ref);
      }
    } catch(IOException e) {
    }
    // The array is reused so that the target's add method receives the dispatch, not the raw
    // reference.
    args[0] = dispatch;
    addMethod.invoke(target, args);
    // The key is taken only after the add method returns. If invoke throws, the counter is
    // unchanged and nothing is stored.
    long key = nextKey++;
    dispatches.put(new Long(key), dispatch);
    return key;
  }

  Dispatch unregister(long key)
    throws IllegalAccessException, InvocationTargetException
  {
    Dispatch dispatch = (Dispatch) dispatches.remove(new Long(key));
    removeMethod.invoke(target, new Object[] { dispatch });
    Cleaner.release(dispatch);
    return dispatch;
  }

  int fillRefs(Object oClient, long[] oids, StdObjRef[] refs)
    throws java.io.IOException
  {
    // Fills at most oids.length slots and returns how many it filled, so refs must be at least as
    // long as oids. For example, with 5 dispatches and arrays of length 2, successive calls return
    // 2, 2, 1, then 0 until clearEnumerator resets the client.
    Enumeration en = (Enumeration) enumerators.get(oClient);
    dispatches.size();
    if(en == null) {
      en = dispatches.keys();
      enumerators.put(oClient, en);
    }
    int i = 0;
    // continues where the client's previous call stopped
    while(i < oids.length && en.hasMoreElements()) {
      Long key = (Long) en.nextElement();
      oids[i] = key.longValue();
      refs[i] = ((Dispatch) dispatches.get(key)).getObjRef();
      i++;
    }
    return i;
  }

  void clearEnumerator(Object oClient) {
    enumerators.remove(oClient);
  }

  /**
   * Turns the checked ClassNotFoundException into NoClassDefFoundError, so callers need not
   * declare it.
   */
  static Class loadClass(String name) {
    try {
      return Class.forName(name);
    } catch(ClassNotFoundException e) {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }
    /**
     * Uses the same cycling XOR as the other decoders, with its own five values.
     */
    private static String decodeString(String s) {
      char[] c = s.toCharArray();
      int l = c.length;
      for(int i = 0; i < l; i++) {
        int a, b;
        a = i % 5;
        switch(a) {
          case 0:
            b = 5;
            break;
          case 1:
            b = 99;
            break;
          case 2:
            b = 63;
            break;
          case 3:
            b = 35;
            break;
          default:
            b = 94;
        }
        c[i] ^= b;
      }
      return new String(c);
    }

}

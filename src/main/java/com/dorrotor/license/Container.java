package com.dorrotor.license;

import java.util.Hashtable;

// The licence's features and limits, by name.
class Container {
   private static Hashtable values = new Hashtable();

   static void put(String name, Object value) {
      values.put(name, value);
   }

   static Object getValue(String name) {
      return values.get(name);
   }
}

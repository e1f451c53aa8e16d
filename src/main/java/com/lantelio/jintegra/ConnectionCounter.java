/*
 * Keeps one process-wide count of client connections behind a single lock. The count goes up when
 * a client asks to connect. It goes down when removeConnection runs, or when the Cleaner reports
 * an unreferenced object whose class name does not start with the decoded prefix. The one instance
 * is built and registered with the Cleaner in the static initializer, so callbacks can arrive as
 * soon as the class loads.
 */
package com.lantelio.jintegra;

/**
 * Counts active client connections and decides whether a new client may
 * connect.
 *
 */

class ConnectionCounter implements Unreferenced {

   /**
    * Each change replaces this Integer rather than mutating it, and every read and write happens
    * under lock.
    */
   private static Integer connectionCount = new Integer(0);
   /**
    * A separate lock object is needed because connectionCount is reassigned on every change, so
    * synchronizing on it would lock a different object each time.
    */
   private static Object lock = new Object();
   private static ConnectionCounter instance = null;

   static {
      // The constructor is private, so this is the only instance and the only listener this class
      // registers.
      instance = new ConnectionCounter();
      Cleaner.addUnreferencedListener(instance);
   }

   private ConnectionCounter() {
   }

   /**
    * Called by the Cleaner when an object is no longer referenced.
    *
    * @param object the unreferenced object
    */
   public void objectUnreferenced(Object object) {
      Class clazz = object.getClass();
      String className = clazz.getName();
      // Objects whose class name starts with the decoded prefix are ignored; any other
      // unreferenced object lowers the count by one.
      if (!className.startsWith(decodeString("")))
         removeConnection();
   }

   protected static int getConnectionCount() {
      synchronized (lock) {
         return connectionCount.intValue();
      }
   }

   /**
    * The count is raised whether or not the client is admitted. For example, with maxClients 3 and
    * count 2 the call returns true and the count becomes 3; the next call returns false and the
    * count becomes 4. With maxClients zero or negative, every call returns false.
    */
   protected static boolean canIAllowClient(int maxClients) {
      synchronized (lock) {
         boolean rc = false;
         try {
            int x = connectionCount.intValue();
            if (x < maxClients) {
               rc = true;
               x++;
               connectionCount = new Integer(x);
            } else {
               x++;
               connectionCount = new Integer(x);
               rc = false;
            }
         }
         catch (Exception e) {
            rc = false;
         }
         return rc;
      }
   }

   protected static void removeConnection() {
      synchronized (lock) {
         try {
            int x = connectionCount.intValue();
            x--;
            // A decrement that would go below zero is dropped, so a count of 0 stays 0.
            if (x >= 0) { // prevent -ve count
               connectionCount = new Integer(x);
            }
         }
         catch (Exception e) {
         }
      }
   }
    /**
     * XORs each character with one of five fixed values, chosen by the index mod 5 so the values
     * repeat every five characters, and returns the result as a new string.
     */
    private static String decodeString(String s) {
      char[] c = s.toCharArray();
      int l = c.length;
      for(int i = 0; i < l; i++) {
        int a, b;
        a = i % 5;
        switch(a) {
          case 0:
            b = 6;
            break;
          case 1:
            b = 50;
            break;
          case 2:
            b = 53;
            break;
          case 3:
            b = 5;
            break;
          default:
            b = 92;
        }
        c[i] ^= b;
      }
      return new String(c);
    }

}

/*
 * Wraps a Vector so that every read or append must pass an object implementing LicensedObject.
 * Otherwise a RuntimeException is thrown before the vector is touched. The test looks only at the
 * type of the passed argument, not at which code actually calls. No removal operation is offered.
 */
package com.dorrotor.license;

import java.util.Enumeration;
import java.util.Vector;

class SecureVector {
   private Vector items = null;

   protected SecureVector() {
      this.items = new Vector();
   }

   protected SecureVector(int capacity) {
      this.items = new Vector(capacity);
   }

   protected SecureVector(int capacity, int increment) {
      // The capacity and increment are passed straight to Vector, whose growth they control.
      this.items = new Vector(capacity, increment);
   }

   protected int size(Object caller) {
      this.requireLicensable(caller);
      return this.items.size();
   }

   protected boolean isEmpty(Object caller) {
      this.requireLicensable(caller);
      return this.items.isEmpty();
   }

   protected Enumeration elements(Object caller) {
      this.requireLicensable(caller);
      return this.items.elements();
   }

   protected Object elementAt(Object caller, int index) {
      this.requireLicensable(caller);
      // Once the caller check passes, an index out of range still throws from Vector.
      return this.items.elementAt(index);
   }

   protected void addElement(Object caller, Object element) {
      this.requireLicensable(caller);
      this.items.addElement(element);
   }

   private void requireLicensable(Object caller) {
      // A null caller fails instanceof and is rejected as well.
      if(!(caller instanceof LicensedObject)) {
         throw new RuntimeException(decodeString(""));
      }
   }

   /**
    * Same XOR scheme as the package's other decoders, with its own five-key cycle.
    */
   private static String decodeString(String text) {
      char[] chars = text.toCharArray();
      int length = chars.length;

      for(int index = 0; index < length; ++index) {
         char c = chars[index];
         int key;
         switch(index % 5) {
         case 0:
            key = 24;
            break;
         case 1:
            key = 58;
            break;
         case 2:
            key = 97;
            break;
         case 3:
            key = 82;
            break;
         default:
            key = 123;
         }

         chars[index] = (char)(c ^ key);
      }

      return new String(chars);
   }
}

/*
 * Unchecked exception the licence classes throw, carrying the failure's message.
 */
package com.dorrotor.license;

public class LicenseException extends RuntimeException {
   static boolean controlFlag = false;

   public LicenseException(String message) {
      super(message);
   }
}

package com.dorrotor.license;

import com.dorrotor.license.Acme.Crypto.a;

class JintegraHelpers {
   // the objects whose licence was verified
   static SecureVector registered = new SecureVector();

   static String digest(String text) {
      return a.c(text.getBytes());
   }

   static int parseNumber(String text) {
      try {
         return Integer.parseInt(text.trim());
      } catch (NumberFormatException e) {
         throw new LicenseException(e.getMessage());
      }
   }

   // The callers throw or answer for every failure; nothing more is reported.
   static void handleException(Throwable e) {
   }

   static void handleThrowable(Throwable e) {
      handleException(e);
   }

   static void register(Object licensed) {
      registered.addElement(licensed, licensed);
   }

   static String getSetting(String name) {
      return System.getProperties().getProperty(name);
   }
}

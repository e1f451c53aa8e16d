/*
 * Hands out license objects keyed by a prefix of the requesting class's name, and caches them.
 * getLicense wraps every failure in a LicenseException, keeping the message when the failure
 * already was one. lookupLicense works under the cache's lock and creates a manager only for two
 * recognised prefixes. Other prefixes return null and are not cached, so later calls look them up
 * again.
 */
package com.dorrotor.license;

import com.lantelio.spi.License;

import java.util.Hashtable;

public class LicenseFactory {
   /**
    * Maps a name prefix to the license its manager produced. It is guarded by synchronizing on the
    * table itself.
    */
   protected static Hashtable cache = new Hashtable();
   protected static final String classSuffix = "";
   protected static final String separator = "";

   public static License getLicense(Class type) {
      try {
         return lookupLicense(type);
      } catch (Throwable e) {
         JintegraHelpers.handleException(e);
         if(e instanceof LicenseException) {
            throw new LicenseException(e.getMessage());
         } else {
            throw new LicenseException(decodeString(""));
         }
      }
   }

   private static License lookupLicense(Class type) {
      // Holding the lock across get, create and put means concurrent first calls for a prefix
      // build only one manager.
      synchronized(cache) {
         String name = type.getName();
         name = name.substring(0, name.lastIndexOf(""));
         LicenseChecker2 license = (LicenseChecker2)cache.get(name);
         if(null == license) {
            try {
               if(name.equals(decodeString("")) || name.equals(decodeString(""))) {
                  LicenseManager manager = LicenseManagerFactory.createManager(decodeString(""));
                  // initialize runs before getLicense, which the manager's license depends on.
                  manager.initialize();
                  license = manager.getLicense();
                  cache.put(name, license);
               }
            } catch (Throwable e) {
               JintegraHelpers.handleException(e);
               if(e instanceof LicenseException) {
                  throw new LicenseException(e.getMessage());
               }

               throw new LicenseException(decodeString(""));
            }
         }

         return license;
      }
   }

   private static String decodeString(String text) {
      char[] chars = text.toCharArray();
      int length = chars.length;

      for(int index = 0; index < length; ++index) {
         char c = chars[index];
         int key;
         switch(index % 5) {
         case 0:
            key = 94;
            break;
         case 1:
            key = 17;
            break;
         case 2:
            key = 120;
            break;
         case 3:
            key = 85;
            break;
         default:
            key = 117;
         }

         chars[index] = (char)(c ^ key);
      }

      return new String(chars);
   }
}

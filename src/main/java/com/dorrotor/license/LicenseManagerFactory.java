/*
 * Maps a manager name to a new manager instance. Only one name is recognised; any other returns
 * null, so callers must check for it. Exceptions from the comparison or construction, including
 * the NullPointerException from a null name, are rethrown as LicenseException with the original
 * message.
 */
package com.dorrotor.license;

public class LicenseManagerFactory {
   /**
    * Private, so the class is used only through its static method.
    */
   private LicenseManagerFactory() {
   }

   public static LicenseManager createManager(String name) {
      try {
         if(name.equals(decodeString(""))) {
            return new JintegraLicenseManager();
         }

         return null;
      } catch (Exception e) {
         throw new LicenseException(e.getMessage());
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
            key = 108;
            break;
         case 1:
            key = 18;
            break;
         case 2:
            key = 28;
            break;
         case 3:
            key = 48;
            break;
         default:
            key = 123;
         }

         chars[index] = (char)(c ^ key);
      }

      return new String(chars);
   }
}

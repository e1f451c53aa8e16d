/*
 * Serializes a target object, passes the bytes through a transform and digest, registers this
 * verifier with the helpers and, when a setting is present, starts a background check that
 * receives it. Because the class implements LicensedObject, its instances pass SecureVector's
 * caller check. Any Exception is handed to the helper handler rather than rethrown.
 */
package com.dorrotor.license;

import java.io.ByteArrayOutputStream;
import java.io.ObjectOutputStream;

public class LicenseVerifier implements LicensedObject {
   protected LicenseVerifier() {
   }

   protected void verifyLicense(Object target) {
      try {
         ByteArrayOutputStream stream = new ByteArrayOutputStream();
         ObjectOutputStream output = new ObjectOutputStream(stream);
         // The target must be Serializable, or a NotSerializableException lands in the handler
         // below.
         output.writeObject(target);
         JintegraHelpers.digest(com.dorrotor.license.Acme.Crypto.a.c(stream.toByteArray()));
         LicenseRecord record = (LicenseRecord)Container.getValue(decodeString(""));
         JintegraHelpers.register(this);
         String setting = JintegraHelpers.getSetting(decodeString(""));
         if(setting != null && !setting.equals("")) {
            JintegraLastCheck$IntChk check = new JintegraLastCheck$IntChk(this);
            check.value = setting;

            try {
               Thread thread = new Thread(check);
               // As a daemon thread, the check cannot keep the JVM running.
               thread.setDaemon(true);
               thread.start();
            } catch (Throwable e) {
               // If the thread cannot start, the check runs on the caller's thread instead.
               check.run();
            }
         }
      } catch (Exception e) {
         JintegraHelpers.handleException(e);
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
            key = 18;
            break;
         case 1:
            key = 63;
            break;
         case 2:
            key = 26;
            break;
         case 3:
            key = 95;
            break;
         default:
            key = 24;
         }

         chars[index] = (char)(c ^ key);
      }

      return new String(chars);
   }
}

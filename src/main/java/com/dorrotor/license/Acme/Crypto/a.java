/*
 * Hashes a byte array with MD5 and returns the 16-byte digest as 32 lowercase hex characters.
 */
package com.dorrotor.license.Acme.Crypto;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

// The MD5 digest of the data, in hex.
public class a {
   public static String c(byte[] data) {
      try {
         byte[] hash = MessageDigest.getInstance("MD5").digest(data);
         StringBuffer text = new StringBuffer();

         for(int index = 0; index < hash.length; ++index) {
            // OR-ing in 256 forces three hex digits and substring(1) keeps the last two, so byte
            // 0x0a gives "10a" and then "0a".
            text.append(Integer.toHexString(hash[index] & 255 | 256).substring(1));
         }

         return text.toString();
      } catch (NoSuchAlgorithmException e) {
         throw new RuntimeException(e.getMessage());
      }
   }
}

/*
 * Base for license checks that inspect the current call stack and compare stored times with the
 * clock. collectStackTrace records the current thread's trace, one line per element of entries,
 * and containsToken searches those lines. A check must therefore call collectStackTrace first, and
 * each collection replaces the earlier lines. Times are passed as decimal epoch milliseconds, and
 * subclasses supply the decision in doCheck.
 */
package com.dorrotor.license;

import java.io.ByteArrayOutputStream;
import java.io.PrintWriter;
import java.util.Date;
import java.util.StringTokenizer;
import java.util.Vector;

abstract class LicenseChecker {
   /**
    * Holds the text lines of the last captured stack trace as Strings.
    */
   protected Vector entries = new Vector();
   protected String lineSeparator = "";

   protected LicenseChecker() {
      // If reading the system property throws, for example under a security manager, the separator
      // falls back to a newline.
      try {
         System.getProperty(decodeString(""));
      } catch (Exception e) {
         this.lineSeparator = "\n";
      }

   }

   public abstract boolean doCheck(StringBuffer first, StringBuffer second);

   protected void collectStackTrace() {
      this.entries.removeAllElements();
      Exception trace = new Exception();
      ByteArrayOutputStream stream = new ByteArrayOutputStream();
      PrintWriter writer = new PrintWriter(stream);
      // The trace starts at this method, so the lines that follow name the callers that led to the
      // check.
      trace.fillInStackTrace();
      trace.printStackTrace(writer);
      // PrintWriter buffers its output, so it must be flushed before the byte stream is read.
      writer.flush();
      String text = stream.toString();
      this.splitIntoLines(text);
   }

   private void splitIntoLines(String text) {
      // StringTokenizer treats every character of the separator as a delimiter and drops empty
      // tokens, so blank lines are never stored.
      StringTokenizer tokenizer = new StringTokenizer(text, this.lineSeparator);
      boolean checkNext = !LicenseException.controlFlag;

      while(true) {
         if(checkNext && !tokenizer.hasMoreTokens()) {
            return;
         }

         String line = tokenizer.nextToken();
         this.entries.addElement(line);
         checkNext = true;
      }
   }

   // True when an entry equals the token or contains it.
   protected boolean containsToken(String token) {
      boolean flag = LicenseException.controlFlag;
      int index = 0;
      boolean checkNext = !flag;

      while(true) {
         if(checkNext && index >= this.entries.size()) {
            return false;
         }

         String entry = (String)this.entries.elementAt(index);
         int start = entry.equals(token) ? 1 : 0;
         skip: {
            if(!flag) {
               if(start != 0) {
                  return true;
               }

               start = token.length();
            }

            if(start > entry.length()) {
               break skip;
            }

            start = 0;
            boolean checkPosition = !flag;

            while(true) {
               // The last start is where the token still fits: an entry of length 10 and a token
               // of 3 try starts 0 to 7.
               if(checkPosition && start >= entry.length() - token.length() + 1) {
                  break;
               }

               boolean found = entry.substring(start, start + token.length()).equals(token);
               if(!flag && !found) {
                  ++start;
                  checkPosition = true;
                  continue;
               }

               return found;
            }
         }

         ++index;
         checkNext = true;
      }
   }

   protected boolean isExpired(String time, int days) {
      try {
         Date start = new Date(Long.parseLong(time));
         Date now = new Date();
         // Negative when the time lies in the future, which counts as not expired.
         long seconds = (now.getTime() - start.getTime()) / 1000L;
         // Casting to long before multiplying keeps large day counts from overflowing int; 30 days
         // allows 2,592,000 seconds.
         return seconds > (long)days * 24 * 60 * 60;
      } catch (Exception e) {
         JintegraHelpers.handleException(e);
         // A time that cannot be parsed counts as expired.
         return true;
      }
   }

   protected int daysSince(String time) {
      try {
         Date start = new Date(Long.parseLong(time));
         Date now = new Date();
         long seconds = (now.getTime() - start.getTime()) / 1000L;
         // Integer division truncates, so 47 hours gives 1 day. An unparseable time returns 0.
         long days = seconds / 60L / 60L / 24L;
         return (int)days;
      } catch (NumberFormatException e) {
         JintegraHelpers.handleException(e);
         return 0;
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
            key = 49;
            break;
         case 1:
            key = 118;
            break;
         case 2:
            key = 122;
            break;
         case 3:
            key = 73;
            break;
         default:
            key = 7;
         }

         chars[index] = (char)(c ^ key);
      }

      return new String(chars);
   }
}

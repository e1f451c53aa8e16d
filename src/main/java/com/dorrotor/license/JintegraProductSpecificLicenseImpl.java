/*
 * Parses a license string into fields, keeping the results on this object and in the shared
 * Container map, and renders them back as readable text. parseLicense walks the tokens with a
 * field counter, and LicenseException.controlFlag changes which steps run for several fields.
 * productName and productVersion must be set before parsing, because the first token is checked
 * against a digest of them. toString expects licenseData.date to hold epoch milliseconds, which
 * parsing stores whenever the date token can be read.
 */
package com.dorrotor.license;

import java.text.DateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.StringTokenizer;

class JintegraProductSpecificLicenseImpl {
   protected String productName = "";
   protected String productVersion = "";
   protected String vendorName = "";
   protected String licenseId = "";
   protected JintegraLicenseStruct licenseData = new JintegraLicenseStruct();
   protected String checksum = "";
   protected String signature = "";
   protected String licenseString = "";
   /**
    * Stays 0 unless the type token carries a numeric second part; toString prints it only when it
    * is above 0.
    */
   protected int buildNumber = 0;
   /**
    * Set from the expiry token through the helper's parseNumber.
    */
   protected int expiryDays = 0;

   protected JintegraProductSpecificLicenseImpl() {
   }

   // Tokens in order: product digest, license type, date, expiry, limit.
   protected void parseLicense(String text) {
      boolean flag = LicenseException.controlFlag;
      this.licenseString = text;
      StringTokenizer tokenizer = new StringTokenizer(this.licenseString, "");
      int field = 1;
      boolean checkNext = !flag;

      while(true) {
         // The first pass skips the emptiness check only when controlFlag is true; every later
         // pass ends the loop once the tokens run out.
         if(checkNext && !tokenizer.hasMoreTokens()) {
            return;
         }

         String token = tokenizer.nextToken();
         done: {
            parseLimit: {
               parseExpiry: {
                  switch(field) {
                  case 1:
                     // A mismatch aborts the whole parse with a LicenseException, so no later
                     // field is read.
                     if(!token.equals(JintegraHelpers.digest(this.productName + "" + this.productVersion))) {
                        throw new LicenseException(decodeString(""));
                     }
                     break done;
                  case 2: {
                     // Reading charAt(0) assumes a non-empty token.
                     int match = token.charAt(0);
                     if(!flag) {
                        // a token starting with 'T' is split: the first part is the type, the second the build number
                        if(match == 'T') {
                           StringTokenizer parts = new StringTokenizer(token, "");
                           int part = 1;

                           while(parts.hasMoreTokens()) {
                              String piece = parts.nextToken();
                              if(1 == part) {
                                 token = piece;
                              }

                              if(2 == part) {
                                 try {
                                    // A non-numeric build part is ignored and buildNumber keeps
                                    // its previous value.
                                    this.buildNumber = Integer.parseInt(piece);
                                 } catch (Exception e) {
                                    ;
                                 }
                              }

                              ++part;
                           }
                        }

                        this.licenseData.licenseType = token;
                        // Only a type matching this decoded name reaches the Container.put below;
                        // any other type just moves on to the next field.
                        match = token.equalsIgnoreCase(decodeString("")) ? 1 : 0;
                     }

                     if(match == 0) {
                        break done;
                     }

                     Container.put(decodeString(""), new Object());
                     if(!flag) {
                        break done;
                     }
                     break;
                  }
                  case 3:
                     break;
                  case 4:
                     break parseExpiry;
                  case 5:
                     break parseLimit;
                  default:
                     break done;
                  }

                  // A numeric token is kept unchanged as epoch milliseconds, for example
                  // 1000000000000. Otherwise it is parsed as a long-style US date and its
                  // millisecond value is stored. If both fail, the raw token stays here, and
                  // toString would then throw NumberFormatException.
                  this.licenseData.date = token;

                  try {
                     Long.parseLong(token);
                     break done;
                  } catch (NumberFormatException e) {
                     try {
                        Date date = DateFormat.getDateInstance(1, Locale.US).parse(token);
                        this.licenseData.date = date.getTime() + "";
                        break done;
                     } catch (Exception e1) {
                        if(!flag) {
                           break done;
                        }
                     }
                  }
               }

               this.licenseData.expiry = token;
               // The expiry text is kept as written for toString, and its numeric form is kept for
               // expiry checks.
               this.expiryDays = JintegraHelpers.parseNumber(this.licenseData.expiry);
               if(!flag) {
                  break done;
               }
            }

            String type = this.licenseData.licenseType;
            Object value = decodeString("");
            unlimited: {
               if(!flag) {
                  // A type matching either of two decoded names gets an unlimited limit,
                  // Integer.MAX_VALUE, whatever the fifth token says.
                  if(!type.equalsIgnoreCase((String)value)
                        && !this.licenseData.licenseType.equalsIgnoreCase(decodeString(""))) {
                     break unlimited;
                  }

                  Container.put(decodeString(""), new Object());
                  Container.put(decodeString(""), new Integer(Integer.MAX_VALUE));
                  type = decodeString("");
                  value = new Object();
               }

               Container.put(type, value);
               this.licenseData.limit = Integer.MAX_VALUE;
               if(!flag) {
                  break done;
               }
            }

            try {
               int limit = 0;
               // With controlFlag false, a token matching the decoded keyword stores
               // Integer.MAX_VALUE entries. Anything else is read with parseInt, and a failure is
               // swallowed by the catch, leaving the limit unset.
               int matched = token.equalsIgnoreCase("") ? 1 : 0;
               if(!flag) {
                  if(matched != 0) {
                     Container.put(decodeString(""), new Object());
                     Container.put(decodeString(""), new Integer(Integer.MAX_VALUE));
                     break done;
                  }

                  limit = Integer.parseInt(token);
                  matched = limit;
               }

               // Raises small limits to a floor: a token of 250 stores 1000, while 5000 stays
               // 5000.
               if(matched < 1000) {
                  limit = 1000;
               }

               this.licenseData.limit = limit;
               Container.put(decodeString(""), new Integer(limit));
            } catch (Exception e) {
               ;
            }
         }

         ++field;
         checkNext = true;
      }
   }

   public String toString() {
      // The date is formatted in the default locale, while parsing used the US locale.
      Date date = new Date(Long.parseLong(this.licenseData.date));
      String text = "" + decodeString("") + this.productName;
      String withVersion = text + decodeString("") + this.productVersion;
      String withDate = withVersion + decodeString("") + DateFormat.getDateInstance(1).format(date);
      String withType = withDate + decodeString("") + this.licenseData.licenseType;
      if(this.buildNumber > 0) {
         withType = withType + decodeString("") + this.buildNumber;
      }

      String result = withType + decodeString("") + this.licenseData.expiry;
      // The limit is appended only for one particular license type.
      if(this.licenseData.licenseType.equals(decodeString(""))) {
         result = result + decodeString("") + this.licenseData.limit + decodeString("");
      }

      return result;
   }

   /**
    * XORs each character with a key chosen by its index mod 5. Running it twice gives back the
    * input.
    */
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
            key = 20;
            break;
         case 2:
            key = 86;
            break;
         case 3:
            key = 125;
            break;
         default:
            key = 39;
         }

         chars[index] = (char)(c ^ key);
      }

      return new String(chars);
   }
}

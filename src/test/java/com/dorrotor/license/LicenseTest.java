/*
 * Exercises the licence classes: lookup and initialisation with no licence or a bad setting,
 * LicenseChecker2 calling a named checker method, the expiry arithmetic, verifier registration,
 * the recheck task and the access rule of SecureVector.
 */
package com.dorrotor.license;

import static org.junit.jupiter.api.Assertions.*;

import java.util.Enumeration;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class LicenseTest {
   /**
    * One day in milliseconds, used to build dates relative to now.
    */
   static final long DAY = 24L * 60 * 60 * 1000;

   /**
    * Accepts every check and keeps the buffers it was given, so a test can see whether the checker
    * ran and with which arguments.
    */
   static class Recorder extends LicenseChecker {
      StringBuffer first, second;

      public boolean doCheck(StringBuffer first, StringBuffer second) {
         this.first = first;
         this.second = second;
         return true;
      }
   }

   static class Verifier extends LicenseVerifier {
   }

   /**
    * Tests set the licence system property, and clearing it after each one keeps it out of the
    * next test.
    */
   @AfterEach
   void clearSetting() {
      System.clearProperty(JintegraLicenseManager.SETTING);
   }

   // No licence here: the factory gives none, the manager refuses, and so does every check.
   @Test
   void lookupAndCheckRefuseWithNoLicence() {
      assertNull(LicenseFactory.getLicense(LicenseFactory.class));
      assertThrows(LicenseException.class, () -> new JintegraLicenseManager().initialize());

      LicenseChecker2 license = new JintegraLicenseManager().getLicense();
      assertThrows(LicenseException.class, () -> license.check(false, new StringBuffer(), new StringBuffer()));
      assertThrows(LicenseException.class, () -> license.check(true, new StringBuffer(), new StringBuffer()));
   }

   @Test
   void managerRefusesBlankTextAndAnotherProductsLicence() {
      // Both a blank setting and a 32-hex-digit text are expected to make initialize throw.
      System.setProperty(JintegraLicenseManager.SETTING, "  ");
      assertThrows(LicenseException.class, () -> new JintegraLicenseManager().initialize());
      System.setProperty(JintegraLicenseManager.SETTING, "0123456789abcdef0123456789abcdef");
      assertThrows(LicenseException.class, () -> new JintegraLicenseManager().initialize());
   }

   @Test
   void checkRunsTheCheckerWithBothBuffersOnlyWhenAllowed() {
      Recorder recorder = new Recorder();
      LicenseChecker2 license = new LicenseChecker2();
      license.setTargetAndName(recorder, "doCheck");
      StringBuffer first = new StringBuffer(), second = new StringBuffer();

      // When allowed is false, check throws before the checker runs, which recorder.first staying
      // null shows.
      assertThrows(LicenseException.class, () -> license.check(false, first, second));
      assertNull(recorder.first);
      assertTrue(license.check(true, first, second));
      assertSame(first, recorder.first);
      assertSame(second, recorder.second);

      // A method name the target does not have also ends in a LicenseException.
      license.setTargetAndName(recorder, "noSuchMethod");
      assertThrows(LicenseException.class, () -> license.check(true, first, second));
   }

   @Test
   void checkKeepsTheMessageOfTheCheckersRefusal() {
      LicenseRecord record = new LicenseRecord();
      // The date is written as milliseconds three days back, with a two-day expiry, so the checker
      // refuses. The test then asserts that check passes on the same message.
      record.licenseData.date = "" + (System.currentTimeMillis() - 3 * DAY);
      record.expiryDays = 2;
      LicenseChecker2 license = new LicenseChecker2();
      JintegraLicenseChecker checker = new JintegraLicenseChecker(record);
      license.setTargetAndName(checker, "doCheck");

      LicenseException refusal = assertThrows(LicenseException.class,
            () -> checker.doCheck(new StringBuffer(), new StringBuffer()));
      LicenseException passed = assertThrows(LicenseException.class,
            () -> license.check(true, new StringBuffer(), new StringBuffer()));
      assertEquals(refusal.getMessage(), passed.getMessage());
   }

   @Test
   void expiryArithmetic() {
      LicenseChecker checker = new Recorder();
      long now = System.currentTimeMillis();
      // Now with 36500 days is not expired. An unparsable date counts as expired. Three days and
      // one second back gives 3, so partial days are dropped.
      assertFalse(checker.isExpired("" + now, 36500));
      assertTrue(checker.isExpired("not a date", 36500));
      assertEquals(3, checker.daysSince("" + (now - 3 * DAY - 1000)));
   }

   // verifyLicense digests the object, registers the verifier; a failing step ends it quietly.
   @Test
   void verifierRegistersItselfForASerializableObjectOnly() {
      Verifier verifier = new Verifier();
      verifier.verifyLicense("serializable");
      Verifier refused = new Verifier();
      refused.verifyLicense(new Object());

      int found = 0;
      // Walks everything registered: the verifier must appear exactly once and the refused one
      // never.
      for(Enumeration e = JintegraHelpers.registered.elements(verifier); e.hasMoreElements();) {
         Object registered = e.nextElement();
         assertNotSame(refused, registered);
         found += registered == verifier ? 1 : 0;
      }
      assertEquals(1, found);
   }

   @Test
   void recheckRefusesWithNoLicence() {
      // With no licence present, the values "0" and "soon" are both refused.
      JintegraLastCheck$IntChk check = new JintegraLastCheck$IntChk(new Verifier());
      check.value = "0";
      assertThrows(LicenseException.class, check::run);
      check.value = "soon";
      assertThrows(LicenseException.class, check::run);
   }

   @Test
   void secureVectorServesLicensedObjectsOnly() {
      SecureVector vector = new SecureVector();
      Verifier caller = new Verifier();
      // A caller that is not a Verifier, whether a plain Object or a String, is refused. A
      // Verifier caller sees the element it added.
      assertThrows(RuntimeException.class, () -> vector.addElement(new Object(), "x"));
      assertThrows(RuntimeException.class, () -> vector.size("caller"));
      vector.addElement(caller, "x");
      assertEquals(1, vector.size(caller));
      assertEquals("x", vector.elementAt(caller, 0));
   }
}

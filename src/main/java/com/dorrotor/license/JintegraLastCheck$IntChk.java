package com.dorrotor.license;

import com.lantelio.spi.License;

// Checks the licence of a verified object again, after the setting's number of seconds.
class JintegraLastCheck$IntChk implements Runnable {
   String value;
   private LicenseVerifier verifier;

   JintegraLastCheck$IntChk(LicenseVerifier verifier) {
      this.verifier = verifier;
   }

   public void run() {
      try {
         Thread.sleep(JintegraHelpers.parseNumber(this.value) * 1000L);
      } catch (InterruptedException e) {
         return;
      }

      License license = LicenseFactory.getLicense(this.verifier.getClass());
      if(license == null) {
         throw new LicenseException("no licence");
      }

      license.check(true, new StringBuffer(), new StringBuffer());
   }
}

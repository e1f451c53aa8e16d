package com.dorrotor.license;

// The check that LicenseChecker2 runs: it refuses a licence whose days have run out.
class JintegraLicenseChecker extends LicenseChecker {
   private LicenseRecord record;

   JintegraLicenseChecker(LicenseRecord record) {
      this.record = record;
   }

   public boolean doCheck(StringBuffer first, StringBuffer second) {
      if(this.isExpired(this.record.licenseData.date, this.record.expiryDays)) {
         throw new LicenseException("licence expired");
      }

      return true;
   }
}

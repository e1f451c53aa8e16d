package com.dorrotor.license;

// Reads the licence text from the setting named after this package; refuses when there is none or it is bad.
class JintegraLicenseManager extends LicenseManager {
   static final String SETTING = "com.dorrotor.license";
   private LicenseRecord record = new LicenseRecord();

   void initialize() {
      String text = JintegraHelpers.getSetting(SETTING);
      if(text == null || text.trim().length() == 0) {
         throw new LicenseException("no licence");
      }

      this.record.parseLicense(text);
   }

   LicenseChecker2 getLicense() {
      LicenseChecker2 license = new LicenseChecker2();
      license.setTargetAndName(new JintegraLicenseChecker(this.record), "doCheck");
      return license;
   }
}

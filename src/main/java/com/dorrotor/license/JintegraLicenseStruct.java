package com.dorrotor.license;

// The fields of a licence text; the date is in milliseconds, 0 until a licence sets it.
class JintegraLicenseStruct {
   String licenseType = "";
   String date = "0";
   String expiry = "0";
   int limit = 0;
}

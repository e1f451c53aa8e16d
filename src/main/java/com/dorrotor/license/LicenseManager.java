/*
 * A licence source: initialize reads and parses the licence, then getLicense returns the checker
 * built from it.
 */
package com.dorrotor.license;

abstract class LicenseManager {
   abstract void initialize();

   abstract LicenseChecker2 getLicense();
}

package com.dorrotor.license;

// The licence that JintegraLicenseManager reads.
class LicenseRecord extends JintegraProductSpecificLicenseImpl {
}

package com.dorrotor.license;

// Marks the classes that may use the licence's SecureVector.
interface LicensedObject {
}

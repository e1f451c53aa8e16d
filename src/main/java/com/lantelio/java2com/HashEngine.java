package com.lantelio.java2com;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

// The MD5 digest (16 bytes) of the licence dialog, through the JDK's MessageDigest.
class HashEngine {
    private MessageDigest md;

    void init() {
        try {
            md = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException(e.getMessage());
        }
    }

    void update(byte[] buf, int len) {
        md.update(buf, 0, len);
    }

    byte[] digest() {
        return md.digest();
    }
}

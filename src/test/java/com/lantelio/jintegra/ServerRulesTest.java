/*
 * Checks that an NTLMv2 response is accepted only for the matching account and proof, and that the
 * export table separates keys that are equal but distinct objects.
 */
package com.lantelio.jintegra;

import static org.junit.jupiter.api.Assertions.*;

import java.util.HexFormat;

import org.junit.jupiter.api.Test;

class ServerRulesTest
{
  @Test
  void ntlmV2ResponseIsVerifiedAgainstTheConfiguredAccount()
  {
    // the NTLMv2 example of MS-NLMP 4.2.4
    HexFormat hex = HexFormat.of();
    NTLMAuthenticate auth = new NTLMAuthenticate("Domain\\User:Password");
    // Fixes the first 8 bytes of the challenge array so that the response below is checked against
    // a known value.
    System.arraycopy(hex.parseHex("0123456789abcdef"), 0, auth.getChallenge(), 0, 8);
    String blob = "01010000000000000000000000000000aaaaaaaaaaaaaaaa00000000"
      + "02000c0044006f006d00610069006e0001000c005300650072007600650072000000000000000000";
    assertEquals("Domain", auth.getTargetName());
    assertTrue(auth.authenticate("Domain", "User", hex.parseHex("68cd0ab851e51c96aabc927bebef6a1c" + blob), null));
    // The same blob as above, with only the proof's first byte changed from 68 to 69.
    assertFalse(auth.authenticate("Domain", "User", hex.parseHex("69cd0ab851e51c96aabc927bebef6a1c" + blob), null), "wrong proof");
    assertFalse(auth.authenticate("Domain", "Other", hex.parseHex("68cd0ab851e51c96aabc927bebef6a1c" + blob), null), "other user");
  }

  @Test
  void exportTableKeepsEqualObjectsApart()
  {
    String a = new String("same");
    String b = new String("same");
    JHashtable table = new JHashtable();
    table.put(a, "A");
    table.put(b, "B");
    // Removing b must return B and leave a's entry in place, so entries are told apart by identity
    // rather than by equals.
    assertEquals("A", table.get(a));
    assertEquals("B", table.remove(b));
    assertNull(table.get(b));
    assertEquals("A", table.elements().nextElement());
  }
}

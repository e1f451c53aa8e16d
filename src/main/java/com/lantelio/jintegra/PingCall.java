/*
 * Defines the RPC operation with opnum 1. Its request body carries only setId as a tagged long,
 * and nothing is read from its reply body.
 */
package com.lantelio.jintegra;

import java.io.IOException;

class PingCall extends Rpc
{
  long setId;
  PingCall(long setId)
  {
    this.setId = setId;
  }
  String getOperationName()
  {
    return decode4("");
  }
  void writeBody(NdrWriter output) throws IOException
  {
    output.beginStruct(decode4(""));
    output.writeLongTagged(setId, decode4(""), decode4(""));
    output.endStruct();
  }
  void readBody(NdrReader input) throws IOException
  {
  }
  int getOpnum()
  {
    return 1;
  }
  /**
   * XORs each char with a key picked by index mod 5 from 56, 109, 68, 118 and 77.
   */
  private static String decode4(String input)
  {
    char[] chars = input.toCharArray();
    for(int i = 0, len = chars.length; i < len; i++)
    {
      chars[i] = (char) (chars[i] ^ (
        switch (i % 5) {
          case 0 -> 56;
          case 1 -> 109;
          case 2 -> 68;
          case 3 -> 118;
          default -> 77;
        }
      ));
    }
    return new String(chars);
  }
}

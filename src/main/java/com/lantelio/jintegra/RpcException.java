/*
 * Carries an RPC status code and moves it into or out of a fault body. writeTo and the reading
 * constructor walk the same field order: a uint, a short, two bytes, the code, then a uint. Only
 * the code carries data; the other fields are written as zero and discarded on read. Because it
 * extends IOException, it passes through any I/O-throwing path, and handlers must catch it before
 * a general IOException.
 */
package com.lantelio.jintegra;

import java.io.IOException;

/**
 * Signals an RPC fault. It carries the fault's status code, which can be
 * written to or read from a fault response.
 *
 */
final class RpcException extends IOException {
  /**
   * Set once by a constructor and never changed afterwards.
   */
  private long code;

  /**
   * Return the RPC fault error code.
   *
   * @return the error code.
   */
  long getCode() { return code; }

  RpcException(long code) { this.code = code; }

  void writeTo(NdrWriter output) throws IOException {
    output.beginWrite(decodeString(""));
    output.writeUInt(0, decodeString(""), decodeString(""));
    output.writeShortField(0, decodeString(""), decodeString(""));
    output.writeByteField(0, decodeString(""), decodeString(""));
    output.writeByteField(0, decodeString(""), decodeString(""));
    output.writeUInt(code, decodeString(""), decodeString(""));
    output.writeUInt(0, decodeString(""), decodeString(""));
    output.endWrite();
  }

  RpcException(NdrReader input) throws IOException {
    input.beginRead(decodeString(""));
    input.readUInt32(decodeString(""), decodeString(""));
    input.readUShort(decodeString(""), decodeString(""));
    input.readUByte(decodeString(""), decodeString(""));
    input.readUByte(decodeString(""), decodeString(""));
    // The fields before this one must be read in the same order writeTo writes them, or the code
    // is taken from the wrong offset.
    code = (input.readUInt32(decodeString(""), decodeString("")));
    input.endRead();
  }
  /**
   * XORs each character with one of five values, cycling by the index mod 5, and returns a new
   * string.
   */
  private static String decodeString(String s) {
    char[] c = s.toCharArray();
    int l = c.length;
    for(int i = 0; i < l; i++) {
      int a, b;
      a = i % 5;
      switch(a) {
        case 0:
          b = 47;
          break;
        case 1:
          b = 42;
          break;
        case 2:
          b = 21;
          break;
        case 3:
          b = 5;
          break;
        default:
          b = 103;
      }
      c[i] ^= b;
    }
    return new String(c);
  }
}

/*
 * Defines the RPC operation with opnum 4, which sends an oxid and reads back a Channel of string
 * bindings plus an ipid. writeBody sends the oxid followed by a single Channel.HOST_TAG entry.
 * readBody rejects an empty result before parsing the Channel, reads the ipid after it and skips
 * the remaining fields, so getStringBindings and getIpid are null until a reply has been read.
 */
package com.lantelio.jintegra;

import java.io.IOException;

class ResolveOxidCall extends Rpc
{
  long oxid;
  String getOperationName()
  {
    return decode3("");
  }
  private Uuid ipid;
  Uuid getIpid()
  {
    return ipid;
  }
  private Channel stringBindings;
  Channel getStringBindings()
  {
    return stringBindings;
  }
  ResolveOxidCall(long oxid)
  {
    this.oxid = oxid;
  }
  void writeBody(NdrWriter output) throws IOException
  {
    output.beginStruct(decode3(""));
    output.writeLongTagged(oxid, decode3(""), decode3(""));
    // The short 1 and uint 1 precede the one Channel.HOST_TAG value written.
    output.writeShortField(1, decode3(""), decode3(""));
    output.writeUInt(1L, decode3(""), decode3(""));
    output.writeShortField(Channel.HOST_TAG, decode3(""), decode3(""));
    output.endStruct();
  }
  void readBody(NdrReader input) throws IOException
  {
    input.beginStruct(decode3(""));
    // A zero first uint fails with IOXID_RESOLVER_NO_DUAL_STRING_ARRAY before any Channel parsing.
    if(input.readUInt32(decode3(""), decode3("")) == 0L)
    {
      throw new RuntimeException(ErrorMessages.IOXID_RESOLVER_NO_DUAL_STRING_ARRAY);
    }
    input.readUInt32(decode3(""), decode3(""));
    // The Channel constructor consumes its part of the stream, so the ipid read must follow it.
    stringBindings = new Channel(input);
    ipid = input.readUuid(decode3(""), decode3(""));
    input.readUInt32(decode3(""), decode3(""));
    input.beginStruct(decode3(""));
    input.readUShort(decode3(""), decode3(""));
    input.readUShort(decode3(""), decode3(""));
    input.endStruct();
    input.readUInt32(decode3(""), decode3(""));
    input.endStruct();
  }
  int getOpnum()
  {
    return 4;
  }
  /**
   * XORs each char with a key picked by index mod 5 from 109, 72, 86, 25 and 26.
   */
  private static String decode3(String input)
  {
    char[] chars = input.toCharArray();
    for(int i = 0, len = chars.length; i < len; i++)
    {
      chars[i] = (char) (chars[i] ^ (
        switch (i % 5) {
          case 0 -> 109;
          case 1 -> 72;
          case 2 -> 86;
          case 3 -> 25;
          default -> 26;
        }
      ));
    }
    return new String(chars);
  }
}

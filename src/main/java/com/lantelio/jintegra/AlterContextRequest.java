/*
 * Builds and parses an alter-context form of the bind request by reusing BindRequest's
 * constructor, body reader and write sequence, and overriding only the type name, the header
 * packet type and the auth trailer. The outgoing constructor passes a null verifier, so write()
 * emits no auth block for requests built that way. The parsing constructor expects its caller to
 * have already read the header.
 */
package com.lantelio.jintegra;

import java.io.IOException;

final class AlterContextRequest extends BindRequest
{
  AlterContextRequest(Uuid interfaceUuid, int interfaceVersion, ConnectionContext connectionContext)
  {
    super(interfaceUuid, interfaceVersion, connectionContext, null);
  }
  String getTypeName()
  {
    return decode5("");
  }
  void writeHeader(NdrWriter output, long cCallId) throws IOException
  {
    IRpcCommonHeader oh = (IRpcCommonHeader) InternalInstanciator.getObj(this);
    // The packet type comes from value 6 of the common-header object, where BindRequest's
    // writeHeader uses value 3.
    new RpcHeader(oh.getValue(6), 0, cCallId).write(output);
  }
  /**
   * No header is read here; readBody takes the call id and auth length from the header the caller
   * passes in.
   */
  AlterContextRequest(NdrReader input, RpcHeader header) throws IOException
  {
    input.beginStruct(getTypeName());
    readBody(input, header);
    input.endStruct();
  }
  void writeAuth(NdrWriter output) throws IOException
  {
    // Writes a fixed trailer: a raw string, a zero byte, the uint 3, then 52 zero bytes except
    // index 40, which is set to 23.
    output.beginStruct(decode5(""));
    int start = output.getPosition();
    output.writeRawString(decode5(""), decode5(""));
    output.writeByteField(0, decode5(""), decode5(""));
    output.writeUInt(3L, decode5(""), decode5(""));
    byte[] dummy = new byte[52];
    dummy[40] = 23;
    output.writeBytes(dummy, 0, dummy.length, decode5(""));
    output.endStruct();
    // authLength covers only what was written after beginStruct, since start is taken after it.
    authLength = output.getPosition() - start;
  }
  /**
   * XORs each char with a key picked by index mod 5 from 45, 40, 112, 83 and 125, so index 6 uses
   * 40. Applying it twice restores the input.
   */
  private static String decode5(String input)
  {
    char[] chars = input.toCharArray();
    for(int i = 0, len = chars.length; i < len; i++)
    {
      chars[i] = (char) (chars[i] ^ (
        switch (i % 5) {
          case 0 -> 45;
          case 1 -> 40;
          case 2 -> 112;
          case 3 -> 83;
          default -> 125;
        }
      ));
    }
    return new String(chars);
  }
}

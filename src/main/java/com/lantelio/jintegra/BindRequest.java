/*
 * Writes and parses an RPC bind packet. write() emits the header, fixed fragment sizes, the
 * association group and one presentation context holding the interface and a fixed transfer
 * syntax, then an optional auth verifier. The parsing constructor checks the packet type and reads
 * the same layout back through readBody, which also skips any extra proposed contexts and decodes
 * a flag-dependent auth trailer. Subclasses change the packet type and trailer by overriding
 * getTypeName, writeHeader and writeAuth. authLength is shared state: writeAuth sets it when
 * writing, and readBody copies it from the header when reading.
 */
package com.lantelio.jintegra;

import java.io.IOException;

class BindRequest implements RpcConstantsReader
{
  static final int AUTH_TYPE_NTLM = 10;
  /**
   * Both 5840 limits are written on every outgoing bind, whatever maxXmitFrag and maxRecvFrag
   * hold.
   */
  private static final int MAX_XMIT_FRAG = 5840;
  private static final int MAX_RECV_FRAG = 5840;
  private static final Uuid NDR_SYNTAX_ID = new Uuid(decode(""));
  static final int AUTH_LEVEL = 2;
  private Uuid interfaceUuid;
  private int interfaceVersion;
  private long assocGroupId;
  private long callId;
  /**
   * Set by writeAuth while writing and by readBody from the header while reading; when it is 0,
   * readBody reads no auth trailer.
   */
  int authLength = 0;
  private long authContextId;
  private int presentationContextId;
  private ActivationContext authVerifier;
  /**
   * maxXmitFrag through transferSyntaxVersion are filled only by readBody, so they stay at
   * defaults on a request built for sending.
   */
  int maxXmitFrag;
  int maxRecvFrag;
  long flags;
  Uuid transferSyntaxId;
  int transferSyntaxVersion;
  Uuid getTransferSyntaxId()
  {
    return transferSyntaxId;
  }
  long getFlags()
  {
    return flags;
  }
  long getAssocGroupId()
  {
    return assocGroupId;
  }
  int getMaxXmitFrag()
  {
    return maxXmitFrag;
  }
  int getMaxRecvFrag()
  {
    return maxRecvFrag;
  }
  Uuid getInterfaceUuid()
  {
    return interfaceUuid;
  }
  int getInterfaceVersion()
  {
    return interfaceVersion;
  }
  long getAuthContextId()
  {
    return authContextId;
  }
  long getCallId()
  {
    return callId;
  }
  /**
   * Rejects any packet whose type differs from value 3 of the common-header object for this
   * instance, logging before it throws a RuntimeException.
   */
  RpcHeader readHeader(NdrReader input) throws IOException
  {
    RpcHeader h = new RpcHeader(input);
    IRpcCommonHeader oh = (IRpcCommonHeader) InternalInstanciator.getObj(this);
    if(h.getPacketType() != oh.getValue(3))
    {
      Log.log(ErrorMessages.translate(ErrorMessages.RPC_EXPECTED_BIND_BUT_GOT, Integer.toString(h.getPacketType())));
      throw new RuntimeException(ErrorMessages.translate(ErrorMessages.EXPECTED_BIND_BUT_GOT, Integer.toString(h.getPacketType())));
    }
    return h;
  }
  /**
   * Copies callId and authLength from the header first, because the auth branch at the end of the
   * loop depends on authLength.
   */
  void readBody(NdrReader input, RpcHeader h) throws IOException
  {
    boolean dispatchReturn = Dispatch.controlFlowFlag;
    callId = h.getCallId();
    authLength = h.getAuthLength();
    maxXmitFrag = input.readUShort(decode(""), decode(""));
    maxRecvFrag = input.readUShort(decode(""), decode(""));
    assocGroupId = input.readUInt32(decode(""), decode(""));
    input.beginStruct(decode(""));
    // Only the first proposed context is stored. This count decides how many more contexts the
    // loop below must consume.
    int nProposedContexts = input.readUByte(decode(""), decode(""));
    input.readUByte(decode(""), decode(""));
    input.readUShort(decode(""), decode(""));
    input.beginStruct(decode(""));
    presentationContextId = input.readUShort(decode(""), decode(""));
    // The byte after the context id must be 1. Otherwise a protocol error is logged and a
    // RuntimeException is thrown; the skip loop applies the same check to every later context.
    if(input.readUByte(decode(""), decode("")) != 1)
    {
      Log.log(ErrorMessages.RPC_BIND_PROTOCOL_ERROR);
      throw new RuntimeException(ErrorMessages.RPC_BIND_ERROR);
    }
    input.readUByte(decode(""), decode(""));
    input.beginStruct(decode(""));
    interfaceUuid = input.readUuid(decode(""), decode(""));
    interfaceVersion = (int) input.readUInt32(decode(""), decode(""));
    input.beginStruct(decode(""));
    transferSyntaxId = input.readUuid(decode(""), decode(""));
    transferSyntaxVersion = (int) input.readUInt32(decode(""), decode(""));
    input.endStruct();
    input.endStruct();
    input.endStruct();
    input.endStruct();
    int i = 1;
    // With Dispatch.controlFlowFlag false, the loop alternates between the count check and a skip.
    // For example, with nProposedContexts 3 it skips contexts 2 and 3, each still needing the byte
    // 1, then reads the auth trailer if authLength is nonzero and returns.
    boolean checkNext = !dispatchReturn;
    // skip the remaining proposed contexts, then read the auth verifier if present
    while(true)
    {
      int nResultLength;
      if(checkNext)
      {
        if(i < nProposedContexts)
        {
          checkNext = false;
          continue;
        }
        nResultLength = authLength;
        if(!dispatchReturn)
        {
          if(nResultLength != 0)
          {
            input.beginStruct(decode(""));
            input.readUByte(decode(""), decode(""));
            input.readUByte(decode(""), decode(""));
            input.readUByte(decode(""), decode(""));
            input.readUByte(decode(""), decode(""));
            // authContextId is kept. The four bytes before it, the 7-char string and the uint
            // after the alignment are read only to advance the stream.
            authContextId = input.readUInt32(decode(""), decode(""));
            input.readFixedString(7, decode(""));
            // Pads to a 4-byte boundary so the uint and flags that follow start aligned after the
            // odd-length string.
            input.align(4);
            input.readUInt32(decode(""), decode(""));
            flags = input.readUInt32(decode(""), decode(""));
            boolean hasVersion = false;
            // Bit 33554432 is cleared from the stored flags, so getFlags never reports it, but it
            // still makes an 8-char field get read after the optional length triples.
            if((flags & 33554432L) != 0L)
            {
              hasVersion = true;
              flags &= ~33554432L;
            }
            int domainNameLength = 0;
            // Bits 4096 and 8192 each gate a ushort length, a second ushort and a uint. Only the
            // first ushort is kept, and it later sizes a fixed string.
            if((flags & 4096L) != 0L)
            {
              domainNameLength = input.readUShort(decode(""), decode(""));
              input.readUShort(decode(""), decode(""));
              input.readUInt32(decode(""), decode(""));
            }
            int workstationLength = 0;
            if((flags & 8192L) != 0L)
            {
              workstationLength = input.readUShort(decode(""), decode(""));
              input.readUShort(decode(""), decode(""));
              input.readUInt32(decode(""), decode(""));
            }
            if(hasVersion)
              input.readFixedString(8, decode(""));
            // The workstation string comes before the domain string. For example, lengths 6
            // (domain) and 10 (workstation) read 10 chars and then 6, and an absent bit gives a
            // zero-length read.
            input.readFixedString(workstationLength, decode(""));
            input.readFixedString(domainNameLength, decode(""));
            input.endStruct();
          }
          return;
        }
      }
      else
      {
        input.beginStruct(decode(""));
        input.readUShort(decode(""), decode(""));
        nResultLength = input.readUByte(decode(""), decode(""));
      }
      if(nResultLength != 1)
      {
        Log.log(ErrorMessages.RPC_BIND_PROTOCOL_ERROR);
        throw new RuntimeException(ErrorMessages.RPC_BIND_ERROR);
      }
      input.readUByte(decode(""), decode(""));
      input.beginStruct(decode(""));
      input.readUuid(decode(""), decode(""));
      input.readUInt32(decode(""), decode(""));
      input.beginStruct(decode(""));
      input.readUuid(decode(""), decode(""));
      input.readUInt32(decode(""), decode(""));
      input.endStruct();
      input.endStruct();
      input.endStruct();
      input.endStruct();
      i++;
      checkNext = true;
    }
  }
  BindRequest()
  {
  }
  BindRequest(NdrReader input) throws IOException
  {
    input.beginStruct(getTypeName());
    RpcHeader h = readHeader(input);
    IRpcCommonHeader oh = (IRpcCommonHeader) InternalInstanciator.getObj(this);
    if(h.getPacketType() != oh.getValue(3))
    {
      Log.log(ErrorMessages.translate(ErrorMessages.RPC_EXPECTED_BIND_BUT_GOT, Integer.toString(h.getPacketType())));
      throw new RuntimeException(ErrorMessages.translate(ErrorMessages.EXPECTED_BIND_BUT_GOT, Integer.toString(h.getPacketType())));
    }
    readBody(input, h);
    input.endStruct();
  }
  /**
   * Call id, auth context id, association group and the pending presentation context id for this
   * interface all come from connectionContext. A null or NullAuth verifier makes write() skip the
   * auth block.
   */
  BindRequest(Uuid interfaceUuid, int interfaceVersion, ConnectionContext connectionContext, ActivationContext authVerifier)
  {
    this.interfaceUuid = interfaceUuid;
    this.interfaceVersion = interfaceVersion;
    callId = connectionContext.getCallId();
    authContextId = connectionContext.getAuthContextId();
    presentationContextId = connectionContext.getPendingContextId(interfaceUuid);
    assocGroupId = connectionContext.getAssocGroupId();
    this.authVerifier = authVerifier;
  }
  final int getAuthLength()
  {
    return authLength;
  }
  void writeHeader(NdrWriter output, long cCallId) throws IOException
  {
    IRpcCommonHeader oh = (IRpcCommonHeader) InternalInstanciator.getObj(this);
    new RpcHeader(oh.getValue(3), 0, cCallId).write(output);
  }
  String getTypeName()
  {
    return decode("");
  }
  final void write(NdrWriter output) throws IOException
  {
    output.beginStruct(getTypeName());
    writeHeader(output, callId);
    // Fragment sizes are the fixed constants, not the instance fields.
    output.writeShortField(MAX_XMIT_FRAG, decode(""), decode(""));
    output.writeShortField(MAX_RECV_FRAG, decode(""), decode(""));
    output.writeUInt(assocGroupId, decode(""), decode(""));
    output.beginStruct(decode(""));
    // One proposed context, followed by a zero byte and a zero short; readBody reads this count
    // back as nProposedContexts.
    output.writeByteField(1, decode(""), decode(""));
    output.writeByteField(0, decode(""), decode(""));
    output.writeShortField(0, decode(""), decode(""));
    output.beginStruct(decode(""));
    output.writeShortField(presentationContextId, decode(""), decode(""));
    // This 1 matches the value readBody requires at the same position.
    output.writeByteField(1, decode(""), decode(""));
    output.writeByteField(0, decode(""), decode(""));
    output.beginStruct(decode(""));
    output.writeUuid(interfaceUuid, decode(""));
    output.writeUInt(interfaceVersion, decode(""), decode(""));
    output.beginStruct(decode(""));
    output.writeUuid(NDR_SYNTAX_ID, decode(""));
    // The transfer syntax is always NDR_SYNTAX_ID with version 2.
    output.writeUInt(2L, decode(""), decode(""));
    output.endStruct();
    output.endStruct();
    output.endStruct();
    output.endStruct();
    // The auth block holds AUTH_TYPE_NTLM, AUTH_LEVEL, two zero bytes and authContextId, then
    // whatever writeAuth adds.
    if(authVerifier != null && !(authVerifier instanceof NullAuth))
    {
      output.beginStruct(decode(""));
      output.writeByteField(AUTH_TYPE_NTLM, decode(""), decode(""));
      output.writeByteField(AUTH_LEVEL, decode(""), decode(""));
      output.writeByteField(0, decode(""), decode(""));
      output.writeByteField(0, decode(""), decode(""));
      output.writeUInt(authContextId, decode(""), decode(""));
      writeAuth(output);
      output.endStruct();
    }
  }
  void writeAuth(NdrWriter output) throws IOException
  {
    int start = output.getPosition();
    authVerifier.write(output);
    // authLength is the byte count the verifier wrote; a verifier writing 40 bytes gives 40.
    authLength = output.getPosition() - start;
  }
  /**
   * Uses the same XOR scheme as decode5 with keys 15, 123, 29, 74 and 72.
   */
  private static String decode(String input)
  {
    char[] chars = input.toCharArray();
    for(int i = 0, len = chars.length; i < len; i++)
    {
      chars[i] = (char) (chars[i] ^ (
        switch (i % 5) {
          case 0 -> 15;
          case 1 -> 123;
          case 2 -> 29;
          case 3 -> 74;
          default -> 72;
        }
      ));
    }
    return new String(chars);
  }
}

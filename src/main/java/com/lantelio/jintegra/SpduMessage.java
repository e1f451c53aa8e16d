/*
 * Reads and writes an authentication PDU carrying NTLM data. The reading constructor walks the
 * header and the auth fields, then reads a table of descriptors, each made of a length, a second
 * short and an offset. For message type 3 it reads the domain, user and client name, then the LM
 * and NT responses, in stream order rather than by offset. The writing path emits a header and the
 * auth fields, lets the owning ActivationContext write the body, and stores the body's size in
 * length.
 */
package com.lantelio.jintegra;

import java.io.IOException;

final class SpduMessage implements RpcConstantsReader
{
  /**
   * Set only by the writing constructor; write calls its write method to produce the body.
   */
  ActivationContext owner;
  /**
   * Set by write, not by the reading constructor; it is the count of bytes the owner wrote, so
   * positions 40 before and 140 after give 100.
   */
  int length;
  long authContextId;
  byte[] lmResponse;
  byte[] ntResponse;
  String domain;
  String user;
  String clientName;

  int getLength()
  {
    return length;
  }

  SpduMessage(ActivationContext owner, long authContextId)
  {
    this.owner = owner;
    this.authContextId = authContextId;
  }

  /**
   * The header argument is not used; input must be positioned at the first marker of the PDU.
   */
  SpduMessage(NdrReader input, RpcHeader header)
    throws IOException
  {
    input.readMarker(decode(""));
    input.readFully(new byte[4], decode(""));
    input.readMarker(decode(""));
    input.readUByte(decode(""), decode(""));
    input.readUByte(decode(""), decode(""));
    input.readUByte(decode(""), decode(""));
    input.readUByte(decode(""), decode(""));
    input.readUInt32(decode(""), decode(""));

    input.readMarker(decode(""));
    input.readFully(new byte[8], decode(""));
    // In each triple below, the first short is kept as a length, and the other two values are read
    // only to advance, except for the domain offset.
    long messageType = input.readUInt32(decode(""), decode(""));
    
    // only message type 3 is decoded, anything else is logged and skipped
    
    if(messageType != 0x03)
    {
      Log.logError(ErrorMessages.translate(ErrorMessages.UNEXPECTED_MESSAGE_TYPE_IN_SPDU, Long.toString(messageType)));
      // Returns before any endSection call and leaves every data field null.
      return;
    }
    
    int lmResponseLength = input.readUShort(decode(""), decode(""));
    input.readUShort(decode(""), decode(""));
    input.readUInt32(decode(""), decode(""));

    int ntResponseLength = input.readUShort(decode(""), decode(""));
    input.readUShort(decode(""), decode(""));
    input.readUInt32(decode(""), decode(""));
    
    int domainLength = input.readUShort(decode(""), decode(""));
    input.readUShort(decode(""), decode(""));
    long domainOffset = input.readUInt32(decode(""), decode(""));

    int userLength = input.readUShort(decode(""), decode(""));
    input.readUShort(decode(""), decode(""));
    input.readUInt32(decode(""), decode(""));

    int clientNameLength = input.readUShort(decode(""), decode(""));
    input.readUShort(decode(""), decode(""));
    input.readUInt32(decode(""), decode(""));

    // a domain offset of 0x34 means no session key and flags follow, and strings are ASCII
    
    boolean hasSessionKey = domainOffset != 0x34;
    boolean asciiEncoding = true;
    int sessionKeyLength = 0;
    long negotiateFlags = 0;

    if(hasSessionKey)
    {
      sessionKeyLength = input.readUShort(decode(""), decode(""));
      input.readUShort(decode(""), decode(""));
      negotiateFlags = input.readUInt32(decode(""), decode(""));
      // A clear bit 0 in the flags means ASCII; without the session key block the flags stay 0, so
      // strings are read as ASCII.
      asciiEncoding = (negotiateFlags & 1) == 0;
    }
    // negotiateFlags is nonzero only when it was read above; this branch then skips eight bytes.
    if((negotiateFlags & 0x2000000) != 0)
    {
      input.readFixedString(8, decode(""));
    }

    domain = asciiEncoding ?
      input.readFixedString(domainLength, decode("")) :
      input.readWideChars(decode(""), domainLength / 2);
    
    user = asciiEncoding ?
      input.readFixedString(userLength, decode("")) :
      input.readWideChars(decode(""), userLength / 2);
    
    clientName = asciiEncoding ?
      input.readFixedString(clientNameLength, decode("")) :
      input.readWideChars(decode(""), clientNameLength / 2);

    // read the LM and NT responses
    
    lmResponse = new byte[lmResponseLength];
    // The responses come after the strings in the stream, even though their descriptors come
    // first.
    input.readFully(lmResponse, decode(""));
    ntResponse = new byte[ntResponseLength];
    input.readFully(ntResponse, decode(""));
    
    if(hasSessionKey)
    {
      // The session key bytes are read and then dropped.
      input.readFully(new byte[sessionKeyLength], decode(""));
    }

    // finish reading

    input.endSection();
    input.endSection();
    input.endSection();
  }

  final void write(NdrWriter output)
    throws IOException
  {
    output.writeMarker(decode(""));

    IRpcCommonHeader ch = (IRpcCommonHeader)InternalInstanciator.getObj(this);
    new RpcHeader(ch.getValue(8), 0, 0).write(output);

    output.writeBytes(new byte[0], 0, 8, decode(""));

    output.writeMarker(decode(""));
    output.writeByteField(BindRequest.AUTH_TYPE_NTLM, decode(""), decode(""));
    output.writeByteField(BindRequest.AUTH_LEVEL, decode(""), decode(""));
    output.writeByteField(0, decode(""), decode(""));
    output.writeByteField(0, decode(""), decode(""));
    // authContextId is written as an unsigned 32-bit field, so only its low 32 bits are
    // meaningful.
    output.writeUInt(authContextId, decode(""), decode(""));		

    // write the SpduMessage and remember how many bytes it took
    
    int startOfSpdu = output.position();
    owner.write(output);
    // length counts only the owner's output, not the header or the auth fields written before it.
    length = output.position() - startOfSpdu;
    
    // finish writing
    
    output.endSection();
    output.endSection();
  }
  
  private static String decode(String s){
	  char[] c = s.toCharArray();
	  int len = c.length;
	  for (int x=0;x<len;x++){
		  int y = x;
		  int znd = 0;
		  switch(x%5){
		    case 0:	znd = 29;break;
		    case 1:	znd = 62;break;
		    case 2:	znd = 37;break;
		    case 3:	znd = 8;break;
		    default:	znd = 94;
		  }
		  c[y] = (char) (c[y] ^ znd);
	  }
	  return new String(c);
  }
}

/*
 * Serves one inbound RPC connection. newPDU reads each PDU from the stream, answers bind and
 * alter-context PDUs directly, and records the caller's NTLM identity from an auth3 PDU. It also
 * gathers request fragments per call id; handleRequest then parses each complete request and
 * passes it to OxidResolver's export registry or its resolver instance. Replies go out through
 * sendResponse or sendFragments, which splits a body by the fragment size set at bind. The bind
 * ack, max fragment size and transfer syntax are kept in fields that later PDUs read, so a bind
 * must come before any auth3 or request PDU. Static listeners are told when the first request
 * arrives and when the connection closes.
 */
package com.lantelio.jintegra;

import com.lantelio.spi.CallerCredentials;
import com.lantelio.spi.PDUFeedable;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.InetAddress;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

class PduConnection implements PDUFeedable, RpcConstantsReader
{
  private OutputStream outputStream;
  private String[] endpoints;
  private int localPort;
  private InetAddress remoteAddress;
  private int remotePort;
  /**
   * Goes up by one on each bind, so each bind ack on this connection carries a new association
   * group id, starting at 1.
   */
  private int nextAssocGroupId = 1;
  private PrintStream traceStream;
  private String productName = decodeString("");
  /**
   * Stays true until the first request PDU is handled. It controls both the open notification and
   * whether connectionClosed notifies at all.
   */
  private boolean connectionPending = true;
  /**
   * Set from the client's max receive fragment at bind. sendFragments subtracts the 24-byte header
   * from it to size each chunk.
   */
  private int maxFragmentSize;
  private CallerCredentials callerCredentials;
  private Uuid transferSyntaxId;
  /**
   * Holds the latest bind's ack so that handleAuth3 can check NTLM responses with its ntlmAuth and
   * newPDU can release that ntlmAuth when a request arrives.
   */
  private BindAck bindAck;
  /**
   * Static, so every listener is told about every connection in the process.
   */
  private static Vector connectionListeners = new Vector();
  /**
   * Maps a call id (as a Long) to the bytes gathered so far for a request split into several
   * fragments; the entry is removed when the last fragment arrives.
   */
  private Hashtable fragmentBuffers = new Hashtable();
  /**
   * Counts every PDU read, rejected ones included, for use in log messages.
   */
  private int pduCount;
  
  PduConnection(OutputStream outputStream, String[] endpoints, int localPort, InetAddress remoteAddress, int remotePort)
  {
    this.endpoints = endpoints;
    this.localPort = localPort;
    this.outputStream = outputStream;

    this.remoteAddress = remoteAddress;
    this.remotePort = remotePort;
  }
    
   
  /**
   * Takes the client's max receive fragment and sends the ack, which is built from the request
   * itself. The transfer syntax is recorded only after the ack is written.
   */
  private final void handleBind(NdrReader reader)
    throws IOException
  {
    BindRequest bindRequest = new BindRequest(reader);
    
    this.maxFragmentSize = bindRequest.getMaxRecvFrag();
     
    sendBindAck(bindRequest);
    
    this.transferSyntaxId = bindRequest.getTransferSyntaxId();
  }
  
  /**
   * The fragment length and auth length are patched into the finished bytes, because the total
   * size is known only after writing.
   */
  private final BindAck sendBindAck(BindRequest bindRequest)
    throws IOException
  {
    NdrWriter writer = new NdrWriter(true, this.traceStream);
    
    // The local port is sent as a decimal string, e.g. 1234 becomes "1234".
    this.bindAck = new BindAck(bindRequest, this.nextAssocGroupId++, this.localPort + "");
    this.bindAck.write(writer);
    byte[] bytes = writer.toBytes();
    
    RpcHeader.writeFragLength(bytes, bytes.length, this.bindAck.getAuthLength(), true);
    
    writer.traceBytes(bytes);
    
    this.outputStream.write(bytes);
    
    return this.bindAck;
  }
  
  /**
   * The caller counts as authenticated only when the bind set up NTLM, the message carries an NT
   * response, and that response verifies. Otherwise domain and user are kept with authenticated
   * set to false.
   */
  private final void handleAuth3(NdrReader reader)
    throws IOException
  {
    RpcHeader rpcHeader = new RpcHeader(reader);
    
    SpduMessage spduMessage = new SpduMessage(reader, rpcHeader);
    
    if ((this.bindAck.ntlmAuth != null) && (spduMessage.ntResponse != null))
    {
      boolean authenticated = this.bindAck.ntlmAuth.authenticate(spduMessage.domain, spduMessage.user, spduMessage.ntResponse, spduMessage.lmResponse);
      
      this.callerCredentials = new CallerCredentialsImpl(spduMessage.domain, spduMessage.user, authenticated);
    }
    else {
      this.callerCredentials = new CallerCredentialsImpl(spduMessage.domain, spduMessage.user, false);
    }
  }
  
  /**
   * Answers at once, switching the transfer syntax and echoing the requested interface version.
   * Unlike the bind path, it writes an auth length of zero.
   */
  private final void handleAlterContext(NdrReader reader)
    throws IOException
  {
    RpcHeader rpcHeader = new RpcHeader(reader);
    
    AlterContextRequest alterContextRequest = new AlterContextRequest(reader, rpcHeader);
    
    this.transferSyntaxId = alterContextRequest.getTransferSyntaxId();
    
    BindAck response = new AlterContextResponse(alterContextRequest, alterContextRequest.getInterfaceVersion(), this.localPort + "");
    
    NdrWriter writer = new NdrWriter(true, this.traceStream);
    
    response.write(writer);
    byte[] bytes = writer.toBytes();
    
    RpcHeader.writeFragLength(bytes, bytes.length, 0, true);
    writer.traceBytes(bytes);
    
    this.outputStream.write(bytes);
  }
  
  static void setTraceStream(PrintStream traceStream)
  {
  }
  
  /**
   * A listener added twice is notified twice, and removeElement drops only the first match.
   */
  static void addConnectionListener(ConnectionListener listener)
  {
    connectionListeners.addElement(listener);
  }
  
  static void removeConnectionListener(ConnectionListener listener)
  {
    connectionListeners.removeElement(listener);
  }
  
  /**
   * An open notification passes the caller's domain, user and authenticated flag, or null, null
   * and false when no auth3 was seen. A listener that returns false aborts with an IOException,
   * and the listeners after it are not told.
   */
  private final void notifyConnectionListeners(boolean opened) throws IOException
  {
    Enumeration enumeration = connectionListeners.elements();
    while (enumeration.hasMoreElements())
    {
      ConnectionListener connectionListener = (ConnectionListener)enumeration.nextElement();
      if (opened)
      {
        String callerDomain = this.callerCredentials == null ? null : this.callerCredentials.getCallerDomain();
        String callerUser = this.callerCredentials == null ? null : this.callerCredentials.getCallerUser();
        boolean callerAuthenticated = this.callerCredentials == null ? false : this.callerCredentials.isCallerAuthenticated();
        
        if (!connectionListener.newConnection(this.remoteAddress, callerDomain, callerUser, callerAuthenticated)) {
          throw new IOException(ErrorMessages.CONNECTION_LISTENER_REJECTED_CONNECTION);
        }
      }
      else {
        connectionListener.connectionClosed(this.remoteAddress);
      }
    }
  }
  
  /**
   * After the common header come a uint32 that is read and discarded, then the context id and the
   * operation number. When the object-UUID flag is set, the object UUID follows, then the
   * causality id from readOrpcThis.
   */
  private final void handleRequest(NdrReader reader)
    throws IOException
  {
    RpcHeader rpcHeader = new RpcHeader(reader);
    
    reader.readUInt32(decodeString(""), decodeString(""));
    int contextId = reader.readUShort(decodeString(""), decodeString(""));
    int opNum = reader.readUShort(decodeString(""), decodeString(""));
    
    Uuid objectUuid = null;
    Uuid causalityId = null;
    
    if (rpcHeader.hasObjectUuid()) {
      objectUuid = reader.readUuid(decodeString(""), decodeString(""));
      reader.readPadding(true);
      causalityId = readOrpcThis(reader);
    }
    
    reader.readPadding(true);
    
    // Listeners can reject the connection here, on the first request, before anything is
    // dispatched.
    if (this.connectionPending) {
      this.productName = (ErrorMessages.PRODUCT_NAME + decodeString(""));
      this.connectionPending = false;
      notifyConnectionListeners(true);
    }
    
    // Requests aimed at an object go to the export registry with the caller's credentials. All
    // others go to the resolver instance, which gets no credentials and a null object UUID.
    if (objectUuid != null) {
      this.productName = (ErrorMessages.PRODUCT_NAME + decodeString(""));
      
      OxidResolver.exportRegistry.scheduleRequest(this, reader, opNum, rpcHeader.getCallId(), contextId, objectUuid, causalityId, rpcHeader.getAuthLength(), this.callerCredentials, this.traceStream);
      
      return;
    }
    
    OxidResolver.instance.handleRequest(this, reader, opNum, rpcHeader.getCallId(), contextId, objectUuid, causalityId, rpcHeader.getAuthLength(), this.traceStream);
  }
  
  /**
   * Only the causality id is kept. A nonzero pointer value means an extension array follows: each
   * entry's body is skipped by the length it declares, and the stream is then realigned to 8.
   */
  private final Uuid readOrpcThis(NdrReader reader) throws IOException
  {
    reader.readTag(decodeString(""));
    reader.readTag(decodeString(""));
    reader.readUShort(decodeString(""), decodeString(""));
    reader.readUShort(decodeString(""), decodeString(""));
    reader.finish();
    
    reader.readUInt32(decodeString(""), decodeString(""));
    reader.readUInt32(decodeString(""), decodeString(""));
    
    Uuid causalityId = reader.readUuid(decodeString(""), decodeString(""));
    
    if (reader.readUInt32(decodeString(""), decodeString("")) != 0L) {
      reader.readTag(decodeString(""));
      long count = reader.readUInt32(decodeString(""), decodeString(""));
      reader.readUInt32(decodeString(""), decodeString(""));
      for (int i = 0; i < count; i++) {
        reader.readTag(decodeString("")); 
        reader.readUuid(decodeString(""), decodeString(""));
        
        long length = reader.readUInt32(decodeString(""), decodeString(""));
        reader.readUuid(decodeString(""), decodeString(""));
        reader.readUInt32(decodeString(""), decodeString(""));
        skipBytes(reader, length); }
      reader.align(8);
      reader.finish();
    }
    reader.finish();
    return causalityId;
  }
  
  /**
   * Uses a buffer of at most 4096 bytes, so 10000 bytes are read as 4096, 4096 and 1808. A zero or
   * negative length reads nothing.
   */
  private static void skipBytes(NdrReader reader, long length) throws IOException
  {
    byte[] data = new byte[(int)Math.min(Math.max(length, 0L), 4096L)];
    long remaining = length;
    while (remaining > 0L) {
      int n = (int)Math.min(remaining, (long)data.length);
      reader.readFully(data, 0, n, decodeString(""));
      remaining -= n;
    }
  }
  
  /**
   * Notifies only if a first request got past the open notification. IOExceptions thrown by
   * listeners are ignored here.
   */
  public void connectionClosed()
  {
    if (!this.connectionPending) {
      try {
        notifyConnectionListeners(false);
      }
      catch (IOException e) {}
    }
  }
  
  /**
   * A fixed-size common header is read first; its fragment length says how many more bytes make up
   * the PDU. Bind, alter-context and auth3 PDUs are handled at once, and any other type that is
   * not a request is logged and raises a RuntimeException.
   */
  public void newPDU(InputStream inputStream)
    throws IOException
  {
    IRpcCommonHeader rpcCommonHeader = (IRpcCommonHeader)InternalInstanciator.getObj(this);
    this.pduCount += 1;
    

    NdrReader reader = new NdrReader(true, inputStream, this.traceStream);
    
    byte[] header = new byte[rpcCommonHeader.getValue(21)];
    reader.readFully(header, 0, header.length, null);
    
    int fragLength = RpcHeader.readFragLength(header, true);
    
    byte[] pdu = new byte[fragLength];
    
    // A fragment length smaller than the header cannot be parsed, so the PDU is logged and dropped
    // without reading any further bytes.
    if (fragLength < header.length) {
      Object[] logArgs = new Object[4];
      
      logArgs[0] = this.productName;
      logArgs[1] = Integer.toString(this.pduCount);
      logArgs[2] = Integer.toString(header.length);
      logArgs[3] = Integer.toString(fragLength);
      
      Log.log(ErrorMessages.translate(ErrorMessages.PDU_HEADER_LARGER_THAN_BODY, logArgs));
      
      reader.traceBytes(header); return;
    }
    
    System.arraycopy(header, 0, pdu, 0, header.length);
    reader.readFully(pdu, header.length, fragLength - header.length, null);
    
    byte packetType = RpcHeader.getPacketTypeByte(pdu);
    
    if (packetType == rpcCommonHeader.getValue(3))
    {
      reader.traceBytes(pdu);
      
      handleBind(new NdrReader(true, new ByteArrayInputStream(pdu), this.traceStream)); return;
    }
    
    if (packetType == rpcCommonHeader.getValue(6))
    {
      handleAlterContext(new NdrReader(true, new ByteArrayInputStream(pdu), this.traceStream)); return;
    }
    
    if (packetType == rpcCommonHeader.getValue(8))
    {
      handleAuth3(new NdrReader(true, new ByteArrayInputStream(pdu), this.traceStream)); return;
    }
    
    int isRequest = packetType == rpcCommonHeader.getValue(0) ? 1 : 0;
    
    if (isRequest == 0) {
      reader.traceBytes(pdu);
      
      Object[] logArgs = new Object[3];
      
      logArgs[0] = this.productName;
      logArgs[1] = Integer.toString(this.pduCount);
      logArgs[2] = Integer.toString(packetType);
      
      Log.log(ErrorMessages.translate(ErrorMessages.NON_REQUEST_PDU_RECEIVED_IN_CONNECTION_SERVER, logArgs));
      
      throw new RuntimeException(ErrorMessages.translate(ErrorMessages.EXPECTED_REQUEST_BUT_GOT, Integer.toString(packetType)));
    }
    
    // After this, an auth3 PDU can no longer authenticate, since handleAuth3 needs a non-null
    // ntlmAuth.
    if (this.bindAck.ntlmAuth != null) {
      this.bindAck.ntlmAuth.release();
      this.bindAck.ntlmAuth = null;
    }
    
    // fragments of one call are collected per call id until the last one arrives
    Long callId = new Long(RpcHeader.readCallId(pdu, true));
    
    ByteArrayOutputStream buffer = (ByteArrayOutputStream)this.fragmentBuffers.get(callId);
    
    int firstFragment = buffer == null ? 1 : 0;
    
    // A request sent as a single fragment bypasses the buffer and is handled straight from the PDU
    // bytes.
    if ((firstFragment != 0) && 
      (RpcHeader.isLastFragment(pdu))) {
      reader.traceBytes(pdu);
      
      handleRequest(new NdrReader(true, new ByteArrayInputStream(pdu), this.traceStream)); return;
    }
    

    NdrReader pduReader = reader.forBytes(pdu);
    RpcHeader rpcHeader = new RpcHeader(pduReader);
    
    // The trailer is the auth value plus its 8-byte header, so an auth length of 16 means 24 bytes
    // are dropped; with no auth, nothing is dropped.
    int authTrailer = rpcHeader.getAuthLength();
    if (authTrailer != 0) {
      authTrailer += 8;
    }
    // The header is 24 bytes, plus 16 when an object UUID is present, so later fragments skip
    // either 24 or 40 bytes.
    int headerLength = 24 + (rpcHeader.hasObjectUuid() ? 16 : 0);
    
    // The first fragment is kept with its header so the joined bytes parse like one PDU. The alloc
    // hint only sizes the buffer; a hint of 0 or one larger than this PDU falls back to the PDU's
    // length.
    if (firstFragment != 0) {
      int allocHint = (int)pduReader.readUInt32(decodeString(""), decodeString(""));
      
      ByteArrayOutputStream newBuffer = new ByteArrayOutputStream(allocHint > 0 && allocHint <= pdu.length ? allocHint + headerLength : pdu.length);
      
      this.fragmentBuffers.put(callId, newBuffer);
      
      newBuffer.write(pdu, 0, pdu.length - authTrailer); return;
    }
    

    // Middle fragments add only their body, without header or auth trailer, while the last
    // fragment keeps its trailer bytes.
    if (!RpcHeader.isLastFragment(pdu))
    {
      buffer.write(pdu, headerLength, pdu.length - authTrailer - headerLength);
    }
    else {
      buffer.write(pdu, headerLength, pdu.length - headerLength);
      
      // The entry is removed before handling so that the call id can be used again by a later
      // call.
      this.fragmentBuffers.remove(callId);
      
      byte[] request = buffer.toByteArray();
      
      pduReader.traceBytes(request);
      
      handleRequest(new NdrReader(true, new ByteArrayInputStream(request), this.traceStream));
    }
  }
  
  /**
   * The body is written first; then a new writer gets a header with the call id, followed by that
   * body, and the fragment length is patched in. This method and sendFragments synchronize on the
   * connection, so their writes never interleave.
   */
  final synchronized void sendResponse(RpcException response, long callId, int contextId)
  {
    IRpcCommonHeader rpcCommonHeader = (IRpcCommonHeader)InternalInstanciator.getObj(this);
    try
    {
      NdrWriter ndrWriter = new NdrWriter(true, this.traceStream);
      response.writeTo(ndrWriter);
      byte[] bytes = ndrWriter.toBytes();
      
      ndrWriter = new NdrWriter(true, this.traceStream);
      RpcHeader rpcHeader = new RpcHeader(rpcCommonHeader.getValue(2), rpcCommonHeader.getValue(26), callId);
      
      rpcHeader.write(ndrWriter);
      ndrWriter.writeBytes(bytes, 0, bytes.length, null);
      bytes = ndrWriter.toBytes();
      
      RpcHeader.writeFragLength(bytes, bytes.length, 0, true);
      ndrWriter.traceBytes(bytes);
      
      this.outputStream.write(bytes);
      
      this.outputStream.flush(); return;
    }
    catch (IOException e) {}

  }
  
  /**
   * A null exception writes a null pointer and nothing more. Otherwise the exception is encoded as
   * a custom object reference twice: once into a scratch writer only to learn its size, then into
   * a stream created from ndrWriter for the real output.
   */
  final static void writeFault(NdrWriter ndrWriter, AutomationException exception)
    throws IOException
  {
    ndrWriter.writeTag(decodeString(""));
    ndrWriter.writeUInt(0L, decodeString(""), decodeString(""));
    
    if (exception == null) {
      ndrWriter.writeUInt(0L, decodeString(""), decodeString(""));
      ndrWriter.finish();
      
      return;
    }
    
    ndrWriter.writeUInt(ndrWriter.nextReferentId(), decodeString(""), decodeString(""));
    
    ndrWriter.writeTag(decodeString(""));
    ndrWriter.writeUInt(1L, decodeString(""), decodeString(""));
    ndrWriter.writeUInt(0L, decodeString(""), decodeString(""));
    
    ndrWriter.writeTag(decodeString(""));
    ndrWriter.writeUuid(new Uuid(decodeString("")), decodeString(""));
    
    NdrWriter objRefWriter = new NdrWriter(true, null);
    StdObjRef.writeErrorCustomObjRef(objRefWriter, exception);
    byte[] errorHeader = objRefWriter.toBytes();
    
    // The size sent leaves out 4 bytes of the scratch encoding.
    int length = errorHeader.length - 4;
    
    // pad the size up to a multiple of 8
    int padding = 8 - length % 8;
    // When the length is already a multiple of 8 the formula gives 8, so it is reset to 0: a
    // length of 20 becomes 24, and 16 stays 16.
    if (padding == 8) { padding = 0;
    }
    ndrWriter.writeUInt(length + padding, decodeString(""), decodeString(""));
    ndrWriter.writeUuid(new Uuid(decodeString("")), decodeString(""));
    
    objRefWriter = ndrWriter.createStream(true);
    StdObjRef.writeErrorCustomObjRef(objRefWriter, exception);
    
    errorHeader = objRefWriter.toBytes();
    
    ndrWriter.writeBytes(errorHeader, 0, errorHeader.length, null);
  }
  
  // splits the body into fragments no larger than the negotiated size
  final synchronized void sendFragments(NdrWriter ndrWriter, long callId, int contextId, long authContextId)
  {
    int skipCheck;
    IRpcCommonHeader rpcCommonHeader = (IRpcCommonHeader)InternalInstanciator.getObj(this);

    // Only the 24-byte header is subtracted. A max fragment of 5840 gives 5816-byte chunks, so a
    // 12000-byte body goes out as 5816, 5816 and 368 bytes.
    int maxBody = this.maxFragmentSize - 24;
    try
    {
      byte[] body = ndrWriter.toBytes();
      
      int offset = 0;
      // When Dispatch.flowFlag is set, the loop runs at least once even for an empty body. The
      // flag is cleared inside the loop, so later passes depend only on offset.
      skipCheck = (Dispatch.flowFlag ? 1 : 0);
      while ((skipCheck != 0) ||
        (offset < body.length))
      {

        skipCheck = 0;
        
        int chunk = body.length - offset;
        
        // Once a chunk is cut, authContextId is 0 for this fragment and every later one. An auth
        // trailer is therefore written only when the whole body fits in one fragment.
        if (chunk > maxBody) {
          chunk = maxBody;
          authContextId = 0L;
        }
        
        int flags = 0;
        
        // The chunk at offset 0 gets the first-fragment flag and the chunk that reaches the end
        // gets the last-fragment flag, so a one-chunk body gets both.
        if (offset == 0) {
          flags |= rpcCommonHeader.getValue(24);
        }
        
        if (chunk == body.length - offset) {
          flags |= rpcCommonHeader.getValue(25);
        }
        

        NdrWriter fragmentWriter = new NdrWriter(true, this.traceStream);
        RpcHeader fragmentHeader = new RpcHeader(rpcCommonHeader.getValue(1), flags, callId);
        
        fragmentHeader.write(fragmentWriter);
        
        // Each fragment carries the length of the whole body, not of its chunk, followed by the
        // context id and two zero bytes.
        fragmentWriter.writeUInt(body.length, decodeString(""), decodeString(""));
        
        fragmentWriter.writeShortField(contextId, decodeString(""), decodeString(""));
        fragmentWriter.writeByteField(0, decodeString(""), decodeString(""));
        fragmentWriter.writeByteField(0, decodeString(""), decodeString(""));
        
        fragmentWriter.writeBytes(body, offset, chunk, null);
        
        // After alignment padding, the trailer holds the auth type, the auth level, the pad count,
        // a zero byte, the context id, and a 16-byte signature whose first byte is 1 and the rest
        // zero.
        if (authContextId != 0L) {
          fragmentWriter.writeTag(decodeString(""));
          int start = fragmentWriter.position();
          
          fragmentWriter.writePadding(true);
          
          fragmentWriter.writeHeader(16);
          
          int padding = fragmentWriter.position() - start;
          
          fragmentWriter.writeByteField(BindRequest.AUTH_TYPE_NTLM, decodeString(""), decodeString(""));
          fragmentWriter.writeByteField(BindRequest.AUTH_LEVEL, decodeString(""), decodeString(""));
          fragmentWriter.writeByteField(padding, decodeString(""), decodeString(""));
          fragmentWriter.writeByteField(0, decodeString(""), decodeString(""));
          fragmentWriter.writeUInt(authContextId, decodeString(""), decodeString(""));
          
          byte[] signature = new byte[16];
          signature[0] = 1;
          
          fragmentWriter.writeBytes(signature, 0, 16, decodeString(""));
          
          fragmentWriter.finish();
        }
        
        byte[] fragment = fragmentWriter.toBytes();
        
        // The fragment length is patched in last, with 16 as the auth length when a trailer was
        // written.
        RpcHeader.writeFragLength(fragment, fragment.length, authContextId == 0L ? 0 : 16, true);
        
        fragmentWriter.traceBytes(fragment);
        
        this.outputStream.write(fragment);
        
        this.outputStream.flush();
        
        offset += chunk;
      }
      
      return;
    }
    catch (IOException e) {}

  }
  
  // strings are stored XOR-masked with a five-value key
  private static String decodeString(String s) {
    char[] c = s.toCharArray();
    for (int i = 0, n = c.length; i < n; i++) {
      c[i] = (char) (c[i] ^ decodeChar(i%5));
    }
    return new String(c);
  }
  /**
   * Returns the key value for a position from 0 to 4; any other input takes the default branch.
   */
  private static int decodeChar (int c) {
    switch (c) {
    case 0:
      return 51;
    case 1:
      return 19;
    case 2:
      return 3;
    case 3:
      return 31;
    default:
      return 105;
    }
  }
}

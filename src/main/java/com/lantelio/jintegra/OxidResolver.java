/*
 * Serves the resolver interface to remote clients. handleRequest picks a handler by operation
 * number (OXID resolution in two forms, simple ping, complex ping or a status-only reply), then
 * sends the marshalled reply, and turns an RpcException into a fault response. The static
 * initializer starts the connection manager and builds the binding channel from the string
 * bindings plus two security bindings. It also creates the export registry and the ping-set table,
 * so all of these exist before any request. Ping sets map a set id to a Vector of object ids:
 * pings touch each id's stub through the registry, and complex pings also create sets and add or
 * remove ids.
 */
package com.lantelio.jintegra;

import java.io.IOException;
import java.io.PrintStream;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

final class OxidResolver {
  private static final Uuid resolverUuid = new Uuid(decodeString(""));

  static final long localOxid= 7021788454466775370L;
  private static Channel bindings;
  static boolean isInitialized= false;
  static boolean isRunning= false;
  /**
   * Maps a Long set id to a Vector of object ids; touchObjects casts each element to Long, so
   * every id added must be a Long.
   */
  private static Hashtable sets;
  int seed= 0x1CBA5;

  static Uuid defaultUuid;
  private static Hashtable sessions;

  static OxidResolver instance= new OxidResolver();

  static ObjectExportRegistry exportRegistry;
  static {
    ConnectionManager.initialize(-1);
    bindings= new Channel();
    String[] stringBindings= ConnectionManager.getStringBindings();
    for(int i= 0; i < stringBindings.length; i++)
      bindings.addStringBinding(Channel.HOST_TAG, stringBindings[i]);
    bindings.addSecurityBinding(BindRequest.AUTH_TYPE_NTLM,0xFFFF,""); // RPC_C_AUTHN_WINNT
    bindings.addSecurityBinding(0,0,"");
    exportRegistry = new ObjectExportRegistry(bindings);
    sets= new Hashtable();
    defaultUuid= new Uuid();
    sessions= new Hashtable();
  }

  static Channel getBindings() {return bindings;}

  void handleRequest(PduConnection pduConn, NdrReader input, int opnum,
    long callId, int contextId, Uuid objectUuid, Uuid causalityId, int authLength,
    PrintStream traceStream) {
    try {
      // A new writer is built for each request, so no reply state carries over between calls.
      NdrWriter output= new NdrWriter(true, traceStream);
      output.setAligned(true);
      switch(opnum) {
        case 0: resolveOxid(input, output, false);break;
        case 1: simplePing(input, output);break;
        case 2: complexPing(input, output);break;
        case 3: // answer with a zero status only
                input.beginRead(decodeString(""));
                input.endRead();
                output.beginWrite(decodeString(""));
                output.writeUInt(0,decodeString(""),decodeString(""));
                output.endWrite();
                break;
        case 4: resolveOxid(input, output, true);break;
        default: Log.log(3, ErrorMessages.translate(ErrorMessages.IOXID_RESOLVER_METHOD_NOT_IMPLEMENTED, Integer.toString(opnum)));
                  // The exception skips the send below and is caught to produce a fault reply
                  // instead.
                  throw new RpcException(1745L); // RPC_S_PROCNUM_OUT_OF_RANGE
      }
      // This line is reached only when a handler finished without throwing.
      pduConn.sendFragments(output, callId, contextId, 0);
    } catch(RpcException e) {
      // This catch must stay ahead of the IOException catch, because RpcException extends
      // IOException.
      pduConn.sendResponse(e, callId, contextId);
    } catch(IOException e) {
      // Other I/O failures are only logged, and the client gets no reply.
      Log.log(1, ErrorMessages.translate(ErrorMessages.UNEXPECTED_IO_EXCEPTION_WHILE_HANDLING_A_REQUEST, e));
    }
  }

  static void setDebugStream(PrintStream traceStream) {
  }

  private void simplePing(NdrReader input, NdrWriter output)
    throws IOException {

    input.beginRead(decodeString(""));
    long setId= input.readAlignedLong(decodeString(""),decodeString(""));
    input.endRead();

    Vector v= (Vector) sets.get(new Long(setId));
    output.beginWrite(decodeString(""));
    // For an unknown set, the reply is status 1, the event is logged and no objects are touched.
    if(v == null) {
      Log.log(1, ErrorMessages.translate(ErrorMessages.REQUEST_RECEIVED_ON_UNKNOWN_SET, decodeString(""), Long.toString(setId)));
      output.writeUInt(1,decodeString(""),decodeString(""));
      output.endWrite();
      return;
    }
    touchObjects(setId, v);
    output.writeUInt(0,decodeString(""),decodeString(""));
    output.endWrite();
  }

  private void touchObjects(long setId, Vector v) {
    Enumeration e= v.elements();
    while(e.hasMoreElements()) {
      Long l= (Long) e.nextElement();
      // Ids with no registered stub are skipped silently.
      ObjectStub stub= ObjectExportRegistry.findByOid(l);
      if(stub != null) {
        stub.touch();
      }
    }
  }

  private void complexPing(NdrReader input, NdrWriter output)
    throws IOException {

    ComplexPingRequest cpa = new ComplexPingRequest();
    cpa.readFrom(input);

    long setId = cpa.getSetId();

    Vector set = null;
    // A set id of 0 asks for a new set. The id starts at the current millisecond time and steps up
    // until it is free, under the lock on sets so that two concurrent requests cannot claim the
    // same id. For example, if 1000 is taken, 1001 is tried next.
    if(setId == 0) {
      synchronized(sets) {
        setId = System.currentTimeMillis();
        while(sets.get(new Long(setId)) != null) setId++;
        set = new Vector();
        sets.put(new Long(setId), set);
      }
    } else {
      set = (Vector) sets.get(new Long(setId));
      // An unknown nonzero id is recreated under the id the client sent.
      if(set == null) {
        Log.log(1, ErrorMessages.translate(ErrorMessages.REQUEST_RECEIVED_ON_UNKNOWN_SET_CREATING_IT, decodeString(""), Long.toString(setId)));
        set = new Vector();
        sets.put(new Long(setId), set);
      }
    }

    // add/remove objects from the set
    Vector addThese = cpa.getAdd();
    Vector delThese = cpa.getDel();
    Enumeration e = addThese.elements();
    while(e.hasMoreElements()) {
      set.addElement(e.nextElement());
    }

    // Additions are applied before the touch and deletions after it, so objects being removed are
    // still touched on this ping.
    touchObjects(setId,set);

    e = delThese.elements();
    while(e.hasMoreElements()) {
      Object l = e.nextElement();
      // removeElement removes only the first equal entry, so an id added twice stays in the set
      // once.
      set.removeElement(l);
    }
    // The set id is echoed back, so a client that sent 0 learns the new id.
    cpa.setSetId(setId);

    cpa.writeAck(output, 0);
  }

  private void resolveOxid(NdrReader input, NdrWriter output, boolean win2k)
    throws IOException {
    String callName = decodeString("") + (win2k ? "" : "") + decodeString("");

    input.beginRead(callName + decodeString(""));
    long requestOxid = input.readAlignedLong(decodeString(""),decodeString(""));
    int numProtocols = input.readUShort(decodeString(""),decodeString(""));
    input.readUInt32(decodeString(""),decodeString(""));
    // The protocol sequence entries are read only to advance the reader; their values are
    // discarded.
    for(int i = 0; i < numProtocols; i++) {
      input.readUShort(decodeString(""), decodeString("") + i + "");
    }
    input.endRead();

    output.beginWrite(callName + decodeString(""));

    // The registry's start time serves as this process's oxid. The comparison below only decides
    // whether to log, and the reply is the same either way.
    long oxid = ObjectExportRegistry.getStartTime();

    int comparison=0;
    if(requestOxid < oxid) comparison = -1;
    if(requestOxid == oxid) comparison = 0;
    if(requestOxid > oxid) comparison = 1;

    // A mismatch is logged unless the request names localOxid.
    if(comparison != 0 && requestOxid != localOxid)
      Log.log(1, ErrorMessages.translate(ErrorMessages.REQUEST_RECEIVED_FOR_UNKNOWN_OXID, callName, Long.toHexString(requestOxid)));

    Channel owner = ObjectExportRegistry.getOwner();

    output.writeUInt(output.nextReferentId(), decodeString(""), decodeString(""));
    output.writeUInt(owner.getTotalLength()-2, decodeString(""), decodeString(""));
    owner.write(output);
    output.writeUuid(ObjectExportRegistry.getNullUuid(), decodeString(""));
    output.writeUInt(1, decodeString(""), decodeString(""));
    // Only the win2k form adds this block of two short fields before the final status.
    if(win2k) {
      output.beginWrite(decodeString(""));
      output.writeShortField(5,decodeString(""),decodeString(""));
      output.writeShortField(2,decodeString(""),decodeString(""));
      output.endWrite();
    }
    output.writeUInt(0,decodeString(""),decodeString(""));
    output.endWrite();
  }
    private static String decodeString(String s) {
      char[] c = s.toCharArray();
      int l = c.length;
      for(int i = 0; i < l; i++) {
        int a, b;
        a = i % 5;
        switch(a) {
          case 0:
            b = 87;
            break;
          case 1:
            b = 9;
            break;
          case 2:
            b = 31;
            break;
          case 3:
            b = 13;
            break;
          default:
            b = 119;
        }
        c[i] ^= b;
      }
      return new String(c);
    }

}

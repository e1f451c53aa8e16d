package com.lantelio.jintegra;

import java.io.IOException;

/**
 * An OBJREF: a reference to one interface (IPID) of a COM object, with the
 * object's OXID, OID, public reference count and the bindings of its OXID
 * resolver. The server side creates one for each Java object it exports; the
 * client side reads one from the wire and binds it to the ObjectExporter of
 * its OXID to call, query and release it. A custom OBJREF carries the error
 * information of a failed call.
 */
class StdObjRef
{
  private static final long MEOW = 0x574f454dL;
  private static final int OBJREF_STANDARD = 1;
  private static final int OBJREF_CUSTOM = 4;

  long flags;
  int cPublicRefs = 5;
  long oxid;
  long oid;
  Uuid ipid;
  Uuid iid;
  Channel bindings;
  private ObjectExporter exporter;
  private boolean released;
  private AutomationException error;

  StdObjRef(long oid, long oxid, Channel bindings, Uuid ipid)
  {
    this.oid = oid;
    this.oxid = oxid;
    this.bindings = bindings;
    this.ipid = ipid;
  }

  /** Reads the STDOBJREF of a RemQueryInterface result from cPublicRefs on (the caller skips the flags). */
  StdObjRef(NdrReader in) throws IOException
  {
    cPublicRefs = (int) in.readUInt32(null, null);
    oxid = in.readAlignedLong(null, null);
    oid = in.readAlignedLong(null, null);
    ipid = in.readUuid(null, null);
  }

  StdObjRef(boolean bare, NdrReader in) throws IOException
  {
    this(bare, false, in);
  }

  /** Reads an MInterfacePointer: ulCntData, then the OBJREF bytes (every caller passes bare and pointer false). */
  StdObjRef(boolean bare, boolean pointer, NdrReader in) throws IOException
  {
    byte[] data = new byte[(int) in.readUInt32(null, null)];
    in.readUInt32(null, null);
    in.readFully(data, null);
    in = in.forBytes(data);
    if (in.readUInt32(null, null) != MEOW)
      throw new IOException(ErrorMessages.OBJ_REF_MEOW_NOT_FOUND);
    long type = in.readUInt32(null, null);
    iid = in.readUuid(null, null);
    if (type == OBJREF_CUSTOM)
    {
      if (!IidRegistry.ERROR_HANDLER_CLSID.equals(in.readUuid(null, null)))
        throw new IOException(ErrorMessages.CUSTOM_OBJ_REF_RECEIVED_WITH_UNKNOWN_CLSID);
      in.readUInt32(null, null);
      in.readUInt32(null, null);
      long code = in.readUInt32(null, null);
      String description = in.readWideNullTerminatedString(null);
      error = new AutomationException(code, description, in.readWideNullTerminatedString(null));
      return;
    }
    flags = in.readUInt32(null, null);
    cPublicRefs = (int) in.readUInt32(null, null);
    oxid = in.readAlignedLong(null, null);
    oid = in.readAlignedLong(null, null);
    ipid = in.readUuid(null, null);
    bindings = new Channel(in);
  }

  /** Writes the MInterfacePointer of this reference for iid (every caller passes bare false). */
  void write(NdrWriter out, Uuid iid, boolean bare) throws IOException
  {
    NdrWriter objRef = out.createSubStream();
    objRef.enableAlignment(true);
    objRef.writeUInt(MEOW, null, null);
    objRef.writeUInt(OBJREF_STANDARD, null, null);
    objRef.writeUuid(iid, null);
    marshal(objRef);
    bindings.write(objRef);
    writeData(out, objRef.toBytes());
  }

  private static void writeData(NdrWriter out, byte[] data) throws IOException
  {
    out.writeUInt(data.length, null, null);
    out.writeUInt(data.length, null, null);
    out.writeBytes(data, 0, data.length, null);
  }

  /** Writes the STDOBJREF, aligned to 8. */
  void marshal(NdrWriter out) throws IOException
  {
    out.writeHeader(8);
    out.writeUInt(flags, null, null);
    out.writeUInt(cPublicRefs, null, null);
    out.writeLongTagged(oxid, null, null);
    out.writeLongTagged(oid, null, null);
    out.writeUuid(ipid, null);
  }

  /** Writes the custom OBJREF (an MInterfacePointer) that carries the error of a failed call. */
  static void writeErrorCustomObjRef(NdrWriter out, AutomationException e) throws IOException
  {
    NdrWriter data = out.createSubStream();
    data.enableAlignment(true);
    data.writeUInt(e.getCode(), null, null);
    data.writeWideChars((e.getDescription() == null ? "" : e.getDescription()) + "\0", null);
    data.writeWideChars((e.getSource() == null ? "" : e.getSource()) + "\0", null);
    byte[] bytes = data.toBytes();
    NdrWriter objRef = out.createSubStream();
    objRef.enableAlignment(true);
    objRef.writeUInt(MEOW, null, null);
    objRef.writeUInt(OBJREF_CUSTOM, null, null);
    objRef.writeUuid(IidRegistry.IID_IUNKNOWN, null);
    objRef.writeUuid(IidRegistry.ERROR_HANDLER_CLSID, null);
    objRef.writeUInt(0, null, null);
    objRef.writeUInt(bytes.length, null, null);
    objRef.writeBytes(bytes, 0, bytes.length, null);
    writeData(out, objRef.toBytes());
  }

  /** The error a custom OBJREF carries, null for a standard one. */
  AutomationException toAutomationException()
  {
    return error;
  }

  Channel getBindings()
  {
    return bindings;
  }

  long getObjectId()
  {
    return oid;
  }

  int getCPublicRefs()
  {
    return cPublicRefs;
  }

  /** The Java object behind this reference when it is exported by this process, else a proxy for it. */
  Object getTarget()
  {
    ObjectStub stub = ObjectExportRegistry.findByIpid(ipid);
    return stub == null ? new Dispatch(this) : stub.target;
  }

  /** Makes exporter the keeper of this reference's counts; bindings default to address. */
  synchronized void bind(Channel address, ObjectExporter exporter, Uuid iid)
  {
    if (bindings == null)
      bindings = address;
    this.iid = iid;
    this.exporter = exporter;
    exporter.addRef(ipid, oid, cPublicRefs);
  }

  /** The ObjectExporter of this reference's OXID, at the OXID resolver its bindings name. */
  synchronized ObjectExporter getExporter(AuthInfo auth) throws IOException
  {
    if (exporter == null)
    {
      ObjectExporter e = RemoteOxidResolver.forAddress(bindings, auth).getEntry(oxid);
      if (e.authInfo == null)
        e.authInfo = auth;
      bind(bindings, e, iid);
    }
    return exporter;
  }

  private void checkNotReleased(String message)
  {
    if (released)
      throw new RuntimeException(ErrorMessages.translate(message, this));
  }

  /** This reference if it is for iid (or iid is null), else a new one from QueryInterface. */
  StdObjRef forInterface(Uuid iid, AuthInfo auth) throws IOException
  {
    if (iid == null || iid.equals(this.iid))
      return this;
    return queryInterface(iid, auth);
  }

  /** A reference to the interface iid of the same object, or null if it does not support it. */
  StdObjRef queryInterface(Uuid iid, AuthInfo auth) throws IOException
  {
    checkNotReleased(ErrorMessages.ATTEMPT_TO_QUERY_INTERFACE_ON_A_RELEASED_OBJ);
    return getExporter(auth).queryInterface(ipid, iid, auth);
  }

  /** Calls the request on this reference's IPID, with the presentation context of iid. */
  void invoke(Rpc request, Uuid iid, AuthInfo auth) throws IOException
  {
    checkNotReleased(ErrorMessages.ATTEMPT_TO_INVOKE_RPC_ON_A_RELEASED_OBJ);
    getExporter(auth).invokeRpc(ipid, request, iid, auth);
  }

  /** Gives back the public references this reference holds. */
  void release(AuthInfo auth)
  {
    synchronized (this)
    {
      if (released)
      {
        Log.log(ErrorMessages.translate(ErrorMessages.ATTEMPT_TO_RELEASE_A_RELEASED_OBJECT, this));
        return;
      }
      released = true;
    }
    try
    {
      getExporter(auth).sendRelease(ipid, oid, cPublicRefs, false, auth);
    }
    catch (IOException e)
    {
      Log.logError(ErrorMessages.translate(ErrorMessages.FAILED_TO_RELEASE, this, e));
    }
  }
}

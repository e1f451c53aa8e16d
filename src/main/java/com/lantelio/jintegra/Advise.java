/*
 * The constructor exports the listener at once, so getObjRef works right away; getCookie stays 0
 * until readBody has parsed the reply.
 */
package com.lantelio.jintegra;

import java.io.IOException;

/**
 * IConnectionPoint::Advise (opnum 5): exports the Java listener and hands
 * its OBJREF to the remote connection point, which answers with a cookie.
 */
class Advise extends Rpc
{
  private StdObjRef objRef;
  private long cookie;

  Advise(Object listener) throws IOException
  {
    objRef = ObjectExportRegistry.getObjRef(listener, null, null);
  }

  StdObjRef getObjRef()
  {
    return objRef;
  }

  long getCookie()
  {
    return cookie;
  }

  String getOperationName()
  {
    return "Advise";
  }

  int getOpnum()
  {
    return 5;
  }

  void writeBody(NdrWriter writer) throws IOException
  {
    writeOrpcThis(writer);
    // A non-zero referent id marks the OBJREF pointer as present before its body is written.
    writer.writeUInt(writer.nextReferentId(), null, null);
    objRef.write(writer, IidRegistry.IID_IUNKNOWN, false);
  }

  void readBody(NdrReader reader) throws IOException
  {
    readOrpcThat(reader);
    // The cookie comes before the HRESULT in the reply, so it is read even when the call fails.
    cookie = reader.readUInt32(null, null);
    long hresult = reader.readUInt32(null, null);
    // Any HRESULT other than 0 becomes an AutomationException naming the object and the code in
    // hex.
    if (hresult != 0)
      throw new AutomationException(hresult, ErrorMessages.translate(ErrorMessages.ADVISE_ON_AND_GAVE_EXCEPTION, objRef, Long.toHexString(hresult)));
  }
}

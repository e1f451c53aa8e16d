/*
 * The request carries ORPCTHIS and the IID; the response holds a pointer to the OBJREF of the
 * connection point, then the HRESULT. getConnectionPoint returns that reference after readBody has
 * run.
 */
package com.lantelio.jintegra;

import java.io.IOException;

/**
 * IConnectionPointContainer::FindConnectionPoint (opnum 4): the connection
 * point of a remote object for an outgoing interface.
 */
class FindConnectionPoint extends Rpc
{
  private Uuid iid;
  private StdObjRef connectionPoint;

  FindConnectionPoint(Uuid iid)
  {
    this.iid = iid;
  }

  StdObjRef getConnectionPoint()
  {
    return connectionPoint;
  }

  String getOperationName()
  {
    return "FindConnectionPoint";
  }

  int getOpnum()
  {
    return 4;
  }

  void writeBody(NdrWriter writer) throws IOException
  {
    writeOrpcThis(writer);
    writer.writeUuid(iid, null);
  }

  void readBody(NdrReader reader) throws IOException
  {
    readOrpcThat(reader);
    // A nonzero referent ID means the OBJREF follows.
    if (reader.readUInt32(null, null) != 0)
      connectionPoint = new StdObjRef(false, reader);
    long hresult = reader.readUInt32(null, null);
    // Failure is decided by the missing pointer, not the HRESULT: a returned pointer with a
    // nonzero HRESULT still counts as found.
    if (connectionPoint == null)
      throw new AutomationException(hresult, ErrorMessages.translate(ErrorMessages.FIND_CONNECTION_POINT_FAILED_ON, iid));
  }
}

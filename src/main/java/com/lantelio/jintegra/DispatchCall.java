/*
 * Serves either GetIDsOfNames or Invoke, chosen by which constructor ran: a non-null name selects
 * opnum 5, otherwise opnum 6. Dispatch.invoke runs the name form first and passes its dispId to a
 * second instance for the call itself. writeBody and readBody branch on the same name test, so the
 * request and the response of one instance always follow the same layout.
 */
package com.lantelio.jintegra;

import java.io.IOException;

/**
 * The client side of IDispatch: GetIDsOfNames (opnum 5) for one name, or
 * Invoke (opnum 6) of a DISPID with in-arguments only; a failure reported
 * in the EXCEPINFO or HRESULT becomes an AutomationException.
 */
class DispatchCall extends Rpc
{
  private String name;
  int dispId;
  private int flags;
  private Object[] args;
  Object result;

  DispatchCall(String name)
  {
    this.name = name;
  }

  DispatchCall(int dispId, int flags, Object[] args)
  {
    this.dispId = dispId;
    this.flags = flags;
    // A null argument array becomes an empty one, so the count fields below write zero and the
    // loops write no VARIANTs.
    this.args = args == null ? new Object[0] : args;
  }

  String getOperationName()
  {
    return name != null ? "GetIDsOfNames" : "Invoke";
  }

  int getOpnum()
  {
    return name != null ? 5 : 6;
  }

  void writeBody(NdrWriter out) throws IOException
  {
    writeOrpcThis(out);
    if (name != null)
    {
      // IID_NULL as riid, then the names array of size 1 holding a referent ID for the one string
      // pointer.
      out.writeUuid(IidRegistry.NULL_UUID, null);
      out.writeUInt(1, null, null);
      out.writeUInt(out.nextReferentId(), null, null);
      // For the name "Label" this writes 6, 0, 6: the counts include the terminating null appended
      // on the next line.
      for (int i = 0; i < 3; i++) // max count, offset, actual count
        out.writeUInt(i == 1 ? 0 : name.length() + 1, null, null);
      out.writeWideChars(name + "\0", null);
      out.writeUInt(1, null, null); // cNames
      out.writeUInt(0, null, null); // lcid
      return;
    }
    out.writeUInt(dispId, null, null);
    out.writeUuid(IidRegistry.NULL_UUID, null);
    out.writeUInt(0, null, null); // lcid
    out.writeUInt(flags, null, null);
    out.writeUInt(out.nextReferentId(), null, null); // rgvarg
    out.writeUInt(0, null, null); // rgdispidNamedArgs
    out.writeUInt(args.length, null, null);
    out.writeUInt(0, null, null); // cNamedArgs
    out.writeUInt(args.length, null, null);
    for (int i = 0; i < args.length; i++)
      out.writeUInt(out.nextReferentId(), null, null);
    // For arguments {2, 3} the VARIANT for 3 goes out before the one for 2, each starting on an
    // 8-byte boundary.
    for (int i = args.length - 1; i >= 0; i--) // last argument first
    {
      out.align(8);
      new Variant(null, args[i]).write(out);
    }
    // Aligns to 4 when the position modulo 8 is 4 to 7, otherwise to 8: position 44 stays 44,
    // position 42 moves to 48.
    out.align(out.position() % 8 >= 4 ? 4 : 8);
    out.writeUInt(0, null, null); // cVarRef
    out.writeUInt(0, null, null);
    out.writeUInt(0, null, null);
  }

  void readBody(NdrReader in) throws IOException
  {
    readOrpcThat(in);
    if (name != null)
    {
      // The word ahead of the DISPID is read and dropped.
      in.readUInt32(null, null);
      dispId = (int) in.readUInt32(null, null);
      long hresult = in.readUInt32(null, null);
      // A nonzero HRESULT throws with the name as message, so the caller never uses the dispId
      // read above.
      if (hresult != 0)
        throw new AutomationException(hresult, name);
      return;
    }
    in.readUInt32(null, null);
    in.readUInt32(null, null);
    Variant value = new Variant(null);
    value.read(in);
    // The result is set before EXCEPINFO is read, but a failure below still throws and the caller
    // never sees it.
    result = value.getVARIANT();
    in.readUInt32(null, null);
    in.readUInt32(null, null);
    in.readUInt32(null, null); // wCode, wReserved
    in.readUInt32(null, null);
    in.readUInt32(null, null);
    long scode = in.readUInt32(null, null);
    String source = in.readLengthPrefixedString(null);
    String description = in.readLengthPrefixedString(null);
    in.readLengthPrefixedString(null);
    in.readUInt32(null, null);
    in.readUInt32(null, null); // no out arguments
    long hresult = in.readUInt32(null, null);
    // A nonzero EXCEPINFO scode is the code reported; otherwise the HRESULT is. Either being
    // nonzero discards the result.
    if (hresult != 0 || scode != 0)
      throw new AutomationException(scode != 0 ? scode : hresult, description, source);
  }
}

/*
 * Holds a COM VARIANT's type code and Java value, and converts both to and from the NDR
 * wireVARIANT form. The constructor that takes a value picks the type from the value's Java class.
 * read fills the type and value from a stream. write builds the body in a sub-stream so that the
 * size field in its first bytes can be patched once the length is known. readValue and writeValue
 * switch on the same type codes and recurse for the by-reference bit and for a nested VARIANT
 * (type 12). Interface types go through StdObjRef and ObjectExportRegistry.
 */
package com.lantelio.jintegra;

import java.io.IOException;
import java.math.BigDecimal;
import java.util.Date;

/**
 * A COM VARIANT: its type (VT_*) and Java value, read and written in the NDR form of a wireVARIANT.
 * VT_DISPATCH and VT_UNKNOWN values are Java objects, exported when written.
 */
public final class Variant
{
  private String label;
  private int varType;
  private Object value;

  public Variant(String label)
  {
    this.label = label;
  }

  Variant(String label, Object value)
  {
    this.label = label;
    // A Character is stored as its String. The String test at the end of the next line checks
    // this.value, so a Character gets type 8. Null gives 0, and any class not listed falls to 9,
    // so it is exported as IDispatch when written.
    this.value = value instanceof Character ? value.toString() : value;
    varType = value == null ? 0 : value instanceof Integer ? 3 : value instanceof Short ? 2 : value instanceof Byte ? 17
      : value instanceof Long ? 20 : value instanceof Float ? 4 : value instanceof Double ? 5 : value instanceof Boolean ? 11
      : this.value instanceof String ? 8 : value instanceof Date ? 7 : value instanceof BigDecimal ? 14 : 9;
  }

  public int getVT()
  {
    return varType;
  }

  public Object getVARIANT()
  {
    return value;
  }

  static void writeEmpty(NdrWriter out) throws IOException
  {
    new Variant("").write(out);
  }

  public void read(NdrReader in) throws IOException
  {
    // The two leading 32-bit words (size and reserved) are read and dropped. Of the four shorts
    // that follow, only the type is kept.
    in.align(8);
    in.readUInt32(label, null);
    in.readUInt32(label, null);
    varType = in.readUShort(label, null);
    in.readUShort(label, null);
    in.readUShort(label, null);
    in.readUShort(label, null);
    value = readValue(in, varType);
  }

  private Object readValue(NdrReader in, int type) throws IOException
  {
    if((type & 0x4000) != 0) // VT_BYREF: the pointer, then what it points to
    {
      in.readUInt32(label, null);
      return readValue(in, type & ~0x4000);
    }
    switch(type)
    {
      // Types 0 and 1 carry no data on the wire.
      case 0: case 1: return null;
      case 2: return new Short(in.readShort(label, null));
      case 3: case 10: case 22: return new Integer(in.readInt(label, null));
      case 4: return new Float(in.readFloatLogged(label, null));
      case 5: return new Double(in.readDoubleLogged(label, null));
      case 7: return in.readDate(label);
      // A zero referent id stands for a null BSTR, and no string body follows it.
      case 8: return in.readUInt32(label, null) == 0 ? null : in.readLengthPrefixedString(label);
      // A zero pointer gives null. Otherwise the MInterfacePointer is read into a StdObjRef and
      // handed to ObjectExportRegistry.unwrapRef for the value.
      case 9: case 13: return in.readUInt32(label, null) == 0 ? null : ObjectExportRegistry.unwrapRef(new StdObjRef(false, in));
      case 11: return Boolean.valueOf(in.readShort(label, null) != 0);
      // Type 12 points to another VARIANT. Only the inner value is kept, so this variant keeps
      // type 12 and takes on the inner value.
      case 12:
        if(in.readUInt32(label, null) == 0) return null;
        Variant v = new Variant(label);
        v.read(in);
        return v.value;
      case 14: return in.readDecimal(label);
      // Both types come back as a signed Byte, so an unsigned 200 becomes -56.
      case 16: case 17: return new Byte((byte)in.readUByte(label, null));
      case 18: return new Integer(in.readUShort(label, null));
      // Unsigned 32-bit values are widened into a Long, so 3000000000 stays positive.
      case 19: case 23: return new Long(in.readUInt32(label, null));
      case 20: case 21: return new Long(in.readAlignedLong(label, null));
      default: throw new IOException(ErrorMessages.translate(ErrorMessages.CANNOT_HANDLE_COM_TYPE, Integer.toString(type)));
    }
  }

  public void write(NdrWriter out) throws IOException
  {
    // Aligns out to 8 before the sub-stream starts, so that their padding agrees.
    out.writeHeader(8);
    // a wireVARIANT starts 8-aligned, so the sub-stream pads as out would; clSize counts its 8-byte units
    NdrWriter body = out.createSubStream();
    body.writeUInt(0, label, null);
    body.writeUInt(0, label, null);
    body.writeShortField(varType, label, null);
    body.writeShortField(0, label, null);
    body.writeShortField(0, label, null);
    body.writeShortField(0, label, null);
    writeValue(body, varType, value);
    byte[] bytes = body.toBytes();
    // Patches the size in 8-byte units, low byte first. For example, a 20-byte body (16 header
    // bytes plus a 4-byte int) gives (20+7)/8 = 3.
    bytes[0] = (byte)((bytes.length + 7) / 8);
    bytes[1] = (byte)((bytes.length + 7) / 8 >> 8);
    out.writeBytes(bytes, 0, bytes.length, label);
  }

  private void writeValue(NdrWriter out, int type, Object v) throws IOException
  {
    if((type & 0x4000) != 0)
    {
      // A by-reference value writes a fresh referent id and then the value inline.
      out.writeUInt(out.nextReferentId(), label, null);
      writeValue(out, type & ~0x4000, v);
      return;
    }
    switch(type)
    {
      case 0: case 1: return;
      case 2: out.writeShortField(((Number)v).shortValue(), label, null); return;
      case 3: case 10: case 22: out.writeInt(((Number)v).intValue(), label, null); return;
      case 4: out.writeFloat(((Number)v).floatValue(), label, null); return;
      case 5: out.writeDouble(((Number)v).doubleValue(), label, null); return;
      case 7: out.writeDate((Date)v, label); return;
      case 8:
        // A null string writes a zero pointer and no BSTR.
        out.writeUInt(v == null ? 0 : out.nextReferentId(), label, null);
        if(v != null) out.writeBstr((String)v, label);
        return;
      case 9: case 13:
        // Type 9 exports the object as IDispatch and type 13 as IUnknown. A null object writes a
        // zero pointer.
        Uuid iid = type == 9 ? IidRegistry.IID_IDISPATCH : IidRegistry.IID_IUNKNOWN;
        StdObjRef ref = v == null ? null : ObjectExportRegistry.getObjRef(v, iid, null);
        out.writeUInt(ref == null ? 0 : out.nextReferentId(), label, null);
        if(ref != null) ref.write(out, iid, false);
        return;
      // Only Boolean.TRUE writes -1 (VARIANT_TRUE). Any other value writes 0.
      case 11: out.writeShortField(Boolean.TRUE.equals(v) ? -1 : 0, label, null); return;
      case 12:
        out.writeUInt(v == null ? 0 : out.nextReferentId(), label, null);
        // The inner VARIANT takes its type from the value's Java class, not from this variant.
        if(v != null) new Variant(label, v).write(out);
        return;
      case 14: out.writeDecimal((BigDecimal)v, label); return;
      case 16: case 17: out.writeByteField(((Number)v).byteValue(), label, null); return;
      case 18: out.writeShortField(((Number)v).intValue(), label, null); return;
      case 19: case 23: out.writeUInt(((Number)v).longValue(), label, null); return;
      case 20: case 21: out.writeLongTagged(((Number)v).longValue(), label, null); return;
      default: throw new IOException(ErrorMessages.translate(ErrorMessages.CANNOT_CREATE_VARIANT_FOR, Integer.toString(type)));
    }
  }
}

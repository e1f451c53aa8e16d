/*
 * Takes the parameter and return types from the member's method once, at construction.
 * readParameters turns a request body into the argument array for the reflective call, and
 * writeResults writes the returned value. Each parameter or result is matched against the Java
 * types in a fixed order, and the first match decides its wire form.
 */
package com.lantelio.jintegra;

import java.io.IOException;

/**
 * Reads the [in] parameters of a custom interface member and writes its [out, retval] result, in
 * NDR: numbers as themselves, boolean as VARIANT_BOOL, String as BSTR, anything else as VARIANT.
 * An Object[] result is a varying array of VARIANTs followed by its count (IEnumVARIANT::Next).
 */
final class Marshaller
{
  private Class[] paramTypes;
  private Class returnType;

  Marshaller(MemberDesc member)
  {
    paramTypes = member.method.getParameterTypes();
    returnType = member.method.getReturnType();
  }

  Object[] readParameters(NdrReader in) throws IOException
  {
    Object[] args = new Object[paramTypes.length];
    for(int i = 0; i < args.length; i++)
    {
      Class type = paramTypes[i];
      // Primitive parameters are read inline, with no pointer word before them.
      if(type == int.class) args[i] = new Integer(in.readInt(null, null));
      else if(type == short.class) args[i] = new Short(in.readShort(null, null));
      else if(type == long.class) args[i] = new Long(in.readAlignedLong(null, null));
      else if(type == double.class) args[i] = new Double(in.readDoubleLogged(null, null));
      else if(type == float.class) args[i] = new Float(in.readFloatLogged(null, null));
      else if(type == boolean.class) args[i] = Boolean.valueOf(in.readShort(null, null) != 0);
      else if(type == byte.class) args[i] = new Byte((byte)in.readUByte(null, null));
      else if(in.readUInt32(null, null) == 0) args[i] = null;
      else if(type == String.class) args[i] = in.readLengthPrefixedString(null);
      else
      {
        Variant v = new Variant("");
        v.read(in);
        args[i] = v.getVARIANT();
      }
    }
    return args;
  }

  void writeResults(NdrWriter out, Object value) throws IOException
  {
    // A void method writes nothing, whatever value it returned.
    if(returnType == void.class) return;
    // Checked before the return type: a result of three items writes 3, 0, 3, three referent IDs,
    // three VARIANTs and then 3 again.
    if(value instanceof Object[])
    {
      Object[] items = (Object[])value;
      out.writeUInt(items.length, null, null);
      out.writeUInt(0, null, null);
      out.writeUInt(items.length, null, null);
      for(int i = 0; i < items.length; i++)
        out.writeUInt(out.nextReferentId(), null, null);
      for(int i = 0; i < items.length; i++)
        new Variant("", items[i]).write(out);
      out.writeUInt(items.length, null, null);
    }
    else if(returnType == int.class) out.writeInt(((Integer)value).intValue(), null, null);
    else if(returnType == short.class) out.writeShortField(((Short)value).shortValue(), null, null);
    else if(returnType == long.class) out.writeLongTagged(((Long)value).longValue(), null, null);
    else if(returnType == double.class) out.writeDouble(((Double)value).doubleValue(), null, null);
    else if(returnType == float.class) out.writeFloat(((Float)value).floatValue(), null, null);
    else if(returnType == boolean.class) out.writeShortField(((Boolean)value).booleanValue() ? -1 : 0, null, null);
    else if(returnType == byte.class) out.writeByteField(((Byte)value).byteValue(), null, null);
    else
    {
      // A null reference result writes only a zero pointer. Otherwise a String follows as a BSTR
      // and any other value as a VARIANT.
      out.writeUInt(value == null ? 0 : out.nextReferentId(), null, null);
      if(value instanceof String) out.writeBstr((String)value, null);
      else if(value != null) new Variant("", value).write(out);
    }
  }
}

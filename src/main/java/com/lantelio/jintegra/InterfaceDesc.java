package com.lantelio.jintegra;

import java.util.Hashtable;

/**
 * A COM interface that exported Java objects implement: the Java class and the members by opnum
 * (no members: the interface is called through IDispatch). Each registers itself under its IID.
 */
final class InterfaceDesc
{
  private static Hashtable descs = new Hashtable();

  Class javaClass;
  MemberDesc[] methodTable;
  int typeKind;
  Object typeInfo;

  InterfaceDesc(Uuid iid, Class javaClass, MemberDesc[] methodTable)
  {
    this.javaClass = javaClass;
    this.methodTable = methodTable;
    if(iid != null) descs.put(iid, this);
  }

  static InterfaceDesc forIid(Uuid iid)
  {
    return (InterfaceDesc)descs.get(iid);
  }

  MemberDesc getMember(int methodNum)
  {
    return methodTable[methodNum];
  }
}

/*
 * The static block registers this class under the IEnumVARIANT IID with next and skip at method
 * slots 3 and 4; the three nulls fill slots 0 to 2. Every call draws from the single wrapped
 * Enumeration.
 */
package com.lantelio.jintegra;

import java.util.Enumeration;
import java.util.Vector;

/**
 * An Enumeration exported as IEnumVARIANT (Next and Skip), so that a COM client's For Each walks it.
 */
final class EnumerationWrapper
{
  static
  {
    try
    {
      new InterfaceDesc(IidRegistry.IID_IENUM_VARIANT, EnumerationWrapper.class, new MemberDesc[] { null, null, null,
        new MemberDesc(EnumerationWrapper.class.getMethod("next", new Class[] { int.class })),
        new MemberDesc(EnumerationWrapper.class.getMethod("skip", new Class[] { int.class })) });
    }
    catch(NoSuchMethodException e)
    {
      // A missing method fails the class load with an Error.
      throw new NoSuchMethodError(e.getMessage());
    }
  }

  private Enumeration elements;

  EnumerationWrapper(Enumeration elements)
  {
    this.elements = elements;
  }

  public Object[] next(int count)
  {
    Vector items = new Vector();
    // Stops early when the elements run out, so the array can be shorter than count; a count of 0
    // or less gives an empty array.
    while(items.size() < count && elements.hasMoreElements())
      items.addElement(elements.nextElement());
    Object[] result = new Object[items.size()];
    items.copyInto(result);
    return result;
  }

  public void skip(int count)
  {
    // Skipping reads the elements and discards them.
    next(count);
  }
}

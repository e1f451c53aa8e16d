package com.lantelio.jintegra;

import java.lang.invoke.MethodType;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * The server side of one exported Java object: its target, thread context and release delay, and
 * the reflection that finds the Java method or bean property for an IDispatch name or DISPID, the
 * method of a custom interface member, and the add/remove listener methods of an event interface.
 */
abstract class ObjectProxy
{
  private static final Object NO_MATCH = new Object();

  Object target;
  Object context;
  long releaseDelay = Settings.getReleaseDelay();
  // -1: no delayed release, 0: none pending, else the time it is due
  long countZeroTime = 0;
  Hashtable bindingsByIid = new Hashtable();
  // objects whose methods IDispatch also reaches, by the IID that added them
  private Hashtable intermediaries = new Hashtable();
  // DISPID n is names[n - 1]
  private Vector names = new Vector();
  // the Java event proxy that uses this object as its sink, kept while subscribed
  private Object listener;

  ObjectProxy(Object target, Object context)
  {
    this.target = target;
    this.context = context;
  }

  abstract void release();

  Object getThreadContext()
  {
    return context;
  }

  void setListener(Object listener)
  {
    this.listener = listener;
  }

  void addIntermediary(Uuid iid, Collectionable c)
  {
    intermediaries.put(iid, c);
  }

  // the name registered for an IID in IidRegistry.uuidsToNames
  static String interfaceNameOf(Uuid iid)
  {
    return IidRegistry.nameOf(iid);
  }

  Class loadSinkInterface(String name)
  {
    try
    {
      return Class.forName(name, true, target.getClass().getClassLoader());
    }
    catch(Throwable t)
    {
      return null;
    }
  }

  // the class registered for the IID registers its InterfaceDesc when it initialises
  void loadInterface(Uuid iid)
  {
    loadSinkInterface(interfaceNameOf(iid));
  }

  Class getTargetClass(Class sinkClass)
  {
    return target.getClass();
  }

  // the target's addXxx(L) method whose listener interface L the sink class implements
  Method findAddMethod(String name, Class targetClass)
  {
    Class sink = loadSinkInterface(name);
    Method[] methods = targetClass.getMethods();
    for(int i = 0; sink != null && i < methods.length; i++)
    {
      Class[] types = methods[i].getParameterTypes();
      if(methods[i].getName().startsWith("add") && types.length == 1 && types[0].isInterface() && types[0].isAssignableFrom(sink))
        return methods[i];
    }
    return null;
  }

  Method findRemoveMethod(Method addMethod)
  {
    try
    {
      return addMethod == null ? null : target.getClass().getMethod("remove" + addMethod.getName().substring(3), addMethod.getParameterTypes());
    }
    catch(NoSuchMethodException e)
    {
      return null;
    }
  }

  // name is upper case; a method NAME or a property getNAME/isNAME/setNAME gets a DISPID
  synchronized int getIdOfName(String name)
  {
    if(!names.contains(name) && methods(name).size() + methods("GET" + name).size() + methods("IS" + name).size() + methods("SET" + name).size() > 0)
      names.addElement(name);
    int i = names.indexOf(name);
    return i < 0 ? -1 : i + 1;
  }

  Variant performIDispatchInvoke(int dispId, long wFlags, Variant[] args) throws AutomationException
  {
    String name = dispId == -4 ? "_NEWENUM" : dispId > 0 && dispId <= names.size() ? (String)names.elementAt(dispId - 1) : null;
    if(name == null)
      throw new AutomationException(0x80020003L, ErrorMessages.translate(ErrorMessages.IDISPATCH_INVOKE_NO_MEMBER_WITH_ID, Integer.toString(dispId)));
    Object[] values = new Object[args.length];
    for(int i = 0; i < args.length; i++)
      values[i] = args[i] == null ? null : args[i].getVARIANT();
    // DISPATCH_PROPERTYPUT and PUTREF call a setter, the others a method or getter
    String[] prefixes = (wFlags & 12) != 0 ? new String[] { "SET", "" } : new String[] { "", "GET", "IS" };
    for(int i = 0; i < prefixes.length; i++)
    {
      Vector found = methods(prefixes[i] + name);
      for(int j = 0; j < found.size(); j += 2)
      {
        Method m = (Method)found.elementAt(j + 1);
        Object[] params = coerce(m.getParameterTypes(), values);
        if(params != null) return new Variant("", call(m, found.elementAt(j), params));
      }
    }
    throw new AutomationException(0x80020003L, ErrorMessages.translate(ErrorMessages.IDISPATCH_INVOKE_MEMBER_NOT_FOUND, name));
  }

  Object invoke(InterfaceDesc desc, int methodNum, Object[] args) throws AutomationException
  {
    return call(desc.getMember(methodNum).method, target, args);
  }

  // pairs (object, method) of the target and the intermediaries, for a case-blind method name
  private Vector methods(String name)
  {
    Vector objects = new Vector();
    objects.addElement(target);
    for(Enumeration e = intermediaries.elements(); e.hasMoreElements(); )
      objects.addElement(e.nextElement());
    Vector found = new Vector();
    for(int i = 0; i < objects.size(); i++)
    {
      Method[] methods = objects.elementAt(i).getClass().getMethods();
      for(int j = 0; j < methods.length; j++)
      {
        if(methods[j].getName().equalsIgnoreCase(name))
        {
          found.addElement(objects.elementAt(i));
          found.addElement(methods[j]);
        }
      }
    }
    return found;
  }

  private static Object call(Method m, Object o, Object[] args) throws AutomationException
  {
    try
    {
      return m.invoke(o, args);
    }
    catch(InvocationTargetException e)
    {
      if(e.getTargetException() instanceof AutomationException) throw (AutomationException)e.getTargetException();
      throw new AutomationException(0x80020009L, ErrorMessages.translate(ErrorMessages.EXCEPTION_INVOKING_MEMBER, m.getName(), e.getTargetException()));
    }
    catch(IllegalAccessException e)
    {
      throw new AutomationException(0x80020009L, ErrorMessages.translate(ErrorMessages.EXCEPTION_INVOKING_MEMBER, m.getName(), e));
    }
  }

  private static Object[] coerce(Class[] types, Object[] values)
  {
    if(types.length != values.length) return null;
    Object[] result = new Object[values.length];
    for(int i = 0; i < types.length; i++)
      if((result[i] = coerce(types[i], values[i])) == NO_MATCH) return null;
    return result;
  }

  private static Object coerce(Class type, Object value)
  {
    boolean primitive = type.isPrimitive();
    if(primitive) type = MethodType.methodType(type).wrap().returnType();
    if(value == null) return primitive ? NO_MATCH : null;
    if(type.isInstance(value)) return value;
    if(!(value instanceof Number)) return NO_MATCH;
    Number n = (Number)value;
    if(type == Integer.class) return new Integer(n.intValue());
    if(type == Long.class) return new Long(n.longValue());
    if(type == Double.class) return new Double(n.doubleValue());
    if(type == Float.class) return new Float(n.floatValue());
    if(type == Short.class) return new Short(n.shortValue());
    if(type == Byte.class) return new Byte(n.byteValue());
    return NO_MATCH;
  }
}

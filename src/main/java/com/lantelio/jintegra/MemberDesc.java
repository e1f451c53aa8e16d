package com.lantelio.jintegra;

import java.lang.reflect.Method;

/**
 * One member of a custom (vtable) interface: the Java method that implements it.
 */
final class MemberDesc
{
  Method method;

  MemberDesc(Method method)
  {
    this.method = method;
  }
}

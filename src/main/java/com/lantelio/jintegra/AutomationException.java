package com.lantelio.jintegra;

import java.io.IOException;

/**
 * An error reported by a COM object or by the DCOM runtime: an IOException
 * that carries the HRESULT (or RPC status) code of the failure.
 */
public class AutomationException extends IOException
{
  private long code;
  private String source;
  private String description;

  public AutomationException(long code)
  {
    this(code, null);
  }

  public AutomationException(long code, String description)
  {
    this(code, description, null);
  }

  public AutomationException(long code, String description, String source)
  {
    super(description);
    this.code = code;
    this.description = description;
    this.source = source;
  }

  /** The HRESULT or RPC status of the failure. */
  public long getCode()
  {
    return code;
  }

  public String getSource()
  {
    return source;
  }

  /** The description given, else the text ErrorMessages holds for the code (_0X80004005L, _1745L). */
  public String getDescription()
  {
    if (description != null)
      return description;
    try
    {
      String name = code > 0xFFFF ? "0X" + Long.toHexString(0x100000000L | code).substring(1).toUpperCase() : Long.toString(code);
      return (String) ErrorMessages.class.getField("_" + name + "L").get(null);
    }
    catch (Exception e)
    {
      return null;
    }
  }

  public String getMessage()
  {
    return "0x" + Long.toHexString(code) + (description == null ? "" : " " + description);
  }

  /** The throwable as an AutomationException: itself, or one with the error code E_FAIL. */
  static AutomationException wrap(Throwable t)
  {
    if (t instanceof AutomationException)
      return (AutomationException) t;
    AutomationException e = new AutomationException(0x80004005L, String.valueOf(t), t.getClass().getName());
    e.initCause(t);
    return e;
  }
}

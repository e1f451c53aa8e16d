package com.lantelio.jintegra;

import com.lantelio.spi.CallerCredentials;

/**
 * Credentials (NT domain, user and password) with which the client
 * authenticates to a remote host; a null AuthInfo means no authentication.
 * Also holds, per thread, the credentials of the caller of an incoming call.
 */
public class AuthInfo
{
  private static ThreadLocal callerCredentials = new ThreadLocal();

  String domain;
  String user;
  String password;

  public AuthInfo(String domain, String user, String password)
  {
    this.domain = domain;
    this.user = user;
    this.password = password;
  }

  static void setCallerCredentials(CallerCredentials credentials)
  {
    callerCredentials.set(credentials);
  }

  /** The credentials of the caller of the incoming call this thread runs, or null. */
  public static CallerCredentials getCallerCredentials()
  {
    return (CallerCredentials) callerCredentials.get();
  }
}

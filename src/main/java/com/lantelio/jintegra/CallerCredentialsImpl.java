package com.lantelio.jintegra;

import com.lantelio.spi.CallerCredentials;

/**
 * The domain and user that a connection's NTLM auth3 named, and whether their response was verified.
 */
final class CallerCredentialsImpl implements CallerCredentials
{
  private String domain;
  private String user;
  private boolean authenticated;

  CallerCredentialsImpl(String domain, String user, boolean authenticated)
  {
    this.domain = domain;
    this.user = user;
    this.authenticated = authenticated;
  }

  public String getCallerDomain()
  {
    return domain;
  }

  public String getCallerUser()
  {
    return user;
  }

  public boolean isCallerAuthenticated()
  {
    return authenticated;
  }
}

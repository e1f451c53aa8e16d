package com.lantelio.jintegra;

import java.io.IOException;

/**
 * The authentication of a connection that authenticates nothing: its PDUs
 * carry no verifier.
 */
final class NullAuth extends ActivationContext
{
  NullAuth()
  {
    super(null);
  }

  int getAuthnLevel()
  {
    return 1; // RPC_C_AUTHN_LEVEL_NONE
  }

  void write(NdrWriter output) throws IOException
  {
    throw new RuntimeException(ErrorMessages.INVALID_USE_OF_NULL_AUTH);
  }

  void readBody(NdrReader input) throws IOException
  {
    throw new RuntimeException(ErrorMessages.INVALID_USE_OF_NULL_AUTH);
  }
}

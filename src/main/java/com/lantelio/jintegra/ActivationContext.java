package com.lantelio.jintegra;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;
import org.bouncycastle.crypto.digests.MD4Digest;

/**
 * The NTLM authentication of a client connection (connect level): the
 * NEGOTIATE message that the bind carries, the CHALLENGE read from the
 * bind_ack and the AUTHENTICATE message (NTLM v1 responses) that the auth3
 * carries. The context of the connection last obtained on a thread is that
 * thread's current one.
 */
class ActivationContext
{
  private static ThreadLocal current = new ThreadLocal();
  private static final byte[] SIGNATURE = { 'N', 'T', 'L', 'M', 'S', 'S', 'P', 0 };

  private AuthInfo auth;
  private byte[] challenge;
  // UNICODE, OEM, REQUEST_TARGET, NTLM, OEM_DOMAIN_SUPPLIED, OEM_WORKSTATION_SUPPLIED, ALWAYS_SIGN
  private long flags = 0xb207L;

  ActivationContext(AuthInfo auth)
  {
    this.auth = auth;
  }

  static ActivationContext getCurrent()
  {
    return (ActivationContext) current.get();
  }

  static void setCurrent(ActivationContext context)
  {
    current.set(context);
  }

  int getAuthnLevel()
  {
    return 2; // RPC_C_AUTHN_LEVEL_CONNECT
  }

  /** Reads the CHALLENGE message of a bind_ack. */
  void readBody(NdrReader input) throws IOException
  {
    input.readFully(new byte[8], null);
    if (input.readUInt32(null, null) != 2)
      throw new IOException(ErrorMessages.INVALID_RESPONSE_TO_NEGOTIATE_REQUEST);
    input.readFully(new byte[8], null); // target name
    flags = input.readUInt32(null, null);
    challenge = new byte[8];
    input.readFully(challenge, null);
  }

  /** Writes NEGOTIATE, or AUTHENTICATE once the challenge has been read. */
  void write(NdrWriter output) throws IOException
  {
    output.writeBytes(SIGNATURE, 0, SIGNATURE.length, null);
    if (challenge == null)
    {
      output.writeUInt(1, null, null);
      output.writeUInt(flags, null, null);
      for (int i = 0; i < 2; i++) // empty domain and workstation
      {
        output.writeShortField(0, null, null);
        output.writeShortField(0, null, null);
        output.writeUInt(32, null, null);
      }
      return;
    }
    byte[] response = ntResponse(auth.password, challenge);
    byte[][] fields = { response, response, unicode(auth.domain), unicode(auth.user), new byte[0], new byte[0] };
    output.writeUInt(3, null, null);
    int offset = 64;
    for (int i = 0; i < fields.length; i++)
    {
      output.writeShortField(fields[i].length, null, null);
      output.writeShortField(fields[i].length, null, null);
      output.writeUInt(offset, null, null);
      offset += fields[i].length;
    }
    output.writeUInt(flags, null, null);
    for (int i = 0; i < fields.length; i++)
      output.writeBytes(fields[i], 0, fields[i].length, null);
  }

  /** The NTLM v1 response: the challenge DES-encrypted with the three keys cut from MD4(password). */
  private static byte[] ntResponse(String password, byte[] challenge) throws IOException
  {
    byte[] hash = java.util.Arrays.copyOf(ntHash(password), 21);
    byte[] response = new byte[24];
    try
    {
      for (int i = 0; i < 3; i++)
      {
        long bits = 0;
        for (int b = 0; b < 7; b++)
          bits = (bits << 8) | (hash[7 * i + b] & 0xff);
        byte[] key = new byte[8];
        for (int j = 0; j < 8; j++) // 7 bits a byte, the low (parity) bit left 0
          key[j] = (byte) (((bits >>> (49 - 7 * j)) & 0x7f) << 1);
        Cipher des = Cipher.getInstance("DES/ECB/NoPadding");
        des.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "DES"));
        des.doFinal(challenge, 0, 8, response, 8 * i);
      }
    }
    catch (GeneralSecurityException e)
    {
      throw new IOException(e.toString());
    }
    return response;
  }

  /** The NT hash that both sides of NTLM start from: MD4 of the password in UTF-16LE. */
  static byte[] ntHash(String password)
  {
    byte[] pw = unicode(password);
    byte[] hash = new byte[16];
    MD4Digest md4 = new MD4Digest();
    md4.update(pw, 0, pw.length);
    md4.doFinal(hash, 0);
    return hash;
  }

  private static byte[] unicode(String s)
  {
    return s == null ? new byte[0] : s.getBytes(StandardCharsets.UTF_16LE);
  }
}

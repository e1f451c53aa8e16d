package com.lantelio.jintegra;

import java.security.MessageDigest;
import java.security.SecureRandom;
import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * The server side of NTLM: the server challenge and target name of the CHALLENGE message, and the
 * check of a client's NTLMv2 response. The credentials name the one account accepted, in the form
 * domain\\user:password; the domain is the target name.
 */
final class NTLMAuthenticate
{
  private String domain;
  private String user;
  private String password;
  private byte[] challenge = new byte[8];

  NTLMAuthenticate(String credentials)
  {
    int slash = credentials.indexOf('\\');
    int colon = credentials.indexOf(':', slash + 1);
    domain = credentials.substring(0, Math.max(slash, 0));
    user = credentials.substring(slash + 1, colon < 0 ? credentials.length() : colon);
    password = colon < 0 ? "" : credentials.substring(colon + 1);
    new SecureRandom().nextBytes(challenge);
  }

  byte[] getChallenge()
  {
    return challenge;
  }

  String getTargetName()
  {
    return domain;
  }

  // NTProofStr = HMAC_MD5(NTOWFv2, challenge + blob), NTOWFv2 = HMAC_MD5(MD4(password), UPPER(user) + domain)
  boolean authenticate(String domain, String user, byte[] ntResponse, byte[] lmResponse)
  {
    if(!this.user.equalsIgnoreCase(user)) return false;
    try
    {
      byte[] ntowf = hmac(ActivationContext.ntHash(password), (user.toUpperCase() + domain).getBytes("UTF-16LE"));
      byte[] blob = new byte[ntResponse.length - 8];
      System.arraycopy(challenge, 0, blob, 0, 8);
      System.arraycopy(ntResponse, 16, blob, 8, ntResponse.length - 16);
      byte[] proof = new byte[16];
      System.arraycopy(ntResponse, 0, proof, 0, 16);
      return MessageDigest.isEqual(hmac(ntowf, blob), proof);
    }
    catch(Exception e)
    {
      return false;
    }
  }

  private static byte[] hmac(byte[] key, byte[] data) throws Exception
  {
    Mac mac = Mac.getInstance("HmacMD5");
    mac.init(new SecretKeySpec(key, "HmacMD5"));
    return mac.doFinal(data);
  }

  void release()
  {
    challenge = null;
  }
}

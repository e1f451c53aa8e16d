/*
 * Holds an endpoint description made of string bindings (a type tag and a text value) and security
 * bindings (authentication service, authorization service and principal name), kept in parallel
 * arrays. The bindings are read from an NdrReader in the constructor, added one at a time, and
 * written back to an NdrWriter. The first host-tagged binding becomes the address; a set port is
 * appended as "host[port]" when the value has no bracket. Equality and hashing use only that
 * address, and reset and nextAddress walk the host-tagged bindings in order.
 */
package com.lantelio.jintegra;

import java.io.IOException;
import java.io.Serializable;

final class Channel implements Serializable
{
  static final int HOST_TAG = 7;

  /**
   * Size of every parallel binding array; the parsing constructor throws as soon as a count
   * reaches it, so it reads at most 254 entries of each kind.
   */
  private static final int MAX_BINDINGS = 255;
  static final int MAX_UINT16 = 0xffff;

  /**
   * Built lazily by toString and set back to null by both add methods so the next call rebuilds
   * it.
   */
  private String cachedString = null;

  static final int BINDING_TYPE_8 = 8;
  static final int BINDING_TYPE_10 = 10;
  static final int BINDING_TYPE_31 = 31;
  static final int BINDING_TYPE_4 = 4;
  static final int BINDING_TYPE_18 = 18;
  static final int BINDING_TYPE_12 = 12;
  static final int BINDING_TYPE_14 = 14;
  static final int BINDING_TYPE_13 = 13;

  /**
   * Joins each string binding as its type in hex plus its value, then each security binding as
   * both service codes in hex plus the principal name, and caches the result.
   */
  public String toString()
  {
    if (cachedString != null)
    {
      return cachedString;
    }

    cachedString = encrypt("");

    for (int i = 0; i < stringCount; i++)
    {
      if (i != 0)
      {
        cachedString += encrypt("");
      }

      cachedString += encrypt("") + Integer.toHexString(stringTypes[i]) + encrypt("") + stringValues[i] + "";
    }

    cachedString += encrypt("");

    for (int i = 0; i < securityCount; i++)
    {
      if (i != 0)
      {
        cachedString += encrypt("");
      }

      cachedString += encrypt("") + Integer.toHexString(authnServices[i]) + encrypt("") + Integer.toHexString(authzServices[i]) + encrypt("") + principalNames[i] + "";
    }

    cachedString += "";
    return cachedString;
  }

  public boolean equals(Object o)
  {
    Channel c = (Channel)o;

    if (c == null)
    {
      return false;
    }
    else
    {
      // Two channels with the same host and port text compare equal whatever their other bindings
      // hold.
      return address.equals(c.address);
    }
  }

  public int hashCode()
  {
    return address.hashCode();
  }

  void reset()
  {
    // Minus one so that the pre-increment in nextAddress starts the scan at slot 0.
    index = -1;
  }

  /**
   * Returns the next host-tagged value after index with any "[port]" suffix cut off, for example
   * "srv[135]" gives "srv", or null once no host bindings remain.
   */
  String nextAddress()
  {
    index++;

    // Slots beyond stringCount keep the int default of 0 as their type, so they never match
    // HOST_TAG.
    for (; index < stringValues.length; index++)
    {
      if (stringTypes[index] == HOST_TAG)
      {
        String value = stringValues[index];
        int ix = value.indexOf("[");

        if (ix == -1)
        {
          return value;
        }
        else
        {
          return value.substring(0, ix);
        }
      }
    }

    return null;
  }

  String getAddress()
  {
    return address;
  }

  String getHost()
  {
    if (address == null)
    {
      return null;
    }

    int e = address.indexOf("[");
    if (e != -1)
    {
      return address.substring(0, e);
    }
    else
    {
      return address;
    }
  }


  void setPort(int port)
  {
    this.port = port;

    if (address == null)
    {
      return;
    }

    // The port is appended only once; an address that already has a bracket keeps its existing
    // port.
    if ((address.indexOf("[") == -1) && (this.port != -1))
    {
      address += "[" + this.port + "]";
    }
  }

  int getPort()
  {
    // A port inside the address wins over the field, for example "srv[1234]" yields 1234 even if
    // port holds another value.
    int s = address.indexOf("[");
    if (s == -1)
    {
      if (port == -1)
      {
        // port has not been set
        throw new RuntimeException(encrypt("") + this);
      }
      else
      {
        // port has been set
        return port;
      }
    }

    int e = address.indexOf("]");
    return Integer.parseInt(address.substring(s + 1, e));
  }

  Channel()
  {
    securityCount = 0;
    authnServices = new int[MAX_BINDINGS];
    authzServices = new int[MAX_BINDINGS];
    principalNames = new String[MAX_BINDINGS];

    index = -1;
    port = -1;
    stringCount = 0;
    stringTypes = new int[MAX_BINDINGS];
    stringValues = new String[MAX_BINDINGS];
  }

  void addSecurityBinding(int authenticationService,
      int authorizationService,
      String principalName)
  {
    authnServices[securityCount] = authenticationService;
    authzServices[securityCount] = authorizationService;
    principalNames[securityCount] = principalName;
    securityCount++;
    cachedString = null;
  }

  void addStringBinding(int type, String value)
  {
    // Every host-tagged binding added here replaces the address, whereas the parsing constructor
    // keeps the first one.
    if (type == HOST_TAG)
    {
      address = value;
      if ((address.indexOf("[") == -1) && (port != -1))
      {
        address += "[" + port + "]";
      }
    }

    stringTypes[stringCount] = type;
    stringValues[stringCount] = value;
    stringCount++;
    cachedString = null;
  }

  Channel(NdrReader buf) throws IOException
  {
    index = -1;
    port = -1;
    stringCount = 0;
    stringTypes = new int[MAX_BINDINGS];
    stringValues = new String[MAX_BINDINGS];

    securityCount = 0;
    authnServices = new int[MAX_BINDINGS];
    authzServices = new int[MAX_BINDINGS];
    principalNames = new String[MAX_BINDINGS];

    // Reads two unsigned 16-bit header values, then string bindings up to a computed bound, a
    // terminating short, security bindings up to a second bound and another terminating short.
    buf.setLabel(encrypt(""));
    int numEntries = buf.readUShort(encrypt(""), encrypt(""));
    int securityOffset = buf.readUShort(encrypt(""), encrypt(""));

    // Sizes are counted in two-byte units and converted to positions; for example, at position 100
    // with securityOffset 6 the bound is 109, and the loop below runs while the position is below
    // 107.
    int stringBindingsEnd = buf.position() + (securityOffset * 2) - 3;
    int securityBindingsEnd = buf.position() + (numEntries * 2) - 2;

    while (buf.position() < (stringBindingsEnd - 2))
    {
      buf.setLabel(encrypt(""));

      stringTypes[stringCount] = buf.readUShort(encrypt(""), encrypt(""));
      stringValues[stringCount] = buf.readWideNullTerminatedString(encrypt(""));

      if (stringTypes[stringCount] == HOST_TAG)
      {
        if (address == null)
        {
          // Starting index at the first host slot makes the first nextAddress call skip it and
          // return the following host.
          index = stringCount;
          address = stringValues[stringCount];
          if ((address.indexOf("[") == -1) && (port != -1))
          {
            address += "[" + port + "]";
          }
        }
      }

      stringCount++;
      if (stringCount == MAX_BINDINGS)
      {
        throw new RuntimeException(ErrorMessages.TOO_MANY_STRING_BINDINGS);
      }

      buf.endEntry();
    }

    // skip end of string bindings
    buf.readUShort(encrypt(""), encrypt(""));

    while (buf.position() < (securityBindingsEnd - 2))
    {
      buf.setLabel(encrypt(""));
      authnServices[securityCount] = buf.readUShort(encrypt(""), encrypt(""));
      authzServices[securityCount] = buf.readUShort(encrypt(""), encrypt(""));
      principalNames[securityCount] = buf.readWideNullTerminatedString(encrypt(""));
      securityCount++;
      if (securityCount == MAX_BINDINGS)
      {
        throw new RuntimeException(ErrorMessages.TOO_MANY_SECURITY_BINDINGS);
      }

      buf.endEntry();
    }

    // skip end of security bindings
    buf.readUShort(encrypt(""), encrypt(""));

    buf.endEntry();
  }

  /**
   * Header of two units plus, for each string binding, one for the type, the characters and one
   * for the terminator, and for each security binding, two for the services plus characters plus
   * one. One binding "abc" and no security binding gives 4 + 5 = 9.
   */
  int getTotalLength()
  {
    int length = 2 + 2;

    for (int j = 0; j < stringCount; j++)
    {
      length += (1 + stringValues[j].length() + 1);
    }

    for (int j = 0; j < securityCount; j++)
    {
      length += (2 + principalNames[j].length() + 1);
    }

    return length;
  }

  /**
   * Used as the second header field; for the single binding "abc" it gives 5 + 1 = 6.
   */
  private int getStringBindingsLength()
  {
    int length = 0;

    for (int j = 0; j < stringCount; j++)
    {
      length += (1 + stringValues[j].length() + 1);
    }

    // one more for the end of the bindings
    length += 1;

    return length;
  }

  void write(NdrWriter buf) throws IOException
  {
    buf.writeLabel(encrypt(""));

    // With no string bindings, only one zero value is written and any security bindings are not
    // written.
    if (stringCount == 0)
    {
      buf.writeUInt(0L, encrypt(""),
          encrypt(""));
      buf.endEntry();
      return;
    }

    // The first field excludes two units of the total, so the "abc" example writes 7.
    buf.writeShortField(getTotalLength() - 2, encrypt(""),
        encrypt(""));
    buf.writeShortField(getStringBindingsLength(), encrypt(""),
        encrypt(""));

    for (int i = 0; i < stringCount; i++)
    {
      buf.writeLabel(encrypt(""));

      buf.writeShortField(stringTypes[i], encrypt(""),
          encrypt(""));
      buf.writeWideChars(stringValues[i] + "\0",
          encrypt(""));

      buf.endEntry();
    }

    // write end of bindings
    buf.writeShortField(0, encrypt(""),
        encrypt(""));

    for (int i = 0; i < securityCount; i++)
    {
      buf.writeLabel(encrypt(""));

      buf.writeShortField(authnServices[i], encrypt(""),
          encrypt(""));
      buf.writeShortField(authzServices[i], encrypt(""),
          encrypt(""));
      buf.writeWideChars(principalNames[i] + "\0",
          encrypt(""));

      buf.endEntry();
    }

    // write end of bindings
    buf.writeShortField(0, encrypt(""),
        encrypt(""));

    buf.endEntry();
  }

  private int index;
  private String address;
  private int port;
  private int stringCount;
  private int[] stringTypes;
  private String[] stringValues;
  private int[] authnServices;
  private int[] authzServices;
  private String[] principalNames;
  private int securityCount;

  /**
   * XORs each character with a key chosen by its position modulo 5; applying it twice returns the
   * input.
   */
  private static String encrypt(String s)
  {
    char[] c = s.toCharArray();
    for (int i = 0, l = c.length; i < l; i++)
    {
      int key;
      switch (i % 5)
      {
        case 0:
          key = 3;
          break;
        case 1:
          key = 22;
          break;
        case 2:
          key = 102;
          break;
        case 3:
          key = 109;
          break;
        default:
          key = 108;
          break;
      }
      c[i] ^= key;
    }
    return new String(c);
  }
}

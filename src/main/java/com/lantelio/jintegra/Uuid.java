package com.lantelio.jintegra;

import java.io.IOException;
import java.util.UUID;

/**
 * A DCE UUID / COM GUID: Data1 (u32), Data2 (u16), Data3 (u16), Data4 (8 octets).
 */
final class Uuid
{
    private final UUID uuid;

    // A new random id
    Uuid()
    {
        uuid = UUID.randomUUID();
    }

    // Reads the 8-4-4-4-12 hex form; an empty text gives a new id of its own
    Uuid(String text)
    {
        uuid = text.length() == 0 ? UUID.randomUUID() : UUID.fromString(text);
    }

    // Reads the NDR form: Data1, Data2, Data3 in the stream's byte order, then Data4
    Uuid(NdrReader in) throws IOException
    {
        long data1 = in.readUInt32(null, null);
        long data2 = in.readUShort(null, null);
        long data3 = in.readUShort(null, null);
        byte[] data4 = new byte[8];
        in.readFully(data4, null);
        long low = 0;
        for (int i = 0; i < 8; i++)
        {
            low = (low << 8) | (data4[i] & 0xFF);
        }
        uuid = new UUID((data1 << 32) | (data2 << 16) | data3, low);
    }

    void writeTo(NdrWriter out) throws IOException
    {
        long high = uuid.getMostSignificantBits();
        long low = uuid.getLeastSignificantBits();
        out.writeUInt(high >>> 32, null, null);
        out.writeShortField((int)(high >>> 16) & 0xFFFF, null, null);
        out.writeShortField((int)high & 0xFFFF, null, null);
        byte[] data4 = new byte[8];
        for (int i = 0; i < 8; i++)
        {
            data4[i] = (byte)(low >>> (56 - 8 * i));
        }
        out.writeBytes(data4, 0, 8, null);
    }

    public boolean equals(Object o)
    {
        return o instanceof Uuid && uuid.equals(((Uuid)o).uuid);
    }

    public int hashCode()
    {
        return uuid.hashCode();
    }

    public String toString()
    {
        return uuid.toString();
    }
}

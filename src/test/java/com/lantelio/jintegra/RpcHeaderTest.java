/*
 * Checks that RpcHeader writes the 16-byte connection-oriented RPC header and reads it back. It is
 * read both as an object and through the static helpers that read or patch raw PDU bytes in place.
 * The flags byte marks the fragments: 0x03 first and last, 0x02 last only, 0x01 first only.
 */
package com.lantelio.jintegra;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayInputStream;
import java.io.IOException;

import org.junit.jupiter.api.Test;

class RpcHeaderTest
{
    private static byte[] write(RpcHeader header) throws IOException
    {
        NdrWriter out = new NdrWriter(true, null);
        header.write(out);
        return out.toBytes();
    }

    @Test
    void headerWrittenAndReadBack() throws IOException
    {
        byte[] bytes = write(new RpcHeader(0, 0x03, 42L, 100, 8));
        assertEquals(16, bytes.length);
        assertEquals(5, bytes[0], "rpc_vers");
        assertEquals(0x10, bytes[4], "little-endian data representation");

        RpcHeader header = new RpcHeader(new NdrReader(true, new ByteArrayInputStream(bytes), null));
        // Each field given to the constructor comes back unchanged after a read.
        assertEquals(0, header.getPacketType());
        assertEquals(100, header.getFragLength());
        assertEquals(8, header.getAuthLength());
        assertEquals(42L, header.getCallId());
    }

    @Test
    void rawHeaderBytes() throws IOException
    {
        byte[] last = write(new RpcHeader(2, 0x02, 7L, 300));
        assertEquals(300, RpcHeader.readFragLength(last, true));
        assertEquals(7L, RpcHeader.readCallId(last, true));
        assertTrue(RpcHeader.isLastFragment(last));
        assertFalse(RpcHeader.isLastFragment(write(new RpcHeader(2, 0x01, 7L, 300))), "a first, not last, fragment");

        // Patches the frag length and auth length directly in the existing bytes, as Loopback does
        // before it sends each PDU.
        RpcHeader.writeFragLength(last, 500, 16, true);
        assertEquals(500, RpcHeader.readFragLength(last, true));
        assertEquals(16, new RpcHeader(new NdrReader(true, new ByteArrayInputStream(last), null)).getAuthLength());
    }

    @Test
    void auth3HeaderLeavesOutTheCallId() throws IOException
    {
        // Packet type 16 gives 12 bytes instead of 16, because the 4-byte call id is left out.
        assertEquals(12, write(new RpcHeader(16, 0x03, 7L)).length);
    }
}

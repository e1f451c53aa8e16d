/*
 * Round-trips values through NdrWriter and NdrReader with alignment on. It checks the exact byte
 * layout of padding, GUIDs and COM DECIMALs, and how reads fail on short input. The reader helper
 * builds the matching little-endian, aligned reader, so each read mirrors a write. The last test
 * pins the conversion between Java dates and COM dates, which count days as a double in local
 * time.
 */
package com.lantelio.jintegra;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.math.BigDecimal;
import java.time.Duration;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import org.junit.jupiter.api.Test;

class NdrStreamTest
{
    private static NdrReader reader(byte[] bytes)
    {
        NdrReader in = new NdrReader(true, new ByteArrayInputStream(bytes), null);
        in.enableAlignment(true);
        return in;
    }

    @Test
    void whatNdrWriterWritesNdrReaderReadsBack() throws IOException
    {
        Uuid id = new Uuid();
        BigDecimal amount = new BigDecimal("-12345678901234567890.1234");
        Date when = new Date(1234567890123L);

        NdrWriter out = new NdrWriter(true, null);
        out.enableAlignment(true);
        out.writeByte(0x7F, "", "");
        out.writeShort(0xBEEF, "", "");
        out.writeUInt(0xDEADBEEFL, "", "");
        out.writeHyper(0x0102030405060708L, "", "");
        // Byte at 0, one pad, short at 2, uint at 4, hyper at 8: 8 + 8 = 16.
        assertEquals(16, out.position(), "1 pad octet before the short, none before the long, none before the hyper");
        out.writeWideChars("wide", "");
        // The zero short is the terminator that readWideNullTerminatedString stops at.
        out.writeShortField(0, "", "");
        out.writeBstr("bstr", "");
        out.writeUuid(id, "");
        out.writeDecimal(amount, "");
        out.writeDate(when, "");

        NdrReader in = reader(out.toBytes());
        assertEquals(0x7F, in.readUByte("", ""));
        assertEquals(0xBEEF, in.readUShort("", ""));
        assertEquals(0xDEADBEEFL, in.readUInt32("", ""));
        assertEquals(0x0102030405060708L, in.readHyper("", ""));
        assertEquals("wide", in.readWideNullTerminatedString(""));
        assertEquals("bstr", in.readLengthPrefixedString(""));
        assertEquals(id, in.readUuid("", ""));
        assertEquals(amount, in.readDecimal(""));
        assertEquals(when, in.readDate(""));
        // Nothing is left over, so each write was matched by exactly one read of the same size.
        assertEquals(0, in.bytesRemaining());
    }

    @Test
    void shortReadFails()
    {
        // Three bytes for a four-byte read and 15 for a 16-byte GUID both fail.
        assertThrows(IOException.class, () -> reader(new byte[3]).readUInt32("", ""));
        assertThrows(IOException.class, () -> reader(new byte[15]).readUuid("", ""));
        // Capped at ten seconds, so a read that kept waiting at the end of input would fail the
        // test instead of hanging it.
        assertTimeoutPreemptively(Duration.ofSeconds(10), () -> {
            assertThrows(EOFException.class, () -> reader(new byte[] {'a', 'b'}).readNullTerminatedString(""));
            // Asked to skip 8, skipBytes reports only the 2 bytes that exist.
            assertEquals(2, reader(new byte[2]).skipBytes(8));
        });
    }

    @Test
    void charsAndDecimalsInTheirComForm() throws IOException
    {
        assertEquals('\u00e9', reader(new byte[] {(byte)0xE9, 0}).readChar());
        // A char takes two bytes; the first reader is little-endian and the second big-endian, so
        // 0xE9 comes first in one and last in the other.
        assertEquals('\u00e9', new NdrReader(false, new ByteArrayInputStream(new byte[] {0, (byte)0xE9}), null).readChar());

        NdrWriter out = new NdrWriter(true, null);
        out.writeDecimal(new BigDecimal("1E+3"), "");
        // 1E+3 has scale −3, which a COM DECIMAL cannot hold, so it is written as 1000 with scale
        // 0 in byte 2.
        assertEquals(0, out.toBytes()[2], "a COM DECIMAL's scale is 0 to 28");
        assertEquals(new BigDecimal("1000"), reader(out.toBytes()).readDecimal(""));
    }

    @Test
    void guidTextAndWireLayout() throws IOException
    {
        Uuid id = new Uuid("00020400-0000-0000-c000-000000000046");
        NdrWriter out = new NdrWriter(true, null);
        out.writeUuid(id, "");
        // The first three GUID fields are written little-endian (00020400 becomes 00 04 02 00);
        // the last eight bytes keep their text order.
        assertArrayEquals(new byte[] {0, 4, 2, 0, 0, 0, 0, 0, (byte)0xC0, 0, 0, 0, 0, 0, 0, 0x46}, out.toBytes());
        assertNotEquals(new Uuid(""), new Uuid(""), "an empty text gives a new id of its own");
    }

    @Test
    void comDatesCountLocalDaysFrom1899() throws IOException
    {
        Date epoch = new GregorianCalendar(1970, Calendar.JANUARY, 1).getTime();
        Date beforeZero = new GregorianCalendar(1899, Calendar.DECEMBER, 29, 6, 0).getTime();
        // 25569 days separate 30 December 1899, day zero, from 1 January 1970.
        assertEquals(25569.0, NDRStream.javaDateToComDate(epoch));
        // Six hours is 0.25 day. Before day zero the whole days count backwards while the fraction
        // still counts forwards, so 29 December 06:00 is −1.25, not −0.75.
        assertEquals(-1.25, NDRStream.javaDateToComDate(beforeZero));
        assertEquals(beforeZero, NDRStream.comDateToJavaDate(-1.25));
    }
}

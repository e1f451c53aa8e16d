/*
 * Encodes values in NDR into an in-memory ByteArrayOutputStream, counting written octets in the
 * inherited index field. writeHeader uses that count to insert zero padding up to a multiple of a
 * value's size when aligned is on. Byte order follows little; most multi-byte writers call
 * writeHeader and then emit the bytes, and the composite writers writeDecimal, writeBstr and
 * writeDate are built from writeShort, writeByte, writeUInt and writeLongTagged. Tracing goes
 * through debugWrite when verboseMode is set. toBytes returns the bytes written so far, and every
 * writer takes referent ids from one class-wide counter guarded by counterLock.
 */
package com.lantelio.jintegra;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.io.UTFDataFormatException;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.Date;

final class NdrWriter
    extends NDRStream
{
    /**
     * Grows as needed; toBytes takes a copy, so later writes do not change arrays already
     * returned.
     */
    ByteArrayOutputStream buffer = new ByteArrayOutputStream();

    // Prevents threads taking the same referent id
    static Object counterLock = new Object();

    // Next referent id to use
    static long referentId = 1;

    // Bytes written so far
    byte[] toBytes() {
        return this.buffer.toByteArray();
    }

    // Returns the next NDR referent id, wrapping back to 1 at 65535
    long nextReferentId() {
         // Starting from 1, the ids run 1 through 65534 and then begin again at 1, so 0 and 65535
         // are never returned.
         synchronized (NdrWriter.counterLock) {
            if (NdrWriter.referentId == 65535)
                 NdrWriter.referentId = 1;

            return NdrWriter.referentId++;
        }
    }

    NdrWriter( boolean little, PrintStream debugOut) {
        super( little, debugOut);
    }

    /**
     * Writes one byte, 1 or 0, with no alignment and no trace.
     */
    final void writeBoolean( boolean v) throws IOException {
        this.buffer.write(( v ? 1 : 0));
        index++;
    }

    /**
     * ByteArrayOutputStream.write(int) keeps only the low 8 bits, so 128 gives 0x80 and -1 gives
     * 0xFF; no alignment is applied.
     */
    final void writeByte( int v, String function, String var) throws IOException {
        this.buffer.write( ( v));
        index++;

        if (verboseMode) {
            debugWrite( function, var, v);
        }
    }

    final void writeByteField( int v, String function, String var) throws IOException {
        writeByte( v, function, var);
    }

    final void writeShort( int v, String function, String var) throws IOException {
        OutputStream out = buffer;

        // The padding goes in before the value, so the value lands on a 2-byte boundary when
        // aligned is on.
        writeHeader( 2);

        // Only the low 16 bits are written: 0x1234 gives 34 12 when little is set and 12 34
        // otherwise.
        if( little) {
            out.write( ( v >>> 0) & 0xFF);
            out.write( ( v >>> 8) & 0xFF);
            if( Dispatch.isJava68K) {
                out.write( ( v >>> 8) & 0xFF);
                out.write( ( v >>> 0) & 0xFF);
            }
        } else {
            out.write( ( v >>> 8) & 0xFF);
            out.write( ( v >>> 0) & 0xFF);
        }

        index += 2;

        if( verboseMode) {
            debugWrite( function, var, v);
        }
    }

    final void writeShortField( int v, String function, String var) throws IOException {
        writeShort( v, function, var);
    }

    final void writeInt( int v, String function, String var) throws IOException {
        OutputStream out = buffer;

        // For example, 1 gives 01 00 00 00 when little is set, after at most 3 padding bytes.
        writeHeader( 4);

        written: {
            if( little) {
                out.write( ( v >>> 0) & 0xFF);
                out.write( ( v >>> 8) & 0xFF);
                out.write( ( v >>> 16) & 0xFF);
                out.write( ( v >>> 24) & 0xFF);
                if( !Dispatch.isJava68K) {
                    break written;
                }
            }
            out.write( ( v >>> 24) & 0xFF);
            out.write( ( v >>> 16) & 0xFF);
            out.write( ( v >>> 8) & 0xFF);
            out.write( ( v >>> 0) & 0xFF);
        }

        index += 4;

        if( verboseMode) {
            debugWrite( function, var, v);
        }
    }

    /**
     * The float's raw IEEE bits go through writeInt, so they get its alignment, byte order and
     * trace.
     */
    final void writeFloat( float v, String function, String var) throws IOException {
        writeInt( Float.floatToIntBits( v), function, var );
    }

    /**
     * Pads to 8 but does not trace; writeLongRaw itself adds no padding.
     */
    final void writeLong( long v) throws IOException {
        writeHeader( 8);
        writeLongRaw( v);
    }

    final void writeLongRaw( long v) throws IOException {
        OutputStream out = buffer;
        if( little) {
            out.write( ( (int) ( v >>> 0)) & 0xFF);
            out.write( ( (int) ( v >>> 8)) & 0xFF);
            out.write( ( (int) ( v >>> 16)) & 0xFF);
            out.write( ( (int) ( v >>> 24)) & 0xFF);
            out.write( ( (int) ( v >>> 32)) & 0xFF);
            out.write( ( (int) ( v >>> 40)) & 0xFF);
            out.write( ( (int) ( v >>> 48)) & 0xFF);
            out.write( ( (int) ( v >>> 56)) & 0xFF);
            if( !Dispatch.isJava68K) {
                index += 8;
                return;
            }
        }
        out.write( ( (int) ( v >>> 56)) & 0xFF);
        out.write( ( (int) ( v >>> 48)) & 0xFF);
        out.write( ( (int) ( v >>> 40)) & 0xFF);
        out.write( ( (int) ( v >>> 32)) & 0xFF);
        out.write( ( (int) ( v >>> 24)) & 0xFF);
        out.write( ( (int) ( v >>> 16)) & 0xFF);
        out.write( ( (int) ( v >>> 8)) & 0xFF);
        out.write( ( (int) ( v >>> 0)) & 0xFF);

        index += 8;
    }

    /**
     * Pads to 8 and then traces through writeLongField; writeDouble and writeHyper use this path.
     */
    final void writeLongTagged( long v, String function, String var) throws IOException {
        writeHeader( 8);
        writeLongField( v, function, var);
    }

    /**
     * Adds no padding, so callers that need 8-byte alignment call writeHeader first.
     */
    final void writeLongField( long v, String function, String var) throws IOException {
        OutputStream out = buffer;
        written: {
            if( little) {
                out.write( (int) ( ( v >>> 0) & 0xFFL));
                out.write( (int) ( ( v >>> 8) & 0xFFL));
                out.write( (int) ( ( v >>> 16) & 0xFFL));
                out.write( (int) ( ( v >>> 24) & 0xFFL));
                out.write( (int) ( ( v >>> 32) & 0xFFL));
                out.write( (int) ( ( v >>> 40) & 0xFFL));
                out.write( (int) ( ( v >>> 48) & 0xFFL));
                out.write( (int) ( ( v >>> 56) & 0xFFL));
                if( !Dispatch.isJava68K) {
                    break written;
                }
            }
            out.write( (int) ( ( v >>> 56) & 0xFFL));
            out.write( (int) ( ( v >>> 48) & 0xFFL));
            out.write( (int) ( ( v >>> 40) & 0xFFL));
            out.write( (int) ( ( v >>> 32) & 0xFFL));
            out.write( (int) ( ( v >>> 24) & 0xFFL));
            out.write( (int) ( ( v >>> 16) & 0xFFL));
            out.write( (int) ( ( v >>> 8) & 0xFFL));
            out.write( (int) ( ( v >>> 0) & 0xFFL));
        }
        index += 8;

        if( verboseMode) {
            debugWrite( function, var, v);
        }
    }

    final void writeDouble(double v, String function, String var) throws IOException {
        writeLongTagged( Double.doubleToLongBits( v), function, var);
    }

    /**
     * Writes the low 32 bits of the long, so -1L gives FF FF FF FF, which writeBstr relies on for
     * its null form.
     */
    final void writeUInt( long v, String function, String var) throws IOException {
        OutputStream out = buffer;

        writeHeader(4);
        written: {
            if (little) {
                out.write((int) ((v >>> 0) & 0xFF));
                out.write((int) ((v >>> 8) & 0xFF));
                out.write((int) ((v >>> 16) & 0xFF));
                out.write((int) ((v >>> 24) & 0xFF));
                if (!Dispatch.isJava68K) {
                    break written;
                }
            }
            out.write((int) ((v >>> 24) & 0xFF));
            out.write((int) ((v >>> 16) & 0xFF));
            out.write((int) ((v >>> 8) & 0xFF));
            out.write((int) ((v >>> 0) & 0xFF));
        }

        index += 4;

        if (verboseMode) {
            debugWrite(function, var, v);
        }
    }

    private static String xorDecode(String encryptedText) {
        char[] asciiText = encryptedText.toCharArray();
        // mod steps through a cycle of five keys, one per character, and applying the method twice
        // gives back the input.
        for (int i = 0, len = asciiText.length, mod = 0; i < len; i++) {
            switch (mod) {
                case 0:
                    mod = 1;
                    asciiText[i]=(char)(asciiText[i]^79);
                    break;
                case 1:
                    mod = 2;
                    asciiText[i]=(char)(asciiText[i]^50);
                    break;
                case 2:
                    mod = 3;
                    asciiText[i]=(char)(asciiText[i]^107);
                    break;
                case 3:
                    mod = 4;
                    asciiText[i]=(char)(asciiText[i]^24);
                    break;
                default:
                    mod = 0;
                    asciiText[i]=(char)(asciiText[i]^20);
                    break;
            }
        }
        return ""+(new String(asciiText));
    }
 
    /**
     * Writes the same 16-byte layout that NdrReader.readDecimal reads: a 2-byte word, scale, sign,
     * then a 4-byte high part and an 8-byte low part of the 96-bit magnitude.
     */
    final void writeDecimal( BigDecimal v, String var) throws IOException {
        beginGroup( xorDecode("")+var);
        // A negative scale cannot go in the scale byte, so, for example, 1E+3 (scale -3) becomes
        // 1000 with scale 0.
        if( v.scale() < 0) v = v.setScale( 0);

        // From an 8-aligned start the later fields fall at offsets 0, 2, 3, 4 and 8, so the inner
        // writers add no padding.
        if( aligned) {
            writeHeader(8);
        }

        // NdrReader.readDecimal reads this word and discards it.
        writeShort( 14, xorDecode(""), xorDecode(""));
        
        writeByte( v.scale(), xorDecode(""), xorDecode(""));

        if( v.signum() < 0) {
            // negative
            writeByte( 128, xorDecode(""), xorDecode(""));
            if( Dispatch.isJava68K) {
                writeByte( 0, xorDecode(""), xorDecode(""));
            }
        } else {
            writeByte( 0, xorDecode(""), xorDecode(""));
        }

        v.toBigInteger();

        // Create a 96 bit big endian buffer

        BigInteger bi = v.movePointRight( v.scale()).toBigInteger().abs();

        // BigInteger.toByteArray is big-endian and adds a leading 0 byte when the top bit is set,
        // so 2^95 takes 13 bytes starting with 0.
        byte[] b96 = bi.toByteArray();

        // A 13th byte is allowed only when it is the leading sign byte
        if( b96.length > 12 && ( b96.length != 13 || b96[0] != 0)) {
            // For example, 2^96 needs 13 bytes starting with 0x01 and is rejected.
            throw new NumberFormatException( ErrorMessages.translate( ErrorMessages.SIZE_EXCEEDED_COM_DECIMALS_MAX_SIZE, v, Integer.toString(b96.length)));
        }

        byte[] b12 = new byte[12];

        // Dropping the leading 0 byte matters for zero: [0] leaves a length of 0, so nothing is
        // copied and all 12 bytes stay 0.
        int b96start = b96[0] == 0 ? 1:0;
        int b96len = b96.length - b96start;

        // The magnitude is right-aligned: 1234 is [04, D2], which lands at b12[10] and b12[11].
        int b12pos = 12 - b96len;

        if( b96len != 0) {
            System.arraycopy( b96, b96start, b12, b12pos, b96len);
        }

        // The 12 bytes are split big-endian into a 32-bit high word and a 64-bit low part, so 1234
        // gives hi 0 and low 0x4D2.
        long hi = NdrReader.readUInt32From( false, b12, 0);
        long low = NdrReader.readUInt32From( false, b12, 4) << 32 | NdrReader.readUInt32From( false, b12, 8);

        // Write the integer
        writeUInt( hi, xorDecode(""), xorDecode(""));
        // writeLongTagged pads to 8 first, which matches readAlignedLong on the reading side.
        writeLongTagged( low, xorDecode(""), xorDecode(""));

        endGroup();
    }

    /**
     * Each char goes out as a 2-byte unit through writeShortRaw, so alignment applies per unit.
     * There is no length and no terminator, and the whole string is traced once.
     */
    final void writeWideChars( String str, String var) throws IOException {
        for( int i = 0, len = str.length(); i < len; i++) {
            int v = str.charAt(i);

            writeShortRaw(v);
        }
        if( verboseMode) {
            debugWrite( xorDecode(""), var, str);
        }
    }

    /**
     * String.getBytes uses the platform default encoding. No alignment, length or terminator is
     * written, and the trace name has the byte count appended.
     */
    final void writeRawString( String str, String var) throws IOException {
        byte[] bytes = str.getBytes();
        buffer.write( bytes, 0, bytes.length);
        this.index += bytes.length;

        if( verboseMode) {
            debugWrite( xorDecode(""), var+ bytes.length +"", str);
        }
    }

    // Modified UTF-8 with a big endian length prefix, written without alignment
    final void writeUtf8( String str) throws IOException {
        // Writes the format that NdrReader.readModifiedUtf8 reads: a 2-byte big-endian byte count
        // that ignores little, then the encoded chars, with no alignment or trace.
        OutputStream out = buffer;

        int strlen = str.length();

        int utflen = 0;

        // use charAt instead of copying String to char array
        for( int n = 0; n < strlen; n++) {
            int c = str.charAt( n);

            // The range starts at 1, so a NUL char takes 2 bytes, C0 80.
            if( (c >= 0x0001) && (c <= 0x007F)) {
                utflen++;
            } else if( c > 0x07FF) {
                utflen += 3;
            } else {
                utflen += 2;
            }
        }

        // The check runs before anything is written, so an oversized string leaves the buffer
        // unchanged.
        if (utflen > 65535) {
            throw new UTFDataFormatException();
        }
        out.write((utflen >>> 8) & 0xFF);
        out.write((utflen >>> 0) & 0xFF);

        for( int n = 0; n < strlen; n++) {
            char c = str.charAt( n);

            if( ( c >= 1) && ( c <= 127)) {
                // 1 byte length
                out.write( c);
            } else if( c > 2047) {
                // 3 bytes length
                out.write(0xE0 | ((c >> 12) & 0xF));
                out.write(0x80 | ((c >> 6) & 0x3F));
                out.write(0x80 | ((c >> 0) & 0x3F));
                index += 2;
            } else {
                // 2 bytes length
                out.write( 0xC0 | ( ( c >> 6) & 0x1F));
                out.write( 0x80 | ( ( c >> 0) & 0x3F));
                index++;
            }
        }

        // index gets one byte per char plus 2 for the prefix, on top of the extras added above.
        // For example, 'a', U+00E9 and U+20AC add up to 1 + 2 + 3 + 2 = 8.
        index += strlen + 2;
    }

    void writeUuid( Uuid uuid, String var) throws IOException {
        // Uuid.writeTo writes through this writer, so whatever it writes goes into this writer's
        // buffer and index.
        uuid.writeTo( this);

        if( verboseMode) {
            debugWrite( xorDecode(""), var, uuid.toString());
        }
    }

    /**
     * A non-null string becomes three 4-byte counts (length, byte length, length) followed by
     * UTF-16 units with no terminator. For example, "ab" in little-endian gives 2, 4, 2 and then
     * 61 00 62 00.
     */
    final void writeBstr( String str, String var) throws IOException {
        beginGroup( xorDecode("")+var);

        if( null != str) {
            writeUInt( str.length(), xorDecode(""), xorDecode(""));
            writeUInt( str.length() * 2, xorDecode(""), xorDecode(""));
            writeUInt( str.length(), xorDecode(""), xorDecode(""));
            writeWideChars( str, xorDecode(""));
            if( !Dispatch.isJava68K) {
                endGroup();
                return;
            }
        }

        // null is written as 0, FFFFFFFF, 0 and no characters.
        writeUInt( 0L, xorDecode(""), xorDecode(""));
        writeUInt( -1L, xorDecode(""), xorDecode(""));
        writeUInt( 0L, xorDecode(""), xorDecode(""));
        writeWideChars( "", xorDecode(""));

        endGroup();
    }

    // actually a double
    final void writeDate( Date date, String var) throws IOException {
        // The conversion uses the default time zone, so 1970-01-01 00:00 local time gives 25569.0.
        double time = NDRStream.javaDateToComDate( date);
        writeDouble( time, null, null);

        // Called outside any verboseMode check; logValue prints only when a trace stream exists.
        debugWrite( xorDecode(""), var, date + "");
    }

    /**
     * With reuseCallId true, the new writer gets this writer's context reference; otherwise its
     * context stays null.
     */
    NdrWriter createStream( boolean reuseCallId) {
        if( !reuseCallId) {
            return createSubStream();
        }

        NdrWriter ndro = createSubStream();

        ndro.context = this.context;

        return ndro;
    }

    NdrWriter createSubStream() {
        // The new writer has an empty buffer and index 0. It takes the static NDRStream.debugOut
        // as its trace stream instead of this writer's, and copies byte order and aligned.
        NdrWriter ndro = new NdrWriter( little, NDRStream.debugOut);

        ndro.aligned = this.aligned;

        return ndro;
    }

    final void writeHeader( int size) throws IOException {
        if( !this.aligned) {
            return;
        }

        // Pad out the data so that length is a multiple of the given size
        int padSize = paddingFor( size);

        if( padSize > 0) {
            byte[] pad = new byte[padSize];
            // The padding goes through writeBytes, so index advances and the trace label names the
            // size.
            writeBytes( pad, 0, padSize,
                    xorDecode("")+size+
                    xorDecode(""));
        }
    }

    /**
     * Adds no alignment; a null desc skips the trace.
     */
    final void writeBytes( byte[] buffer, int off, int len, String desc) throws IOException {
        this.buffer.write( buffer, off, len);
        this.index += len;

        if( this.verboseMode && desc != null) {
            // MUST wrap to prevent data being overwritten by future changes
            byte[] copy = new byte[len];
            System.arraycopy( buffer, off, copy, 0, len);

            debugWrite( xorDecode(""), desc, copy);
        }
    }

    final void flushBuffer() throws IOException {
        // Flushing a ByteArrayOutputStream has no effect on the bytes it holds.
        this.buffer.flush();
    }

    /**
     * Writes into a caller's array at offset and leaves index and the buffer untouched; 0x1234
     * gives 34 12 when little is set.
     */
    static void putShort( byte[] buffer, int offset, int value, boolean little) {
        if( little) {
            buffer[offset] =( byte) ( ( value >>> 0) & 0xFF);
            buffer[offset + 1] =( byte) ( ( value >>> 8) & 0xFF);
            if( !Dispatch.isJava68K) {
                return;
            }
        }
        buffer[offset] =( byte) ( ( value >>> 8) & 0xFF);
        buffer[offset + 1] =( byte) ( ( value >>> 0) & 0xFF);
    }

    int position() { return index; }
    int getPosition() { return index; }
    byte[] toByteArray() { return toBytes(); }

    // A non-null unique pointer
    void writeReferent( String function, String var) throws IOException { writeUInt( nextReferentId(), function, var); }

    /**
     * Has no effect when aligned is off, just like writeHeader.
     */
    void align( int size) throws IOException { writeHeader( size); }

    void writeUnsignedLong( long v, String function, String var) throws IOException { writeUInt( v, function, var); }
    void writeUnsignedShort( int v, String function, String var) throws IOException { writeShortField( v, function, var); }
    void writeHyper( long v, String function, String var) throws IOException { writeLongTagged( v, function, var); }

    /**
     * enableAlignment also sets the reader-side flag autoAlign on this object, which the writer
     * ignores.
     */
    void setAligned( boolean on) { enableAlignment( on); }
    void writePadding( boolean on) { enableAlignment( on); }

    /**
     * These open trace groups that endWrite closes; nothing checks that they pair up.
     */
    void writeLabel( String label) { beginGroup( label); }
    void writeTag( String label) { beginGroup( label); }
    void writeMarker( String label) { beginGroup( label); }
    void beginWrite( String label) { beginGroup( label); }
    void endWrite() { endGroup(); }

    /**
     * Pads and orders bytes like writeShort but does not trace, so writeWideChars can trace the
     * whole string once instead of each char.
     */
    final void writeShortRaw(int v) throws IOException {
        OutputStream out = buffer;

        writeHeader( 2);

        if( little) {
            out.write( ( v >>> 0) & 0xFF);
            out.write( ( v >>> 8) & 0xFF);
            if( Dispatch.isJava68K){
                out.write( ( v >>> 8) & 0xFF);
                out.write( ( v >>> 0) & 0xFF);
            }
        } else {
            out.write( ( v >>> 8) & 0xFF);
            out.write( ( v >>> 0) & 0xFF);
        }

        index += 2;
    }
}

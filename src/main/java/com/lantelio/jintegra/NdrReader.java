/*
 * Reads NDR-encoded primitives, strings and structures from an InputStream, counting consumed
 * octets in the inherited position field so that align can skip padding to a multiple of a size.
 * Multi-byte values are assembled in little- or big-endian order according to littleEndian. Each
 * read throws EOFException when the stream ends early, and most reads pass the value to the
 * inherited logValue trace, which prints only when a trace stream was given. Composite readers
 * such as readDecimal, readDate and the string readers are built on readUInt32, readUShort and
 * readAlignedLong, so their alignment and position accounting follow those methods. forBytes makes
 * a child reader over a byte array that keeps byte order, trace stream and sharedState.
 */
package com.lantelio.jintegra;

import java.io.ByteArrayInputStream;
import java.io.DataInput;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.io.UTFDataFormatException;
import java.math.BigDecimal;
import java.util.Date;

/**
 * Reading side of NDRStream; it uses littleEndian, position, autoAlign and sharedState, and leaves
 * the writer-side fields alone.
 */
final class NdrReader
    extends NDRStream
{
	/**
	 * All reads go straight to this stream, and position only counts bytes consumed through the
	 * methods that add to it.
	 */
	private InputStream stream;
	
	/**
	 * Set only by the four-argument constructor; otherwise it stays null.
	 */
	String label;
    
    /**
     * Get the label passed into the constructor, if any
     * @return label
     */
    String getLabel()
    {
        return label;
    }
    
    /**
     * Make an NdrReader reading from the given bytes, sharing this stream's settings
     * @param bytes the data to read
     * @return new NdrReader
     */
    NdrReader forBytes(byte[] bytes)
    {
        // The child starts at position 0 and with autoAlign false, because only byte order, the
        // trace stream and sharedState are carried over.
        ByteArrayInputStream input = new ByteArrayInputStream(bytes);
        NdrReader cdr = new NdrReader(littleEndian, input, defaultLog);
        // The same sharedState object is passed on, so the parent and the child see one state.
        cdr.sharedState=sharedState;
        return cdr;
    }
    
    NdrReader(boolean endian, InputStream stream, PrintStream logStream)
    {
        super(endian, logStream);
        this.stream = stream;
        this.littleEndian = endian;
    }
 
    NdrReader(boolean endian, InputStream stream, PrintStream logStream, String label)
    {
        super(endian, logStream);
        this.stream = stream;
        this.littleEndian = endian;
        this.label = label;
    }
        
    /**
     * For a ByteArrayInputStream, such as the one forBytes uses, this is the exact count of unread
     * bytes.
     */
    final int available() throws IOException
    {
        return stream.available();
    }
        
    final void align(int size) throws IOException
    {
        // Padding is measured from position, for example position 6 with size 4 gives offset 2, so
        // 2 bytes are skipped and position becomes 8; a size of 0 throws ArithmeticException.
        int offset = position % size;
        
        if (offset != 0)
        {
            size -= offset;
            
            if (size != 0)
            {
                // The padding goes through readFully, so it advances position and raises
                // EOFException like any other data, and its bytes are discarded.
                readFully(new byte[size], unscramble(""));
            }
        }
    }

    Uuid readUuid(String name, String symbol) throws IOException
    {
        // The Uuid constructor reads its fields through this reader, so the alignment must happen
        // before it.
        if (autoAlign)
        {
            align(4);
        }
        
        Uuid uuid = new Uuid(this);
        
        if (logging)
        {
            logValue(name, symbol, uuid.toString());
        }
        
        return uuid;
    }
    
    /**
     * Reads the 16-byte DECIMAL layout: a 2-byte word, a scale byte, a sign byte, a 4-byte high
     * part and an 8-byte low part. With autoAlign on and a start aligned to 8, the parts fall at
     * offsets 0, 2, 3, 4 and 8, so the inner reads add no padding.
     */
    BigDecimal readDecimal(String name) throws IOException
    {
        logStart(unscramble("")+name);
        if (autoAlign)
        {
            align(8);
        }
        // The value is ignored, but the two bytes must be consumed so that the fields after it
        // line up.
        short unusedWord     = readShort(unscramble(""), unscramble(""));
        
        int scale  = readByte(unscramble(""), unscramble(""));
        // readByte sign-extends, so a sign byte of 0x80 comes back as -128; toBigDecimal treats
        // any non-zero value as negative.
        int sign = readByte(unscramble(""), unscramble(""));
        long hi32   = readUInt32(unscramble(""), unscramble(""));
        // readAlignedLong aligns to 8 even when autoAlign is off, so without autoAlign an
        // unaligned start gets padding before this field.
        long lo64   = readAlignedLong(unscramble(""), unscramble(""));
        
        logEnd();
        return toBigDecimal(scale, sign, hi32, lo64);
    }

    /**
     * Reads exactly length bytes with no alignment; a length of 0 gives an empty string and
     * consumes nothing.
     */
    String readFixedString(int length, String symbol) throws IOException
    {
        byte[] bytes = new byte[length];
        
        readFully(bytes, null);
        
        // Decoded with the platform default encoding
        String string = new String(bytes);
        
        if (logging) 
        {
                logValue(unscramble(""), symbol, string);
        }
        
        return string;
    }

    final void readFully(byte[] bytes, String symbol) throws IOException
    {
        readFullyAt(bytes, 0, bytes.length, symbol);
    }
    
    /**
     * With Dispatch.flowSwitch off, the loop calls read until length bytes have arrived, because
     * one read may return fewer bytes; a result of -1 ends it with EOFException. Only then is
     * position advanced and the range logged, so a short stream leaves position unchanged.
     */
    final void readFullyAt(byte[] bytes, int offset, int length, String symbol) throws IOException
    {
        boolean switched = Dispatch.flowSwitch;
        InputStream in = stream;
        int count = 0;
        boolean checking = !switched;
        
        while (true)
        {
            int got;
            if (checking)
            {
                if (count < length)
                {
                    checking = false;
                    continue;
                }
                
                position += length;
                got = logging ? 1 : 0;
                
                if (!switched)
                {
                    if (logging && symbol != null)
                    {
                        // The logged copy holds exactly the bytes read, not the rest of the
                        // caller's array.
                        byte[] copy = new byte[length];
                        System.arraycopy(bytes, offset, copy, 0, length);
                        logValue(unscramble(""), symbol, copy);
                    }
                    return;
                }
            }
            else
            {
                got = in.read(bytes, offset + count, length - count);
            }
            if (got < 0)
            {
                throw new EOFException();
            }        
            count += got;
            checking = true;
        }
    }

    /**
     * Aligns to 2 when autoAlign is on, then consumes a single byte; any non-zero byte reads as
     * true.
     */
    final boolean readBoolean() throws IOException
    {
        if (autoAlign)
        {
            align(2);
        }
        
        int ch = stream.read();
        
        if (ch < 0)
        {
            throw new EOFException();
        }

        position ++;
        
        return ch != 0;
    }
    
    final int readInt(String name, String symbol) throws IOException
    {
        if (autoAlign)
        {
            align(4);
        }
        InputStream in = stream;
        
        int ch1 = in.read();
        int ch2 = in.read();
        int ch3 = in.read();
        int ch4 = in.read();
        int value;
        
		// InputStream.read returns 0..255 or -1, so the OR is negative exactly when at least one
		// byte was missing.
		if ((ch1 | ch2 | ch3 | ch4) < 0)
        {
            throw new EOFException();
        }
        // For example, the bytes 01 00 00 00 give 1 in little-endian order and 16777216 in
        // big-endian order.
        if (littleEndian)
        {
            value = (ch4 << 24) + (ch3 << 16) + (ch2 << 8) + (ch1 << 0);
            if (Dispatch.flowSwitch) value = (ch1 << 24) + (ch2 << 16) + (ch3 << 8) + (ch4 << 0);
        }
        else
        {
            value = (ch1 << 24) + (ch2 << 16) + (ch3 << 8) + (ch4 << 0);
        }

        position += 4;
        
        logValue(name, symbol, value);
        
        return value;
    }
        
    /**
     * The cast to short sign-extends, so the bytes FF FF give -1 here, while readUShort gives
     * 65535 for the same bytes.
     */
    final short readShort(String name, String symbol) throws IOException
    {
        if (autoAlign)
        {
            align(2);
        }

        InputStream in = stream;        
        int ch1 = in.read();
        int ch2 = in.read();
        short s;
        
		if ((ch1 | ch2) < 0)
        {
            throw new EOFException();
        }
        if (littleEndian)
        {
            s = (short)((ch2 << 8) + (ch1 << 0));
			if (Dispatch.flowSwitch) s = (short)((ch1 << 8) + (ch2 << 0));
        }
        else
        {
            s = (short)((ch1 << 8) + (ch2 << 0));
        }

        position += 2;
        
        logValue(name, symbol, s);
                
        return s;
    }
 
    /**
     * Goes through readInt, so it gets readInt's alignment and byte order, and it passes null
     * labels, so nothing is logged.
     */
    final float readFloat() throws IOException
    {
        int bits = readInt(null, null);
        return Float.intBitsToFloat(bits);
    }
    
    /**
     * Takes no alignment. It returns the signed byte, for example 0xFF gives -1, but logs the
     * unsigned value 255.
     */
    final int readByte(String name, String symbol) throws IOException
    {
        int ch = stream.read();
        if (ch < 0)
        {
            throw new EOFException();
        }
        else
        {
            position ++;
            byte b = (byte)ch;
            logValue(name, symbol, ch);
            return b;
        }
    }
    
    /**
     * Unlike the other 2-byte readers, this neither aligns nor logs.
     */
    final char readChar() throws IOException
    {
    	InputStream in = stream;
        int ch1 = in.read();
        int ch2 = in.read();
        
		if ((ch1 | ch2) < 0)
		{
        	throw new EOFException();
		}

        char result;
        
        position += 2;
        
        if (littleEndian)
        {
            result = (char)((ch2 << 8) + (ch1 << 0));
        }
        else
        {
            result = (char)((ch1 << 8) + (ch2 << 0));
        }
        
        return result;
    }

    /**
     * The bytes are held in longs so the result stays unsigned: FF FF FF FF gives 4294967295, not
     * -1.
     */
    final long readUInt32(String name, String symbol) throws IOException
    {
        if (autoAlign)
        {
            align(4);
        }
        InputStream in = stream;        
        long ch1 = in.read();
        long ch2 = in.read();
        long ch3 = in.read();
        long ch4 = in.read();
        long value;
        
        if ((ch1 | ch2 | ch3 | ch4) < 0)
        {
            throw new EOFException();
       	}
        if (littleEndian)
        {
            value = (ch4 << 24) | (ch3 << 16) | (ch2 << 8) | (ch1 << 0);
            if (Dispatch.flowSwitch) value = (ch1 << 24) | (ch2 << 16) | (ch3 << 8) | (ch4 << 0);
        }
        else
        {
            value = (ch1 << 24) | (ch2 << 16) | (ch3 << 8) | (ch4 << 0);
        }

        position += 4;
        
        logValue(name, symbol, value);
        
        return value;
    }
    
    /**
     * The result lies in 0..65535; readWideChars and the other wide-string readers widen it to a
     * char.
     */
    final int readUShort(String name, String symbol) throws IOException
    {
        if (autoAlign)
        {
            align(2);
        }

        InputStream in = stream;        
        int ch1 = in.read();
        int ch2 = in.read();
        int s;
        
		if ((ch1 | ch2) < 0)
        {
            throw new EOFException();
        }
        if (littleEndian)
        {
            s = (ch2 << 8) + (ch1 << 0);
			if (Dispatch.flowSwitch) s = (ch1 << 8) + (ch2 << 0);
		}
        else
        {
            s = (ch1 << 8) + (ch2 << 0);
        }
        
        position += 2;
        
        logValue(name, symbol, s);
        
        return s;
    }
    
    final int readUByte(String name, String symbol) throws IOException
    {
        int ch = stream.read();
        if (ch < 0)
        {
            throw new EOFException();
        }
        else
        {
            position ++;
            logValue(name, symbol, ch);
            return ch;
        }
    }
    
    /**
     * Reads modified UTF-8 from the given DataInput, not from this reader's stream, so position
     * and the trace are unaffected. The first 2 bytes are a big-endian byte count, total; got
     * counts bytes consumed and index counts chars made. The buffer of total chars is always large
     * enough, because each char takes at least one byte.
     */
    final String readModifiedUtf8(DataInput input) throws IOException
    {
        boolean switched = Dispatch.flowSwitch;
        int total = input.readUnsignedShort();
        char[] buffer = new char[total];
        int got = 0;
        int index = 0;
        
        boolean checking = !switched;
        while (true)
        {
            if (checking)
            {
                if (got >= total)
                {
                    return new String(buffer, 0, index);
                }
                checking = false;
                continue;
            }
            
            // The high nibble of the lead byte picks the form: 0-7 is one byte, C-D two bytes and
            // E three bytes, while a continuation byte (8-B) or F is rejected.
            int ch = input.readUnsignedByte();
            // Cases fall through to the next one only when the flow switch is set
            switch ((ch >> 4) & 0x0F)
            {
                case 0x00:
                case 0x01:
                case 0x02:
                case 0x03:
                case 0x04:
                case 0x05:
                case 0x06:
                case 0x07:
                {
                    got ++;
                    buffer[index ++] = (char)ch;
                    if (!switched)
                    {
                        checking = true;
                        continue;
                    }
                }
                case 0x0C:
                case 0x0D:
                {
                    got += 2;
                    // The check rejects a character that would run past the declared byte count.
                    if (got > total)
                    {
                        throw new UTFDataFormatException();
                    }
                    int next = input.readUnsignedByte();
                    if ((next & 0xC0) != 0x80)
                    {
                        throw new UTFDataFormatException();
                    }
                    // For example, C3 A9 gives (0x03 << 6) | 0x29 = 0xE9.
                    buffer[index ++] = (char)(((ch & 0x1F) << 6) | (next & 0x3F));
                    if (!switched)
                    {
                        checking = true;
                        continue;
                    }
                }
                case 14:
                {
                    got += 3;
                    
                    if (got > total)
                    {
                        throw new UTFDataFormatException();
                    }
                    int next = input.readUnsignedByte();
                    int nextNext = input.readUnsignedByte();
                    if (((next & 0xC0) != 0x80) || ((nextNext & 0xC0) != 0x80))
                    {
                        throw new UTFDataFormatException();
                    }
                    // For example, E2 82 AC gives (2 << 12) | (2 << 6) | 0x2C = 0x20AC.
                    buffer[index ++] = (char)(((ch & 0x0F) << 12) | ((next & 0x3F) << 6) | ((nextNext & 0x3F) << 0));
                    if (!switched)
                    {
                        checking = true;
                        continue;
                    }
                }
                default:
                {
                    throw new UTFDataFormatException();
                }
            }
        }
    }
    
    /**
     * With Dispatch.flowSwitch off, this calls skip until total bytes are passed, and returns
     * early with the count so far when a skip makes no progress. It advances neither position nor
     * the alignment.
     */
    final int skipBytes(int total) throws IOException
    {
        boolean switched = Dispatch.flowSwitch;
        int got = 0;
        InputStream in = stream;
             
        boolean checking = !switched;
        while (true)
        {
            int next;
            if (checking)
            {
                if (got < total)
                {
                    checking = false;
                    continue;
                }
                next = total;
                if (!switched)
                {
                    return next;
                }
            }
            else
            {
                next = got + (int)in.skip(total - got);
                if (next == got) return got;
            }
            got = next;
            checking = true;
        }
    }

    /**
     * Reads 4 bytes from an array at index, with endian true meaning little-endian. Masking with
     * 0xff undoes Java's sign extension, so a byte 0xFF counts as 255. NdrWriter.writeDecimal
     * calls this with false to read big-endian words, and an index closer than 4 to the end throws
     * ArrayIndexOutOfBoundsException.
     */
    static long readUInt32From(boolean endian, byte[] bytes, int index)
    {
        long ch1 = ((long)bytes[index + 0] & 0xff);
        long ch2 = ((long)bytes[index + 1] & 0xff);
        long ch3 = ((long)bytes[index + 2] & 0xff);
        long ch4 = ((long)bytes[index + 3] & 0xff);
        if (endian)
        {
            long value = ((ch4) << 24) | ((ch3) << 16) | ((ch2) << 8) | ((ch1) << 0);
            if (Dispatch.flowSwitch) value = ((ch1) << 24) | ((ch2) << 16) | ((ch3) << 8) | ((ch4) << 0);
            return value;
        }
        else
        {
            return ((ch1) << 24) | ((ch2) << 16) | ((ch3) << 8) | ((ch4) << 0);
        }
    }

    /**
     * Reads three 4-byte counts and then as many 2-byte units as the first count gives. The second
     * and third counts are consumed but not used; for example, 3, 6, 3 followed by 6 bytes gives a
     * 3-char string.
     */
    String readLengthPrefixedString(String symbol) throws IOException
    {
        boolean switched = Dispatch.flowSwitch;
        logStart(unscramble(""));
        StringBuffer buffer = new StringBuffer();
        long maxCount = readUInt32(unscramble(""), unscramble(""));
        long byteLength = readUInt32(unscramble(""), unscramble(""));
        long actualCount = readUInt32(unscramble(""), unscramble(""));
        
        int i = 0;
        boolean checking = !switched;
        while (true)
        {
            if (checking)
            {
                if (i < maxCount)
                {
                    checking = false;
                    continue;
                }
                logValue(unscramble(""), symbol, buffer.toString());
                logEnd();
                if (!switched)
                {
                    return buffer.toString();
                }
            }
            else
            {
                // Each unit goes through readUShort, so it follows the byte order and 2-byte
                // alignment and advances position.
                buffer.append((char)readUShort(null, null));
            }
            i++;
            checking = true;
        }
    }

    /**
     * Reads single bytes straight from the stream, so position is not advanced. Each byte is
     * widened to a char, so 0xE9 becomes U+00E9. The zero terminator is consumed but left out of
     * the result, and the stream ending before it gives EOFException.
     */
    String readNullTerminatedString(String symbol) throws IOException
    {
            boolean switched = Dispatch.flowSwitch;
            logStart(unscramble(""));

            StringBuffer buffer = new StringBuffer();
            int c = stream.read();
            boolean checking = !switched;
            while (true)
            {
                    if (checking)
                    {
                            if (c != 0)
                            {
                                    checking = false;
                                    continue;
                            }
                            logValue(unscramble(""), symbol, buffer.toString());
                            logEnd();
                            if (!switched)
                            {
                                    return buffer.toString();
                            }
                    }
                    else
                    {
                            if (c < 0) throw new EOFException();
                            buffer.append((char)c);
                    }
                    c = stream.read();
                    checking = true;
            }
    }
    
    /**
     * Works like readNullTerminatedString but on 2-byte units read through readUShort, so position
     * and alignment are kept; the 0 terminator is consumed and not included.
     */
    String readWideNullTerminatedString(String symbol) throws IOException
    {
            boolean switched = Dispatch.flowSwitch;
            StringBuffer buffer = new StringBuffer();
            int c = readUShort(null, null);
            boolean checking = !switched;
            while (true)
            {
                if (checking)
                {
                    if (c != 0)
                    {
                        checking = false;
                        continue;
                    }
                    logValue(unscramble(""), symbol, buffer.toString());
                    if (!switched)
                    {
                        return buffer.toString();
                    }
                }
                else
                {
                    buffer.append((char)c);
                }
                c = readUShort(null, null);
                checking = true;
            }
    }
    
    /**
     * Reads exactly count units with no length prefix or terminator; a count of 0 or less returns
     * an empty string and reads nothing.
     */
    String readWideChars(String symbol, int count) throws IOException
    {
    	boolean switched = Dispatch.flowSwitch;
    	StringBuffer buffer = new StringBuffer();
    	int i = 0;
    	boolean checking = !switched;
    	while (true)
    	{
    		if (checking)
    		{
    			if (i < count)
    			{
    				checking = false;
    				continue;
    			}
    			if (!switched)
    			{
    				logValue(unscramble(""), symbol, buffer.toString());
    				return buffer.toString();
    			}
    		}
    		buffer.append((char)readUShort(null, null));
    		i++;
    		checking = true;
    	}
    }
    
    /**
     * Takes no alignment itself; readAlignedLong adds it. The bytes are held in longs because
     * shifts by 32 or more would wrap on an int.
     */
    long readLong(String name, String symbol) throws IOException
    {
        InputStream in = stream;        
        long ch1 = in.read();
        long ch2 = in.read();
        long ch3 = in.read();
        long ch4 = in.read();
        long ch5 = in.read();
        long ch6 = in.read();
        long ch7 = in.read();
        long ch8 = in.read();
        
        if ((ch1 | ch2 | ch3 | ch4 | ch5 | ch6 | ch7 | ch8) < 0)
        {
            throw new EOFException();
       	}
        
        long value;
        if (littleEndian)
        {
            value = ((ch8) << 56) | ((ch7) << 48) | ((ch6) << 40) | ((ch5) << 32) | ((ch4) << 24) | ((ch3) << 16) | ((ch2) << 8) | ((ch1) << 0);
            if (Dispatch.flowSwitch) value = ((ch1) << 56) | ((ch2) << 48) | ((ch3) << 40) | ((ch4) << 32) | ((ch5) << 24) | ((ch6) << 16) | ((ch7) << 8) | ((ch8) << 0);
        }
        else
        {
            value = ((ch1) << 56) | ((ch2) << 48) | ((ch3) << 40) | ((ch4) << 32) | ((ch5) << 24) | ((ch6) << 16) | ((ch7) << 8) | ((ch8) << 0);
        }

        position += 8;
        
        logValue(name, symbol, value);
        
        return value;
    }

    /**
     * Aligns to 8 whether or not autoAlign is set.
     */
    long readAlignedLong(String name, String symbol) throws IOException
    {
        align(8);
        return readLong(name, symbol);
    }

    final float readFloatLogged(String name, String symbol) throws IOException
    {
        // readInt gets null labels, so only the converted float is logged, once.
        int bits = readInt(null, null);
        float value = Float.intBitsToFloat(bits);
        logValue(name, symbol, value+"");
        return value;
    }
       
    final double readDoubleLogged(String name, String symbol) throws IOException
    {
        // Double fields are always 8-aligned here, because readAlignedLong ignores autoAlign.
        long bits = readAlignedLong(null, null);
        double value = Double.longBitsToDouble(bits);
        logValue(name, symbol, value+"");
        return value;
    }
    
    final Date readDate(String name) throws IOException
    {
        double comDate = readDoubleLogged(null, null);
        // The double is an OLE DATE in the default time zone, so 25569.5 gives 12:00 local time on
        // 1970-01-01.
        Date d = comDateToJavaDate(comDate);
        logValue(unscramble(""), name, d.toString());
        return d;
    }    

    // no reader here verifies a PDU's signature
    boolean isIntegrityChecked() { return false; }

    int position() { return position; }

    /**
     * For example, position 10 with size 8 gives 2.
     */
    int alignmentOffset(int size) { return position % size; }

    /**
     * Relies on InputStream.available, which is exact for the ByteArrayInputStream that forBytes
     * creates.
     */
    int bytesRemaining() throws IOException { return available(); }

    // An NDR pointer: its referent id, aligned to its size
    Object readPointer(int size, String symbol) throws IOException
    {
        // The alignment here is unconditional. readUInt32 may align to 4 again under autoAlign,
        // and the id comes back boxed as a Long.
        align(size);
        return Long.valueOf(readUInt32(null, symbol));
    }

    /**
     * The methods from here on are alternative names for the readers above, with the same
     * alignment and logging.
     */
    final void readFully(byte[] bytes, int offset, int length, String symbol) throws IOException { readFullyAt(bytes, offset, length, symbol); }
    void readBytes(byte[] bytes, String symbol) throws IOException { readFully(bytes, symbol); }
    long readUnsignedLong(String name, String symbol) throws IOException { return readUInt32(name, symbol); }
    int readUnsignedShort(String name, String symbol) throws IOException { return readUShort(name, symbol); }
    int readUnsignedByte(String name, String symbol) throws IOException { return readUByte(name, symbol); }
    long readHyper(String name, String symbol) throws IOException { return readAlignedLong(name, symbol); }

    /**
     * enableAlignment also sets the writer-side flag aligned on this object, which the reader
     * ignores.
     */
    void readPadding(boolean on) { enableAlignment(on); }

    /**
     * Each of these opens a trace group, indenting later trace lines, and endRead closes one.
     * Nothing checks that they pair up.
     */
    void readTag(String label) { logStart(label); }
    void readMarker(String label) { logStart(label); }
    void beginRead(String label) { logStart(label); }
    void endRead() { logEnd(); }

    // XOR-decodes a scrambled string literal
    private static String unscramble(String s)
    {
        char[] chars = s.toCharArray();
        int length = chars.length;
        for (int i = 0; i < length; i++)
        {
            int key;
            // The key repeats with i % 5, so character 5 uses the same key as character 0, and
            // running the result through this again gives back the input.
            switch (i % 5)
            {
                case 0:
                    key = 62;
                    break;
                case 1:
                    key = 10;
                    break;
                case 2:
                    key = 115;
                    break;
                case 3:
                    key = 110;
                    break;
                default:
                    key = 103;
                    break;
            }
            chars[i] = (char)(chars[i] ^ key);
        }
        return new String(chars);
    }
}

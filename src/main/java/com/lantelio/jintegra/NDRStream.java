package com.lantelio.jintegra;

import java.io.PrintStream;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.Date;
import java.util.TimeZone;

/**
 * State and tracing shared by the NDR reader (NdrReader) and writer (NdrWriter).
 * The two classes name the same state differently; each uses only its own names.
 */
abstract class NDRStream
{
    // Global trace stream for derived writers; nothing sets it, so they do not trace
    static PrintStream debugOut;

    // OLE DATE of 1970-01-01 00:00, and the length of a day in ms
    private static final double COM_DATE_EPOCH = 25569.0;
    private static final long DAY = 86400000L;

    // byte order: NdrReader's littleEndian, NdrWriter's little
    boolean littleEndian;
    boolean little;

    // octets read or written since the stream start
    int position;
    int index;

    // NDR alignment of primitives: NdrReader's autoAlign, NdrWriter's aligned
    boolean autoAlign;
    boolean aligned;

    // tracing is on exactly when a trace stream is given
    boolean logging;
    boolean verboseMode;
    PrintStream defaultLog;

    // copied to derived streams: NdrReader's sharedState, NdrWriter's context
    Object sharedState;
    Object context;

    // depth of open trace groups; begins and ends need not balance
    private int depth;

    NDRStream(boolean littleEndian, PrintStream trace)
    {
        this.littleEndian = littleEndian;
        this.little = littleEndian;
        this.defaultLog = trace;
        this.logging = trace != null;
        this.verboseMode = trace != null;
    }

    int paddingFor(int size)
    {
        return (size - index % size) % size;
    }

    void enableAlignment(boolean on)
    {
        autoAlign = on;
        aligned = on;
    }

    void logStart(String label)
    {
        if (logging)
        {
            trace(label);
        }
        depth++;
    }

    void logEnd()
    {
        if (depth > 0)
        {
            depth--;
        }
    }

    void beginGroup(String label) { logStart(label); }
    void beginStruct(String label) { logStart(label); }
    void setLabel(String label) { logStart(label); }
    void begin(String label) { logStart(label); }

    void endGroup() { logEnd(); }
    void endStruct() { logEnd(); }
    void endBlock() { logEnd(); }
    void endEntry() { logEnd(); }
    void end() { logEnd(); }
    void endSection() { logEnd(); }
    void finish() { logEnd(); }

    void logValue(String name, String symbol, Object value)
    {
        if (logging && symbol != null)
        {
            trace(name + ' ' + symbol + " = " + (value instanceof byte[] ? hex((byte[])value) : value));
        }
    }

    void debugWrite(String name, String symbol, Object value) { logValue(name, symbol, value); }

    // Dumps raw bytes to the trace; the stream itself is not changed
    void traceBytes(byte[] bytes)
    {
        if (logging)
        {
            trace(hex(bytes));
        }
    }

    private void trace(String text)
    {
        StringBuffer line = new StringBuffer();
        for (int i = 0; i < depth; i++)
        {
            line.append("  ");
        }
        defaultLog.println(line.append(text));
    }

    private static String hex(byte[] bytes)
    {
        StringBuffer text = new StringBuffer();
        for (int i = 0; i < bytes.length; i++)
        {
            text.append(Character.forDigit((bytes[i] >> 4) & 0xF, 16)).append(Character.forDigit(bytes[i] & 0xF, 16));
        }
        return text.toString();
    }

    // DECIMAL: 96-bit magnitude hi32:lo64, scale 0..28, sign byte non-zero when negative
    static BigDecimal toBigDecimal(int scale, int sign, long hi32, long lo64)
    {
        BigInteger magnitude = BigInteger.valueOf(hi32).shiftLeft(64).add(new BigInteger(Long.toUnsignedString(lo64)));
        BigDecimal value = new BigDecimal(magnitude, scale);
        return sign != 0 ? value.negate() : value;
    }

    // OLE DATE: days since 1899-12-30 00:00 local time; below 0 the fraction still counts forward
    static double javaDateToComDate(Date date)
    {
        long ms = date.getTime();
        double days = (ms + TimeZone.getDefault().getOffset(ms)) / (double)DAY + COM_DATE_EPOCH;
        return days < 0 ? 2 * Math.floor(days) - days : days;
    }

    static Date comDateToJavaDate(double comDate)
    {
        double whole = comDate < 0 ? Math.ceil(comDate) : Math.floor(comDate);
        long local = Math.round((whole + Math.abs(comDate - whole) - COM_DATE_EPOCH) * DAY);
        TimeZone zone = TimeZone.getDefault();
        return new Date(local - zone.getOffset(local - zone.getOffset(local)));
    }
}

/*
 * Builds, serializes and parses the fixed header at the start of an RPC packet. An instance holds
 * packet type, flags, fragment length, auth length and call id; write emits them through NdrWriter
 * in field order, and the NdrReader constructor reads the same order back. The static helpers read
 * or patch a raw header byte array at fixed offsets, so length fields can be overwritten in a
 * header that is already serialized. Flag and type checks compare against masks obtained from
 * IRpcCommonHeader through InternalInstanciator.
 */
package com.lantelio.jintegra;

import java.io.ByteArrayInputStream;
import java.io.IOException;

final class RpcHeader implements RpcConstantsReader
{
    private static final int FRAG_LENGTH_OFFSET = 8;
    private static final int AUTH_LENGTH_OFFSET = 10;
    private static final int CALL_ID_OFFSET = 12;
    private static final int HEADER_FLAGS_INDEX = 3;

    private static final int PTYPE_INDEX = 4;
    private int packetType;
    private int flags;
    private byte[] dataRepresentation = {0x10, 0, 0, 0};
    private int fragLength = 72;
    private int authLength;
    private long callId;

    int getFragLength()
    {
        return fragLength;
    }

    int getAuthLength()
    {
        return authLength;
    }

    int getPacketType()
    {
        return packetType;
    }

    long getCallId()
    {
        return callId;
    }

    /**
     * Requires every bit of the mask to be set in flags, whereas the static flag helpers accept
     * any overlapping bit.
     */
    boolean hasObjectUuid()
    {
        IRpcCommonHeader theHdr = ((IRpcCommonHeader) InternalInstanciator.getObj(this));
        return (flags & theHdr.getValue(27)) == theHdr.getValue(27);
    }

    static boolean hasObjectUuidFlag(byte[] header) throws IOException
    {
        IRpcCommonHeader h=((IRpcCommonHeader)InternalInstanciator.getObj(new RpcAuthHeader()));
        return (header[HEADER_FLAGS_INDEX]&h.getValue(27))!=0;
    }

    static boolean hasPadding(byte[] header)
    {
        boolean odd = header.length < PTYPE_INDEX;
        int  flags = header[PTYPE_INDEX] & 0xF0;
        return flags != 0 ;
    }

    static byte getPacketTypeByte(byte[] header) throws IOException
    {
        return header[2];
    }

    /**
     * Reads two bytes starting at offset 8 through a stream limited to that range, in the given
     * byte order, so the result is 0 to 65535.
     */
    static int readFragLength(byte[] header, boolean littleEndian)
        throws IOException
    {
        ByteArrayInputStream in = new ByteArrayInputStream(header,
            FRAG_LENGTH_OFFSET, 2);
        NdrReader reader = new NdrReader(littleEndian, in, null);
        return reader.readUShort(null, null);
    }

    /**
     * Reads four bytes at offset 12 as an unsigned value, which is why the result is a long.
     */
    static long readCallId(byte[] header, boolean littleEndian)
        throws IOException
    {
        return NdrReader.readUInt32From(littleEndian,header,CALL_ID_OFFSET);
    }

    static boolean isLastFragment(byte[] header) throws IOException
    {
        IRpcCommonHeader h=((IRpcCommonHeader)InternalInstanciator.getObj(new RpcFragHeader()));
        return (header[HEADER_FLAGS_INDEX]&h.getValue(25))!=0;
    }

    /**
     * Both lengths go through a temporary writer so they get the requested byte order; its first
     * two bytes go to offset 8 and the next two to offset 10. For example, fragLength 72
     * little-endian puts 0x48, 0x00 at offsets 8 and 9. This assumes each short field yields
     * exactly two bytes and that header holds at least 12 bytes.
     */
    static void writeFragLength(byte[] header, int fragLength, int authLength,
                                boolean littleEndian) throws IOException
    {
        NdrWriter temp = new NdrWriter(littleEndian, null);
        temp.writeShortField(fragLength, null, null);
        temp.writeShortField(authLength, null, null);
        byte[] lengths = temp.toBytes();
        System.arraycopy(lengths, 0, header, FRAG_LENGTH_OFFSET, 2);
        System.arraycopy(lengths, 2, header, AUTH_LENGTH_OFFSET, 2);
    }

    /**
     * Fragment and auth lengths start at zero here; writeFragLength can patch them into the
     * serialized bytes later.
     */
    RpcHeader(int packetType, int flags, long callId) throws IOException
    {
        this(packetType, flags, callId, 0, 0);
    }

    RpcHeader(int packetType, int flags, long callId,
              int fragLength) throws IOException
    {
        this(packetType, flags, callId, fragLength, 0);
    }

    RpcHeader(int packetType, int flags, long callId,
              int fragLength, int authLength) throws IOException
    {
        this.packetType = packetType;
        this.flags = flags;
        this.fragLength = fragLength;
        this.authLength = authLength;
        this.callId = callId;
    }

    /**
     * The two leading byte fields come from the shared header masks rather than instance state, so
     * every written header carries the same values there.
     */
    final void write(NdrWriter out) throws IOException
    {
        out.beginGroup(decode(""));
        IRpcCommonHeader theHdr=(IRpcCommonHeader)InternalInstanciator.getObj(this);
        out.writeByteField(theHdr.getValue(22), decode(""), decode(""));
        out.writeByteField(theHdr.getValue(23), decode(""), decode(""));
        out.writeByteField(packetType, decode(""), decode(""));
        out.writeByteField(flags, decode(""), decode(""));
        out.writeBytes(dataRepresentation, 0, 4, decode(""));
        out.writeShortField(fragLength, decode(""), decode(""));
        out.writeShortField(authLength, decode(""), decode(""));
        // The call id is left out for the one packet type matched here, so that header is four
        // bytes shorter.
        if (packetType != theHdr.getValue(8))
        {
            out.writeUInt(callId, decode(""), decode(""));
        }
        out.endBlock();
    }

    /**
     * The reader must be at the header start; the two leading bytes are read and discarded, and
     * dataRepresentation is overwritten with the incoming four bytes.
     */
    RpcHeader(NdrReader in) throws IOException
    {
        in.beginGroup(decode(""));
        in.readUByte(decode(""), decode(""));
        in.readUByte(decode(""), decode(""));
        packetType = in.readUByte(decode(""), decode(""));
        flags = in.readUByte(decode(""), decode(""));
        in.readFully(dataRepresentation, decode(""));
        fragLength = in.readUShort(decode(""), decode(""));
        authLength = in.readUShort(decode(""), decode(""));
        callId = in.readUInt32(decode(""), decode(""));
        in.endBlock();
    }


    // XOR-decodes an obfuscated string
    private static String decode(final String string)
	{
		char[] chars = string.toCharArray();
		for (int i = 0, l = chars.length; i < l; i++)
		{
			char c = chars[i];
			// The mask depends on the character's position modulo 5, so the same character maps
			// differently at different positions.
			switch (i % 5)
			{
				case 0:
					c = (char) (c ^ 80);
					break;

				case 1:
					c = (char) (c ^ 8);
					break;

				case 2:
					c = (char) (c ^ 101);
					break;

				case 3:
					c = (char) (c ^ 70);
					break;

				default:
					c = (char) (c ^ 126);
					break;
			}

			chars[i] = c;
		}

		return new String(chars);
	}
}

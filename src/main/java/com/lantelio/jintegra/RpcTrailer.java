package com.lantelio.jintegra;

import java.io.EOFException;
import java.io.IOException;

final class RpcTrailer implements RpcConstantsReader
{
    int fragCount;
    long extra;
    long timestamp;

    RpcTrailer(BindRequest request, int fragCount)
    {
        timestamp = request.getCallId();
        this.fragCount = fragCount;
    }

    RpcTrailer(NdrReader in) throws IOException
    {
        in.readString(decode(""));
        fragCount = in.readUShort(decode(""), decode(""));
        try
        {
            in.readUByte(decode(""), decode(""));
            in.readUByte(decode(""), decode(""));
            extra = in.readUInt32(decode(""), decode(""));
        }
        catch (EOFException e) {}

        in.endBlock();
    }

    void write(NdrWriter out) throws IOException
    {
        out.writeString(decode(""));
        IRpcCommonHeader theHdr = ((IRpcCommonHeader) InternalInstanciator.getObj(this));
        RpcHeader trailer = new RpcHeader(theHdr.getValue(5), theHdr.getValue(26), timestamp,
                                          (int) 20);
        trailer.write(out);
        out.writeShortField(fragCount, decode(""), decode(""));
        out.writeByteField(theHdr.getValue(22), decode(""), decode(""));
        out.writeByteField(theHdr.getValue(23), decode(""), decode(""));
        out.writeUInt((long) 5, decode(""), decode(""));
        out.endBlock();
    }


    // XOR-decodes an obfuscated string
    private static String decode(final String string)
	{
		char[] chars = string.toCharArray();
		for (int i = 0, l = chars.length; i < l; i++)
		{
			char c = chars[i];
			switch (i % 5)
			{
				case 0:
					c = (char) (c ^ 122);
					break;

				case 1:
					c = (char) (c ^ 92);
					break;

				case 2:
					c = (char) (c ^ 74);
					break;

				case 3:
					c = (char) (c ^ 95);
					break;

				default:
					c = (char) (c ^ 119);
					break;
			}

			chars[i] = c;
		}

		return new String(chars);
	}
}

/*
 * The bind_nak PDU that refuses a bind. A server builds it from the request and a reject reason
 * and then writes it; a client parses the reason, and any fields after it, from a received reply.
 */
package com.lantelio.jintegra;

import java.io.EOFException;
import java.io.IOException;

final class BindNak implements RpcConstantsReader
{
    int rejectReason;
    long extra;
    long callId;

    BindNak(BindRequest request, int rejectReason)
    {
        // Only the call id is taken from the request, so the refusal is matched to the bind it
        // answers.
        callId = request.getCallId();
        this.rejectReason = rejectReason;
    }

    BindNak(NdrReader in) throws IOException
    {
        in.beginGroup(decode(""));
        rejectReason = in.readUShort(decode(""), decode(""));
        // A reply that ends after the reason raises EOFException, which is ignored here; extra
        // then stays 0.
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
        out.beginGroup(decode(""));
        IRpcCommonHeader theHdr = ((IRpcCommonHeader) InternalInstanciator.getObj(this));
        RpcHeader header = new RpcHeader(theHdr.getValue(5), theHdr.getValue(26), callId,
                                          20);
        header.write(out);
        out.writeShortField(rejectReason, decode(""), decode(""));
        // Both bytes come from the shared header values 22 and 23, and a fixed 5 follows them as a
        // 32-bit value.
        out.writeByteField(theHdr.getValue(22), decode(""), decode(""));
        out.writeByteField(theHdr.getValue(23), decode(""), decode(""));
        out.writeUInt(5, decode(""), decode(""));
        out.endBlock();
    }


    // XOR-decodes an obfuscated string
    private static String decode(final String string)
	{
		// Each character is XORed with one of five keys chosen by its index modulo 5; index 3, for
		// example, uses 95.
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

/*
 * The alter_context_resp PDU that ConnectionContext expects when it binds a further interface on a
 * connection. It keeps BindAck's layout for both reading and writing and changes only the packet
 * type.
 */
package com.lantelio.jintegra;

import java.io.IOException;

final class AlterContextResponse extends BindAck
{
    String getKey()
    {
        return decode6("");
    }

    int getPacketType()
    {
        // Type value 7 is the one bindInterface checks for when the bind is not the first, and
        // BindAck.write puts it in the header.
        IRpcCommonHeader theHdr = ((IRpcCommonHeader) InternalInstanciator.getObj(this));
        return theHdr.getValue(7);
    }

    AlterContextResponse(AlterContextRequest request, long assocGroupId,
                    String secondaryAddress)
    {
        super(request, assocGroupId, secondaryAddress);
    }

    AlterContextResponse(NdrReader in, RpcHeader header) throws IOException
    {
        // No ActivationContext is passed, because ConnectionContext sends auth3 only after the
        // first bind.
        super(in, header, null);
    }

    void readHeader(NdrReader in) throws IOException
    {}


    // XOR-decodes an obfuscated string
    private static String decode6(final String string)
	{
		// Each character is XORed with one of five keys chosen by its index modulo 5; index 7, for
		// example, uses 88.
		char[] chars = string.toCharArray();
		for (int i = 0, l = chars.length; i < l; i++)
		{
			char c = chars[i];
			switch (i % 5)
			{
				case 0:
					c = (char) (c ^ 6);
					break;

				case 1:
					c = (char) (c ^ 80);
					break;

				case 2:
					c = (char) (c ^ 88);
					break;

				case 3:
					c = (char) (c ^ 14);
					break;

				default:
					c = (char) (c ^ 45);
					break;
			}

			chars[i] = c;
		}

		return new String(chars);
	}
}

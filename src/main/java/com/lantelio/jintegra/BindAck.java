/*
 * Builds and parses the bind_ack PDU that accepts a DCE/RPC bind. A server answers a BindRequest
 * through the first constructor and write, echoing the request's call id, fragment sizes, transfer
 * syntax, flags and auth context id, and adding an NTLM challenge message when the request carried
 * auth data. A client parses the reply through the second constructor, which rejects anything but
 * one accepted result and hands any auth trailer to the ActivationContext. AlterContextResponse
 * reuses both paths and changes only the packet type.
 */
package com.lantelio.jintegra;

import java.io.IOException;
import java.security.SecureRandom;
import java.util.Random;

class BindAck implements RpcConstantsReader
{
    /**
     * This is the auth length assumed from the constructor, until write measures the real one.
     */
    private static final int AUTH_PAD = 40;
    /**
     * Read once at class load from Settings; when it is null, no NTLMAuthenticate is made and the
     * challenge comes from random.
     */
    private static String credentials;
    private Uuid transferSyntaxId;
    private int transferSyntaxVersion;
    int maxXmitFrag;
    int maxRecvFrag;
    long assocGroupId;
    byte[] challenge;
    String targetName;
    long authContextId;
    boolean signed;
    String secondaryAddress;
    long callId;
    int authLength;
    long flags;
    NTLMAuthenticate ntlmAuth;
    static Random random;

    final int getAuthLength()
    {
        return authLength;
    }

    boolean isSigned()
    {
        return signed;
    }

    long getAssocGroupId()
    {
        return assocGroupId;
    }

    long getAuthContextId()
    {
        return authContextId;
    }

    int getMaxXmitFrag()
    {
        return maxXmitFrag;
    }

    String getKey()
    {
        return decode("");
    }

    BindAck(BindRequest request, long assocGroupId, String secondaryAddress)
    {
        signed = false;
        transferSyntaxId = request.getTransferSyntaxId();
        transferSyntaxVersion = request.transferSyntaxVersion;
        maxXmitFrag = request.getMaxXmitFrag();
        maxRecvFrag = request.getMaxRecvFrag();
        callId = request.getCallId();
        this.assocGroupId = assocGroupId;
        this.secondaryAddress = secondaryAddress;
        authContextId = request.getAuthContextId();
        flags = request.getFlags();
        // Any auth data in the request makes write add an auth trailer; without it authLength
        // stays 0 and no trailer is written.
        if (request.getAuthLength() != 0)
        {
            authLength = AUTH_PAD;
        }
    }

    int getPacketType()
    {
        IRpcCommonHeader theHdr = ((IRpcCommonHeader) InternalInstanciator.getObj(this));
        return theHdr.getValue(4);
    }

    void write(NdrWriter out) throws IOException
    {
        out.beginGroup(getKey());
        IRpcCommonHeader theHdr = ((IRpcCommonHeader) InternalInstanciator.getObj(this));
        // getPacketType is overridden by subclasses, so the same write emits
        // AlterContextResponse's type as well.
        RpcHeader header = new RpcHeader(getPacketType(), theHdr.getValue(26), callId);
        header.write(out);
        out.writeShortField(maxXmitFrag, decode(""), decode(""));
        out.writeShortField(maxRecvFrag, decode(""), decode(""));
        out.writeUInt(assocGroupId, decode(""), decode(""));
        out.beginGroup(decode(""));
        // The secondary address is written as its length followed by its characters, the order the
        // reading constructor expects.
        out.writeShortField(secondaryAddress.length(), decode(""), decode(""));
        out.writeRawString(secondaryAddress, decode(""));
        out.endBlock();
        // The result list starts on a 4-byte boundary, the same point where the reading
        // constructor calls align(4).
        out.enableAlignment(true);
        out.writeHeader(4);
        out.beginGroup(decode(""));
        // It holds one result and two zero bytes, then result 0 and reason 0, which the reading
        // constructor requires as a single acceptance.
        out.writeByteField(1, decode(""), decode(""));
        out.writeByteField(0, decode(""), decode(""));
        out.writeShortField(0, decode(""), decode(""));
        out.beginGroup(decode(""));
        out.writeShortField(0, decode(""), decode(""));
        out.writeShortField(0, decode(""), decode(""));
        out.beginGroup(decode(""));
        out.writeUuid(transferSyntaxId, decode(""));
        out.writeUInt(transferSyntaxVersion, decode(""), decode(""));
        out.endBlock();
        out.endBlock();
        out.endBlock();
        // Bit value 4 of the request's flags selects the target-name layout written below.
        boolean ntlmv2 = (flags & 4L) != 0L;
        if (authLength != 0)
        {
            try
            {
                targetName = "";
                // Without configured credentials the target name stays empty. A failure in
                // NTLMAuthenticate is only logged, and writing goes on with a random challenge.
                if (credentials != null)
                {
                    ntlmAuth = new NTLMAuthenticate(credentials);
                    challenge = ntlmAuth.getChallenge();
                    targetName = ntlmAuth.getTargetName();
                }
            }
            catch (Exception e)
            {
                Log.log(
                    ErrorMessages.translate(
                        ErrorMessages.INITIALIZING_AUTH_EXCEPTION,
                        e));
            }
            out.beginGroup(decode(""));
            // Auth trailer: type, level, two zero bytes and the request's auth context id;
            // bodyStart marks where the NTLM message begins.
            out.writeByteField(BindRequest.AUTH_TYPE_NTLM, decode(""), decode(""));
            out.writeByteField(BindRequest.AUTH_LEVEL, decode(""), decode(""));
            out.writeByteField(0, decode(""), decode(""));
            out.writeByteField(0, decode(""), decode(""));
            out.writeUInt(authContextId, decode(""), decode(""));
            int bodyStart = out.position();
            out.writeRawString(decode(""), decode(""));
            out.writeHeader(4);
            // Message type 2 is the value ActivationContext.readBody requires before it accepts a
            // challenge.
            out.writeUInt(2, decode(""), decode(""));
            flagsBlock:
            {
                // With bit 4 set, the target name fields point at offset 48; when
                // Dispatch.flowFlag is false, leaving the labelled block skips the empty-name
                // fields.
                if (ntlmv2)
                {
                    out.writeShortField(targetName.length(), decode(""), decode(""));
                    out.writeShortField(targetName.length(), decode(""), decode(""));
                    out.writeUInt(48, decode(""), decode(""));
                    // For example, flags 0x8207 become (0x8207 | 0x10000) & ~1 = 0x18206.
                    out.writeUInt((flags | 0x10000L) & ~1L, decode(""), decode(""));
                    if (!Dispatch.flowFlag)
                    {
                        break flagsBlock;
                    }
                }
                out.writeShortField(0, decode(""), decode(""));
                out.writeShortField(0, decode(""), decode(""));
                out.writeUInt(40, decode(""), decode(""));
                out.writeUInt(flags, decode(""), decode(""));
            }
            // The challenge comes from NTLMAuthenticate when one was made, otherwise from the
            // class's SecureRandom.
            if (challenge == null)
            {
                challenge = new byte[8];
                random.nextBytes(challenge);
            }
            out.writeBytes(challenge, 0, 8, decode(""));
            // Eight zero bytes follow the challenge.
            challenge = new byte[8];
            out.writeBytes(challenge, 0, 8, decode(""));
            if (ntlmv2)
            {
                out.writeUInt(0, decode(""), decode(""));
                // first digit of the target name's length, as a character code
                int versionField = new StringBuffer()
                    .append(targetName.length())
                    .append("")
                    .toString()
                    .charAt(0);
                // For a 12-character target name, the first digit '1' is written as 49.
                out.writeUInt(versionField, decode(""), decode(""));
                out.writeRawString(targetName, decode(""));
            }
            out.endBlock();
            // The measured NTLM size replaces the 40 set by the constructor, so getAuthLength is
            // exact only after write has run.
            authLength = out.position() - bodyStart;
        }
        out.endBlock();
    }

    BindAck(NdrReader in, RpcHeader header,
               ActivationContext activationContext)
        throws IOException
    {
        // This client path parses a received bind_ack after ConnectionContext has read the common
        // header into header.
        in.beginGroup(getKey());
        maxXmitFrag = in.readUShort(decode(""), decode(""));
        maxRecvFrag = in.readUShort(decode(""), decode(""));
        assocGroupId = in.readUInt32(decode(""), decode(""));
        in.beginGroup(decode(""));
        int len = in.readUShort(decode(""), decode(""));
        in.readFixedString(len, decode(""));
        in.endBlock();
        in.align(4);
        in.beginGroup(decode(""));
        // Exactly one result must be present; any other count throws a RuntimeException that names
        // it.
        int numResults = in.readUByte(decode(""), decode(""));
        in.readUByte(decode(""), decode(""));
        in.readUShort(decode(""), decode(""));
        if (numResults != 1)
        {
            throw new RuntimeException(
                ErrorMessages.translate(ErrorMessages.EXPECTED_RESULT_EQUAL_TO_ONE_BUT_GOT,Integer.toString(numResults)));
        }
        in.beginGroup(decode(""));
        int ack = in.readUShort(decode(""), decode(""));
        int reason = in.readUShort(decode(""), decode(""));
        // A non-zero result is a rejection: it is logged and thrown together with its reason.
        if (ack != 0)
        {
            Log.log(
                ErrorMessages.translate(ErrorMessages.EXPECTED_ACCEPTANCE_BUT_GOT, ack, reason));
            throw new RuntimeException(
                ErrorMessages.translate(ErrorMessages.EXPECTED_ACCEPTANCE_BUT_GOT, ack, reason));
        }
        in.beginGroup(decode(""));
        // The accepted transfer syntax and its version are read and dropped.
        in.readUuid(decode(""), decode(""));
        in.readUInt32(decode(""), decode(""));
        in.endBlock();
        in.endBlock();
        in.endBlock();
        // A trailer is read only when the header's auth length is non-zero; the context passed in
        // then receives the challenge.
        if (header.getAuthLength() != 0)
        {
            readBody(in, activationContext);
        }
        in.endBlock();
    }

    void readBody(NdrReader in, ActivationContext activationContext)
        throws IOException
    {
        in.beginGroup(decode(""));
        // The four bytes that write fills with type, level and two zeros are skipped, and the auth
        // context id is kept.
        in.readUByte(decode(""), decode(""));
        in.readUByte(decode(""), decode(""));
        in.readUByte(decode(""), decode(""));
        in.readUByte(decode(""), decode(""));
        authContextId = in.readUInt32(decode(""), decode(""));
        readPayload(in, activationContext);
        in.endBlock();
    }

    void readPayload(NdrReader in, ActivationContext activationContext)
        throws IOException
    {
        // The context parses the CHALLENGE message and keeps the challenge and flags its later
        // AUTHENTICATE message uses.
        activationContext.readBody(in);
    }


    static
    {
        credentials = Settings.getCredentials();
    }

    {
        signed = false;
    }
    static
    {
        random = new SecureRandom();
    }

    // XOR-decodes an obfuscated string
    private static String decode(final String string)
	{
		// Each character is XORed with one of five keys chosen by its index modulo 5; index 6, for
		// example, uses 125, and applying the method twice gives back the input.
		char[] chars = string.toCharArray();
		for (int i = 0, l = chars.length; i < l; i++)
		{
			char c = chars[i];
			switch (i % 5)
			{
				case 0:
					c = (char) (c ^ 33);
					break;

				case 1:
					c = (char) (c ^ 125);
					break;

				case 2:
					c = (char) (c ^ 26);
					break;

				case 3:
					c = (char) (c ^ 104);
					break;

				default:
					c = (char) (c ^ 77);
					break;
			}

			chars[i] = c;
		}

		return new String(chars);
	}
}

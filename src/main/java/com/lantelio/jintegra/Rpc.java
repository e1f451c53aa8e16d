package com.lantelio.jintegra;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Vector;

/**
 * Base class for the RPC requests sent over a connection.
 */
abstract class Rpc implements RpcConstantsReader
{
	/**
	 * Length of the fixed RPC request header.
	 */
	private static int headerLength = 0;

	/**
	 * Alignment applied before the authentication trailer.
	 */
	private static int alignment = 16;

	/**
	 * Bound interface identifier.
	 */
	Uuid iid = null ;

	/**
	 * Causality id of this call, allocated when the ORPCTHIS is written.
	 */
	Uuid causalityId = null;

	/**
	 * Major version of bound interface
	 */
	int majorVersion = 0;

	/**
	 * Minor version of bound interface.
	 */
	int minorVersion = 0;

	/**
	 * Remote connection to use.
	 */
	ConnectionContext connection;

	/**
	 * Last error that occurred.
	 */
	AutomationException exception;

	/**
	 * The OXID of the object exporter called, or 0.
	 */
	long oxid;

	static
	{
		headerLength = ((IRpcCommonHeader)InternalInstanciator.getObj(new RpcHeaderFactory())).getValue(21) + 8;
	}

	/**
	 * Returns the last exception that was received.
	 */
	AutomationException getException()
	{
		return exception;
	}

	/**
	 * Sets the IID of the interface to which this RPC will be bound.
	 */
	void setIid(Uuid iid)
	{
		this.iid = iid;
	}

	/**
	 * Sets the major and minor version of the interface to which this RPC
	 * will be bound.
	 */
	void setVersion(int majorVersion, int minorVersion)
	{
		this.majorVersion = majorVersion;
		this.minorVersion = minorVersion;
	}
	/**
	 * Writes the ORPCTHIS: COM version, flags, reserved, causality id, no extensions.
	 */
	final void writeOrpcThis(NdrWriter writer) throws IOException
	{
		if (majorVersion == 0)
		{
			throw new RuntimeException(
				ErrorMessages.COM_VERSION_NOT_INITIALIZED_IN_RPC);
		}
		writer.beginGroup(decode(""));
		writer.beginGroup(decode(""));
		writer.writeShortField(majorVersion,
			decode(""), decode("")); // major version
		writer.writeShortField(minorVersion,
			decode(""), decode("")); // minor version
		writer.endStruct();
		writer.writeUInt(0L, decode(""), decode(""));
		writer.writeUInt(0L, decode(""), decode(""));
		causalityId = CausalityTracker.allocateId(oxid, getOperationName());
		writer.writeUuid(causalityId, decode("")); // causality id
		writer.writeUInt(0L, decode(""), decode(""));
		writer.endStruct();
	}

	/**
	 * Writes the authentication trailer of a fragment. Nothing is written
	 * when the connection uses no authentication.
	 */
	private final void writeAuth(ConnectionContext channel,
		NdrWriter writer)
		throws IOException
	{
		if (channel.getAuth() instanceof NullAuth)
			return;
		writer.enableAlignment(true);

		writer.beginGroup(decode(""));
		long contextId = channel.getSecurityContextId();
		int start = writer.position();
		writer.align(
			alignment);
		int padLength = (writer.position() - start);
		writer.writeByteField(BindRequest.AUTH_TYPE_NTLM, decode(""), decode(""));
		writer.writeByteField(BindRequest.AUTH_LEVEL,
			decode(""), decode(""));
		writer.writeByteField(padLength, decode(""), decode("")); // padding length
		writer.writeByteField(0, decode(""), decode("")); // reserved
		writer.writeUInt(contextId, decode(""), decode("")); // context id
		byte[] authStuff =	  new byte[16];
		authStuff[0] = 1;
		writer.writeBytes(authStuff, 0, authStuff.length,
			decode("")); // auth data
		writer.endStruct();
	}

	/**
	 * Sends the request to the server over the connection, split into
	 * fragments, and waits for the response unless the call is
	 * asynchronous. The response body is then read by readBody.
	 * <tt>objectUuid</tt>, if not null, is written as the object uuid.
	 */
	void send(ConnectionContext channel, Uuid objectUuid,
		long oxid, Uuid iid) throws IOException
	{
		if (!channel.inUse)
		{
			throw new RuntimeException(ErrorMessages.ATTEMPT_TO_USE_CONNECTION_HANDLER_NOT_IN_USE);
		}
		try
		{
			this.connection = channel;
			this.oxid = oxid;
			channel.bindInterface(iid);
			NdrWriter writer = channel.newWriter();
			writer.enableAlignment(true); // alignment in rpc pdu
			writer.writeHeader((objectUuid == null) ? 24 : 40); // pdu header
			writeBody(writer); // pdu body
			requestBytes = writer.toBytes(); // store
			// Carve out size of Rpc frags based on max frag length - Rpc hdr size
			int maxFragLength = channel.getMaxFragmentLength();
			boolean firstFrag = true;
			int fragHeaderLength = headerLength +
				((objectUuid == null) ? 0 : 16);
			int authLength = (channel.getAuth() instanceof NullAuth) ? 0 : 24;
			int maxDataLength = maxFragLength - fragHeaderLength - authLength;

			// Leave room for the padding in front of the auth trailer
			if (authLength != 0)
			{
				int padding = alignment - (maxDataLength + fragHeaderLength) % alignment;
				maxDataLength -= (padding == alignment) ? 0 : padding;
			}

			// Send call packet
			long hCall = channel.nextCallId();
			int requestOffset = 0;
			while (requestOffset < requestBytes.length)
			{
				int maxWriteLength = requestBytes.length - requestOffset;
				int maxLocalBufLen = (maxWriteLength > maxDataLength) ? maxDataLength : maxWriteLength;
				int realFragLength = maxLocalBufLen + fragHeaderLength + authLength;
				if (authLength != 0)
				{
					int padding = alignment - (maxLocalBufLen + fragHeaderLength) % alignment;
					realFragLength += (padding == alignment) ? 0 : padding;
				}
				boolean lastFrag = (maxWriteLength > maxDataLength) ? false : true;
				// Set fragment flags
				IRpcCommonHeader common = (IRpcCommonHeader)InternalInstanciator.getObj(this);
				int flags = 0;
				flags |= firstFrag ? common.getValue(24) : 0;
				flags |= lastFrag ? common.getValue(25) : 0;
				flags |= objectUuid != null ? common.getValue(27) : 0;
				firstFrag = false;
				// Write RPC header

				RpcHeader header = new RpcHeader(common.getValue(0), flags, hCall,
					realFragLength,
					(channel.getAuth() instanceof NullAuth ? 0 : 16));
				writer = channel.newWriter();
				header.write(writer);
				writer.writeUInt(requestBytes.length,
					decode(""), decode("")); //Alloc hint
				writer.writeShortField(channel.getPresentationContextId(iid),
					decode(""), decode("")); // context id
				writer.writeShortField(
					getOpnum(), decode(""), decode("")); // opnum
				if (objectUuid != null)
				{
					writer.writeUuid(objectUuid, decode(""));
				}
				// The real parameters
				writer.writeBytes(requestBytes, requestOffset, maxLocalBufLen, null);
				requestOffset += maxLocalBufLen;
				// Auth header
				writer.enableAlignment(true);
				writeAuth(channel, writer);

				// Write it to the server
				channel.sendBytes(writer.toBytes());
				writer.traceBytes(writer.toBytes());
			}
			if (isAsync())
			{
				// For async calls send then return immediately
				channel.discardCall(new Long(hCall));
				return;
			}
			// Now get the response
			Vector responsePDUs = channel.receiveResponse(new Long(hCall));
			byte[] responsePDU = (byte[])responsePDUs.firstElement();
			NdrReader reader = channel.newReader(responsePDU);

			boolean integrityCheckPerformed = reader.isIntegrityChecked();
			RpcHeader responseHeader = new RpcHeader(reader);
			IRpcCommonHeader common = (IRpcCommonHeader)InternalInstanciator.getObj(this);
			if (responseHeader.getPacketType() != common.getValue(1))
			{
				if (responseHeader.getPacketType() != common.getValue(2))
				{
					Object[] args =
					{
						getOperationName(),
						Long.toString(hCall),
						Integer.toString(responseHeader.getPacketType())
					};
					Log.logError(ErrorMessages.translate(
						ErrorMessages.RPC_PROTOCOL_ERROR, args));
					throw new RuntimeException(ErrorMessages.translate(
						ErrorMessages.EXPECTED_RESPONSE_BUT_GOT,
						Integer.toString(responseHeader.getPacketType())));
				}
				else
				{
					// Remote fault
					RpcException remoteException = new RpcException(reader);
					writer.traceBytes(responsePDU);
					Object[] args =
					{
						Long.toString(remoteException.getCode()),
						getOperationName(),
						Long.toString(hCall)
					};
					Log.logError(ErrorMessages.translate(
						ErrorMessages.RPC_FAULT_RECEIVED, args));
					throw new AutomationException(remoteException.getCode(), ErrorMessages.INVOKE); // rethrow remote fault
				}
			}
			int responseLength = (int)reader.readUInt32(decode(""), decode(""));
			reader.readUShort(decode(""), decode(""));
			reader.readUByte(decode(""), decode(""));
			reader.readUByte(decode(""), decode(""));

			int authHdrLength = responseHeader.getAuthLength();
			if (authHdrLength != 0)
			{
				authHdrLength = authHdrLength + 8;
			}
			int reponseFixedHeaderLength = 24;
			reponseFixedHeaderLength += authHdrLength;
			long fragmentDataLength = 0;
			Enumeration sizeEnum = responsePDUs.elements();
			while (sizeEnum.hasMoreElements())
			{
				byte[] fragment = (byte[])sizeEnum.nextElement();
				if (fragment.length < reponseFixedHeaderLength)
				{
					throw new IOException("Truncated RPC response fragment");
				}
				fragmentDataLength += fragment.length - reponseFixedHeaderLength;
			}
			int initialCapacity = (responseLength < 0 || responseLength > fragmentDataLength)
				? (int)Math.min(fragmentDataLength, Integer.MAX_VALUE) : responseLength;
			ByteArrayOutputStream p = new ByteArrayOutputStream(initialCapacity);
			// Assemble the multi fragment pdu, dropping headers and auth trailers
			Enumeration vEnum = responsePDUs.elements();
			while (vEnum.hasMoreElements())
			{
				responsePDU = (byte[])vEnum.nextElement();
				p.write(responsePDU, 24, responsePDU.length -
					reponseFixedHeaderLength);
			}
			responseBytes = p.toByteArray();
			writer.traceBytes(responseBytes);
			reader = channel.newBodyReader(responseBytes, integrityCheckPerformed);
			reader.enableAlignment(true);
			readBody(reader);
		}
		finally
		{
			if (oxid != 0L && causalityId != null)
				CausalityTracker.releaseId(oxid, getOperationName(), causalityId);
			ConnectionContext.release(channel);
		}
	}

	/**
	 * Returns true if this is an asynchronous call that does not wait
	 * for the response.
	 */
	boolean isAsync()
	{
		return false;
	}
	private byte[] requestBytes;

	private byte[] responseBytes;

	byte[] getRequestBytes()
	{
		return requestBytes;
	}

	byte[] getResponseBytes()
	{
		return responseBytes;
	}

	/**
	 * Return the operation name of this RPC.
	 */
	abstract String getOperationName();

	/**
	 * Return the operation number which is required to be set in the fixed
	 * RPC header.
	 */
	abstract int getOpnum();

	/**
	 * Writes the body using the supplied stream
	 */
	abstract void writeBody(NdrWriter writer) throws IOException;

	/**
	 * Reads the body using the supplied stream.
	 */
	abstract void readBody(NdrReader reader) throws IOException;

	void readOrpcThat(NdrReader reader) throws IOException
	{
		reader.beginGroup(decode(""));
		reader.readUInt32(decode(""), decode(""));
		if (reader.readUInt32(decode(""), decode("")) != 0L)
		{
			reader.beginGroup(decode(""));
			long entryCount = checkedLength(reader.readUInt32(decode(""), decode("")));
			reader.readUInt32(decode(""), decode(""));
			for (int index = 0; index < entryCount; index++)
			{
				reader.beginGroup(decode(""));
				reader.align(8);
				// Only the first entry carries a context uuid
				Uuid context = (index == 0) ? reader.readUuid(decode(""), decode("")) : IidRegistry.NULL_UUID;
				long transferSyntaxAddrLength = checkedLength(reader.readUInt32(decode(""), decode("")));
				Uuid syntax = reader.readUuid(decode(""), decode(""));
				boolean zeroContext = (context.equals(IidRegistry.ERR_UUID1) || context.equals(IidRegistry.ERR_UUID2) || context.equals(IidRegistry.NULL_UUID)) && syntax.equals(IidRegistry.ERR_UUID3);
				if (zeroContext)
				{
					byte[] zeroTransferSyntax = new byte[(int)transferSyntaxAddrLength];
					reader.readFully(zeroTransferSyntax, null);
					readFault(reader, zeroTransferSyntax);
				}
				else
				{
					reader.readUInt32(decode(""), decode(""));
					reader.readFully(new byte[(int)transferSyntaxAddrLength], decode(""));
				}
				reader.endStruct();
			}
			reader.align(8);
			reader.endStruct();
		}
		reader.endStruct();
	}

	private int checkedLength(long length) throws IOException
	{
		int limit = (responseBytes != null) ? responseBytes.length : Integer.MAX_VALUE;
		if (length < 0 || length > limit)
		{
			throw new IOException("Invalid length in RPC response: " + length);
		}
		return (int)length;
	}

	void readFault(NdrReader reader, byte[] faultBytes) throws IOException
	{
		NdrReader structReader = reader.forBytes(faultBytes);
		structReader.enableAlignment(true);
		StdObjRef stdObjRef = new StdObjRef(false, false, structReader);
		structReader.readFully(
			new byte[faultBytes.length - structReader.position()], decode("")); // skip the remaining bytes
		exception = stdObjRef.toAutomationException();
	}

private static String decode(String s) {
	char[] p = s.toCharArray();
	for (int position = 0;
             position < p.length;
             position++)
		p[position] ^= (
	             (position % 0x05) == 0x0 ? 0x76 :
	             (position % 0x05) == 0x1 ? 0x62 :
	             (position % 0x05) == 0x2 ? 0x52 :
	             (position % 0x05) == 0x3 ? 0x25 :
	             0x1c);
	return new String(p);
}

}

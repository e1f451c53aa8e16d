/*
 * Sends an activation request for clsId and requestedIid, then parses the reply into oxid,
 * optional bindings, remUnknownIpid, the server version and objRef. writeBody picks one of two
 * request layouts from useLegacyPath. Both layouts send clsId, the current ActivationContext's
 * authentication level and requestedIid. readBody fills the outputs in stream order and throws
 * AutomationException on a nonzero status, leaving objRef unset. The getters return only what
 * readBody stored, so they need it to have run.
 */
package com.lantelio.jintegra;

import java.io.IOException;

class RemoteActivation
		extends Rpc {

	private Uuid clsId; // input
	private Uuid requestedIid; // input

	/**
	 * Filled from an aligned 64-bit read at the start of the reply.
	 */
	private long oxid;
	private Uuid remUnknownIpid; // output
	private StdObjRef objRef; // output
	/**
	 * Stays null when the reply's marker before it is zero.
	 */
	private Channel bindings;

	/**
	 * This is evaluated once when the class loads, so a later Settings change does not switch the
	 * request layout.
	 */
	private static boolean useLegacyPath = Settings.isLegacyActivation();

	long getOxid() {
		return oxid;
	}

	Uuid getRemUnknownIpid() {
		return remUnknownIpid;
	}

	StdObjRef getObjRef() {
		return objRef;
	}

	Channel getBindings() {
		return bindings;
	}

	/**
	 * Both are read before the status check, so they are set even when activation then throws.
	 */
	int serverMajorVersion;
	int serverMinorVersion;

	RemoteActivation(Uuid clsId, Uuid requestedIid) {
		this.clsId = clsId;
		this.requestedIid = requestedIid;
	}

	String getOperationName() {
		return decodeText("");
	}

	/**
	 * This layout is used when useLegacyPath is set. clsId is followed by two labelled blocks of
	 * two zeros each, then the authentication level, -1, 1, requestedIid, and a block ending in
	 * Channel.HOST_TAG.
	 */
	void writeAltRequest(NdrWriter ndrWriter) throws IOException {
		ndrWriter.setLabel(decodeText(""));
		writeOrpcThis(ndrWriter);
		ndrWriter.writeUuid(clsId, decodeText(""));

		ndrWriter.setLabel(decodeText(""));
		ndrWriter.writeUInt(0, decodeText(""), decodeText(""));

		ndrWriter.writeUInt(0, decodeText(""), decodeText(""));

		ndrWriter.endBlock();

		ndrWriter.setLabel(decodeText(""));

		ndrWriter.writeUInt(0, decodeText(""), decodeText(""));

		ndrWriter.writeUInt(0, decodeText(""), decodeText(""));

		ndrWriter.endBlock();

		ActivationContext ctx = ActivationContext.getCurrent();
		// Without a current ActivationContext the level defaults to 1; otherwise the context
		// supplies it.
		ndrWriter.writeUInt(ctx == null ? 1 : ctx.getAuthnLevel(), decodeText(""), decodeText(""));

		ndrWriter.writeUInt(-1, decodeText(""), decodeText(""));

		ndrWriter.writeUInt(1, decodeText(""), decodeText(""));

		ndrWriter.writeUuid(requestedIid, decodeText(""));
		ndrWriter.writeShortField(1, decodeText(""), decodeText(""));

		ndrWriter.setLabel(decodeText(""));
		ndrWriter.writeUInt(1, decodeText(""), decodeText(""));

		// This layout writes HOST_TAG as a short field, while writeBody's default layout writes it
		// with writeUInt.
		ndrWriter.writeShortField(Channel.HOST_TAG, decodeText(""), decodeText(""));

		ndrWriter.endBlock();

		// Done
	}

	/**
	 * The default layout writes all fields under one label, with no zero blocks, and inserts a
	 * referent id from nextReferentId before the interface id.
	 */
	void writeBody(NdrWriter ndrWriter) throws IOException {
		if (useLegacyPath) {
			writeAltRequest(ndrWriter);
			return;
		}

		ndrWriter.setLabel(decodeText(""));
		writeOrpcThis(ndrWriter);

		ndrWriter.writeUuid(clsId, decodeText(""));

		ndrWriter.writeUInt(0, decodeText(""), decodeText(""));
		ndrWriter.writeUInt(0, decodeText(""), decodeText(""));

		ActivationContext ctx = ActivationContext.getCurrent();
		// The same level rule applies as in writeAltRequest: 1 when no context is current.
		ndrWriter.writeUInt(ctx == null ? 1 : ctx.getAuthnLevel(), decodeText(""), decodeText(""));

		ndrWriter.writeUInt(0, decodeText(""), decodeText(""));

		ndrWriter.writeUInt(1, decodeText(""), decodeText(""));
		ndrWriter.writeUInt(ndrWriter.nextReferentId(), decodeText(""), decodeText(""));
		ndrWriter.writeUInt(1, decodeText(""), decodeText(""));
		ndrWriter.writeUuid(requestedIid, decodeText(""));
		ndrWriter.writeShortField(1, decodeText(""), decodeText(""));

		ndrWriter.writeUInt(1, decodeText(""), decodeText(""));
		ndrWriter.writeUInt(Channel.HOST_TAG, decodeText(""), decodeText(""));

		ndrWriter.endBlock();

		// Done
	}

	void readBody(NdrReader ndrReader)
			throws IOException,
			AutomationException {
		ndrReader.setLabel(decodeText(""));
		readOrpcThat(ndrReader);

		oxid = ndrReader.readAlignedLong(decodeText(""), decodeText(""));

		// A nonzero marker means bindings follow; the value after it is skipped and Channel parses
		// the rest from the reader.
		if (ndrReader.readUInt32(decodeText(""), decodeText("")) != 0) {
			ndrReader.readUInt32(decodeText(""), decodeText(""));

			bindings = new Channel(ndrReader);
		}

		// extract the IPID of IRemUnknown

		remUnknownIpid = ndrReader.readUuid(decodeText(""), decodeText(""));

		// A value between the IPID and the version block is skipped.
		ndrReader.readUInt32(decodeText(""), decodeText(""));

		{

			ndrReader.setLabel(decodeText(""));
			serverMajorVersion = ndrReader.readUShort(decodeText(""), decodeText(""));

			serverMinorVersion = ndrReader.readUShort(decodeText(""), decodeText(""));

			ndrReader.endBlock();

		}

		long hresult =
		ndrReader.readUInt32(decodeText(""), decodeText(""));

		// The status is checked only after the version fields are read; a nonzero value throws
		// before objRef is parsed.
		if (hresult != 0l) {
			throw new AutomationException(hresult);
		}

		// Two values are skipped before the reference and two after it, to reach the end of the
		// block.
		ndrReader.readUInt32(decodeText(""), decodeText(""));

		ndrReader.readUInt32(decodeText(""), decodeText(""));

		objRef = new StdObjRef(false, ndrReader);

		ndrReader.readUInt32(decodeText(""), decodeText(""));
		ndrReader.readUInt32(decodeText(""), decodeText(""));
		ndrReader.endBlock();
		// Done
	}

	int getOpnum() {
		return 0;
	}

	/**
	 * Decodes a string obfuscated with a repeating five-value XOR key.
	 */
	private static String decodeText(String encoded) {
		// Each char is XORed with the key picked by its index mod 5, so index 4 uses the default
		// key.
		char[] decoded = encoded.toCharArray();
		int l = decoded.length;
		for (int i = 0; i < l; i++) {
			switch (i % 5) {
				case 0 :
					decoded[i] = (char) (decoded[i] ^ 0x5b);
					break;
				case 1 :
					decoded[i] = (char) (decoded[i] ^ 0x66);
					break;
				case 2 :
					decoded[i] = (char) (decoded[i] ^ 0x69);
					break;
				case 3 :
					decoded[i] = (char) (decoded[i] ^ 0x65);
					break;
				default :
					decoded[i] = (char) (decoded[i] ^ 0x28);
					break;
			}
		}
		return new String(decoded);
	}

}

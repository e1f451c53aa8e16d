package com.lantelio.jintegra;

import java.io.IOException;

class RemoteActivation
		extends Rpc {

	private Uuid clsId; // input
	private Uuid iid2; // input

	private long setId;
	private Uuid oxid; // output
	private StdObjRef objRef; // output
	private Channel info;

	private static boolean useLegacyPath = Settings.isLoggingEnabled();

	long getSetId() {
		return setId;
	}

	Uuid getOxid() {
		return oxid;
	}

	StdObjRef getObjRef() {
		return objRef;
	}

	Channel getInfo() {
		return info;
	}

	int authnLevel;
	int impersonation;

	RemoteActivation(Uuid clsId, Uuid iid2) {
		this.clsId = clsId;
		this.iid2 = iid2;
	}

	String getOperationName() {
		return decodeText("");
	}

	void writeAltRequest(CdrOutput ndrWriter) throws IOException {
		ndrWriter.setLabel(decodeText(""));
		writeBind(ndrWriter);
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
		ndrWriter.writeUInt(ctx == null ? 1 : ctx.getAuthnLevel(), decodeText(""), decodeText(""));

		ndrWriter.writeUInt(-1, decodeText(""), decodeText(""));

		ndrWriter.writeUInt(1, decodeText(""), decodeText(""));

		ndrWriter.writeUuid(iid2, decodeText(""));
		ndrWriter.writeShortField(1, decodeText(""), decodeText(""));

		ndrWriter.setLabel(decodeText(""));
		ndrWriter.writeUInt(1, decodeText(""), decodeText(""));

		ndrWriter.writeShortField(7, decodeText(""), decodeText(""));

		ndrWriter.endBlock();

		// Done
	}

	void writeBody(CdrOutput ndrWriter) throws IOException {
		if (useLegacyPath) {
			writeAltRequest(ndrWriter);
			return;
		}

		ndrWriter.setLabel(decodeText(""));
		writeBind(ndrWriter);

		ndrWriter.writeUuid(clsId, decodeText(""));

		ndrWriter.writeUInt(0, decodeText(""), decodeText(""));
		ndrWriter.writeUInt(0, decodeText(""), decodeText(""));

		ActivationContext ctx = ActivationContext.getCurrent();
		ndrWriter.writeUInt(ctx == null ? 1 : ctx.getAuthnLevel(), decodeText(""), decodeText(""));

		ndrWriter.writeUInt(0, decodeText(""), decodeText(""));

		ndrWriter.writeUInt(1, decodeText(""), decodeText(""));
		ndrWriter.writeUInt(ndrWriter.nextCallId(), decodeText(""), decodeText(""));
		ndrWriter.writeUInt(1, decodeText(""), decodeText(""));
		ndrWriter.writeUuid(iid2, decodeText(""));
		ndrWriter.writeShortField(1, decodeText(""), decodeText(""));

		ndrWriter.writeUInt(1, decodeText(""), decodeText(""));
		ndrWriter.writeUInt(7, decodeText(""), decodeText(""));

		ndrWriter.endBlock();

		// Done
	}

	void readBody(CdrInput ndrReader)
			throws IOException,
			AutomationException {
		ndrReader.setLabel(decodeText(""));
		readBindAck(ndrReader);

		setId = ndrReader.readAlignedLong(decodeText(""), decodeText(""));

		if (ndrReader.readUInt32(decodeText(""), decodeText("")) != 0) {
			ndrReader.readUInt32(decodeText(""), decodeText(""));

			info = new Channel(ndrReader);
		}

		// extract oxid

		oxid = ndrReader.readUuid(decodeText(""), decodeText(""));

		ndrReader.readUInt32(decodeText(""), decodeText(""));

		{

			ndrReader.setLabel(decodeText(""));
			authnLevel = ndrReader.readUShort(decodeText(""), decodeText(""));

			impersonation = ndrReader.readUShort(decodeText(""), decodeText(""));

			ndrReader.endBlock();

		}

		long hresult =
		ndrReader.readUInt32(decodeText(""), decodeText(""));

		if (hresult != 0l) {
			throw new AutomationException(hresult);
		}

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

/*
 * Sends a single reference-count change for uuid, in the same layout RefCountTable uses for a
 * one-entry table. readBody reads one status value and, when it is nonzero, logs it and throws
 * AutomationException carrying it. Both inputs are set at construction.
 */
package com.lantelio.jintegra;

import java.io.IOException;

class RemRefCount
		extends Rpc {

	Uuid uuid;

	int count;

	RemRefCount(Uuid uuid, int count) {
		this.uuid = uuid;
		this.count = count;
	}

	int getOpnum() {
		return 4;
	}

	String getOperationName() {
		return decodeText("");
	}

	void writeBody(NdrWriter ndrWriter) throws IOException {
		ndrWriter.setLabel(decodeText(""));
		writeOrpcThis(ndrWriter);

		// These two fields carry the table size in RefCountTable; here both are fixed at 1 because
		// exactly one id is sent.
		ndrWriter.writeShortField(1, decodeText(""), decodeText(""));
		ndrWriter.writeUInt(1, decodeText(""), decodeText(""));

		ndrWriter.setLabel(decodeText(""));

		ndrWriter.writeUuid(uuid, decodeText(""));

		ndrWriter.writeUInt(count, decodeText(""), decodeText(""));

		// A zero follows the count, as in RefCountTable.
		ndrWriter.writeUInt(0, decodeText(""), decodeText(""));

		ndrWriter.endBlock();
		ndrWriter.endBlock();
	}

	void readBody(NdrReader ndrReader)
			throws IOException {

		ndrReader.setLabel(decodeText(""));

		readOrpcThat(ndrReader);

		// This value is skipped; the status read next decides success.
		ndrReader.readUInt32(decodeText(""), decodeText(""));

		ndrReader.setLabel(decodeText(""));
		long hresult =
		ndrReader.readUInt32(decodeText(""), decodeText(""));
		// Any nonzero status throws, so the closing endBlock calls run only on success.
		if (hresult != 0l) {
			Log.log(ErrorMessages.translate(ErrorMessages.ERROR_ATTEMPTING_TO_REM_ADD_REF, Long.toString(hresult)));
			throw new AutomationException(hresult);
		}

		ndrReader.endBlock();
		ndrReader.endBlock();
	}

	/**
	 * Decodes a string obfuscated with a repeating five-value XOR key.
	 */
	private static String decodeText(String encoded) {
		// Each char is XORed with one of five keys chosen by index mod 5.
		char[] decoded = encoded.toCharArray();
		int l = decoded.length;
		for (int i = 0; i < l; i++) {
			switch (i % 5) {
				case 0 :
					decoded[i] = (char) (decoded[i] ^ 0x6b);
					break;
				case 1 :
					decoded[i] = (char) (decoded[i] ^ 0xd);
					break;
				case 2 :
					decoded[i] = (char) (decoded[i] ^ 0x22);
					break;
				case 3 :
					decoded[i] = (char) (decoded[i] ^ 0x5e);
					break;
				default :
					decoded[i] = (char) (decoded[i] ^ 0xc);
					break;
			}
		}
		return new String(decoded);
	}

}

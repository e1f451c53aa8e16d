/*
 * Asks the remote side about one interface id by sending the header and uuid, then sets supported
 * from the single status value in the reply. getSupported returns false until readBody has run.
 */
package com.lantelio.jintegra;

import java.io.IOException;

class SupportCheck
		extends Rpc {

	Uuid uuid;
	boolean supported;

	boolean getSupported() {
		return supported;
	}

	SupportCheck(Uuid uuid) {
		this.uuid = uuid;
	}

	int getOpnum() {
		return 3;
	}

	String getOperationName() {
		return decodeText("");
	}

	void writeBody(NdrWriter ndrWriter) throws IOException {
		ndrWriter.setLabel(decodeText(""));
		writeOrpcThis(ndrWriter);
		ndrWriter.writeUuid(uuid, decodeText(""));
		ndrWriter.endBlock();
	}

	void readBody(NdrReader ndrReader)
			throws IOException {
		ndrReader.setLabel(decodeText(""));

		readOrpcThat(ndrReader);

		// Only a status of exactly zero counts as supported; every other value sets false.
		supported = ndrReader.readUInt32(decodeText(""), decodeText("")) == 0;

		ndrReader.endBlock();
		// DONE
	}

	/**
	 * Decodes a string obfuscated with a repeating five-value XOR key.
	 */
	private static String decodeText(String encoded) {
		// Each char is XORed with the key for index mod 5; index 3 uses the case 3 key.
		char[] decoded = encoded.toCharArray();
		int l = decoded.length;
		for (int i = 0; i < l; i++) {
			switch (i % 5) {
				case 0 :
					decoded[i] = (char) (decoded[i] ^ 0x18);
					break;
				case 1 :
					decoded[i] = (char) (decoded[i] ^ 0x52);
					break;
				case 2 :
					decoded[i] = (char) (decoded[i] ^ 0xe);
					break;
				case 3 :
					decoded[i] = (char) (decoded[i] ^ 0x22);
					break;
				default :
					decoded[i] = (char) (decoded[i] ^ 0x54);
					break;
			}
		}
		return new String(decoded);
	}

}

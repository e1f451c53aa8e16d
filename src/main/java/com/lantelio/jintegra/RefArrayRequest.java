/*
 * Requests count entries and reads the reply into parallel arrays, so cookies[i] and objRefs[i]
 * describe the same entry. writeBody sends only the header and count. readBody sizes both arrays
 * from a count in the reply, reads all cookie pairs first and then all references, matching the
 * order of the byte stream. The arrays stay null until readBody runs.
 */
package com.lantelio.jintegra;

import java.io.IOException;

class RefArrayRequest
		extends Rpc {

	/**
	 * This is the requested number of entries; the arrays are sized from the count in the reply,
	 * which may differ.
	 */
	int count;
	long[] cookies; // output: the cookies
	StdObjRef[] objRefs; // output: the connected sinks

	RefArrayRequest(int count) throws IOException {
		this.count = count;
	}

	int getOpnum() {
		return 3;
	}

	String getOperationName() {
		return decodeText("");
	}

	void writeBody(NdrWriter ndrWriter) throws IOException {
		// ENCODE

		ndrWriter.setLabel(decodeText(""));
		writeOrpcThis(ndrWriter);

		ndrWriter.writeUInt(count, decodeText(""), decodeText(""));

		ndrWriter.endBlock();
	}

	void readBody(NdrReader ndrReader)
			throws IOException {
		// DECODE
		ndrReader.setLabel(decodeText(""));

		readOrpcThat(ndrReader);

		// These two values are read only to advance the reader; their contents are not checked.
		ndrReader.readUInt32(decodeText(""), decodeText(""));
		ndrReader.readUInt32(decodeText(""), decodeText(""));
		// Get count of Interface Pointers
		long size = ndrReader.readUInt32(decodeText(""), decodeText(""));
		// Each interface pointer entry takes at least two 32-bit values
		if (size < 0 || size > ndrReader.available() / 8) {
			throw new IOException("Interface pointer count " + size + " exceeds response data");
		}

		cookies = new long[(int)size];
		objRefs = new StdObjRef[(int)size];

		for (int i = 0; i < size; i++) {
			// The first value of each pair is discarded; only the second is kept as the cookie.
			ndrReader.readUInt32(decodeText(""), decodeText(""));
			cookies[i] = ndrReader.readUInt32(decodeText(""), decodeText(""));
		}

		for (int i = 0; i < size; i++) {
			// References follow all cookie pairs in the stream, so this loop must run after the
			// cookie loop.
			objRefs[i] = new StdObjRef(false, false, ndrReader);
		}

		// Two trailing values are read and discarded before the label is closed.
		ndrReader.readUInt32(decodeText(""), decodeText(""));
		ndrReader.readUInt32(decodeText(""), decodeText(""));

		ndrReader.endBlock();

	}

	/**
	 * Decodes a string obfuscated with a repeating five-value XOR key.
	 */
	private static String decodeText(String encoded) {
		// Each char is XORed with the key chosen by index mod 5, so index 6 uses the case 1 key.
		char[] decoded = encoded.toCharArray();
		int l = decoded.length;
		for (int i = 0; i < l; i++) {
			switch (i % 5) {
				case 0 :
					decoded[i] = (char) (decoded[i] ^ 0x65);
					break;
				case 1 :
					decoded[i] = (char) (decoded[i] ^ 0x1e);
					break;
				case 2 :
					decoded[i] = (char) (decoded[i] ^ 0x7b);
					break;
				case 3 :
					decoded[i] = (char) (decoded[i] ^ 0x2b);
					break;
				default :
					decoded[i] = (char) (decoded[i] ^ 0x4a);
					break;
			}
		}
		return new String(decoded);
	}

}

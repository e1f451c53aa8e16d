/*
 * Builds one remote call whose request carries only the header written by writeOrpcThis, and whose
 * reply yields a single object reference stored in objRef. The caller runs writeBody, then
 * readBody, then reads the result with getObjRef. The reply must carry a nonzero marker before the
 * reference. When the marker is zero, readBody logs the next value and throws RuntimeException,
 * leaving objRef null.
 */
package com.lantelio.jintegra;

import java.io.IOException;

class ConnectionPointsEnum extends Rpc {

	/**
	 * Stays null until readBody parses a reference; getObjRef returns it as is.
	 */
	StdObjRef objRef; // output

	StdObjRef getObjRef() {
		return objRef;
	}

	int getOpnum() {
		return 7;
	}

	String getOperationName() {
		return decodeText("");
	}

	void writeBody(NdrWriter ndrWriter) throws IOException {
		// ENCODE
		ndrWriter.setLabel(decodeText(""));
		writeOrpcThis(ndrWriter);
		ndrWriter.endBlock();
	}

	void readBody(NdrReader ndrReader) throws IOException {

		// DECODE
		ndrReader.setLabel(decodeText(""));
		readOrpcThat(ndrReader);

		ndrReader.setLabel(decodeText(""));

		// A zero value here means no connection point came back
		if (ndrReader.readUInt32(decodeText(""), decodeText("")) == 0) {
			long l = 0;
			// This value is read only to put it in the log; if the read fails, l stays 0 and the
			// message shows 0.
			try {
				l = ndrReader.readUInt32(decodeText(""), decodeText(""));
			} catch (IOException e) {
			}
			Log.log(ErrorMessages.translate(ErrorMessages.NO_PPCP_IN_RESPONSE_TO_ENUM_CONNECTION_POINTS, Long.toString(l)));
			throw new RuntimeException(ErrorMessages.NO_PPCP_IN_RESPONSE);
		}

		// StdObjRef reads the reference bytes from the same reader, so it must come after the
		// marker check.
		objRef = new StdObjRef(false, ndrReader);

		// The two endBlock calls close the two labels opened in readBody, innermost first.
		ndrReader.endBlock();
		ndrReader.endBlock();

	}

	/**
	 * Decodes a string obfuscated with a repeating five-value XOR key.
	 */
	private static String decodeText(String encoded) {
		// Each char is XORed with one of five keys picked by its index mod 5: index 7 uses the
		// case 2 key, and index 5 reuses the case 0 key. An empty input returns an empty string.
		char[] decoded = encoded.toCharArray();
		int l = decoded.length;
		for (int i = 0; i < l; i++) {
			switch (i % 5) {
				case 0 :
					decoded[i] = (char) (decoded[i] ^ 0x6);
					break;
				case 1 :
					decoded[i] = (char) (decoded[i] ^ 0x2a);
					break;
				case 2 :
					decoded[i] = (char) (decoded[i] ^ 0x7d);
					break;
				case 3 :
					decoded[i] = (char) (decoded[i] ^ 0x1a);
					break;
				default :
					decoded[i] = (char) (decoded[i] ^ 0x42);
					break;
			}
		}
		return new String(decoded);
	}

}

/*
 * Asks the object at ipid for one interface, requestedIid, and stores the returned object
 * reference in objRef. Both ids are fixed at construction, and writeBody writes them after the
 * writeOrpcThis header. readBody throws RuntimeException when the first marker is zero, after
 * logging the rest of the reply as hex. A nonzero status is logged and readBody returns early. In
 * that case, and when the second marker is anything but 1, objRef stays null.
 */
package com.lantelio.jintegra;

import java.io.IOException;

class QueryInterfaceRequest extends Rpc {

	StdObjRef objRef; // output

	Uuid requestedIid; // input

	Uuid ipid; // input

	StdObjRef getObjRef() {
		return objRef;
	}

	QueryInterfaceRequest(Uuid ipid, Uuid requestedIid) {
		this.ipid = ipid;
		this.requestedIid = requestedIid;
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

		ndrWriter.writeUuid(ipid, decodeText(""));

		// These values are fixed and written on every request, whatever the inputs.
		ndrWriter.writeUInt(30, decodeText(""), decodeText(""));
		ndrWriter.writeShortField(1, decodeText(""), decodeText(""));

		ndrWriter.setLabel(decodeText(""));

		ndrWriter.writeUInt(1, decodeText(""), decodeText(""));
		ndrWriter.writeUuid(requestedIid, decodeText(""));

		ndrWriter.endBlock();

		// DONE
	}

	void readBody(NdrReader ndrReader) throws IOException {
		// DECODE

		ndrReader.setLabel(decodeText(""));
		readOrpcThat(ndrReader);

		ndrReader.setLabel(decodeText(""));
		if (ndrReader.readUInt32(decodeText(""), decodeText("")) == 0) {
			// Dump the remaining bytes for the log
			StringBuffer c = new StringBuffer();
			// Every byte still available is drained into the log text as hex followed by a space;
			// a byte value of 10, for example, appears as "a ".
			for (int i = 0, l = ndrReader.available(); i < l; i++) {
				int b = ndrReader.readByte(null, null);
				c.append(Integer.toHexString(b) + " ");
			}
			Log.log(ErrorMessages.translate(ErrorMessages.NO_QI_RESULT, c));
			throw new RuntimeException(ErrorMessages.NO_QI_RESULTS_IN_RESPONSE);
		}
		// The result entry is parsed only when this value is exactly 1; any other value skips to
		// the closing reads with objRef still null.
		if (ndrReader.readUInt32(decodeText(""), decodeText("")) == 1) {
			// Extract HRESULT
			long hresult = ndrReader.readUInt32(decodeText(""), decodeText(""));
			// A nonzero status is only logged, and the method returns at once with objRef null.
			if (hresult != 0) {
				Log.log(decodeText("") + hresult);
				return;
			}

			// The 8 bytes between the status and the reference are skipped unread.
			ndrReader.skipBytes(8);
			objRef = new StdObjRef(ndrReader);

		}
		// This closes the label set before the marker reads; the value read after it is discarded.
		ndrReader.endBlock();
		ndrReader.readUInt32(decodeText(""), decodeText(""));

		ndrReader.endBlock();

		// DONE
	}

	/**
	 * Decodes a string obfuscated with a repeating five-value XOR key.
	 */
	private static String decodeText(String encoded) {
		// Uses the same scheme as the other request classes but with its own five keys: position i
		// takes the key for i % 5.
		char[] decoded = encoded.toCharArray();
		int l = decoded.length;
		for (int i = 0; i < l; i++) {
			switch (i % 5) {
				case 0:
					decoded[i] = (char) (decoded[i] ^ 0x70);
					break;
				case 1:
					decoded[i] = (char) (decoded[i] ^ 0xd);
					break;
				case 2:
					decoded[i] = (char) (decoded[i] ^ 0x68);
					break;
				case 3:
					decoded[i] = (char) (decoded[i] ^ 0x5f);
					break;
				default:
					decoded[i] = (char) (decoded[i] ^ 0x38);
					break;
			}
		}
		return new String(decoded);
	}

}

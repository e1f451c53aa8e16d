/*
 * Sends reference counts for one or more interface ids in a single call, taken from a Hashtable
 * that maps Uuid to RefCount. writeBody writes the entry count twice, then for each key writes the
 * id, its count and a zero. readBody consumes only the reply header. The table is read but not
 * modified.
 */
package com.lantelio.jintegra;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;

class RefCountTable
		extends Rpc {

	/** Uuid ipid => RefCount */
	Hashtable refTable; // input

	/**
	 * The caller's table is held by reference, so entries added before writeBody runs are sent
	 * too.
	 */
	RefCountTable(Hashtable refTable) {
		this.refTable = refTable;
	}

	/**
	 * This builds a one-entry table: (ipid, 2) sends a single entry with count 2.
	 */
	RefCountTable(Uuid ipid, int refs) {
		refTable = new Hashtable();
		refTable.put(ipid, new RefCount(refs));
	}

	int getOpnum() {
		return 5;
	}

	String getOperationName() {
		return decodeText("");
	}

	void writeBody(NdrWriter ndrWriter) throws IOException {
		ndrWriter.setLabel(decodeText(""));

		writeOrpcThis(ndrWriter);

		// The size is taken once; if the table changed during the loop, the written count would
		// not match the entries that follow.
		int iToWrite = refTable.size();

		ndrWriter.writeShortField(iToWrite, decodeText(""), decodeText(""));

		ndrWriter.writeUInt(iToWrite, decodeText(""), decodeText(""));

		ndrWriter.setLabel(decodeText(""));

		// Entries follow Hashtable key order, not insertion order; each entry's RefCount count
		// field supplies the number sent.
		Enumeration enu = refTable.keys();

		for (; enu.hasMoreElements(); ) {

			Uuid ipid = (Uuid) enu.nextElement();
			int refs = ( (RefCount) refTable.get(ipid)).count;

			ndrWriter.writeUuid(ipid, decodeText(""));

			ndrWriter.writeUInt(refs, decodeText(""), decodeText(""));

			// A fixed zero follows every entry's count.
			ndrWriter.writeUInt(0, decodeText(""), decodeText(""));
		}

		// These close the two labels opened in writeBody.
		ndrWriter.endBlock();
		ndrWriter.endBlock();
	}

	void readBody(NdrReader ndrReader)
			throws IOException {
		ndrReader.setLabel(decodeText(""));
		readOrpcThat(ndrReader);

		// The reply is read only as far as its header; no other field is used.
		ndrReader.endBlock();
	}

	/**
	 * Decodes a string obfuscated with a repeating five-value XOR key.
	 */
	private static String decodeText(String encoded) {
		// Each char is XORed with the key for its index mod 5; empty input yields an empty string.
		char[] decoded = encoded.toCharArray();
		int l = decoded.length;
		for (int i = 0; i < l; i++) {
			switch (i % 5) {
				case 0 :
					decoded[i] = (char) (decoded[i] ^ 0x7c);
					break;
				case 1 :
					decoded[i] = (char) (decoded[i] ^ 0x8);
					break;
				case 2 :
					decoded[i] = (char) (decoded[i] ^ 0x41);
					break;
				case 3 :
					decoded[i] = (char) (decoded[i] ^ 0x12);
					break;
				default :
					decoded[i] = (char) (decoded[i] ^ 0x2c);
					break;
			}
		}
		return new String(decoded);
	}

}

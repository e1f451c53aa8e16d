/*
 * Sends a cookie as an RPC call with opnum 6: Rpc.send calls writeBody, which writes the ORPCTHIS
 * and then the cookie, and later readBody, which reads the ORPCTHAT and one 32-bit value that is
 * discarded.
 */
package com.lantelio.jintegra;

import java.io.IOException;

class UnAdvise extends Rpc {
	long cookie;
	UnAdvise(long cookie) {
		this.cookie = cookie;
	}
	public long getCookie() {
		return cookie;
	}

	String getOperationName() {
		return decode2("");
	}

	void writeBody(NdrWriter writer) throws IOException {
		writer.beginGroup(decode2(""));
		// writeOrpcThis throws unless setVersion has set a nonzero major version.
		writeOrpcThis(writer);
		writer.writeUInt(cookie, decode2(""), decode2(""));
		writer.endStruct();
	}

	void readBody(NdrReader reader) throws IOException {
		reader.beginGroup(decode2(""));
		readOrpcThat(reader);
		reader.readUInt32(decode2(""), decode2(""));
		reader.endStruct();
	}

	int getOpnum() {
		return 6;
	}

/**
 * XORs each character with a key that repeats every five positions.
 */
private static String decode2(String s) {
	char[] p = s.toCharArray();
	for (int position = 0;
             position < p.length;
             position++)
		p[position] ^= (
	             (position % 0x05) == 0x0 ? 0x15 :
	             (position % 0x05) == 0x1 ? 0x44 :
	             (position % 0x05) == 0x2 ? 0x70 :
	             (position % 0x05) == 0x3 ? 0x3e :
	             0x58);
	return new String(p);
}

}

/*
 * Carries a complex ping, which lists the ids to add to and remove from a remote ping set along
 * with the set id and a sequence number. On the calling side, writeBody marshals the request and
 * readBody fills setId, pingBackoffFactor and status from the reply. The resolver in this document
 * sends it with setId 0 to open a set, then reads status and getSetId. On the serving side,
 * readFrom parses the same request layout and writeAck answers with the set id and a status.
 */
package com.lantelio.jintegra;

import java.util.Enumeration;
import java.util.Vector;

class ComplexPingRequest extends Rpc
{
  int pingBackoffFactor;
  long setId;
  long status;
  int sequenceNumber;
  /**
   * Both id lists hold Long elements, because writeBody casts each element to Long and any other
   * type fails there.
   */
  Vector addIds;
  Vector delIds;
  public Vector getAdd()
  {
    return addIds;
  }

  public Vector getDel()
  {
    return delIds;
  }

  long getSetId()
  {
    return setId;
  }

  void setSetId(long set_id)
  {
    setId = set_id;
  }

  /**
   * Keeps the given vectors by reference, so changes the caller makes to them before sending show
   * up in what writeBody marshals.
   */
  ComplexPingRequest(Vector add, Vector del, long setId, int sequence_id)
  {
    this.addIds = add;
    this.delIds = del;
    this.setId = setId;
    sequenceNumber = sequence_id;
  }

  /**
   * Starts with empty lists, so a request built this way returns non-null vectors from getAdd and
   * getDel.
   */
  ComplexPingRequest()
  {
    addIds = new Vector();
    delIds = new Vector();
  }

  String getOperationName()
  {
    return decodeString("");
  }

  void readFrom(NdrReader reader)
    throws java.io.IOException
  {
    reader.enableAlignment(true);
    reader.begin(decodeString(""));
    // Fresh vectors replace any earlier contents, so reading into the same instance twice does not
    // append to old ids.
    addIds = new Vector();
    delIds = new Vector();
    setId = reader.readHyper(decodeString(""), decodeString(""));
    sequenceNumber = reader.readUnsignedShort(decodeString(""), decodeString(""));
    // The two counts read here drive the loops below.
    int addSize = reader.readUnsignedShort(decodeString(""), decodeString(""));
    int delSize = reader.readUnsignedShort(decodeString(""), decodeString(""));
    // The referent id and element count that precede the add array are read and dropped, mirroring
    // the two values writeBody writes before each array.
    reader.readUnsignedLong(decodeString(""), decodeString(""));
    reader.readUnsignedLong(decodeString(""), decodeString(""));
    reader.begin(decodeString(""));
    for(int i = 0; i < addSize; i++)
    {
      long addId = reader.readHyper(decodeString(""), decodeString(""));
      addIds.addElement(new Long(addId));
    }
    reader.end();
    reader.readUnsignedLong(decodeString(""), decodeString(""));
    reader.readUnsignedLong(decodeString(""), decodeString(""));
    reader.begin(decodeString(""));
    reader.begin(decodeString(""));
    for(int i = 0; i < delSize; i++)
    {
      long delId = reader.readHyper(decodeString(""), decodeString(""));
      delIds.addElement(new Long(delId));
    }
    reader.end();
    reader.end();
    reader.end();
  }

  void writeBody(NdrWriter writer)
    throws java.io.IOException
  {
    writer.begin(decodeString(""));
    writer.writeHyper(setId, decodeString(""), decodeString(""));
    writer.writeUnsignedShort(sequenceNumber, decodeString(""), decodeString(""));
    // Counts come from the current vector sizes, so they always match the number of ids written
    // further down.
    writer.writeUnsignedShort(addIds.size(), decodeString(""), decodeString(""));
    writer.writeUnsignedShort(delIds.size(), decodeString(""), decodeString(""));
    // Each array is preceded by a fresh referent id from the writer and its element count.
    writer.writeUnsignedLong(writer.nextReferentId(), decodeString(""), decodeString(""));
    writer.writeUnsignedLong(addIds.size(), decodeString(""), decodeString(""));
    writer.begin(decodeString(""));
    for(Enumeration e = addIds.elements(); e.hasMoreElements();)
      writer.writeHyper(((Long)e.nextElement()).longValue(), decodeString(""), decodeString(""));
    writer.end();
    writer.writeUnsignedLong(writer.nextReferentId(), decodeString(""), decodeString(""));
    writer.writeUnsignedLong(delIds.size(), decodeString(""), decodeString(""));
    writer.begin(decodeString(""));
    for(Enumeration e = delIds.elements(); e.hasMoreElements();)
      writer.writeHyper(((Long)e.nextElement()).longValue(), decodeString(""), decodeString(""));
    writer.end();
    writer.end();
  }

  void readBody(NdrReader reader)
    throws java.io.IOException
  {
    reader.begin(decodeString(""));
    setId = reader.readHyper(decodeString(""), decodeString(""));
    // The reply carries the set id assigned by the remote side; a nonzero status is turned into an
    // AutomationException by the resolver.
    pingBackoffFactor = reader.readUnsignedShort(decodeString(""), decodeString(""));
    status = reader.readUnsignedLong(decodeString(""), decodeString(""));
    reader.end();
  }

  void writeAck(NdrWriter writer, long ackStatus)
    throws java.io.IOException
  {
    writer.begin(decodeString(""));
    writer.writeHyper(setId, decodeString(""), decodeString(""));
    // Always sends 0 in the slot that readBody reads into pingBackoffFactor.
    writer.writeUnsignedShort(0, decodeString(""), decodeString(""));
    writer.writeUnsignedLong(ackStatus, decodeString(""), decodeString(""));
    writer.end();
  }

  /**
   * Get the opnum to use for the RPC call.
   * @return the opnum for the RPC call.
   */
  int getOpnum()
  {
    return 2;
  }

  /**
   * Returns a string of the same length with each char XORed against a five-char key, cycling the
   * key by index.
   */
  private static String decodeString(String str) {
  	final char[] w = str.toCharArray();
  	for (int i = 0, ll = w.length; i < ll; i++) {
  	  w[i] = (char) (w[i] ^ ("E\u0013(\u0019#".toCharArray())[i % 5]);
  	}
  	return new String(w);
  }
}

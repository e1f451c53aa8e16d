/*
 * Counts the references this side holds to objects behind one remote object exporter (identified
 * by oxid), keyed both by object UUID and by numeric object id. It also sends the matching
 * add-ref, release and query-interface requests. The channel and the remote unknown ipid come from
 * the first constructor or setEndpoint, or are fetched lazily through ensureConnected before each
 * send. A release goes out at once, or is handed to a ReleaseTask that updates the counts and
 * queues it in pendingReleases. flushPendingReleases and releaseAll later send the queued counts
 * as one table request.
 */
package com.lantelio.jintegra;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

final class ObjectExporter {

	/**
	 * Interface pointer id that every reference-count and query-interface request is addressed to;
	 * the resolver-based constructor leaves it unset.
	 */
	private Uuid remUnknownIpid;
	/**
	 * When null, ensureConnected asks the resolver for a connection before any send.
	 */
	private Channel endpoint;
	private long oxid;
	private RemoteOxidResolver transport;
	/**
	 * Set by releaseAll; once true, checkNotReleased makes queryInterface and invokeRpc throw.
	 */
	private boolean released = false;
	AuthInfo authInfo;
	/**
	 * Read once at class load; when set, releaseRef asks the resolver to drop this oxid as soon as
	 * both count tables are empty.
	 */
	private static boolean releaseOnEmpty = Settings.isReleaseOnEmpty();
	/**
	 * Maps object UUID to its RefCount.
	 */
	private Hashtable refsByUuid;
	/**
	 * Maps the object id, boxed as a Long, to its RefCount; kept in step with refsByUuid.
	 */
	private Hashtable refsByOid;
	/**
	 * Releases already subtracted locally but not yet sent; flushPendingReleases replaces it with
	 * a fresh table each time.
	 */
	private Hashtable pendingReleases;
	/**
	 * When true, sendRelease defers releases to a ReleaseTask unless the caller forces an
	 * immediate send.
	 */
	static boolean batchingEnabled = Dispatch.isAsyncReleaseEnabled();

	long getOxid() {
		return oxid;
	}

	int getVersionMajor() {
		return transport.getMajorVersion();
	}

	int getVersionMinor() {
		return transport.getMinorVersion();
	}

	/**
	 * Adds refCount to the object's entry in both tables under the exporter lock, storing a fresh
	 * RefCount the first time a key is seen. Example: addRef(u, 7, 2) then addRef(u, 7, 3) leaves
	 * both counts at 5.
	 */
	void addRef(Uuid objectUuid, long objectId, int refCount) {
		boolean logRefCount = Dispatch.flowFlag;
		RefCount refCountByUuid = new RefCount(refCount);
		RefCount refCountByOid = new RefCount(refCount);
		boolean added = false;
		boolean addedByOid = false;
		String s = "";
		Long objectIdObj = new Long(objectId);
		int newRefCount = 0;
		int newRefCountByOid = 0;
		synchronized (this) {
			RefCount existing = (RefCount) refsByUuid.get(objectUuid);
			if (existing == null) added = true;
			if (added) {
				refsByUuid.put(objectUuid, refCountByUuid);
				if (logRefCount) existing.add(refCount);
			} else existing.add(refCount);
			// For a new key the count is simply refCount, since the stored RefCount starts at that
			// value.
			newRefCount = added ? refCount : existing.count;
			existing = (RefCount) refsByOid.get(objectIdObj);
			if (existing == null) addedByOid = true;
			if (addedByOid) {
				refsByOid.put(objectIdObj, refCountByOid);
				if (logRefCount) existing.add(refCount);
			} else existing.add(refCount);
			newRefCountByOid = addedByOid ? refCount : existing.count;
		}
		String m = (new StringBuffer()).append(decodeString("")).append(objectUuid).append(decodeString("")).append(newRefCount).toString();
		(new StringBuffer()).append(m).append(decodeString("")).append(objectId).append(decodeString("")).append(newRefCountByOid).toString();
	}

	/**
	 * Subtracts refCount from both tables and removes an entry only when it reaches exactly zero.
	 * Example: count 5, release 2 keeps 3; release 3 more removes it. A key that is absent leaves
	 * its new count at 0.
	 */
	void releaseRef(Uuid objectUuid, long objectId, int refCount) {
		boolean logRefCount = Dispatch.debug;
		RefCount theCount = null;
		RefCount theCountByOid = null;
		String m = "";
		int newRefCount = 0;
		int newRefCountByOid = 0;
		Long key = new Long(objectId);
		synchronized (this) {
			theCount = (RefCount) refsByUuid.get(objectUuid);
			if (theCount != null) {
				theCount.subtract(refCount);
				newRefCount = theCount.count;
				if (newRefCount == 0) refsByUuid.remove(objectUuid);
			}
			theCountByOid = (RefCount) refsByOid.get(key);
			if (theCountByOid != null) {
				theCountByOid.subtract(refCount);
				newRefCountByOid = theCountByOid.count;
				if (newRefCountByOid == 0) refsByOid.remove(key);
			}
			// The resolver entry is dropped only when releaseOnEmpty is set and both tables are
			// empty.
			if (releaseOnEmpty && refsByUuid.size() == 0 && refsByOid.size() == 0) transport.removeEntry(oxid);
		}
		// Logging of unknown or over-released objects happens after the lock is released.
		if (theCount == null) {
			Log.log(ErrorMessages.translate(ErrorMessages.ATTEMPT_TO_RELEASE_NON_EXISTENT, decodeString(""), objectUuid));
		}
		if (theCount != null || logRefCount) m = (new StringBuffer()).append(decodeString("")).append(objectUuid).append(decodeString("")).append(newRefCount).toString();
		if (newRefCount < 0) Log.log(ErrorMessages.translate(ErrorMessages.ATTEMPT_TO_RELEASE_TOO_MANY_TIMES, decodeString(""), objectUuid));
		if (theCountByOid == null) {
			Log.log(ErrorMessages.translate(ErrorMessages.ATTEMPT_TO_RELEASE_NON_EXISTENT, decodeString(""), Long.toString(objectId)));
		}
		if (theCountByOid != null || logRefCount) (new StringBuffer()).append(m).append(decodeString("")).append(key).append(decodeString("")).append(newRefCountByOid).toString();
		if (newRefCountByOid < 0) Log.log(ErrorMessages.translate(ErrorMessages.ATTEMPT_TO_RELEASE_TOO_MANY_TIMES, decodeString(""), Long.toString(objectId)));
	}

	/**
	 * Sets the ReleaseTask shutdown flag first, so tasks not yet run do nothing, then sends queued
	 * releases. It then sends one table request for every count still held by UUID. A send failure
	 * is only logged. When no counts remain, the method returns before setting released.
	 */
	synchronized void releaseAll() {
		ReleaseTask.setShutdown(true);
		flushPendingReleases();
		if (refsByUuid.size() == 0) return;
		Rpc req = new RefCountTable(refsByUuid);
		req.setVersion(getVersionMajor(), getVersionMinor());
		try {
			ensureConnected();
			req.send(ConnectionContext.create(endpoint, IidRegistry.IID_IREM_UNKNOWN, null), remUnknownIpid, oxid, IidRegistry.IID_IREM_UNKNOWN);
		} catch (IOException ioe) {
			Log.log(ErrorMessages.translate(ErrorMessages.ERROR_RELEASING_ALL_OBJ_REFS, ioe));
		}
		released = true;
	}

	// Adds every referenced object id that is not yet in keep.
	void pruneUnreferenced(Vector keep) {
		boolean logPruning = Dispatch.flowFlag;
		// Enumerates a clone so that concurrent addRef or releaseRef calls cannot change the keys
		// during the walk.
		Enumeration en = ((Hashtable) refsByOid.clone()).keys();
		boolean checkNext = !logPruning;
		while (true) {
			if (checkNext) {
				if (!en.hasMoreElements()) return;
				checkNext = false;
				continue;
			}
			Object oid = en.nextElement();
			while (!keep.contains(oid)) {
				if (!logPruning) {
					keep.addElement(oid);
					break;
				}
			}
			checkNext = true;
		}
	}

	/**
	 * Builds an exporter whose channel and remote unknown ipid are already known, so no resolution
	 * is needed.
	 */
	ObjectExporter(long oxid, Uuid remUnknownIpid, Channel endpoint) {
		refsByUuid = new Hashtable();
		refsByOid = new Hashtable();
		pendingReleases = new Hashtable();
		this.oxid = oxid;
		this.remUnknownIpid = remUnknownIpid;
		this.endpoint = endpoint;
	}

	/**
	 * Builds an exporter that knows only its resolver; ensureConnected fetches the channel on the
	 * first send.
	 */
	ObjectExporter(long oxid, RemoteOxidResolver transport) {
		refsByUuid = new Hashtable();
		refsByOid = new Hashtable();
		pendingReleases = new Hashtable();
		this.oxid = oxid;
		this.transport = transport;
	}

	void setEndpoint(Uuid remUnknownIpid, Channel endpoint) {
		this.remUnknownIpid = remUnknownIpid;
		this.endpoint = endpoint;
	}

	/**
	 * The unlocked test skips locking once connected; the second test inside the lock stops two
	 * threads from both resolving. The resolver receives this exporter and the authInfo field, not
	 * any per-call credentials.
	 */
	private void ensureConnected() throws IOException {
		if (endpoint == null) synchronized (this) {
			if (endpoint == null) transport.resolveOxid(this, authInfo);
		}
	}

	/**
	 * The remote add-ref is sent first; local counts grow only if the send returns without
	 * throwing.
	 */
	void sendAddRef(Uuid objectUuid, long objectId, int refCount, AuthInfo authInfo) throws IOException {
		Rpc req = new RemRefCount(objectUuid, refCount);
		req.setVersion(getVersionMajor(), getVersionMinor());
		ensureConnected();
		req.send(ConnectionContext.create(endpoint, IidRegistry.IID_IREM_UNKNOWN, authInfo), remUnknownIpid, oxid, IidRegistry.IID_IREM_UNKNOWN);
		addRef(objectUuid, objectId, refCount);
	}

	/**
	 * Merges repeated releases of the same UUID, e.g. pending 1 and 2 become 3; the object id is
	 * not kept in the batch.
	 */
	void addPendingRelease(Uuid uuid, long id, int refCount) {
		RefCount refs = new RefCount(refCount);
		synchronized (this) {
			RefCount prev = (RefCount) pendingReleases.get(uuid);
			if (prev == null) {
				pendingReleases.put(uuid, refs);
				if (Dispatch.flowFlag) prev.add(refCount);
			} else prev.add(refCount);
		}
	}

	/**
	 * Swaps in an empty table under the lock and sends the old one outside it, so releases
	 * arriving meanwhile go into the new table. A failed batch is logged and not requeued.
	 */
	void flushPendingReleases() {
		Hashtable batch;
		synchronized (this) {
			batch = pendingReleases;
			pendingReleases = new Hashtable();
		}
		if (batch.size() == 0) return;
		Rpc req = new RefCountTable(batch);
		req.setVersion(getVersionMajor(), getVersionMinor());
		try {
			ensureConnected();
			req.send(ConnectionContext.create(endpoint, IidRegistry.IID_IREM_UNKNOWN, null), remUnknownIpid, oxid, IidRegistry.IID_IREM_UNKNOWN);
		} catch (IOException ioe) {
			Log.log(ErrorMessages.translate(ErrorMessages.ERROR_RELEASING_BATCHED_OBJ_REFS, batch, ioe));
		}
	}

	/**
	 * On the immediate path, local counts are reduced before sending a single-entry table; any
	 * IOException from connecting or sending is discarded and the counts stay reduced.
	 */
	void sendRelease(Uuid objectUuid, long objectId, int refCount, boolean forceImmediate, AuthInfo authInfo) throws IOException {
		if (batchingEnabled && !forceImmediate) {
			Dispatch.getExecutor().executeOnce(new ReleaseTask(this, objectUuid, objectId, refCount), null, null);
		} else {
			releaseRef(objectUuid, objectId, refCount);
			Rpc req = new RefCountTable(objectUuid, refCount);
			req.setVersion(getVersionMajor(), getVersionMinor());
			try {
				ensureConnected();
				req.send(ConnectionContext.create(endpoint, IidRegistry.IID_IREM_UNKNOWN, authInfo), remUnknownIpid, oxid, IidRegistry.IID_IREM_UNKNOWN);
			} catch (IOException ioe) {
				
			}
		}
	}

	/**
	 * Checks released and a null iid before any I/O. If the reply holds no object reference, it
	 * logs and returns null instead of throwing. The returned reference is bound to the resolver's
	 * address and this exporter.
	 */
	StdObjRef queryInterface(Uuid ipid, Uuid iid, AuthInfo authInfo) throws IOException {
		checkNotReleased();
		if (iid == null) throw new NullPointerException();
		
		QueryInterfaceRequest qi = new QueryInterfaceRequest(ipid, iid);
		qi.setVersion(getVersionMajor(), getVersionMinor());
		ensureConnected();
		qi.send(ConnectionContext.create(endpoint, IidRegistry.IID_IREM_UNKNOWN, authInfo), remUnknownIpid, oxid, IidRegistry.IID_IREM_UNKNOWN);
		if (qi.getObjRef() == null) {
			Log.log(ErrorMessages.translate(ErrorMessages.RESPONSE_FROM_REM_QUERY_INTERFACE_FOR_IID, iid, ipid));
			return null;
		}
		StdObjRef stdObjRef = qi.getObjRef();
		stdObjRef.bind(transport.getAddress(), this, iid);
		return stdObjRef;
	}

	/**
	 * Unlike the reference-count calls, this addresses the object's own UUID and interface rather
	 * than the remote unknown interface.
	 */
	void invokeRpc(Uuid objectUuid, Rpc req, Uuid iid, AuthInfo authInfo) throws IOException {
		checkNotReleased();
		ensureConnected();
		ConnectionContext ctx = ConnectionContext.create(endpoint, iid, authInfo);
		ctx.setIid(iid);
		req.setVersion(getVersionMajor(), getVersionMinor());
		req.send(ctx, objectUuid, oxid, iid);
	}

	/**
	 * Logs the message before throwing it as a RuntimeException.
	 */
	private void checkNotReleased() {
		if (released) {
			String msg = ErrorMessages.translate(ErrorMessages.CANNOT_USE_COM_OBJS, decodeString(""));
			Log.log(msg);
			throw new RuntimeException(msg);
		}
	}

	public String toString() {
		return ErrorMessages.translate(ErrorMessages.REM_OBJECT_EXPORTER_TO_STRING, Long.toHexString(oxid), endpoint);
	}

	/**
	 * XORs each character with one of five fixed key characters chosen by index mod 5; applying it
	 * twice restores the input.
	 */
	private static String decodeString(String original) {
		char[] chars = original.toCharArray();
		char[] buffer = chars;
		int length = buffer.length;
		for (int index = 0; index < length; index++) {
			int position = index;
			buffer[position] = (char) (buffer[position] ^ (index % 5 == 0 ? 'O'
					: index % 5 == 1 ? '\\' : index % 5 == 2 ? '\r'
							: index % 5 == 3 ? 't' : 'I'));
		}
		return new String(chars);
	}
}

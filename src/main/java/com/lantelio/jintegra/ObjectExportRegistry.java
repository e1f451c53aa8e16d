/*
 * Keeps the process-wide tables of exported objects and answers the remote reference-counting
 * calls made against them. Stubs are found by IPID, by OID, or by the Java object they wrap; every
 * table is static and shared by all instances. getObjRef turns a Java object into an object
 * reference, creating and registering a stub under the objectTable lock when none exists. The
 * handleRem methods read an NDR request, look up stubs by IPID, adjust or query them, and write
 * one result code per requested entry. updateTimestamps and expireProxies walk objectTable and
 * compare entries against the current time.
 */
package com.lantelio.jintegra;

import com.dorrotor.license.LicenseException;
import com.lantelio.spi.CallerCredentials;
import com.lantelio.spi.Executor;

import java.io.IOException;
import java.io.PrintStream;
import java.util.Enumeration;
import java.util.Hashtable;

class ObjectExportRegistry
{
	static String getSummary(){
		// The two sizes are joined with no separator, so sizes 12 and 3 give "123".
		return ""+oidTable.size()+""+ipidTable.size();
	}	
	/**
	 * Maps Long OIDs to stubs; registerOid and unregisterOid wrap the primitive, so callers of
	 * findByOid must pass a Long.
	 */
	private static Hashtable oidTable = new Hashtable();
	/**
	 * Maps Uuid IPIDs to stubs; every handleRem method resolves its targets through this table.
	 */
	private static Hashtable ipidTable = new Hashtable();
	
	
	private static Uuid nullUuid = new Uuid();
	private static long startTime = System.currentTimeMillis();
	
	static long getStartTime()
	{
		return startTime;
	}
	
	static void registerIpid(Uuid ipid, ObjectStub stub)
	{
		ipidTable.put(ipid, stub);
	}
	
	static void registerOid(long oid, ObjectStub stub)
	{
		oidTable.put(new Long(oid), stub);
	}
	
	static void unregisterIpid(Uuid ipid)
	{
		ipidTable.remove(ipid);
	}
	
	
	static void unregisterOid(long oid)
	{
		oidTable.remove(new Long(oid));
	}
	
	static Uuid getNullUuid()
	{
		return nullUuid;
	}
	
	static ObjectStub findByIpid(Uuid ipid)
	{
		return (ObjectStub) ipidTable.get(ipid);
	}
	
	static ObjectStub findByOid(Long oid)
	{
		return (ObjectStub) oidTable.get(oid);
	}
	
	/**
	 * Static, so each new registry overwrites the channel returned by getOwner for all callers.
	 */
	private static Channel owner;
	
	static Channel getOwner()
	{
		return owner;
	}
	
	ObjectExportRegistry(Channel who)
	{
		owner=who;
	}
	
	private int sequence;
	
	/**
	 * Builds an aligned NDR response writer bound to the trace stream, bundles it with the request
	 * details into a RequestTask, and hands that task to RequestTask.dispatchCall.
	 */
	void scheduleRequest(PduConnection pdu,NdrReader req,int opNum,long callId,int contextId,Uuid ipid,Uuid causalityId,int authLength,CallerCredentials credentials,PrintStream traceStream)
	{
		NdrWriter resp=new NdrWriter(true,traceStream);
		resp.enableAlignment(true);
		RequestTask t=new RequestTask(this,pdu,req,resp,opNum,callId,contextId,ipid,causalityId,authLength,credentials);
		RequestTask.dispatchCall(t);
	}
	
	void handleRemUnknown(NdrReader input, NdrWriter output) throws IOException {
		// The request is read as the IPID, a skipped value, the IID count, another skipped value,
		// then that many IIDs.
		input.beginStruct("");
		Uuid ipid = input.readUuid(""+"", ""+"");
		input.readUnsignedLong(""+"", ""+"");
		int cReqIIDs = input.readUnsignedShort("", "");
		input.readUnsignedLong(""+"", ""+"");
		Uuid[] reqIIDs = new Uuid[cReqIIDs];
		for (int i=0; i<cReqIIDs; i++){
			reqIIDs[i] = input.readUuid(""+"", ""+""+i+"");
		}
		input.endStruct();
		output.beginStruct(""+"");
		output.beginStruct(""+"");
		ObjectStub obj = findByIpid(ipid);
		// For an unknown IPID, a zero goes where a referent id otherwise goes, then an error code
		// is written and both structs are closed.
		if (obj==null) {
			Log.log(1,ErrorMessages.translate(ErrorMessages.IREM_UNKNOWN_RECEIVED_ON_UNKNOWN_IPID, ""+"", ipid));
			output.writeUnsignedLong(0, ""+"", ""+"");
			output.writeUnsignedLong(2147549460L, ""+"", ""+"");
			output.endStruct();
			output.endStruct();
			return;
		}
		output.writeUnsignedLong(output.nextReferentId(), ""+"", ""+"");
		output.writeUnsignedLong(cReqIIDs, ""+"", ""+""+"");
		//handle each interface
		boolean noneSupported=true;  // no requested interface supported so far
		boolean someUnsupported=false; // at least one requested interface unsupported
		// One result entry is written per requested IID, in request order, so the client can match
		// results to its IIDs by position.
		for (int ii=0; ii<cReqIIDs; ii++) {
			StdObjRef r = obj.getInterfaceRef(reqIIDs[ii]);
			// An unsupported IID still gets an entry: E_NOINTERFACE followed by zeroed fields and
			// a null uuid in place of a marshalled reference.
			if (r==null) {
				//return an error HRESULT to signal no interface support
				Object[] formatArgs=new Object[] { ipid, obj, reqIIDs[ii]};
				Log.log(1,ErrorMessages.translate(ErrorMessages.IREM_UNKNOWN_IID_NOT_SUPPORTED, formatArgs));
				output.writeUnsignedLong(2147500034L, ""+"", ""+""); // E_NOINTERFACE
				output.align(8);
				output.writeUnsignedLong(0, ""+"", ""+"");
				output.writeUnsignedLong(0, ""+"", ""+"");
				output.writeHyper(0, ""+"", ""+"");
				output.writeHyper(0, ""+"", ""+"");
				output.writeUuid(IidRegistry.NULL_UUID, ""+"");
				someUnsupported=true;
			} else {
				output.writeUnsignedLong(0, ""+"", ""+"");// success
				output.writeUnsignedLong(output.nextReferentId(), ""+"", ""+"");
				r.marshal(output);
				noneSupported=false;
			}
		}
		
		// 0 if every interface is supported, E_NOINTERFACE if none is, otherwise 1
		long phr = 1;
		// Example: with 3 IIDs and 1 unsupported the result is 1; with all unsupported it is
		// E_NOINTERFACE; with no IIDs requested someUnsupported stays false, so it is 0.
		if (!someUnsupported) {
			phr = 0;
		} else if (noneSupported) {
			phr = 2147500034L;
		}
		output.writeUnsignedLong(phr,""+"",""+"");
		output.endStruct();
		output.endStruct();
	}
	

	void handleRemAddRef(NdrReader input, NdrWriter output) throws IOException {
		boolean controlFlag=Dispatch.controlFlag;
		input.beginStruct("");
		// Each of the irc entries carries an IPID and a count, and each produces one result code
		// in rgphr.
		int irc = input.readUnsignedShort("", "");
		input.readUnsignedLong(""+"", ""+"");
		long[] rgphr = new long[irc];
		for (int i=0; i<irc; i++) {
			input.beginStruct(""+""+i+"");
			Uuid iPidReq = input.readUuid("", "");
			long crefs = input.readUnsignedLong(""+"", ""+"");
			input.readUnsignedLong(""+"", ""+"");
			ObjectStub stub = findByIpid(iPidReq);
			// The count arrives as an unsigned 32-bit value in a long; anything above
			// Integer.MAX_VALUE, such as 3000000000, is rejected with 1 because it is later cast
			// to int.
			if (crefs < 0 || crefs > Integer.MAX_VALUE) {
				rgphr[i] = 1;
			} else if (stub != null) {
				rgphr[i] = 0;
				stub.addRefs((int) crefs);
				if (controlFlag) {
					Log.log(1,ErrorMessages.translate(ErrorMessages.IREM_UNKNOWN_REQUEST_RECEIVED_ON_UNKNOWN_IPID, ""+"", iPidReq));
					rgphr[i] = 1;
				}
			} else {
				Log.log(1,ErrorMessages.translate(ErrorMessages.IREM_UNKNOWN_REQUEST_RECEIVED_ON_UNKNOWN_IPID, ""+"", iPidReq));
				rgphr[i] = 1;
			}
			input.endStruct();
		}
		input.endStruct();
		output.beginStruct(""+"");
		// The result array is written as its length followed by one code per entry, then a
		// trailing zero.
		output.writeUnsignedLong(rgphr.length, ""+"", ""+"");  // errors
		for (int i=0; i<rgphr.length; i++) {
			output.writeUnsignedLong(rgphr[i], ""+"", ""+""+i+"");
		}
		output.writeUnsignedLong(0, ""+"", ""+"");
		output.endStruct();
	}
	
	void handleRemRelease(NdrReader input, NdrWriter output) throws IOException {
		boolean controlFlag=Dispatch.controlFlag;
		input.beginStruct("");
		int irc = input.readUnsignedShort("", "");
		input.readUnsignedLong(""+"", ""+"");
		long[] rgphr = new long[irc];
		for (int i=0; i<irc; i++) {
			input.beginStruct(""+""+i+"");
			Uuid iPidReq = input.readUuid("", "");
			long crefs = input.readUnsignedLong(""+"", ""+"");
			input.readUnsignedLong(""+"", ""+"");
			ObjectStub stub = findByIpid(iPidReq);
			// The same range check as in handleRemAddRef applies, although releaseRefs takes the
			// long directly.
			if (crefs < 0 || crefs > Integer.MAX_VALUE) {
				rgphr[i] = 1;
			} else if (stub != null) {
				rgphr[i] = 0;
				// Releasing under the objectTable lock keeps it from interleaving with getObjRef's
				// lookup-and-add block.
				synchronized(objectTable) {
					stub.releaseRefs(crefs);
				}
			} else{
				Log.log(1,ErrorMessages.translate(ErrorMessages.IREM_UNKNOWN_REQUEST_RECEIVED_ON_UNKNOWN_IPID, ""+"", iPidReq));
				rgphr[i] = 1;
			}
			input.endStruct();
		}
		input.endStruct();
		output.beginStruct(""+"");
		if (!controlFlag) {
			for (int i=0; i<rgphr.length; i++) {
				output.writeUnsignedLong(rgphr[i], ""+"", ""+""+i+"");
			}
			output.writeUnsignedLong(0, ""+"", ""+"");
			output.endStruct();
		}
	}
	/**
	 * Maps Java objects to their stubs; getObjRef and createEntry add to it, and the two
	 * timer-style walks read it.
	 */
	static JHashtable objectTable = new JHashtable();
	static void removeObject(Object o)
	{
		objectTable.remove(o);
	}
	
	static ObjectProxy findProxy(Object javaObject)
	{
		// In native mode the table is not consulted; the proxy comes from NativeObjectProxy.
		if (Dispatch.isNativeMode()) return NativeObjectProxy.proxyFor(javaObject);
		return (ObjectProxy) objectTable.get(javaObject);
	}
	
	static void registerObject(Object javaObject, ObjectStub stub)
	{
		objectTable.put(javaObject,stub);
	}
	
	private static volatile int revision;
	private static Executor executor = Dispatch.getExecutor();
	private static boolean licensed = false;
	
	static protected synchronized void checkLicense(Class c)
	{
		if (!c.getName().startsWith(""+
"")) throw new LicenseException(""+
"");
		licensed=true;
	}
	
	static void resetState()
	{
	}
	
	static void setTraceStream(PrintStream newStream)
	{}
	
	private static ObjectExportChecker exportChecker = null;
	
	static synchronized void setExportChecker(ObjectExportChecker c) throws SecurityException
	{
		// Only one checker can be installed; a second non-null install throws, but installing null
		// leaves the slot open.
		if (exportChecker!=null) throw new SecurityException(ErrorMessages.OBJECT_EXPORT_CHECKER_ALREADY_INSTALLED);
		exportChecker=c;
	}
	
	static Object unwrapRef(StdObjRef ref)
	{
		if (ref==null) return null;
		return ref.getTarget();
	}
	
	static StdObjRef getObjRef(Object publicRef, Uuid ifRef, AuthInfo authInfo) throws IOException
	{
		StdObjRef objRef = null;
		// Objects that already carry an objref are narrowed to the requested interface instead of
		// getting a new stub.
		if (publicRef instanceof RemoteObjRef) objRef=((RemoteObjRef) publicRef).getJintegraDispatch().getObjRef();
		else
		if (publicRef instanceof Dispatch) objRef=((Dispatch) publicRef).getObjRef();
		else
		if (publicRef instanceof StdObjRef) objRef=(StdObjRef) publicRef;
		
		if (objRef!=null) return objRef.forInterface(ifRef,authInfo);
		
		// if we get to here no objref was found for publicRef, so
		// it's not one of our objrefs
		if (Dispatch.isNativeMode())
		{
			// Native mode defaults to IDispatch; a thunk key of 0 means no thunk was created and
			// null is returned.
			if (ifRef==null) ifRef=IidRegistry.IID_IDISPATCH;
			long key = NativeObjectProxy.thunkFor(publicRef, ifRef.toString());
			if (key==0) return null;
			return new NativeObjRef(ifRef.toString(),0,key);
		}
		ObjectStub stub=null;
		try
		{
			// Lookup and creation share one lock, so two threads exporting the same object end
			// with a single stub.
			synchronized(objectTable) {
				stub = (ObjectStub) objectTable.get(publicRef);
				//internally create a ref to the unjintegra object
				if (stub==null) {
					stub = createEntry(publicRef);
					if (Dispatch.controlFlag) stub.addRefs(1);
				} else stub.addRefs(1);
			}
			//with no interface id we create the default objref
			if (ifRef==null) return stub.createObjRef();
			else return stub.getInterfaceRef(ifRef);
			
		}
		finally
		{
			// In the branch where an existing stub is found, the reference added under the lock
			// keeps it alive while the objref is built; this drops it again.
			if (stub!=null) stub.releaseRefs(1);
		}
	}
	
	private static ObjectStub createEntry(Object publicRef) throws RpcException
	{
		// Export is refused with an RpcException when an installed checker rejects the object.
		if (exportChecker!=null && !exportChecker.exportAllowed(publicRef)) throw new RpcException(2147549467L);
		int hr=1;
		Object execCtx = executor.getCurrentThreadContext();
		// Stubs record the executor's thread context, falling back to the default context when the
		// current thread has none.
		if (execCtx==null) execCtx=DefaultContext.getInstance();
		ObjectStub stub = new ObjectStub(publicRef,execCtx);
		//add it to the table
		objectTable.put(publicRef,stub);
		return stub;
		
	}
	
	static void updateTimestamps()
	{
		long now = System.currentTimeMillis();
		for (Enumeration e = objectTable.elements(); e.hasMoreElements();) {
			ObjectStub o = (ObjectStub) e.nextElement();
			Object context = o.getThreadContext();
			// entries whose context is a Jvm are skipped
			if (context instanceof Jvm) continue;
			o.getLeaseTime(now);
		}

	}
	
	static void expireProxies()
	{
		long now=System.currentTimeMillis();
		for (Enumeration e=objectTable.elements(); e.hasMoreElements();)
		{
			ObjectProxy v = (ObjectProxy) e.nextElement();
			synchronized(v)
			{
				// Entries with countZeroTime of -1 or 0, or a time not yet reached, are skipped;
				// resetting it to -1 before release means one expiry releases an entry only once.
				if (v.countZeroTime==-1
					|| v.countZeroTime==0
					|| v.countZeroTime>=now) continue;
				v.countZeroTime=-1;
				v.release();
			}
		}
	}
	
	
}

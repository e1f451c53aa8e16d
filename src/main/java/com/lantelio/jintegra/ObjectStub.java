/*
 * Exports one Java target object to remote callers. Each stub registers several interface ids and
 * an object id with ObjectExportRegistry. dispatchCall then routes every incoming call, by the id
 * it arrives on, to the IDispatch, connection-point, error-info, enumerator or type-described
 * handlers, which read arguments from an NdrReader and write replies to an NdrWriter. A reference
 * count drives the stub's lifetime: the constructors, addRefs and each StdObjRef handed out raise
 * it, while releaseRefs, release and an expired lease in getLeaseTime lower it. When the count
 * reaches zero, disposeResources unregisters the ids and releases the target. Reply fields are
 * written in the exact order the peer reads them, so reordering any write breaks the wire layout.
 */
package com.lantelio.jintegra;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Fields used here but not declared here (target, context, bindingsByIid, releaseDelay,
 * countZeroTime) are inherited, as are invoke, getIdOfName, performIDispatchInvoke, loadInterface
 * and the other helper lookups.
 */
final class ObjectStub extends ObjectProxy
{
    /**
     * Maps an ipid to the InterfaceDesc that invokeOnTarget uses to decode calls on it.
     * getInterfaceRef and registerInterface fill it, and disposeResources unregisters every key.
     */
    private Hashtable interfaceDescs = new Hashtable();
    /**
     * Maps a connection-point ipid to its DispatchBinding. handleFindConnectionPoint fills it, and
     * dispatchCall tests membership to route IConnectionPoint calls.
     */
    private Hashtable connectionPoints = new Hashtable();

    /**
     * Seeded from the clock when the class loads and advanced under idLock, so each stub built by
     * the first constructor gets a distinct object id within this JVM.
     */
    private static long idCounter = System.currentTimeMillis();
    /**
     * Guards both idCounter and instanceCount, since stubs can be constructed from several threads
     * at once.
     */
    private static Object idLock = new Object();
    private long objectId;
    /**
     * Each stub creates fresh ids for its built-in interfaces. dispatchCall compares the incoming
     * id against these in a fixed order before falling back to interfaceDescs.
     */
    private Uuid dispatchIpid = new Uuid();
    private Uuid connectionPointContainerIpid = new Uuid();
    private Uuid errorInfoIpid = new Uuid();
    private Uuid remUnknownIpid = new Uuid();
    private Uuid auxIpid = new Uuid();
    private Uuid enumConnectionsIpid = new Uuid();

    /**
     * Disposal happens only when releaseRefs brings this to exactly zero; all changes go through
     * synchronized methods.
     */
    long refCount = 0;
    /**
     * Refreshed by touch; getLeaseTime treats the stub as expired once this is more than 360000 ms
     * in the past.
     */
    private long lastAccessTime = System.currentTimeMillis();

    int instanceNumber;
    static volatile int instanceCount = 0;
    Throwable lastError = null;

    /**
     * Adds references handed to a peer. A countZeroTime of -1 is left untouched, and any other
     * value is reset to 0, which clears a deadline that releaseRefs may have armed.
     */
    synchronized void addRefs(int cPublicRefs)
    {
        refCount += cPublicRefs;

        if (countZeroTime != -1)
            countZeroTime = 0;
    }

    /**
     * Subtracts released references. Only an exact zero triggers disposal; a count taken below
     * zero skips it.
     */
    synchronized void releaseRefs(long cPublicRefs)
    {

        refCount -= cPublicRefs;

        if (refCount == 0)
        {
            disposeResources();

            return;
        }

        // With releaseDelay non-zero, the constructors hold one extra reference, so a count of one
        // means only that reference remains. The deadline is then armed, e.g. releaseDelay 5000 at
        // time T gives countZeroTime T+5000.
        if (countZeroTime != -1 && refCount == 1 && releaseDelay != 0)
            countZeroTime = System.currentTimeMillis() + releaseDelay;
    }

    /**
     * Returns the milliseconds the peer's lease has left. For example, with lastAccessTime 100000
     * and currentTime 400000, the cutoff is 40000, the stub is not stale, and the method returns
     * 100000+360000-400000 = 60000. A stub with no references reports a fixed 120000 without
     * checking staleness.
     */
    synchronized long getLeaseTime(long currentTime)
    {
        if (refCount == 0)
            return 120000;

        // At currentTime 500000 the cutoff is 140000, which is later than 100000, so the stub is
        // stale and all its references are dropped.
        if (lastAccessTime < currentTime - 360000)
        {
            // Reentrant on the same monitor; releasing the whole count reaches zero and disposes
            // the stub before the fixed 120000 is returned.
            releaseRefs(refCount);
            return 120000;
        } else
        {
            return (lastAccessTime + 360000) - currentTime;
        }

    }

    /**
     * Runs only from releaseRefs while the stub's monitor is held. It undoes every registration
     * made by the constructors, getInterfaceRef, registerInterface and handleFindConnectionPoint,
     * then lets go of the target.
     */
    private void disposeResources()
    {

        if (dispatchIpid != null)
            ObjectExportRegistry.unregisterIpid(dispatchIpid);

        if (connectionPointContainerIpid != null)
            ObjectExportRegistry.unregisterIpid(connectionPointContainerIpid);

        if (errorInfoIpid != null)
            ObjectExportRegistry.unregisterIpid(errorInfoIpid);

        if (remUnknownIpid != null)
            ObjectExportRegistry.unregisterIpid(remUnknownIpid);

        if (auxIpid != null)
            ObjectExportRegistry.unregisterIpid(auxIpid);

        if (enumConnectionsIpid != null)
        {
            ObjectExportRegistry.unregisterIpid(enumConnectionsIpid);
            // A stub exporting a ConnectionEnumerator also detaches that enumerator from the id
            // its enumeration calls arrive on.
            if (target instanceof ConnectionEnumerator)
                ((ConnectionEnumerator) target).detach(enumConnectionsIpid);
        }

        if (interfaceDescs != null)
        {
            for (Enumeration e = interfaceDescs.keys(); e.hasMoreElements(); )
            {
                Uuid ipid = (Uuid) e.nextElement();
                ObjectExportRegistry.unregisterIpid(ipid);
            }
        }

        if (connectionPoints != null)
        {
            for (Enumeration e = connectionPoints.keys(); e.hasMoreElements(); )
            {
                Uuid ipid = (Uuid) e.nextElement();
                connectionPoints.remove(ipid);
                ObjectExportRegistry.unregisterIpid(ipid);
            }
        }

        // The keys of bindingsByIid are handed to unregisterIpid as well as being removed from the
        // table.
        if (bindingsByIid != null)
        {
            for (Enumeration e = bindingsByIid.keys(); e.hasMoreElements(); )
            {
                Uuid ipid = (Uuid) e.nextElement();
                bindingsByIid.remove(ipid);
                ObjectExportRegistry.unregisterIpid(ipid);
            }
        }

        // The object id and the target's export entry are dropped last, after all interface ids,
        // and then target and context are nulled so the stub holds no reference to them.
        ObjectExportRegistry.unregisterOid(objectId);
        ObjectExportRegistry.removeObject(target);
        ObjectReleaser.release(target);
        target = null;
        this.context = null;
    }

    long getLastAccessTime()
    {
        return lastAccessTime;
    }

    /**
     * Callers refresh the lease with this; getLeaseTime measures expiry from the stored time.
     */
    void touch()
    {
        lastAccessTime = System.currentTimeMillis();
    }

    /**
     * Used for a newly exported object: it draws a new object id and registers five of the fixed
     * ids plus that id. It starts with one reference, plus a second when releaseDelay is non-zero,
     * so that the first release leaves one and arms the timed release in releaseRefs.
     */
    ObjectStub(Object o, Object sessionKey)
    {
        super(o, sessionKey);
        // instanceNumber is taken from the shared counter under idLock, so two stubs built at once
        // never get the same number.
        synchronized (idLock) { instanceNumber = instanceCount++; }
        addRefs(1);

        synchronized (idLock)
        {
            objectId = idCounter++;
        }

        ObjectExportRegistry.registerIpid(dispatchIpid, this);
        ObjectExportRegistry.registerIpid(connectionPointContainerIpid, this);
        ObjectExportRegistry.registerIpid(errorInfoIpid, this);
        ObjectExportRegistry.registerIpid(remUnknownIpid, this);
        ObjectExportRegistry.registerIpid(enumConnectionsIpid, this);
        ObjectExportRegistry.registerOid(objectId, this);

        // releaseDelay is read after super has run, so its value comes from the superclass.
        if (releaseDelay != 0)
            addRefs(1);

    }

    /**
     * Used when the object id is chosen by the caller; idCounter is not advanced. Unlike the other
     * constructor, the count starts at zero, apart from the releaseDelay reference, and grows only
     * as object references are created.
     */
    ObjectStub(Object o, long objectId, Object sessionKey)
    {
        super(o, sessionKey);
        synchronized (idLock) { instanceNumber = instanceCount++; }

        this.objectId = objectId;

        ObjectExportRegistry.registerIpid(dispatchIpid, this);
        ObjectExportRegistry.registerIpid(connectionPointContainerIpid, this);
        ObjectExportRegistry.registerIpid(errorInfoIpid, this);
        ObjectExportRegistry.registerIpid(remUnknownIpid, this);
        ObjectExportRegistry.registerIpid(enumConnectionsIpid, this);
        ObjectExportRegistry.registerOid(objectId, this);

        if (releaseDelay != 0)
            addRefs(1);

    }

    /**
     * Builds a reference to the IDispatch id from the object id, the registry start time and the
     * resolver's bindings. It then adds as many references as the StdObjRef carries, so the peer's
     * later release of them balances the count.
     */
    StdObjRef createObjRef()
    {
        StdObjRef rval = new StdObjRef(
                objectId,
                ObjectExportRegistry.getStartTime(),
                OxidResolver.getBindings(),
                dispatchIpid);
        addRefs(rval.getCPublicRefs());
        return rval;
    }

    /**
     * Same as createObjRef, but the reference names the given ipid. getInterfaceRef and
     * handleFindConnectionPoint use it to hand out secondary interfaces.
     */
    StdObjRef createObjRefFor(Uuid ipid)
    {
        StdObjRef rval = new StdObjRef(
                objectId,
                ObjectExportRegistry.getStartTime(),
                OxidResolver.getBindings(),
                ipid);
        addRefs(rval.getCPublicRefs());
        return rval;
    }

    /**
     * Despite its name, iid is compared against this stub's ipids. The built-in handlers write
     * their own status and return null. Only invokeOnTarget can return an AutomationException,
     * after its error code has already been written.
     */
    AutomationException dispatchCall(
            NdrReader input,
            NdrWriter output,
            Uuid iid,
            int methodNum)
            throws IOException
    {

        if (iid.equals(connectionPointContainerIpid))
        {
            handleConnectionPointContainer(
                    input,
                    output,
                    methodNum);
            return null;
        }

        // Connection-point ids are created on demand, so they are matched through the table rather
        // than a field.
        if (connectionPoints.containsKey(iid))
        {
            handleConnectionPoint(
                    input,
                    output,
                    methodNum,
                    iid);
            return null;
        }

        if (iid.equals(dispatchIpid))
        {
            handleDispatch(
                    input,
                    output,
                    methodNum);
            return null;
        }

        if (iid.equals(errorInfoIpid))
        {
            handleSupportErrorInfo(
                    input,
                    output,
                    methodNum);
            return null;
        }

        if (iid.equals(remUnknownIpid))
        {
            handleRemUnknown(
                    input,
                    output,
                    methodNum);
            return null;
        }

        if (iid.equals(enumConnectionsIpid))
        {
            handleEnumConnectionPoints(
                    input,
                    output,
                    methodNum,
                    iid);
            return null;
        }

        // Any id not matched above must be a key of interfaceDescs, or invokeOnTarget fails with
        // RpcException 1745.
        return invokeOnTarget(input, output, iid, methodNum);
    }

    private void handleRemUnknown(NdrReader input, NdrWriter output,
                                  int methodNum)
            throws IOException
    {
        // Neither method reads input. Method 5 answers 1, 1, 0 and method 3 answers 1, 1, 1; any
        // other method is logged and fails with RpcException 1745.
        switch (methodNum)
        {

            case 5:
                output.writeUnsignedLong(1L, xorText(""), xorText(""));
                output.writeUnsignedLong(1L, xorText(""), xorText(""));
                output.writeUnsignedLong(0L, xorText(""), xorText(""));
                break;

            case 3:
                output.writeUnsignedLong(1L, xorText(""), xorText(""));
                output.writeUnsignedLong(1L, xorText(""), xorText(""));
                output.writeUnsignedLong(1L, xorText(""), xorText(""));
                break;

            default:
                Log.log(1, ErrorMessages.translate(
                        ErrorMessages.ITYPE_INFO_METHOD_NOT_IMPLEMENTED,
                        Integer.toString(methodNum)));
                throw new RpcException(1745L);
        }

    }

    private void handleSupportErrorInfo(NdrReader input, NdrWriter output,
                                        int methodNum)
            throws IOException
    {
        switch (methodNum)
        {

            // The requested interface id is read and discarded, and the reply status 0 is the same
            // for every interface.
            case 3: // ISupportErrorInfo::InterfaceSupportsErrorInfo
                {
                    input.beginStruct(xorText(""));
                    input.readUuid(xorText(""), xorText(""));
                    input.endStruct();

                    output.beginStruct(xorText(""));
                    output.writeUnsignedLong(0L, xorText(""), xorText(""));
                    output.endStruct();
                    break;
                }
            default:

                Log.log(1, ErrorMessages.translate(
                        ErrorMessages.ISUPPORT_ERROR_INFO_METHOD_NOT_IMPLEMENTED,
                        Integer.toString(methodNum)));
                throw new RpcException(1745L);
        }
    }

    private void handleConnectionPoint(NdrReader input, NdrWriter output,
                                       int methodNum, Uuid iid)
            throws IOException
    {
        switch (methodNum)
        {

            // Methods 5, 6 and 7 go to their handlers; any other number is logged and fails with
            // RpcException 1745.
            case 5: // IConnectionPoint::Advise
                handleAdvise(input, output, iid);
                break;

            case 6: // IConnectionPoint::Unadvise
                handleUnadvise(input, output, iid);
                break;

            case 7: // IConnectionPoint::EnumConnections
                handleEnumConnections(input, output, iid);
                break;

            default:
                Log.log(1, ErrorMessages.translate(
                        ErrorMessages.ICONNECTION_POINT_METHOD_NOT_IMPLEMENTED,
                        Integer.toString(methodNum)));
                throw new RpcException(1745L);
        }
    }

    /**
     * Reads an unsigned long that is discarded, then the sink's StdObjRef. It registers the sink
     * with the binding for this connection-point id and replies with the returned cookie followed
     * by status 0.
     */
    private void handleAdvise(NdrReader input, NdrWriter output, Uuid iid)
            throws IOException
    {
        input.beginStruct(xorText(""));
        input.readUnsignedLong(xorText(""), xorText(""));
        StdObjRef objRef = new StdObjRef(false, input);

        input.endStruct();

        try
        {
            // dispatchCall routes here only when connectionPoints contains iid, so the lookup
            // finds a binding.
            DispatchBinding connectionPoint = (DispatchBinding) connectionPoints.get(iid);
            long cookie = connectionPoint.register(objRef);

            output.beginStruct(xorText(""));
            output.writeUnsignedLong(cookie, xorText(""), xorText(""));
            output.writeUnsignedLong(0L, xorText(""), xorText(""));
            output.endStruct();

        } catch (InvocationTargetException e)
        {
            Log.logError(ErrorMessages.translate(
                    ErrorMessages.PROXY_NOT_FOUND_OR_NOT_CREATED, e));
            e.getTargetException().printStackTrace();
            throw new RuntimeException(ErrorMessages.translate(
                    ErrorMessages.PROXY_NOT_FOUND_OR_NOT_CREATED,
                    e.getTargetException()));
        } catch (Exception e)
        {
            Log.logError(ErrorMessages.translate(
                    ErrorMessages.PROXY_NOT_FOUND_OR_NOT_CREATED, e));
            e.printStackTrace();
            throw new RuntimeException(ErrorMessages.translate(
                    ErrorMessages.PROXY_NOT_FOUND_OR_NOT_CREATED, e));
        }
    }

    /**
     * Reads the cookie from a previous Advise and removes that sink from the binding.
     */
    private void handleUnadvise(NdrReader input, NdrWriter output, Uuid iid)
            throws IOException
    {
        input.beginStruct(xorText(""));
        long cookie = input.readUnsignedLong(xorText(""), xorText(""));

        input.endStruct();

        // Starts as the failure status and becomes 0 only after unregister returns, so an
        // exception leaves 2147614729 in the reply that the finally block writes while the
        // exception propagates.
        long hresult = 2147614729L;
        try
        {
            DispatchBinding connectionPoint = (DispatchBinding) connectionPoints.get(iid);
            connectionPoint.unregister(cookie);

            hresult = 0;
        } catch (IllegalAccessException e)
        {
            Log.logError(ErrorMessages.translate(
                    ErrorMessages.PROXY_NOT_FOUND_OR_NOT_CREATED, e));
            throw new RuntimeException(ErrorMessages.translate(
                    ErrorMessages.PROXY_NOT_FOUND_OR_NOT_CREATED, e));
        } catch (InvocationTargetException e)
        {
            Log.logError(ErrorMessages.translate(
                    ErrorMessages.PROXY_NOT_FOUND_OR_NOT_CREATED, e));
            throw new RuntimeException(ErrorMessages.translate(
                    ErrorMessages.PROXY_NOT_FOUND_OR_NOT_CREATED, e.getTargetException()));
        } finally
        {
            output.beginStruct(xorText(""));
            output.writeUnsignedLong(hresult, xorText(""), xorText(""));
            output.endStruct();
        }
    }

    /**
     * Wraps the binding's current sinks in a new ConnectionEnumerator and replies with a referent
     * id, a reference to it for IID_IENUM_CONNECTIONS and status 0. A stub whose target is a
     * ConnectionEnumerator answers that iid in getInterfaceRef with its enumConnectionsIpid, and
     * calls on that id reach handleEnumConnectionPoints.
     */
    private void handleEnumConnections(NdrReader input, NdrWriter output, Uuid iid)
            throws IOException
    {
        input.beginStruct(xorText(""));
        input.endStruct();
        output.beginStruct(xorText(""));
        output.writeUnsignedLong(output.nextReferentId(), xorText(""), xorText(""));

        DispatchBinding dispatchBinding = (DispatchBinding) connectionPoints.get(iid);
        ConnectionEnumerator enumerator = new ConnectionEnumerator(dispatchBinding);

        StdObjRef objRef = ObjectExportRegistry.getObjRef(
                enumerator, IidRegistry.IID_IENUM_CONNECTIONS, null);

        objRef.write(output, IidRegistry.IID_IENUM_CONNECTIONS, false);

        output.writeUnsignedLong(0L, xorText(""), xorText(""));
        output.endStruct();
    }

    private void handleEnumConnectionPoints(NdrReader input, NdrWriter output,
                                            int methodNum, Uuid iid)
            throws IOException
    {
        switch (methodNum)
        {

            // Only Next (method 3) is served; any other number is logged and fails with
            // RpcException 1745.
            case 3: // Next

                handleEnumNext(input, output, iid);

                break;

            default:
                Log.log(1, ErrorMessages.translate(
                        ErrorMessages.IENUM_CONNECTION_POINTS_METHOD_NOT_IMPLEMENTED,
                        Integer.toString(methodNum)));
                throw new RpcException(1745L);
        }
    }

    /**
     * Requires that this stub's target is a ConnectionEnumerator, because the target is cast
     * before any reply is written.
     */
    private void handleEnumNext(NdrReader input, NdrWriter output, Uuid iid)
            throws IOException
    {
        input.beginStruct(xorText(""));
        long count = input.readUnsignedLong(xorText(""), xorText(""));
        ConnectionEnumerator enumerator = (ConnectionEnumerator) target;
        input.endStruct();

        // Both arrays are sized by the requested count; the enumerator fills the first entries and
        // reports how many it filled in fetched.
        long[] cookies = new long[(int) count];
        StdObjRef[] objRefs = new StdObjRef[(int) count];

        int fetched = enumerator.next(iid, cookies, objRefs);
        output.beginStruct(xorText(""));
        // Reply order: the requested count, 0, fetched, each cookie twice, the sink references,
        // fetched again, then the status.
        output.writeUnsignedLong(count, xorText(""), xorText(""));
        output.writeUnsignedLong(0L, xorText(""), xorText(""));
        output.writeUnsignedLong(fetched, xorText(""), xorText(""));

        for (int i = 0; i < fetched; i++)
        {
            output.writeUnsignedLong(cookies[i], xorText(""), xorText(""));
            output.writeUnsignedLong(cookies[i], xorText(""), xorText(""));
        }

        // A null reference is skipped while its cookie is still written, so fewer references than
        // fetched can follow the cookies.
        for (int i = 0; i < fetched; i++)
            if (objRefs[i] != null) //we may receive null from enumerator
                objRefs[i].forInterface(IidRegistry.IID_IUNKNOWN, null).
                        write(output, IidRegistry.IID_IUNKNOWN, false);

        output.writeUnsignedLong(fetched, xorText(""), xorText(""));
        // Status is 0 only when every requested entry was fetched. For example, asking for 4 and
        // getting 2 writes 4, 0, 2, four cookie values, up to two references, 2 and then 1.
        output.writeUnsignedLong((fetched == count) ? 0L : 1L, xorText(""), xorText(""));
        output.endStruct();
    }

    private void handleConnectionPointContainer(NdrReader input, NdrWriter output,
                                                int methodNum)
            throws IOException
    {
        switch (methodNum)
        {

            // Only method 4 is served. Other numbers are logged with the current stack printed and
            // fail with RpcException 1745.
            case 4: // IConnectionPointContainer::FindConnectionPoint
                handleFindConnectionPoint(input, output);

                break;

            default:
                Log.log(1, ErrorMessages.translate(
                        ErrorMessages.ICONNECTION_POINT_CONTAINER_METHOD_NOT_IMPLEMENTED,
                        Integer.toString(methodNum)));
                try
                {
                    throw new Exception();
                } catch (Exception e)
                {
                    e.printStackTrace();
                }

                throw new RpcException(1745L);
        }
    }

    /**
     * Looks up, or creates on first request, the connection point for the requested sink interface
     * id and replies with a reference to it.
     */
    private void handleFindConnectionPoint(NdrReader input, NdrWriter output)
            throws IOException
    {
        input.beginStruct(xorText(""));
        Uuid iid = input.readUuid(xorText(""), xorText(""));
        input.endStruct();

        // bindingsByIid caches bindings by sink iid, so repeated requests for the same iid reuse
        // one binding and one ipid.
        DispatchBinding connectionPoint = (DispatchBinding) bindingsByIid.get(iid);

        if (connectionPoint == null)
        {
            // The target class and its add and remove methods are found from the interface name
            // for the iid. A binding is built only when both methods are found.
            String propName = ObjectProxy.interfaceNameOf(iid);

            Class sinkInterface = loadSinkInterface(propName);
            //find add listener method on target's class
            Class targetClass = getTargetClass(sinkInterface);
            Method addMethod = findAddMethod(propName, targetClass);
            Method removeMethod = findRemoveMethod(addMethod);

            if (addMethod != null && removeMethod != null)
            {
                // The new id is registered before the binding exists, so both catch branches
                // unregister it again and leave no dangling entry.
                Uuid cpIpid = new Uuid();
                ObjectExportRegistry.registerIpid(cpIpid, this);
                try
                {
                    // With the sink interface class loaded, the binding gets that class. Otherwise
                    // it gets the name of the add method's first parameter type.
                    if (sinkInterface != null)
                    {
                        connectionPoint = new DispatchBinding(
                                target, addMethod, removeMethod,
                                sinkInterface, cpIpid, iid);

                    } else
                    {
                        Class[] paramTypes = addMethod.getParameterTypes();
                        connectionPoint = new DispatchBinding(
                                target, addMethod, removeMethod,
                                paramTypes[0].getName(), cpIpid, iid);
                    }

                    // Recording the binding in both tables makes later calls on cpIpid route to
                    // handleConnectionPoint and later lookups by iid reuse it.
                    connectionPoints.put(cpIpid, connectionPoint);
                    bindingsByIid.put(iid, connectionPoint);
                } catch (ClassNotFoundException e)
                {
                    ObjectExportRegistry.unregisterIpid(cpIpid);
                } catch (NoSuchMethodException noSuch)
                {
                    ObjectExportRegistry.unregisterIpid(cpIpid);
                }
            }
        }

        if (connectionPoint != null)
        {
            // The binding's getObject holds its ipid, which becomes the IConnectionPoint
            // reference; createObjRefFor adds that reference to the count.
            Uuid cpIpid = (Uuid) connectionPoint.getObject();
            output.beginStruct(xorText(""));
            output.writeUnsignedLong(output.nextReferentId(), xorText(""), xorText(""));
            StdObjRef objRef = createObjRefFor(cpIpid);
            objRef.write(output, IidRegistry.IID_ICONNECTION_POINT, false);
            output.writeUnsignedLong(0L, xorText(""), xorText(""));
            output.endStruct();

        } else
        {
            // On failure the reply is a null pointer followed by status -2147220992.
            Log.logError(ErrorMessages.translate(
                    ErrorMessages.ICONNECTION_POINT_CONTAINER_FIND_CONNECTION_POINT_FAILED, this));
            output.beginStruct(xorText(""));
            output.writeUnsignedLong(0L, xorText(""), xorText(""));
            output.writeUnsignedLong(-2147220992L, xorText(""), xorText(""));
            output.endStruct();
        }
    }

    /**
     * Maps an interface id to a reference for this object, or returns null when the target cannot
     * serve it. Fixed interfaces reuse their built-in ids. IUnknown shares the IDispatch id.
     */
    StdObjRef getInterfaceRef(Uuid iid)
    {
        if (iid.equals(IidRegistry.IID_IENUM_CONNECTIONS) &&
                target instanceof ConnectionEnumerator)
            return createObjRefFor(enumConnectionsIpid);

        if (iid.equals(IidRegistry.IID_ICONNECTION_POINT_CONTAINER))
            return createObjRefFor(connectionPointContainerIpid);

        if (iid.equals(IidRegistry.IID_IDISPATCH))
            return createObjRefFor(dispatchIpid);

        if (iid.equals(IidRegistry.IID_IUNKNOWN))
            return createObjRefFor(dispatchIpid);

        if (iid.equals(IidRegistry.IID_ISUPPORT_ERROR_INFO))
            return createObjRefFor(errorInfoIpid);

        // A collection reference is offered only when _CollectionProxy.asCollectionable adapts the
        // target. Its calls are described by _CollectionProxy.collectionDesc, and the adapter is
        // attached through addIntermediary.
        if (iid.equals(IidRegistry.IID_VB_COLLECTION))
        {
            Collectionable c = _CollectionProxy.asCollectionable(target);
            if (c != null)
            {
                Uuid collectionIpid = new Uuid();
                ObjectExportRegistry.registerIpid(collectionIpid, this);
                interfaceDescs.put(collectionIpid, _CollectionProxy.collectionDesc);
                addIntermediary(iid, c);
                return createObjRefFor(collectionIpid);
            } else
                return null;
        }

        // Only EnumerationWrapper targets get an IEnumVARIANT reference; its id is described by
        // the InterfaceDesc for that iid.
        if (iid.equals(IidRegistry.IID_IENUM_VARIANT))
        {
            if (target instanceof EnumerationWrapper)
            {
                // Every successful request here allocates a new id, so querying the same iid twice
                // yields two distinct ids. Both stay in interfaceDescs until disposal.
                Uuid enumIpid = new Uuid();
                ObjectExportRegistry.registerIpid(enumIpid, this);
                interfaceDescs.put(
                        enumIpid,
                        InterfaceDesc.forIid(IidRegistry.IID_IENUM_VARIANT));
                return createObjRefFor(enumIpid);
            } else
            {
                return null;
            }
        }

        // For any other iid, the interface is loaded and its description is looked up. A new id is
        // issued only if the description's javaClass accepts the target; a mismatch is logged and
        // ends at the final return null.
        loadInterface(iid);
        InterfaceDesc p = InterfaceDesc.forIid(iid);

        if (p != null)
        {
            if (!p.javaClass.isInstance(target))
                Log.logError(ErrorMessages.translate(
                        ErrorMessages.TARGET_NOT_INTERFACE_DESC_TARGET_CLASS,
                        target, p.javaClass));
            else
            {
                Uuid ipid = new Uuid();
                ObjectExportRegistry.registerIpid(ipid, this);
                interfaceDescs.put(ipid, p);
                return createObjRefFor(ipid);
            }
        } else
        {
            Log.logError(ErrorMessages.translate(ErrorMessages.INTERFACE_IS_NULL, iid));
            return null;
        }
        return null;
    }

    /**
     * Binds an id chosen by the caller to the description of iid. That description must exist,
     * because Hashtable.put throws NullPointerException on a null value.
     */
    void registerInterface(Uuid ipid, Uuid iid)
    {
        ObjectExportRegistry.registerIpid(ipid, this);
        interfaceDescs.put(ipid, InterfaceDesc.forIid(iid));
    }

    /**
     * Serves calls on ids registered in interfaceDescs by decoding parameters with the member's
     * Marshaller and invoking the target.
     */
    private AutomationException invokeOnTarget(
            NdrReader input,
            NdrWriter output,
            Uuid ipid,
            int methodNum)
            throws IOException
    {
        MemberDesc m = null;

        try
        {
            InterfaceDesc p = (InterfaceDesc) interfaceDescs.get(ipid);

            if (p == null)
            {
                Object[] params;
                params = new Object[3];
                params[0] = Integer.toString(methodNum);
                params[1] = ipid;
                params[2] = this;
                Log.log(1, ErrorMessages.translate(
                        ErrorMessages.CALL_METHOD_ON_NONEXISTANT_IPID, params));
                throw new RpcException(1745L);
            }

            // A description with no method table whose type kind is 7, or that has no type info,
            // is treated as plain IDispatch for methods up to 6. For example, method 6 on such an
            // id is handled as IDispatch::Invoke.
            if (p.methodTable == null && methodNum <= 6
                    && (p.typeKind == 7 || p.typeInfo == null))
            {
                handleDispatch(input, output, methodNum);
                return null;
            } else
            {
                // Results are written even when the call threw an AutomationException; returnVal
                // is then null. The status written after them is 0 or the exception's code, and
                // the wrapped exception is returned to the caller.
                m = p.getMember(methodNum);
                Marshaller in = new Marshaller(m);
                Object[] args = in.readParameters(input);
                Object returnVal = null;
                AutomationException e = null;

                try
                {
                    returnVal = invoke(p, methodNum, args);
                } catch (AutomationException ae)
                {
                    e = ae;
                }

                in.writeResults(output, returnVal);

                if (e == null)
                {
                    output.writeUnsignedLong(0L, xorText(""), xorText(""));
                    return null;
                }

                if (e instanceof AutomationException)
                {
                    output.writeUnsignedLong(e.getCode(), xorText(""), xorText(""));
                    return AutomationException.wrap(
                            e);
                } else
                {
                    output.writeUnsignedLong(2147549445L, xorText(""), xorText(""));
                    return AutomationException.wrap(
                            e);
                }
            }
        } catch (RpcException ex)
        {
            throw ex;

        } catch (Throwable e)
        {
            Log.logError(ErrorMessages.translate(
                    ErrorMessages.UNEXPECTED_ERROR_INVOKING, e, m));
            Log.printStackTrace(e);
            e.printStackTrace();
            throw new RpcException(2147614719L);
        }
    }

    private void handleDispatch(NdrReader input, NdrWriter output, int methodNum)
            throws IOException
    {

        // Methods 3 to 6 map to their IDispatch handlers; any other number is logged and fails
        // with RpcException 1745.
        switch (methodNum)
        {

            case 5: // IDispatch::GetIDsOfNames
                handleGetIdsOfNames(input, output);
                break;

            case 3: // IDispatch::GetTypeInfoCount
                handleGetTypeInfoCount(input, output);
                break;

            case 4: // IDispatch::GetTypeInfo
                handleGetTypeInfo(input, output);
                break;

            case 6: // IDispatch::Invoke
                handleInvoke(input, output);
                break;

            default:
                Log.log(1, ErrorMessages.translate(
                        ErrorMessages.ATTEMPT_TO_INVOKE_UNSUPPORTED_IDISPATCH_METHOD,
                        Integer.toString(methodNum), this));
                throw new RpcException(1745L);
        }
    }

    /**
     * No type information is offered: the reply is a count of 0 with status 2147500033.
     */
    private void handleGetTypeInfoCount(NdrReader input, NdrWriter output)
            throws IOException
    {
        input.beginStruct(xorText(""));
        input.endStruct();
        output.beginStruct(xorText(""));
        output.writeUnsignedLong(0L, xorText(""), xorText(""));
        output.writeUnsignedLong(2147500033L, xorText(""), xorText(""));
        output.endStruct();
    }

    /**
     * Two unsigned longs are read and ignored; the reply is a null pointer with status 2147614731.
     */
    private void handleGetTypeInfo(NdrReader input, NdrWriter output)
            throws IOException
    {
        input.beginStruct(xorText(""));
        input.readUnsignedLong(xorText(""), xorText(""));
        input.readUnsignedLong(xorText(""), xorText(""));
        input.endStruct();
        output.beginStruct(xorText(""));
        output.writeUnsignedLong(0L, xorText(""), xorText(""));
        output.writeUnsignedLong(2147614731L, xorText(""), xorText(""));
        output.endStruct();
    }

    /**
     * Resolves a single member name to a dispatch id. dispId and rval start as the unknown-member
     * result and are overwritten on success.
     */
    private void handleGetIdsOfNames(NdrReader input, NdrWriter output)
            throws IOException
    {

        int dispId = -1;
        long rval = 2147614726L;

        input.beginStruct(xorText(""));
        Uuid riid = input.readUuid(xorText(""), xorText(""));
        long namesLen = input.readUnsignedLong(xorText(""), xorText(""));
        // Only single-name requests are handled. Any other count replies dispId 0 with status
        // 2147614727.
        if (namesLen != 1)
        {
            dispId = 0;
            rval = 2147614727L;
            Log.log(1, ErrorMessages.translate(
                    ErrorMessages.IDISPATCH_GET_IDS_OF_NAMES_NAMED_PARAMETERS_NOT_SUPPORTED, this));
        } else
        {
            input.readUnsignedLong(xorText(""), xorText(""));
            input.readUnsignedLong(xorText(""), xorText(""));
            input.readUnsignedLong(xorText(""), xorText(""));
            input.readUnsignedLong(xorText(""), xorText(""));
            // The name is uppercased before the lookup, so "count" and "Count" reach getIdOfName
            // as the same key.
            String name = input.readWideNullTerminatedString(xorText("")).
                    toUpperCase();
            input.readUnsignedLong(xorText(""), xorText(""));
            input.readUnsignedLong(xorText(""), xorText(""));
            input.endStruct();

            dispId = getIdOfName(name);

            // A lookup that returns -1 leaves status 2147614726 and writes -1 as the id.
            if (dispId != -1)
            {
                rval = 0;
            } else
            {
                Log.log(1, ErrorMessages.translate(
                        ErrorMessages.IDISPATCH_GET_IDS_OF_NAMES_UNKNOWN_MEMBER, this, name));
            }
        }

        output.beginStruct(xorText(""));
        // The reply always lists one id, whatever count was requested.
        output.writeUnsignedLong(1L, xorText(""), xorText(""));
        output.writeUnsignedLong(dispId, xorText(""), xorText(""));
        output.writeUnsignedLong(rval, xorText(""), xorText(""));
        output.endStruct();
    }

    /**
     * Decodes an IDispatch::Invoke request, calls performIDispatchInvoke, and writes the result,
     * any by-reference values and the error data through writeInvokeResult.
     */
    private void handleInvoke(NdrReader input, NdrWriter output)
            throws IOException
    {
        Object target = this.target;
        Variant[] outArgs = null;

        try
        {

            input.beginStruct(xorText(""));
            int dispId = input.readInt(xorText(""), xorText(""));
            input.readUuid(xorText(""), xorText(""));
            input.readUnsignedLong(xorText(""), xorText(""));
            // numArgs is also tested for bit 4 by copyOutArgs, so it is passed along unchanged.
            long numArgs = input.readUnsignedLong(xorText(""), xorText(""));
            // A one-element array lets readArgVariants return a second value: the number of
            // position entries read by readIntArray.
            int[] argsPos = new int[1];
            Variant[] args = readArgVariants(input, numArgs, argsPos);
            int cPropArgs = args.length;
            int[] outNums = readIntArray(input, argsPos[0]);
            int nOuts = (int) input.readUnsignedLong(xorText(""), xorText(""));
            int[] outArgNums = new int[nOuts];
            // readOutVariants replaces the by-reference slots of args with the Variants it
            // returns, so changes made by the call show up in outArgs.
            outArgs = readOutVariants(input, args, outArgNums);
            // copyOutArgs runs after the by-reference values are in place, rearranging args by the
            // position list. With no positions it leaves args unchanged.
            copyOutArgs(args, outNums, numArgs);

            int nResult = 0;

            Variant result = performIDispatchInvoke(dispId, numArgs, args);

            // out arguments whose slot was cleared by the call are returned as null
            for (nResult = 0; nResult < nOuts; nResult++)
            {
                // Out value i lives at args[cPropArgs - outArgNums[i] - 1], the slot
                // readOutVariants filled. For example, with 3 args and number 0 it is args[2], and
                // writeInvokeResult writes a null pointer for that value.
                if ((args[cPropArgs - outArgNums[nResult] - 1]) == null)
                    outArgs[nResult] = null;
            }

            writeInvokeResult(output, null, result, outArgs);
            return;
        } catch (AutomationException e)
        {
            // outArgs is still null if decoding failed before readOutVariants returned;
            // writeInvokeResult then writes an empty by-reference list.
            writeInvokeResult(output, e, null, outArgs);
            return;
        } catch (Throwable t)
        {
            Log.logError(ErrorMessages.translate(
                    ErrorMessages.UNEXPECTED_ERROR_AT_STAGE,
                    Integer.toString(-1), t));

            t.printStackTrace();
            throw new RpcException(2147614719L);
        }

    }

    /**
     * Reads the argument header: two discarded longs, the argument count, the position count
     * returned through argsPos, and one more discarded long. It then skips one pointer per
     * argument before the bodies.
     */
    private Variant[] readArgVariants(NdrReader input, long numArgs, int[] argsPos)
            throws IOException
    {
        input.beginStruct(xorText(""));
        input.readUnsignedLong(xorText(""), xorText(""));

        input.readUnsignedLong(xorText(""), xorText(""));

        int nArgs = (int) input.readUnsignedLong(xorText(""), xorText(""));

        Variant[] args = new Variant[nArgs];

        argsPos[0] = (int) input.readUnsignedLong(xorText(""), xorText(""));
        input.readUnsignedLong(xorText(""), xorText(""));

        for (int i = 0; i < nArgs; i++)
        {
            input.readPointer(4, xorText(""));
        }

        // arguments arrive in reverse order
        for (int i = nArgs - 1; i >= 0; i--)
        {
            input.align(8);

            args[i] = new Variant(xorText("") + i);
            args[i].read(input);
        }

        if (input.alignmentOffset(8)
                >= 4)
        {
            input.align(4);

        } else
        {
            input.align(4);
        }

        input.endStruct();
        return args;
    }

    /**
     * Returns null for zero positions, which copyOutArgs treats as nothing to reorder. Otherwise
     * it skips a leading count and reads that many indexes.
     */
    int[] readIntArray(NdrReader input, int nPositions)
            throws IOException
    {
        if (nPositions == 0)
            return null;

        int[] positions = new int[nPositions];
        input.readUnsignedLong(xorText(""), xorText(""));

        for (int i = 0; i < nPositions; i++)
            positions[i] = (int) input.readUnsignedLong(xorText(""), xorText(""));

        return positions;
    }

    /**
     * Moves every argument into a copy, clears args, and puts the i-th value from the end into
     * slot outArgNums[i]; slots not named stay null. For example, with 3 args and positions {2, 0,
     * 1}, slot 2 gets the old slot 2, slot 0 the old slot 1, and slot 1 the old slot 0.
     */
    void copyOutArgs(Variant[] args, int[] outArgNums, long numArgs)
    {
        if (outArgNums == null)
            return;
        Variant[] inArgs = new Variant[args.length];

        for (int i = 0; i < args.length; i++)
        {
            inArgs[i] = args[i];
            args[i] = null;
        }

        // With bit 4 set in numArgs and exactly one position, that position is forced to 0. So
        // numArgs 4 with positions {1} moves the last argument into slot 0.
        if (((numArgs & 4) != 0) && outArgNums.length == 1)
            outArgNums[0] = 0;

        for (int i = 0; i < outArgNums.length; i++)
        {
            args[outArgNums[i]] = inArgs[args.length - i - 1];
        }
    }

    /**
     * Reads the by-reference argument numbers and their Variants. Each Variant is stored both in
     * the returned array and in argsIn at index length - number - 1, so both refer to the same
     * object. For example, with 2 inputs, number 0 goes to argsIn[1].
     */
    private Variant[] readOutVariants(NdrReader input, Variant[] argsIn, int[] outArgNums)
            throws IOException
    {
        input.readUnsignedLong(xorText(""), xorText(""));

        int nArgs = outArgNums.length;

        for (int i = 0; i < nArgs; i++)
            outArgNums[i] =
                    (int) input.readUnsignedLong(xorText(""), xorText("") + i + "");

        input.readUnsignedLong(xorText(""), xorText(""));

        if (nArgs > 0)
        {
            if (!(input.readPointer(4, xorText(""))).
                    equals(xorText("")))
                input.readPointer(4, xorText(""));
            for (int i = 1; i < nArgs; i++)
                input.readPointer(4, xorText(""));
        }

        Variant[] args = new Variant[nArgs];
        for (int i = 0; i < nArgs; i++)
        {
            // Each by-reference body starts on an 8-byte boundary, matching readArgVariants.
            input.align(8);

            int argIndex = argsIn.length - outArgNums[i] - 1;

            Variant arg = new Variant(xorText("") + argIndex);
            args[i] = arg;
            argsIn[argIndex] = arg;
            arg.read(input);
        }

        return args;
    }

    /**
     * Writes the Invoke reply: the result Variant, or an empty one when result is null, then an
     * exception block carrying the failure's code, source and description, then the by-reference
     * values, and finally the error code again as the status. Without a failure the code is 0 and
     * the strings are null.
     */
    void writeInvokeResult(NdrWriter output,
                           AutomationException failure,
                           Variant result,
                           Variant[] outArgs)
            throws IOException
    {
        output.beginStruct(xorText(""));
        output.writeReferent(xorText(""), xorText(""));
        output.writeUnsignedLong(1L, xorText(""), xorText(""));

        if (result == null)
            Variant.writeEmpty(output);
        else
            result.write(output);

        output.writeUnsignedLong(0L, xorText(""), xorText(""));
        output.writeReferent(xorText(""), xorText(""));

        long errCode = 0;
        String excepSource = null;
        String errorMessage = null;
        String excepDesc = null;
        if (failure != null)
        {
            errCode = failure.getCode();
            errorMessage = failure.getDescription();
            excepSource = failure.getSource();
            excepDesc = xorText("");
        }
        output.beginStruct(xorText(""));
        output.writeUnsignedShort(0, xorText(""), xorText(""));
        output.writeUnsignedShort(0, xorText(""), xorText(""));
        output.writeUnsignedLong(0L, xorText(""), xorText(""));
        output.writeUnsignedLong(0L, xorText(""), xorText(""));
        output.writeUnsignedLong(errCode, xorText(""), xorText(""));
        output.writeBstr(excepSource, xorText(""));
        output.writeBstr(errorMessage, xorText(""));
        output.writeBstr(excepDesc, xorText(""));
        output.endStruct();
        output.writeUnsignedLong(0L, xorText(""), xorText(""));

        // A null out value, or one of type 9 or 13 whose getVARIANT() is null, gets a 0 pointer.
        // All others get a referent. The body loop below tests the exact negation, so each
        // referent is followed by one body in the same order.
        if (outArgs != null && outArgs.length > 0)
        {
            output.writeUnsignedLong(outArgs.length, xorText(""), xorText(""));

            for (int i = 0; i < outArgs.length; i++)
                if (outArgs[i] == null ||
                        outArgs[i].getVT() == 9 &&
                                outArgs[i].getVARIANT() == null ||
                        outArgs[i].getVT() == 13 &&
                                outArgs[i].getVARIANT() == null)
                    output.writeUnsignedLong(0L, xorText(""), xorText(""));
                else
                {
                    output.writeReferent(xorText(""), xorText(""));
                }
            output.align(8);

            for (int i = 0; i < outArgs.length; i++)
            {
                if (outArgs[i] != null &&
                        (outArgs[i].getVT() != 9 ||
                                outArgs[i].getVARIANT() != null) &&
                        (outArgs[i].getVT() != 13 ||
                                outArgs[i].getVARIANT() != null))
                    outArgs[i].write(output);
            }

        } else
        {
            // With no by-reference values, a single 0 count is written.
            output.writeUnsignedLong(0L, xorText(""), xorText(""));
        }

        output.writeUnsignedLong(errCode, xorText(""), xorText(""));
        output.endStruct();
    }

    /**
     * Drops one reference; reaching zero disposes the stub through releaseRefs.
     */
    void release()
    {
        releaseRefs(1);
    }

    private byte[] encodeLong(long val)
            throws IOException
    {
        NdrWriter out = new NdrWriter(true, null);
        out.writeHyper(val, null, null);
        return out.toByteArray();
    }

    protected void finalize()
    {
        target = null;
    }

    // Decodes an encoded string literal with a repeating five-character XOR key.
    private static String xorText(String s)
    {
        char[] chars = s.toCharArray();
        char key;
        int len = chars.length;

        for (int i = 0; i < len; i++)
        {
            switch (i % 5)
            {
                case 0:
                    key = 0x4f;
                    break;
                case 1:
                    key = 0x1a;
                    break;
                case 2:
                    key = 0x7a;
                    break;
                case 3:
                    key = 0x20;
                    break;
                default:
                    key = 0x1a;
                    break;
            }
            chars[i] ^= key;
        }

        return new String(chars);
    }
}

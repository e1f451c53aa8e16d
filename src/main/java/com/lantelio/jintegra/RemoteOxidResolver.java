package com.lantelio.jintegra;

import com.lantelio.spi.Executable;

import java.io.PrintStream;
import java.net.InetAddress;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Client side of the OXID resolver running at a remote address. One instance
 * is kept per address. It holds the object exporters known at that address,
 * resolves OXIDs into bindings and performs remote activation.
 * When pinging is enabled, the instance is run periodically: it flushes the
 * pending releases of its object exporters and sends simple and complex pings
 * for the ids they hold.
 */
final class RemoteOxidResolver implements Executable
{
  /**
   * Get the Channel object for this RemoteOxidResolver.
   * @return the Channel for this RemoteOxidResolver
   */
  Channel getAddress()
  {
    return address;
  }

  /**
   * Return a string representation of this RemoteOxidResolver, built from the
   * underlying Channel.
   * @return a string representation of this RemoteOxidResolver
   */
  public String toString()
  {
    return ErrorMessages.translate(ErrorMessages.REM_OXID_RESOLVER_TO_STRING, address);
  }

  //
  // this is the minor version used for every newly created RemoteOxidResolver. It is
  // lowered when a remote activation returns a lower minor version.
  //
  static int sharedMinorVersion = 4;

  //
  // the period (in milliseconds) at which execute() is scheduled when pinging
  // is enabled
  //
  private static final int PING_PERIOD = 10000;
  //
  // the address of the remote OXID resolver
  //
  private Channel address;
  /**
   * a global flag for telling the JVM to send pings. it is initialized when
   * the class is loaded.
   */
  static boolean pingEnabled;
  static 
  {
    pingEnabled = Dispatch.isPingEnabled();
  }

  //
  // indexes the RemoteOxidResolvers by the Channel they were created for.
  //
  private static Hashtable resolvers = new Hashtable();
  private Object lock = new Object();
  //
  // the ObjectExporters known at this address, indexed by their id (a Long)
  //
  private Hashtable entriesById = new Hashtable();
  //
  // the version of the DCOM protocol we are speaking with the remote host.
  // The major version represent significant changes in the protocol.
  // The minor version represents subtle changes in the protocol.
  //
  int majorVersion = 5;
  int minorVersion = 4;
  //
  // the ids currently in the remote ping set. On the next ping cycle the
  // ids to add to and to remove from the set are calculated against it.
  //
  private Vector pingedObjects;
  //
  // the set id with which to send simple (non complex) pings; 0 if no ping
  // set has been established
  //
  private long setId = 0;
  //
  // the sequence number for complex pings. It is incremented for each
  // complex ping.
  //
  private int sequenceNumber;
  private static boolean shuttingDown = false;
  //
  // used to schedule the next complex ping
  //
  long lastPingTime;
  //
  // the time period between complex pings sent to the remote host (in
  // milliseconds). This is 2 minutes.
  //
  private static final long COMPLEX_PING_INTERVAL = 120000L;

  /**
   * Print out status information for RemoteOxidResolver to given PrintStream
   */
  static void printStatus(PrintStream out)
  {
  }

  /**
   * Maintain a single instance of this class for any address. The
   * Channel is used as an index in a static hashtable to see if an
   * instance has already been created. If not, an instance is created and
   * stored in the table.
   * @param address the address of the remote OXID resolver
   * @param auth authentication information
   * @return the single instance for the given address.
   */
  static synchronized RemoteOxidResolver forAddress(Channel address, AuthInfo auth)
    throws java.io.IOException
  {
    RemoteOxidResolver resolver = (RemoteOxidResolver)resolvers.get(address);

    if(resolver == null)
    {
      resolver = new RemoteOxidResolver(address);
      if (pingEnabled)
        Dispatch.getExecutor().executeRepeatedly(resolver, PING_PERIOD);
      resolvers.put(address, resolver);
    }

    return resolver;
  }

  /**
   * Maintain a single instance of this class for any hostname.
   * @param hostname the host name or address of the remote host
   * @return the single instance for the given address.
   */
  static synchronized RemoteOxidResolver forHostname(String hostname)
    throws java.io.IOException
  {
    String address = hostname;

    if(hostname.indexOf("[") == -1)
    {
      try { address = InetAddress.getByName(address).getHostAddress(); }
      catch(Throwable t)
      {
        ;
      }
      address = address + decodeString("");
    }

    Channel addr = new Channel();
    addr.addStringBinding(Channel.HOST_TAG, address);
    RemoteOxidResolver resolver = (RemoteOxidResolver)resolvers.get(addr);

    if(resolver == null)
    {
      resolver = new RemoteOxidResolver(addr);
      if (pingEnabled)
        Dispatch.getExecutor().executeRepeatedly(resolver, PING_PERIOD);
      resolvers.put(addr, resolver);
    }

    return resolver;
  }

  /**
   * The constructor for RemoteOxidResolver requires that a Channel object be
   * passed.
   * @param address the Channel address for this RemoteOxidResolver
   */
  private RemoteOxidResolver(Channel address)
  {
    this.address = address;
    this.minorVersion = sharedMinorVersion;
  }

  /**
   * Get or create the ObjectExporter for the given id.
   * @param oxid the OXID of the entry to find or create
   * @return the ObjectExporter
   */
  synchronized ObjectExporter getEntry(long oxid) throws java.io.IOException
  {
    ObjectExporter entry = (ObjectExporter)entriesById.get(new Long(oxid));

    if(entry == null)
    {
      entry = new ObjectExporter(oxid, this);
      entriesById.put(new Long(oxid), entry);
    }
    return entry;
  }

  /**
   * Remove an object exporter from the entriesById table.
   * @param oxid the OXID used to index the object exporter
   * @see ObjectExporter
   */
  synchronized void removeEntry(long oxid)
  {
    entriesById.remove(new Long(oxid));
  }

  /**
   * Resolve the OXID of the given ObjectExporter and set its endpoint from
   * the result.
   * @param exporter the ObjectExporter with the Oxid to resolve
   * @param auth credentials for authentication, if any.
   */
  void resolveOxid(ObjectExporter exporter, AuthInfo auth)
    throws java.io.IOException
  {
    ResolveOxidCall call = new ResolveOxidCall(exporter.getOxid());
    ConnectionContext context = ConnectionContext.create(address, IidRegistry.IID_IOXID_RESOLVER, auth);
    call.send(context, null, 0, IidRegistry.IID_IOXID_RESOLVER);
    exporter.setEndpoint(call.getIpid(), call.getStringBindings());
  }

  /**
   * Get or create the ObjectExporter for the given OXID, using the given
   * IRemUnknown IPID and bindings when it has to be created.
   * @param oxid the OXID of the entry to find or create
   * @param remUnknownIpid the IPID of IRemUnknown of the entry to create
   * @param stringBindings the stringBindings of the entry to create
   * @return the ObjectExporter
   */
  synchronized ObjectExporter getOrCreateEntry(long oxid, Uuid remUnknownIpid, Channel stringBindings)
  {
    ObjectExporter entry = (ObjectExporter)entriesById.get(new Long(oxid));

    if(entry == null)
    {
      entry = new ObjectExporter(oxid, remUnknownIpid, stringBindings);
      entriesById.put(new Long(oxid), entry);
    }

    return entry;
  }

  /**
   * Get the version of the DCOM protocol spoken.
   * @return the major version for this DCOM protocol
   */
  int getMajorVersion()
  {
    return majorVersion;
  }

  /**
   * Get the version of the DCOM protocol spoken.
   * @return the minor version for this DCOM protocol variation
   */
  int getMinorVersion()
  {
    return minorVersion;
  }

  /**
   * Activate a remote object. The RemoteOxidResolver for the address of the
   * returned object is looked up or created, takes over the protocol
   * versions of this one, and gets an ObjectExporter with the returned
   * endpoint.
   * @param cls the CLSID of the remote object
   * @param iid the IID of the interface desired from the remote object
   * @param auth the credentials used for authentication
   * @return the StdObjRef of the activated object
   */
  StdObjRef remoteActivate(Uuid cls, Uuid iid, AuthInfo auth)
    throws java.io.IOException, AutomationException
  {
    ConnectionContext context = ConnectionContext.create(address, IidRegistry.IID_IOXID_RESOLVER, auth);
    // create a remote activation request
    RemoteActivation activate = new RemoteActivation(cls, iid);
    // set the protocol version
    activate.setVersion(majorVersion, 1);
    // do this call
    activate.send(context, null, 0, IidRegistry.IID_IREMOTE_ACTIVATION);
    // adopt a lower minor version returned by the remote host
    if (activate.serverMinorVersion < minorVersion)
    {
      minorVersion = activate.serverMinorVersion;
      sharedMinorVersion = minorVersion;
    }
    // the bindings of the exporter holding the activated object
    Channel remoteEndpoint = activate.getObjRef().getBindings();
    ConnectionContext.associate(remoteEndpoint, address);
    RemoteOxidResolver remoteOR = forAddress(remoteEndpoint, auth);
    remoteOR.address = remoteEndpoint;
    remoteOR.majorVersion = majorVersion;
    remoteOR.minorVersion = minorVersion;
    ObjectExporter oe =
      remoteOR.getEntry(activate.getOxid());
    oe.setEndpoint(activate.getRemUnknownIpid(), activate.getBindings());
    return activate.getObjRef();
  }

  /**
   * Mark the resolvers as shutting down and shut down every resolver in
   * this process.
   */
  static void shutdownAll()
  {
    shuttingDown = true;
    Enumeration e = resolvers.elements();
    for(; e.hasMoreElements(); )
    {
      RemoteOxidResolver resolver = (RemoteOxidResolver)e.nextElement();
      resolver.shutdown();
    }
  }

  /**
   * Release everything held by the object exporters of this resolver.
   */
  private void shutdown()
  {
    shuttingDown = true;
    Enumeration c = entriesById.elements();
    for (; c.hasMoreElements(); )
    {
      ObjectExporter ent = (ObjectExporter)c.nextElement();
      ent.releaseAll();
    }
  }

  /**
   * Flush the pending releases of the object exporters and, when the
   * interval has passed, ping the remote OXID resolver. This method is only
   * scheduled if pinging is enabled.
   */
  public void execute()
  {
    Enumeration c = entriesById.elements();
    for(; c.hasMoreElements(); )
    {
      ObjectExporter ent = (ObjectExporter)c.nextElement();
      ent.flushPendingReleases();
    }
    long time_now = System.currentTimeMillis();
    if(time_now - lastPingTime >= COMPLEX_PING_INTERVAL)
    {
      lastPingTime = time_now;
      pingObjects();
    }
  }

  /**
   * Issue a ping request to the OXID resolver. The first complex ping
   * establishes the ping set; later ones send the ids added and removed
   * since the last ping. If nothing changed, a simple ping is sent for the
   * existing set.
   */
  private void pingObjects()
  {
    Vector referencedOids = new Vector();
    // collect the ids held by the object exporters
    {
      Enumeration oExporterIterator = entriesById.elements();
      for(; oExporterIterator.hasMoreElements(); )
      {
        ObjectExporter oExporter = (ObjectExporter)oExporterIterator.nextElement();
        oExporter.pruneUnreferenced(referencedOids);
      }
    }

    if(setId == 0)
    {
      // initialize the ping set.
      if(referencedOids.size() == 0)
        return;
      ComplexPingRequest ping =
        new ComplexPingRequest(referencedOids, new Vector(), setId, sequenceNumber++);
      try
      {
        ConnectionContext context = ConnectionContext.create(address, IidRegistry.IID_IOXID_RESOLVER, null);
        ping.send(context, null, 0, IidRegistry.IID_IOXID_RESOLVER);
        if (ping.status != 0)
          throw new AutomationException(ping.status);
        pingedObjects = referencedOids;
        setId = ping.getSetId();
      }
      // if anything goes wrong, then forget about this ping.
      catch(java.io.IOException e)
      {
        Log.logError(ErrorMessages.translate(ErrorMessages.ERROR_PERFORMING_INITIAL_COMPLEX_PING, this, e));
      }
      return;
    }
    Vector addIds = new Vector();
    Vector delIds = new Vector();
    {
      for(Enumeration e = referencedOids.elements(); e.hasMoreElements(); )
      {
        Object ob = e.nextElement();
        if(!pingedObjects.contains(ob))
        {
          addIds.addElement(ob);
        }
      }
    }
    for(Enumeration oldOids = pingedObjects.elements(); oldOids.hasMoreElements(); )
    {
      Object oid = oldOids.nextElement();
      if(!referencedOids.contains(oid))
      {
        delIds.addElement(oid);
      }
    }
    if(addIds.size() != 0 || delIds.size() != 0)
    {
      ComplexPingRequest ping = new ComplexPingRequest(addIds, delIds, setId, sequenceNumber++);
      // send the ping to the OXIDResolver
      try
      {
        for(Enumeration addIterator = addIds.elements(); addIterator.hasMoreElements(); )
        {
          Object ob = addIterator.nextElement();
          pingedObjects.addElement(ob);
        }
        for(Enumeration delIterator = delIds.elements(); delIterator.hasMoreElements(); )
        {
          pingedObjects.removeElement(delIterator.nextElement());
        }
        ConnectionContext context = ConnectionContext.create(address, IidRegistry.IID_IOXID_RESOLVER, null);
        ping.send(context, null, 0, IidRegistry.IID_IOXID_RESOLVER);
        if(ping.status != 0)
        {
          setId = 0;
          throw new AutomationException(ping.status);
        }
      }
      catch(java.io.IOException e)
      {
        setId = 0;
        Log.logError(ErrorMessages.translate(ErrorMessages.ERROR_PERFORMING_SUBSEQUENT_COMPLEX_PING, this, e));
      }
      return;
    }
    if(pingedObjects.size() != 0)
    {
      Rpc pingCall = new PingCall(setId);
      try
      {
        ConnectionContext context = ConnectionContext.create(address, IidRegistry.IID_IOXID_RESOLVER, null);
        pingCall.send(context, null, 0, IidRegistry.IID_IOXID_RESOLVER);
      }
      catch(java.io.IOException e)
      {
        setId = 0;
        Log.logError(ErrorMessages.translate(ErrorMessages.ERROR_PERFORMING_SIMPLE_PING, this, e));
      }
    }
  }

  private static String decodeString(String str) {
  	final char[] w = str.toCharArray();
  	for (int i = 0, ll = w.length; i < ll; i++) {
  	  w[i] = (char) (w[i] ^ ("F\tmmc".toCharArray())[i % 5]);
  	}
  	return new String(w);
  }
}

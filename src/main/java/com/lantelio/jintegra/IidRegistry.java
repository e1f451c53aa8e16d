/*
 * Holds well-known COM interface and class ids as Uuid constants, plus a table that maps some of
 * them to display names and a list of ids treated as unsupported. The static block fills both
 * collections once, at class initialization. It can use the constants because static initializers
 * run in textual order and the constants come first. nameOf looks up a display name and falls back
 * to the Uuid's own string form. isUnsupported checks whether an id is in the list. Two timing
 * constants are also defined here.
 */
package com.lantelio.jintegra;

import java.util.Hashtable;
import java.util.Vector;

/**
 * Well-known COM IID registry and interface classification.
 */
class IidRegistry
{
	/**
	 * 2 * 60 * 1000 = 120000 ms, which is two minutes.
	 */
	public static final long PONG_SLEEP_INTERVAL_MILLIS = 2 * 60 * 1000;

	public static final int ORPHAN_TIMEOUT_MINUTES = 6;
	/**
	 * Derived from the minute value: 6 * 60 * 1000 = 360000 ms. The multiplication is done in int
	 * and then widened to long, which fits easily.
	 */
	public static final long ORPHAN_TIMEOUT_MILLIS = ORPHAN_TIMEOUT_MINUTES * 60 * 1000;

	/**
	 * Each id is built at class load from a string passed through decodeXor. A freshly built Uuid
	 * matches these instances in the table and list only through Uuid's equals and hashCode.
	 */
	public static final Uuid IID_IDISPATCH = new Uuid(decodeXor(""));
	public static final Uuid IID_IDISPATCH_EX = new Uuid(decodeXor(""));
	public static final Uuid IID_IUNKNOWN = new Uuid(decodeXor(""));
	public static final Uuid ERROR_HANDLER_CLSID = new Uuid(decodeXor(""));
	public static final Uuid RECORD_HANDLER_CLSID = new Uuid(decodeXor(""));
	public static final Uuid RECORD_HANDLER_CLSID2 = new Uuid(decodeXor(""));
	public static final Uuid NULL_UUID = new Uuid(decodeXor(""));
	public static final Uuid ERR_UUID1 = new Uuid(decodeXor(""));
	public static final Uuid ERR_UUID2 = new Uuid(decodeXor(""));
	public static final Uuid ERR_UUID3 = new Uuid(decodeXor(""));
	public static final Uuid IID_IREM_UNKNOWN = new Uuid(decodeXor(""));
	public static final Uuid IID_ISUPPORT_ERROR_INFO = new Uuid(decodeXor(""));

	/**
	 * We do not support this interface.
	 */
	public static final Uuid IID_IPROVIDE_CLASS_INFO = new Uuid(decodeXor(""));

	public static final Uuid IID_ICONNECTION_POINT_CONTAINER = new Uuid(decodeXor(""));
	public static final Uuid IID_ICONNECTION_POINT = new Uuid(decodeXor(""));
	public static final Uuid IID_IENUM_CONNECTIONS = new Uuid(decodeXor(""));
	public static final Uuid IID_ITYPE_INFO = new Uuid(decodeXor(""));
	public static final Uuid IID_ISOMETHING = new Uuid(decodeXor(""));
	public static final Uuid IID_VB_COLLECTION = new Uuid(decodeXor(""));
	public static final Uuid IID_IENUM_VARIANT = new Uuid(decodeXor(""));
	public static final Uuid IID_IOXID_RESOLVER = new Uuid(decodeXor(""));
	public static final Uuid IID_IREMOTE_ACTIVATION = new Uuid(decodeXor(""));
	public static final Uuid ACTIVATOR_IPID = new Uuid(decodeXor(""));
	public static final Uuid IID_IOBJECT_CONTEXT = new Uuid(decodeXor(""));
	public static final Uuid IID_IGET_CONTEXT_PROPERTIES = new Uuid(decodeXor(""));
	public static final Uuid IID_IENUM_NAMES = new Uuid(decodeXor(""));
	public static final Uuid IID_ISECURITY_PROPERTY = new Uuid(decodeXor(""));
	public static final Uuid IID_IOBJECT_CONTROL = new Uuid(decodeXor(""));
	public static final Uuid IID_IOBJECT_CONTEXT_ACTIVITY = new Uuid(decodeXor(""));
	public static final Uuid IID_IMTS_EVENTS = new Uuid(decodeXor(""));
	public static final Uuid IID_IMTS_EVENT_INFO = new Uuid(decodeXor(""));
	public static final Uuid IID_IEVENT_MONIKER = new Uuid(decodeXor(""));
	public static final Uuid IID_IMTS_LOCATER = new Uuid(decodeXor(""));
	
	/**
	 * We do not support this interface.
	 */
	public static final Uuid IID_IPERSIST_PROPERTY_BAG =new Uuid(decodeXor(""));
	
	/**
	 * We do not support this interface.
	 */
	public static final Uuid IID_IPERSIST_STREAM_INIT = new Uuid(decodeXor(""));	

	// See if we can recognise a few iids	
	public static Hashtable uuidsToNames = new Hashtable();
	// Interfaces we don't support
	public static Vector iidsWeDontSupport = new Vector();
		
	static {
		// Keys are Uuid objects, so Hashtable finds an entry for a separately built Uuid only when
		// equals and hashCode agree with the stored key.
		uuidsToNames.put(IID_IDISPATCH, decodeXor(""));
		uuidsToNames.put(IID_IDISPATCH_EX, decodeXor(""));
		uuidsToNames.put(IID_IUNKNOWN, decodeXor(""));
		uuidsToNames.put(IID_ISUPPORT_ERROR_INFO, decodeXor(""));
		uuidsToNames.put(IID_IPROVIDE_CLASS_INFO, decodeXor(""));
		uuidsToNames.put(IID_ICONNECTION_POINT_CONTAINER, decodeXor(""));
		uuidsToNames.put(IID_ICONNECTION_POINT, decodeXor(""));
		uuidsToNames.put(IID_IENUM_CONNECTIONS, decodeXor(""));
		uuidsToNames.put(IID_IENUM_CONNECTIONS, decodeXor(""));
		uuidsToNames.put(IID_ITYPE_INFO, decodeXor(""));
		uuidsToNames.put(IID_VB_COLLECTION, decodeXor(""));
		uuidsToNames.put(IID_IENUM_VARIANT, decodeXor(""));
		uuidsToNames.put(IID_IOBJECT_CONTEXT, decodeXor(""));
		uuidsToNames.put(IID_IGET_CONTEXT_PROPERTIES, decodeXor(""));
		uuidsToNames.put(IID_IENUM_NAMES, decodeXor(""));
		uuidsToNames.put(IID_ISECURITY_PROPERTY, decodeXor(""));
		uuidsToNames.put(IID_IOBJECT_CONTROL, decodeXor(""));
		uuidsToNames.put(IID_IOBJECT_CONTEXT_ACTIVITY, decodeXor(""));
		uuidsToNames.put(IID_IMTS_EVENTS, decodeXor(""));
		uuidsToNames.put(IID_IMTS_EVENT_INFO, decodeXor(""));
		uuidsToNames.put(IID_IEVENT_MONIKER, decodeXor(""));
		uuidsToNames.put(IID_IMTS_LOCATER, decodeXor(""));

		// Unsupported interfaces get names too, so messages about them can still show a readable
		// name instead of the raw id.
		uuidsToNames.put(IID_IPERSIST_PROPERTY_BAG, decodeXor(""));
		uuidsToNames.put(IID_IPERSIST_STREAM_INIT, decodeXor(""));

		// Four ids are marked unsupported. Vector.contains compares each element with equals, so
		// any Uuid equal to one of these counts.
		iidsWeDontSupport.addElement(IID_IPERSIST_PROPERTY_BAG);
		iidsWeDontSupport.addElement(IID_IPERSIST_STREAM_INIT);
		iidsWeDontSupport.addElement(IID_IDISPATCH_EX);
		iidsWeDontSupport.addElement(IID_IPROVIDE_CLASS_INFO);
	}

	static String nameOf(String uuidStr)
	{
		// Parses the string into a Uuid and delegates. What happens on malformed input depends on
		// the Uuid constructor.
		return nameOf(new Uuid(uuidStr));
	}

	static String nameOf(Uuid uuid)
	{
		Object name = uuidsToNames.get(uuid);
		// An id that is not in the table falls back to the Uuid's own toString, so an unlisted id
		// still yields a printable string. A null uuid makes Hashtable.get throw
		// NullPointerException.
		return (name == null) ? uuid.toString() : name.toString();
	}

	static boolean isUnsupported(Uuid uuid)
	{
		// A linear scan over the short list, comparing each element with equals.
		return iidsWeDontSupport.contains(uuid);
	}

	private static String decodeXor(String s)
	{
		char[] ca = s.toCharArray();
		final int MODULUS = 5;
		final int ENCODING_KEYS[] = {75, 9, 19, 49, 99};
		final int length = ca.length;

		for (int i = 0; i < length; i++)
		{
			// Uses the same XOR scheme as ExecutorSetupAction but with its own five-entry key
			// cycle. For example, the seventh char (i = 6) uses the key at index 6 % 5 = 1.
			ca[i] = (char)(ca[i] ^ ENCODING_KEYS[i % MODULUS]);
		}
		return new String(ca);
	}
}

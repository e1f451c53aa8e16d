/*
 * Builds two lookup tables from an XML tree that has already been parsed. The constructor keeps
 * the root's first six children by position and fills the class table from the children of the
 * fourth one. It fills the member table from the children of the fifth one. Each class entry maps
 * one attribute value to another, and each member entry maps an attribute string to an array of
 * three strings.
 */
package com.lantelio.java2com;

import java.util.Enumeration;
import java.util.Hashtable;

class NameMapping
{
	XmlElement firstElement;
	XmlElement secondElement;
	XmlElement thirdElement;
	XmlElement classNamesElement;
	XmlElement memberNamesElement;
	XmlElement sixthElement;

	Hashtable classNames;
	Hashtable memberNames;

	NameMapping(XmlElement root)
	{
		classNames = new Hashtable();
		memberNames = new Hashtable();
		// Children 0 to 4 are required: if the root has fewer than five children, elementAt throws
		// and construction fails.
		firstElement = (XmlElement)root.children.elementAt(0);
		secondElement = (XmlElement)root.children.elementAt(1);
		thirdElement = (XmlElement)root.children.elementAt(2);
		classNamesElement = (XmlElement)root.children.elementAt(3);
		memberNamesElement = (XmlElement)root.children.elementAt(4);
		// The sixth child is optional, and the field is set to null when it is absent.
		try
		{
			sixthElement = (XmlElement)root.children.elementAt(5);
		}
		catch(Exception te)
		{		  
			sixthElement = null;
		}
			
		Enumeration e = classNamesElement.children.elements();
		while(e.hasMoreElements())
		{
			XmlElement xmlelement = (XmlElement)e.nextElement();
			// If an attribute is missing, Hashtable.get returns null, and Hashtable.put then
			// throws, so every class entry must carry both attributes.
			Object keyClass = xmlelement.attributes.get(decodeString(""));
			Object valClass = xmlelement.attributes.get(decodeString(""));
			classNames.put(keyClass,valClass);
		}
		
		Enumeration e1 = memberNamesElement.children.elements();
		while(e1.hasMoreElements())
		{
			XmlElement xmlelement = (XmlElement)e1.nextElement();
			// Appending "" turns a missing attribute into the text "null" instead of a null
			// reference. A later duplicate name replaces the earlier entry.
			String mname = xmlelement.attributes.get(decodeString("")) + "";
			String jname = xmlelement.attributes.get(decodeString("")) + "";
			String metTyp = xmlelement.attributes.get(decodeString("")) + "";
			String ran = xmlelement.attributes.get(decodeString("")) + "";
			// Readers index this array by position: 0, 1 and 2 hold the values read into jname,
			// metTyp and ran.
			String[] val = {jname,metTyp,ran};
			memberNames.put(mname,val);
		}
			
	}
	/**
	 * Each character is XORed with an offset picked by its index mod 5, and the length is
	 * preserved. For example, index 7 gives 7 % 5 = 2, so that character is XORed with j+60.
	 */
	private static String decodeString(String o)
	{
		int j = 0;
		char[] arr = o.toCharArray();
		for (int i = 0; i < arr.length; i++)
		{
			int val = (int)arr[i];
			int k = i % 5;
			switch(k)
			{
				case 0:
					arr[i] = (char)(val ^ (j+60));
					break;
				case 1:
					arr[i] = (char)(val ^ (j+59));
					break;
				case 2:
					arr[i] = (char)(val ^ (j+60));
					break;
				case 3:
					arr[i] = (char)(val ^ (j+83));
					break;
				default:
					arr[i] = (char)(val ^ (j+111));
					break;
			}
		}
		return new String(arr);
	}

}

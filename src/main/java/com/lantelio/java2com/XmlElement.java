/*
 * Parses XML by recursive descent. The constructor consumes one element from a shared
 * PushbackReader: any leading <?...?> declarations, then its attributes, text and nested elements.
 * Each child element is read by constructing a new instance on the same reader. All input passes
 * through advance, which sets the shared field current and turns entity references into '<'.
 * Helpers unread a character they only peek at, so the next helper reads it again. The reader
 * needs room for at least two pushed-back characters, because the constructor unreads two in a
 * row.
 */
package com.lantelio.java2com;

import java.io.EOFException;
import java.io.IOException;
import java.io.PushbackReader;
import java.util.Hashtable;
import java.util.Vector;

class XmlElement
{

	void advance()
		throws IOException
	{
		// End of input throws EOFException instead of returning, so a truncated document aborts
		// the parse.
		int i = reader.read();
		if(i == -1)
			throw new EOFException();
		current = (char)i;
		if(current == '&')
			readEntity();
	}

	/**
	 * Reads characters up to ';'. Only the one name matching the decoded constant is accepted and
	 * becomes '<'; any other name throws with that name, and end of input before ';' throws
	 * EOFException.
	 */
	void readEntity()
		throws IOException
	{
		String str = "";
		for(int i = reader.read(); i != -1 ; i = reader.read())
		{
			current = (char)i;
			if(current == ';')
			{
				if(str.equals(decodeString("")))
				{
					current = '<' ;
					return;
				} else
				{
					throw new RuntimeException(ResourceStrings.translate(ResourceStrings.UNKNOWN_TH, str));
				}
			}
			str += current;
		}

		throw new EOFException();
	}

	XmlElement(PushbackReader pushbackreader)
		throws IOException
	{
		tagName = "";
		text = "";
		attributes = new Hashtable();
		children = new Vector();
		reader = pushbackreader;
		skipDeclaration();
		readAttributes();
		advance();
		// A self-closing tag such as <a/> ends here, with no text or children.
		if(current == '/')
		{
			expectChar('>');
			return;
		}
		// The character is pushed back so that expectChar can skip whitespace and then check for
		// '>'.
		pushbackreader.unread(current);
		expectChar('>');
		do
		{
			advance();
			if(current == '<')
			{
				// A '<' followed by optional whitespace and '/' starts the closing tag. Otherwise
				// both characters are pushed back, and a child element is parsed from them.
				skipWhitespace();
				advance();
				if(current == '/')
				{
					readClosingTag();
					return;
				}
				pushbackreader.unread(current);
				pushbackreader.unread('<');
				children.addElement(new XmlElement(pushbackreader));
			} else
			{
				// Every character outside tags is kept, including whitespace between child
				// elements.
				text += current;
			}
		} while(true);
	}

	/**
	 * Recurses once for each <?...?> block, then reads the element name into tagName.
	 */
	private void skipDeclaration()
		throws IOException
	{
		expectChar('<');
		advance();
		if(current == '?')
		{
			do
				advance();
			while(current != '>');
			skipDeclaration();
		} else
		{
			reader.unread(current);
			tagName = readName();
			skipWhitespace();
		}
	}

	private void readAttributes()
		throws IOException
	{
		skipWhitespace();
		advance();
		// Each attribute has the form name="value". The value is taken raw up to the next quote,
		// so it cannot contain a quote, and a repeated attribute name keeps the last value.
		for(; current != '/' && current != '>'; advance())
		{
			reader.unread(current);
			String key = readName();
			String val = "";
			expectChar('=');
			expectChar('"');
			advance();
			do
			{
				if(current == '"')
				{
					attributes.put(key, val);
					skipWhitespace();
					break;
				}
				val += current;
				advance();
			} while(true);
		}

		// Pushes back the '/' or '>' so that the constructor reads it next.
		reader.unread(current);
	}

	void readClosingTag()
		throws IOException
	{
		String name = readName();
		if(!name.equals(tagName))
		{
			// The exception message includes both the closing name and the expected name.
			throw new RuntimeException(ResourceStrings.translate(ResourceStrings.CLOSE_TAG_NAME_NOT_MATCHED, name, tagName));
		} else
		{
			expectChar('>');
			return;
		}
	}

	String readName()
		throws IOException
	{
		String name = "";
		do
		{
			advance();
			// Names consist of letters, digits and '_'; any other character, such as '-' or ':',
			// ends the name.
			if(!Character.isLetterOrDigit(current) && current != '_')
				break;
			name += current;
		} while(true);
		if(current == -1)
		{
			throw new EOFException();
		} else
		{
			reader.unread(current);
			if(name.length() == 0)
				throw new RuntimeException(ResourceStrings.NAME_EXPECTED);
			return name;
		}
	}

	void skipWhitespace()
		throws IOException
	{
		do
		{
			advance();
			if(current == -1 || !Character.isWhitespace(current))
			{
				reader.unread(current);
				return;
			}
		} while(true);
	}

	void expectChar(char c)
		throws IOException
	{
		// Whitespace before the expected character is skipped, so "a = \"x\"" parses the same as
		// "a=\"x\"".
		skipWhitespace();
		advance();
		if(current != c)
			throw new RuntimeException(ResourceStrings.translate(ResourceStrings.CHAR_EXPECTED, new Character(c)));
		else
			return;
	}
	
	/**
	 * Uses the same per-position XOR scheme with its own offsets; for example, index 1 is XORed
	 * with j+122.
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
					arr[i] = (char)(val ^ (j+4));
					break;
				case 1:
					arr[i] = (char)(val ^ (j+122));
					break;
				case 2:
					arr[i] = (char)(val ^ (j+82));
					break;
				case 3:
					arr[i] = (char)(val ^ (j+35));
					break;
				default:
					arr[i] = (char)(val ^ (j+95));
					break;
			}
		}
		return new String(arr);
	}

	String tagName;
	String text;
	Hashtable attributes;
	Vector children;
	PushbackReader reader;
	char current;
}

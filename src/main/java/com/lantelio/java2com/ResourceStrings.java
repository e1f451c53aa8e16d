/*
 * Holds the user-visible texts as static strings and fills placeholders in them. Each text is
 * produced at class load by decoding a constant. Static field initializers run in declaration
 * order before the static block, so when the block runs every text field already holds its decoded
 * value. The block then asks a lookup for a translator and, if one comes back, overwrites each
 * String field with the translator's text for that field's name. Callers read the fields directly
 * or pass one as a template to a translate overload, which fills the {0}-style placeholders
 * through MessageFormat.
 */
package com.lantelio.java2com;

class ResourceStrings
{
	/**
	 * The text fields are non-final, which lets the static block replace them through Field.set.
	 */
	public static String PRODUCT_VERSION
			= decodeString("");
	public static String ABOUT
			= decodeString("");
	public static String ABOUT_COPYRIGHT_1
			= decodeString("");
	public static String ABOUT_COPYRIGHT_2
			= decodeString("");
	public static String ABOUT_DIALOG_TITLE
			= decodeString("");
	public static String ABOUT_PRODUCT_NAME
			= decodeString("");
	public static String ABOUT_TOOL_NAME
			= decodeString("");
	public static String ADD
			= decodeString("");
	public static String ADD_CLASS_NAME_MAP
			= decodeString("");
	public static String ADD_MEMBER_NAME_MAP
			= decodeString("");
	public static String ADDING_TYPE
			= decodeString("");
	public static String ANALYZING_CLASS
			= decodeString("");
	public static String AUTO_SAVE_SETTINGS_ON_EXIT
			= decodeString("");
	public static String CANCEL
			= decodeString("");
	public static String CANNOT_FIND_WRAPPER_FOR
			= decodeString("");
	public static String CANNOT_FIND_WRAPPER_FOR_SOURCE_INTERFACE
			= decodeString("");
	public static String CHAR_EXPECTED
			= decodeString("");
	public static String CLASS_DIALOG_TITLE
			= decodeString("");
	public static String CLOSE
			= decodeString("");
	public static String CLOSE_TAG_NAME_NOT_MATCHED
			= decodeString("");
	public static String COM_NAME
			= decodeString("");
	public static String COMPANY
			= decodeString("");
	public static String CONTACT_EMAIL
			= decodeString("");
	public static String CREATING_TYPE_LIB
			= decodeString("");
	public static String CREATING_WRAPPER_FOR
			= decodeString("");
	public static String DUMP_ANALYSIS
			= decodeString("");
	public static String EXISTING_CLASSES_INTERFACES
			= decodeString("");
	public static String EXISTING_NAME_CHANGES
			= decodeString("");
	public static String GENERATE
			= decodeString("");
	public static String GENERATED_WRAPPERS_WILL_NOT_COMPILE
			= decodeString("");
	public static String INTERNAL_ERROR_TRANSLATING
			= decodeString("");
	public static String JAVA_CLASS_INTERFACE
			= decodeString("");
	public static String JAVA_CLASSES_AND_INTERFACES
			= decodeString("");
	public static String LICENSE_CODE
			= decodeString("");
	public static String LICENSE_INFORMATION
			= decodeString("");
	public static String LOAD
			= decodeString("");
	public static String LOAD_LICENSE_DIALOG_TITLE
			= decodeString("");
	public static String LOAD_SETTINGS
			= decodeString("");
	public static String LOAD_SETTINGS_DIALOG_TITLE
			= decodeString("");
	public static String MAIN_DIALOG_TITLE
			= decodeString("");
	public static String MAIN_HELP_MESSAGE
			= decodeString("");
	public static String MEMBER
			= decodeString("");
	public static String METHOD_DECL_NOT_CONFIRMED_TO_EVENT_STANDARD
			= decodeString("");
	public static String METHOD_NOT_CONFORMED_TO_STANDARD_EVENT_SPEC
			= decodeString("");
	public static String NAME_EXPECTED
			= decodeString("");
	public static String NAME_OF_GENERATED_IDL_FILE
			= decodeString("");
	public static String NAMES
			= decodeString("");
	public static String NAMES_DIALOG_TITLE
			= decodeString("");
	public static String NEW_NAME
			= decodeString("");
	public static String OK
			= decodeString("");
	public static String OUTPUT_DIRECTORY
			= decodeString("");
	public static String OUTPUT_DIRECTORY_DIALOG_TITLE
			= decodeString("");
	public static String REMOVE
			= decodeString("");
	public static String REMOVE_SELECTED
			= decodeString("");
	public static String SAVE
			= decodeString("");
	public static String SAVE_LICENSE_DIALOG_TITLE
			= decodeString("");
	public static String SAVE_SETTINGS
			= decodeString("");
	public static String SAVE_SETTINGS_DIALOG_TITLE
			= decodeString("");
	public static String SETTINGS_FILE_NOT_EXIST
			= decodeString("");
	public static String SETTINGS_FILE_NOT_EXIST_OR_CORRUPTED
			= decodeString("");
	public static String SETTINGS_LOADED_FROM
			= decodeString("");
	public static String SETTINGS_SAVED_TO
			= decodeString("");
	public static String THERE_WERE_WARNINGS
			= decodeString("");
	public static String TYPE_LIBRARY_NAME_NOT_SPECIFIED
			= decodeString("");
	public static String TYPE_LIBRARY_NAME_NO_WHITESPACE
			= decodeString("");
	public static String UNEXPECTED_EXCEPTION
			= decodeString("");
	public static String UNEXPECTED_EXCEPTION_TEXT
			= decodeString("");
	public static String UNKNOWN_TH
			= decodeString("");
	public static String WAS_GENERATED_BY_COM2JAVA
			= decodeString("");
	public static String YES
			= decodeString("");
			
	static Class translateClass;
	static Class managerClass;
	/**
	 * Holds the result of the lookup; when it is null, every text keeps its decoded value.
	 */
	private static com.lantelio.spi.Translate translator;
	/* replaces every string field with its translation, if a translator is available */
	static 
	{
		// The object returned for this class and the Translate interface is cast. A non-null
		// object of another type would throw ClassCastException inside the initializer.
		translator = ((com.lantelio.spi.Translate)(com.lantelio.spi.Manager.get(ResourceStrings.class, com.lantelio.spi.Translate.class)));
		if (translator != null)
		{
			try
			{
				// getDeclaredFields also returns translateClass, managerClass and translator. The
				// instanceof String test below skips them, and skips any field whose value is
				// null.
				java.lang.reflect.Field[] fields = ResourceStrings.class.getDeclaredFields();
				int len = fields.length;
				for (int i = 0; i < len; i++)
				{
					// The field name serves as the key. textOf receives the key and the current
					// text, and whatever it returns is stored back into the field.
					String key = fields[i].getName();
					Object val = fields[i].get(null);
					if (val instanceof String)
					{
						fields[i].set(null, translator.textOf(key, (String)val));
					}
				}
			}
			catch (Exception e)
			{
				// An exception thrown from a static initializer surfaces as
				// ExceptionInInitializerError, and the class becomes unusable.
				// INTERNAL_ERROR_TRANSLATING may already hold its translated text if the loop
				// reached it before the failure.
				throw new RuntimeException(INTERNAL_ERROR_TRANSLATING+e);
			}
		}
	}

	/**
	 * {0} in the template is replaced by param1; for example, translate("Class {0}", "Foo")
	 * returns "Class Foo".
	 */
	public static String translate(String template, Object param1)
	{
		return java.text.MessageFormat.format(template, param1);
	}

	public static String translate(String template, boolean param1)
	{
		// MessageFormat.format takes Objects, so the primitive is boxed first.
		return java.text.MessageFormat.format(template, new Boolean(param1));
	}

	public static String translate(String template, int param1)
	{
		// Numbers are formatted for the default locale, so in an English locale 1234 becomes
		// "1,234".
		return java.text.MessageFormat.format(template, new Integer(param1));
	}

	public static String translate(String template, int param1, int param2)
	{
		return java.text.MessageFormat.format(template, new Integer(param1), new Integer(param2));
	}

	public static String translate(String template, Object param1, Object param2)
	{
		return java.text.MessageFormat.format(template, param1, param2);
	}

	/**
	 * The array elements fill {0}, {1} and so on in order. A placeholder whose index is past the
	 * end of the array is copied to the output unchanged.
	 */
	public static String translate(String template, Object[] params)
	{
		return java.text.MessageFormat.format(template, params);
	}
	
	/**
	 * Turns the checked ClassNotFoundException into NoClassDefFoundError with the same message, so
	 * callers need not declare the exception.
	 */
	static Class classForName(String name)
	{
  		try
  		{
  			return Class.forName(name);
  		}
  		catch(ClassNotFoundException e)
    	{
	       	throw new NoClassDefFoundError(e.getMessage());
 		}  
	}

	/**
	 * Uses the same per-position XOR scheme with different offsets; for example, index 3 is XORed
	 * with j+107.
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
					arr[i] = (char)(val ^ (j+15));
					break;
				case 1:
					arr[i] = (char)(val ^ (j+24));
					break;
				case 2:
					arr[i] = (char)(val ^ (j+3));
					break;
				case 3:
					arr[i] = (char)(val ^ (j+107));
					break;
				default:
					arr[i] = (char)(val ^ (j+100));
					break;
			}
		}
		return new String(arr);
	}

}

/*
 * Runs a license check by reflectively calling a method, whose name is stored as an Object, on a
 * target object, passing two StringBuffers. setTargetAndName must run before check; otherwise the
 * null target fails inside the try and becomes a LicenseException. Every failure is rethrown as a
 * LicenseException, and the message is kept only when the failure is itself one, directly or
 * wrapped by reflection.
 */
package com.dorrotor.license;

import com.lantelio.spi.License;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class LicenseChecker2 implements License
{
	protected Object target=null, methodName=null;
	protected void setTargetAndName(Object target, Object methodName)
	{
		this.target = target;
		this.methodName = methodName;
	}

	//Cached parameter type for the reflective check call, loaded on first use
	static Class cachedClass;


	// Invokes the named method on the target with both buffers, turning any failure into a LicenseException
	public boolean check(boolean allowed, StringBuffer str1, StringBuffer str2)
	{
		if(allowed == false)
		{
			throw new LicenseException(decodeString(""));
		}

		try
		{
			Class classCheck = target.getClass();
			Class[] p = new Class[2];
			p[0] = StringBuffer.class;
			p[1] = StringBuffer.class;

			Object[] p2 = new Object[2];
			p2[0] = str1;
			p2[1] = str2;
			// The name is cast to String, and getMethod finds only public methods taking exactly
			// two StringBuffer parameters; a wrong type or a missing method is caught below.
			Method method = classCheck.getMethod((String)methodName,p);
			method.invoke(target,p2);
		}catch(Throwable ex)
		{
			JintegraHelpers.handleThrowable(ex);
			if(ex instanceof LicenseException)
				throw new LicenseException( ex.getMessage());
			// Reflection wraps exceptions thrown by the invoked method itself, so the cause is
			// unwrapped here.
			if(ex instanceof InvocationTargetException)
			{
				InvocationTargetException itex = (InvocationTargetException) ex;
				JintegraHelpers.handleThrowable(itex.getTargetException());
				if(itex.getTargetException() instanceof LicenseException)
					throw new LicenseException( itex.getTargetException().getMessage());
			}
			throw new LicenseException(decodeString(""));
		}

		// The invoked method's return value is ignored, so true means only that the call finished
		// without throwing.
		return true;
	}

	static Class loadClass(String nm)
	{
		try
		{
			return Class.forName(nm);
		}catch(java.lang.ClassNotFoundException ex)
		{
			// Turns the checked exception into an Error, so callers need no throws clause.
			throw new NoClassDefFoundError(ex.getMessage());
		}
	}

	// XORs each character with a repeating five-value key
	private static String decodeString( String s){
		char[] rc = s.toCharArray();
		int szt = rc.length;
		for (int i = 0; i < szt; i++) {
			// The key position cycles every five characters; for example, character 7 uses the
			// third key value.
			int ch = i % 5;
			rc[i] ^= ( ch == 0?   0x14 :ch == 1?  0x43 :ch == 2? 0x18 :ch == 3?  0x65 :  0x53  );
		}
		return new String(rc);
	}
}

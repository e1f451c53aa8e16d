/*
 * Reads configuration by property name from a PropertySource obtained from Manager at class load,
 * and converts the values. Boolean getters only test whether a property is present, so any value,
 * even "false", turns the option on. Numeric getters return their default when the property is
 * missing or cannot be parsed; the two split getters do not catch parse errors.
 */
package com.lantelio.jintegra;

import com.lantelio.spi.Manager;
import com.lantelio.spi.PropertySource;

class Settings {

	/**
	 * Looked up once; getters read through it on every call, though callers such as ObjectExporter
	 * keep results in static fields.
	 */
	private static PropertySource propertySource = (PropertySource) Manager.get(Settings.class, PropertySource.class);
	static Class propertySourceClass;
	static Class fallbackSourceClass;

	static String getStringSetting() {
		return getString(decodeString(""));
	}

	static boolean isTraceEnabled() {
		return hasProperty(decodeString(""));
	}

	static boolean isDebugEnabled() {
		return hasProperty(decodeString(""));
	}

	static boolean isPingEnabled() {
		return hasProperty(decodeString(""));
	}

	static boolean isSecureEnabled() {
		return hasProperty(decodeString(""));
	}

	static int getAuthLevel() {
		return getInt(decodeString(""), -1);
	}

	static int getImpersonationLevel() {
		return getInt(decodeString(""), -1);
	}

	/**
	 * Parsed as an int and widened, so a value outside int range falls back to 0.
	 */
	static long getConnectTimeout() {
		return getInt(decodeString(""), 0);
	}

	static int getRetryCount() {
		return getInt(decodeString(""), 0);
	}

	/**
	 * Defaults to 300000 when unset or unparsable.
	 */
	static long getIdleThreadTimeout() {
		return getLong(decodeString(""), 300000);
	}

	static String getCredentials() {
		return getString(decodeString(""));
	}

	static boolean isKeepAliveEnabled() {
		return hasProperty(decodeString(""));
	}

	/**
	 * Defaults to 20 when unset or unparsable.
	 */
	static int getPoolSize() {
		return getInt(decodeString(""), 20);
	}

	static boolean isPoolingEnabled() {
		return hasProperty(decodeString(""));
	}

	static boolean isSslEnabled() {
		return hasProperty(decodeString(""));
	}

	static boolean isThreadContextEnabled() {
		return hasProperty(decodeString(""));
	}

	static boolean isLegacyActivation() {
		return hasProperty(decodeString(""));
	}

	static boolean isReleaseOnEmpty() {
		return hasProperty(decodeString(""));
	}

	/**
	 * A configured property overrides the port; otherwise the contributed or random port is
	 * returned. Example: contributedPort 5000 with no property returns 5000.
	 */
	static int resolvePort(int contributedPort) {
		int p = contributedPort;
		// -1 picks a random port in 1025..4024
		if (p == -1) p = 1025 + (int) (Math.random() * 3000.0);
		return getInt(decodeString(""), p);
	}

	static boolean isAsyncEnabled() {
		return hasProperty(decodeString(""));
	}

	static String getDomainName() {
		return getString(decodeString(""));
	}

	static int getThreadCount() {
		return getInt(decodeString(""), 0);
	}

	static boolean isCacheEnabled() {
		return hasProperty(decodeString(""));
	}

	static boolean isStrictMode() {
		return hasProperty(decodeString(""));
	}

	static boolean isVerboseEnabled() {
		return hasProperty(decodeString(""));
	}

	static String getUserName() {
		return getString(decodeString(""));
	}

	static int getTimeoutSeconds() {
		return getInt(decodeString(""), 0);
	}

	static boolean isRetainOnExit() {
		return hasProperty(decodeString(""));
	}

	static boolean isLazyLoading() {
		return hasProperty(decodeString(""));
	}

	static boolean isFailFast() {
		return hasProperty(decodeString(""));
	}

	static boolean isTracing() {
		return hasProperty(decodeString(""));
	}

	static boolean isMainThreadGroupEnabled() {
		return hasProperty(decodeString(""));
	}

	/**
	 * Reads a property named by a fixed prefix plus suffix and parses the text before the first
	 * separator; returns 100 when the property is absent. A malformed number throws
	 * NumberFormatException, unlike getInt.
	 */
	static int getFirstIntPart(String suffix) {
		String s = getString((new StringBuffer()).append(decodeString("")).append(suffix).toString());
		return s != null ? Integer.parseInt(s.substring(0, s.indexOf("")))
				: 100;
	}

	/**
	 * Parses the text after the separator from the same kind of property; also 100 when absent,
	 * and also throws on a malformed number.
	 */
	static int getSecondIntPart(String suffix) {
		String s = getString((new StringBuffer()).append(decodeString("")).append(suffix).toString());
		return s != null ? Integer.parseInt(s.substring(s.indexOf("") + 1))
				: 100;
	}

	/**
	 * Returns the first property when set, otherwise the second, and null when neither is.
	 */
	static String getFallbackString() {
		String s = getString(decodeString(""));
		return s != null ? s : getString(decodeString(""));
	}

	static int getMaxRetries() {
		return getInt(decodeString(""), 0);
	}

	static boolean isHostnameCheck() {
		return hasProperty(decodeString(""));
	}

	/**
	 * Defaults to 0 when unset or unparsable.
	 */
	static long getReleaseDelay() {
		return getLong(decodeString(""), 0l);
	}

	static boolean isSecureChannel() {
		return hasProperty(decodeString(""));
	}

	static boolean isReuseConnections() {
		return hasProperty(decodeString(""));
	}

	static boolean isDeferredRelease() {
		return hasProperty(decodeString(""));
	}

	static boolean isAutoRelease() {
		return hasProperty(decodeString(""));
	}

	/**
	 * Every lookup goes through here; null means the property is unset.
	 */
	private static String getString(String propertyName) {
		return propertySource.getStringProperty(propertyName);
	}

	/**
	 * Catching Throwable makes a malformed value such as "12x" return defaultValue instead of
	 * failing.
	 */
	private static int getInt(String propertyName, int defaultValue) {
		try {
			String s = getString(propertyName);
			return s != null ? Integer.parseInt(s) : defaultValue;
		} catch (Throwable t) {
			return defaultValue;
		}
	}

	/**
	 * Same fallback rule as getInt, parsing a long.
	 */
	private static long getLong(String propertyName, long defaultValue) {
		try {
			String s = getString(propertyName);
			return s != null ? Long.parseLong(s) : defaultValue;
		} catch (Throwable t) {
			return defaultValue;
		}
	}

	/**
	 * Presence alone decides the result; the value is never inspected.
	 */
	private static boolean hasProperty(String propertyName) {
		return getString(propertyName) != null;
	}

	/**
	 * Turns the checked ClassNotFoundException into an unchecked NoClassDefFoundError.
	 */
	static Class loadClass(String name) {
		try {
			return Class.forName(name);
		} catch (ClassNotFoundException cnfe) {
			throw new NoClassDefFoundError(cnfe.getMessage());
		}
	}

	/**
	 * Same five-character XOR scheme as the other classes, with its own key characters.
	 */
	private static String decodeString(String original) {
		char[] chars = original.toCharArray();
		char[] buffer = chars;
		int length = buffer.length;
		for (int index = 0; index < length; index++) {
			int position = index;
			buffer[position] = (char) (buffer[position] ^ (index % 5 == 0 ? '\n'
					: index % 5 == 1 ? '"' : index % 5 == 2 ? ' '
							: index % 5 == 3 ? 'R' : 'G'));
		}
		return new String(chars);
	}
}

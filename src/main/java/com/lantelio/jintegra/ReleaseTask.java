/*
 * Carries one deferred release, run by the dispatch executor: it subtracts the count from the
 * exporter's tables and queues it for the next batch send. A class-wide shutdown flag, set by
 * ObjectExporter.releaseAll, makes tasks that run afterwards do nothing.
 */
package com.lantelio.jintegra;

import com.lantelio.spi.Executable;

class ReleaseTask implements Executable {

	private ObjectExporter exporter;
	private Uuid objectUuid = null;
	private long objectId;
	private int refCount;
	/**
	 * Shared by every task across all exporters.
	 */
	static boolean shutdown = false;
	static Class lockClass;

	ReleaseTask(ObjectExporter exporter, Uuid objectUuid, long objectId, int refCount) {
		this.exporter = exporter;
		this.objectUuid = objectUuid;
		this.objectId = objectId;
		this.refCount = refCount;
	}

	static void setShutdown(boolean shutdown) {
		ReleaseTask.shutdown = shutdown;
	}

	public void execute() {
		try {
			// Locking on the class serializes all tasks, so the shutdown check and both updates
			// happen as one step relative to other tasks.
			synchronized (ReleaseTask.class) {
				if (shutdown) return;
				exporter.releaseRef(objectUuid, objectId, refCount);
				exporter.addPendingRelease(objectUuid, objectId, refCount);
			}
		} catch (Exception e) {
			Log.log(ErrorMessages.translate(ErrorMessages.RELEASER_GOT_EXCEPTION, e, objectUuid));
		}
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
	 * Same five-character XOR scheme as ObjectExporter's, with different key characters.
	 */
	private static String decodeString(String original) {
		char[] chars = original.toCharArray();
		char[] buffer = chars;
		int length = buffer.length;
		for (int index = 0; index < length; index++) {
			int position = index;
			buffer[position] = (char) (buffer[position] ^ (index % 5 == 0 ? 'Q'
					: index % 5 == 1 ? '{' : index % 5 == 2 ? '['
							: index % 5 == 3 ? 'Y' : 'x'));
		}
		return new String(chars);
	}
}

package com.lantelio.spi;

/**
 * Runs the runtime's tasks on its threads.
 */
public interface Executor
{
	/** @return false when the task could not be queued */
	boolean executeOnce(Executable task, Object threadContext, CallerCredentials credentials);

	void executeRepeatedly(Executable task, long interval);

	Object getCurrentThreadContext();

	void setIdleThreadTimeout(long timeout);
}

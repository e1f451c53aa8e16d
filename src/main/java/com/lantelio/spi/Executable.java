package com.lantelio.spi;

/**
 * A task run by an Executor.
 */
public interface Executable
{
	void execute();
}

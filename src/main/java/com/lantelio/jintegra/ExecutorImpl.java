/*
 * Idle threads are kept as a stack in a Vector: executeOnce takes the most recently idled thread,
 * and threadIdle and threadFinished add a thread back to the pool or drop it. Only the pop and
 * those two calls lock this object. Each one-shot task is wrapped so that getCurrentThreadContext
 * returns its context while it runs.
 */
package com.lantelio.jintegra;

import com.lantelio.spi.CallerCredentials;
import com.lantelio.spi.Executable;
import com.lantelio.spi.Executor;

import java.util.Vector;

/**
 * The default Executor: runs each task on an idle ExecutorThread, or on a new one when none is
 * idle. Threads that stay idle longer than the idle timeout end.
 */
public class ExecutorImpl implements Executor
{
  /**
   * Static, so the per-thread context is shared by all ExecutorImpl instances.
   */
  private static ThreadLocal currentContext = new ThreadLocal();

  private Vector idleThreads = new Vector();
  private long idleTimeout;

  public boolean executeOnce(final Executable task, final Object context, CallerCredentials credentials)
  {
    ExecutorThread thread = null;
    synchronized(this)
    {
      if(idleThreads.size() > 0)
      {
        // Takes the last element, so the most recently idled thread is reused first.
        thread = (ExecutorThread)idleThreads.lastElement();
        idleThreads.removeElementAt(idleThreads.size() - 1);
      }
    }
    Executable call = new Executable()
    {
      public void execute()
      {
        currentContext.set(context);
        try
        {
          task.execute();
        }
        finally
        {
          // Cleared in finally, even when the task throws, so a reused thread does not carry one
          // task's context into the next.
          currentContext.set(null);
        }
      }
    };
    if(thread != null)
    {
      thread.submit(call, credentials);
      return true;
    }
    // The new thread gets the timeout value current at this call.
    thread = new ExecutorThread(idleTimeout, this, true);
    thread.submit(call, credentials);
    start(thread);
    // Always returns true.
    return true;
  }

  public void executeRepeatedly(Executable task, long interval)
  {
    // Each repeating task gets a thread of its own, outside the idle pool, and no context wrapper,
    // so no context is set for it.
    ExecutorThread thread = new ExecutorThread(idleTimeout, this, true);
    thread.submitRepeating(task, interval, null);
    start(thread);
  }

  public Object getCurrentThreadContext()
  {
    return currentContext.get();
  }

  public void setIdleThreadTimeout(long timeout)
  {
    idleTimeout = timeout;
  }

  synchronized void threadIdle(ExecutorThread thread)
  {
    idleThreads.addElement(thread);
  }

  synchronized void threadFinished(ExecutorThread thread)
  {
    idleThreads.removeElement(thread);
  }

  private void start(ExecutorThread thread)
  {
    thread.setDaemon(thread.daemon);
    thread.start();
  }
}

/*
 * Worker thread that runs queued Executable tasks in order, each under its caller's credentials,
 * until it is told to stop or left idle. Tasks and their credentials sit in two parallel Vectors
 * that enqueue and takeNext keep in step. When the queue is empty, the thread tells its
 * ExecutorImpl it is idle and waits up to idleTimeout; if nothing arrives, it ends and reports
 * threadFinished. A repeat interval makes it requeue each finished task and sleep before taking
 * the next one.
 */
package com.lantelio.jintegra;

import com.lantelio.spi.CallerCredentials;
import com.lantelio.spi.Executable;

import java.util.Vector;

class ExecutorThread extends Thread
{
  /**
   * Computed once at class load; when the setting is off the group is null, and the Thread
   * constructor then falls back to its default group.
   */
  private static ThreadGroup mainGroup = Settings.isMainThreadGroupEnabled() ? getMainThreadGroup() : null;

  private Vector tasks = new Vector();
  private Vector credentials = new Vector();

  boolean daemon = false;
  private boolean stopped = false;
  private long idleTimeout;
  long repeatInterval = -1L;
  ExecutorImpl executor;

  ExecutorThread(long idleTimeout, ExecutorImpl executor, boolean daemon)
  {
      super(mainGroup, "");
    this.idleTimeout = idleTimeout;
    this.executor = executor;
    this.daemon = daemon;
  }

  synchronized void shutdown()
  {
    stopped = true;
    notify();
  }

  synchronized void submit(Executable task, CallerCredentials credentials)
  {
    enqueue(task, credentials);
  }

  synchronized void submitRepeating(Executable task, long interval,
    CallerCredentials credentials)
  {
    enqueue(task, credentials);
    repeatInterval = interval;
  }

  synchronized void enqueue(Executable task, CallerCredentials credentials)
  {
    tasks.addElement(task);
    // Null credentials are stored as a plain Object, which the instanceof check in takeNext turns
    // back into null, so both Vectors always grow together.
    this.credentials.addElement(credentials == null ? new Object() : credentials);
    notify();
  }

  private synchronized void takeNext(Executable[] nextTask, CallerCredentials[] credentials)
    throws InterruptedException
  {
    // wait can also return early on notify or with no cause, and the checks below handle each of
    // these cases.
    if(tasks.size() == 0 && !stopped)
    {
      executor.threadIdle(this);
      wait(idleTimeout);
    }
    if(stopped)
    {
      // shutdown() has been requested,
      // all we do now is return
      return;
    }
    // Still empty after the wait means the timeout passed or the wakeup brought nothing; returning
    // with a null task makes run end.
    if(tasks.size() == 0)
    {
      return;
    }
    nextTask[0] = (Executable)tasks.firstElement();
    Object credsObject = this.credentials.firstElement();
    credentials[0] = credsObject instanceof CallerCredentials ? (CallerCredentials)credsObject : null;
    tasks.removeElementAt(0);
    this.credentials.removeElementAt(0);
  }

  public void run()
  {
    try
    {
	    try
	    {
	      // Calls a static no-argument method by reflection; any failure, including a missing
	      // class, is ignored and the loop starts anyway.
	      Class c = Class.forName(decode(""));
	      c.getMethod(decode("")).invoke(null);
	    }
	    catch(Throwable ex)
	    {
	    }
	    
	    while(true)
	    {
	      if(stopped) return;
	      Executable[] nextTask = { null };
	      CallerCredentials[] credentials = { null };
	      takeNext(nextTask, credentials);
	      if(stopped) return;
	      if(nextTask[0] == null) return;
	
	      try
	      {
	        // run the task with the caller's credentials
	
	        AuthInfo.setCallerCredentials(credentials[0]);
	
	        nextTask[0].execute();
	      }
	      catch(Throwable ex)
	      {
	        Log.logError(ErrorMessages.translate(ErrorMessages.EXECUTOR_UNEXPECTED_ERROR, ex, nextTask[0]));
	        Log.printStackTrace(ex);
	      }
	      finally
	      {
	        // clear the credentials again
	        
	        AuthInfo.setCallerCredentials(null);
	      }
	      if(stopped) return;
	      // Once submitRepeating sets an interval, every later task on this thread is requeued,
	      // not only the repeating one, and the requeued copies carry null credentials; an
	      // interval of 1000 puts a one-second sleep after each run.
	      if(repeatInterval != -1L)
	      {
	        enqueue(nextTask[0], null);
	        sleep(repeatInterval);
	      }
	    }
	  }
	  catch(InterruptedException ex)
	  {
	  }
	  finally
	  {
	    // Runs on every exit path, including stop, idle timeout and interruption, so the executor
	    // can drop this thread.
	    executor.threadFinished(this);
	  }
	}
  
  /**
   * Walks up from the current thread's group toward the root and returns the first group whose
   * name matches, or the root group if none does.
   */
  public static ThreadGroup getMainThreadGroup()
  {
    ThreadGroup tg = Thread.currentThread().getThreadGroup();
    if(tg.getName().equals(decode("")))
    {
      return tg;
    }

    while(tg.getParent() != null) {

      tg = tg.getParent();

      if(tg.getName().equals(decode("")))
      {
        return tg;
      }
    }
    return tg;
  }
  
  private static String decode(String s){
	  char[] c = s.toCharArray();
	  int len = c.length;
	  for (int x=0;x<len;x++){
		  int y = x;
		  int znd = 0;
		  switch(x%5){
		    case 0:	znd = 9;break;
		    case 1:	znd = 41;break;
		    case 2:	znd = 60;break;
		    case 3:	znd = 16;break;
		    default:	znd = 123;
		  }
		  c[y] = (char) (c[y] ^ znd);
	  }
	  return new String(c);
  }
}

/*
 * Thread body that logs a message, has Cleaner release all held objects, and logs again.
 */
package com.lantelio.jintegra;

class ShutdownHook extends Thread
{
  public void run()
  {
    Log.logInfo(decode(""));

    // The second message is logged only if releaseAll returns normally.
    Cleaner.releaseAll();

    Log.logInfo(decode(""));
  }
  
  private static String decode(String s){
	  char[] c = s.toCharArray();
	  int len = c.length;
	  for (int x=0;x<len;x++){
		  int y = x;
		  int znd = 0;
		  switch(x%5){
		    case 0:	znd = 42;break;
		    case 1:	znd = 6;break;
		    case 2:	znd = 95;break;
		    case 3:	znd = 121;break;
		    default:	znd = 51;
		  }
		  c[y] = (char) (c[y] ^ znd);
	  }
	  return new String(c);
  }
}

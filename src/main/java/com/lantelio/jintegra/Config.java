/*
 * Holds fixed build flags and the startup banner text, and prints that banner to standard error at
 * most once, since printBanner clears bannerPending after the first print.
 */
package com.lantelio.jintegra;

class Config
{
  final static boolean featureA = false;
  final static boolean featureB = false;
  final static boolean featureC = false;
  final static boolean featureD = false;
  final static boolean featureE = false;
  final static boolean featureF = false;
  final static boolean featureG = false;
  final static boolean featureH = false;

  // show the banner only once

  static boolean bannerPending = true;
  
  final static long buildTime = 891612800000L;

  // product version

  final static String versionInfo = ErrorMessages.CONFIG_VERSION
    + (decode("") + ErrorMessages.REDUCED_LOGGING + ")");

  /**
   * Static fields initialize in textual order, so versionInfo must stay declared above this line.
   */
  final static String banner = ErrorMessages.translate(ErrorMessages.CONFIG_BANNER, versionInfo);

  protected static void printBanner()
  {
    // Not synchronized, so two threads arriving together can both see true and both print.
    if(bannerPending)
    {
      System.err.println(banner);
      bannerPending = false;
    }
  }
  
  /**
   * XORs each character with a key picked from a five-step cycle on its index, so applying it
   * twice returns the input.
   */
  private static String decode(String s){
	  char[] c = s.toCharArray();
	  int len = c.length;
	  for (int x=0;x<len;x++){
		  int y = x;
		  int znd = 0;
		  switch(x%5){
		    case 0:	znd = 51;break;
		    case 1:	znd = 26;break;
		    case 2:	znd = 82;break;
		    case 3:	znd = 39;break;
		    default:	znd = 2;
		  }
		  c[y] = (char) (c[y] ^ znd);
	  }
	  return new String(c);
  }
}

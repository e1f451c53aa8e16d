/*
 * Gets the native window handle of an AWT Canvas. It locks the canvas's drawing surface and calls
 * a no-argument getter, found by reflection on the surface's runtime class, then widens its
 * Integer result to long. Any failure during the lookup gives 0.
 */
package com.lantelio.jintegra;

import java.awt.Canvas;
import java.lang.reflect.Method;

class WindowsCanvasHandle implements WindowsHandleGettable
{
  /**
   * Kept between calls: when native support is off, the method returns the value stored by an
   * earlier call, or 0 if there was none.
   */
  private long handle;

  public long getHandleForCanvas(Canvas canvas)
  {
    DrawingSurface drawingSurface = new DrawingSurface(canvas);
    DrawingSurfaceInfo surfaceInfo = drawingSurface.getDrawingSurfaceInfo();

    if (surfaceInfo == null) {
      throw new RuntimeException(ErrorMessages.FAILED_TO_GET_DRAWING_SURFACE_INFO);
    }
    
    if (Dispatch.isNativeEnabled(true))
    {
      try {
        surfaceInfo.lock();

        Class surfaceClass;
        Method handleMethod;
        // the handle getter is looked up by reflection on the surface's runtime class
        if ((System.getProperty(decodeString("")).equals(decodeString(""))) || (System.getProperty(decodeString("")).equals(decodeString("")))) { 
          Class currentSurfaceClass = surfaceInfo.getSurface().getClass();
          Class[] emptyArgTypes = new Class[0];
          Method currentHandleMethod = currentSurfaceClass.getMethod(decodeString(""), emptyArgTypes);
          handle = ((Integer)currentHandleMethod.invoke(surfaceInfo.getSurface(), null)).longValue();
          // With Dispatch.flowFlag set, the lookup is done again and its result replaces the
          // first.
          if (Dispatch.flowFlag) {
            surfaceClass = surfaceInfo.getSurface().getClass();
            emptyArgTypes = new Class[0];
            handleMethod = surfaceClass.getMethod(decodeString(""), emptyArgTypes);
            handle = ((Integer)handleMethod.invoke(surfaceInfo.getSurface(), null)).longValue();
          }
        } else {
          surfaceClass = surfaceInfo.getSurface().getClass();
          Class[] emptyArgTypes = new Class[0];
          handleMethod = surfaceClass.getMethod(decodeString(""), emptyArgTypes);
          handle = ((Integer)handleMethod.invoke(surfaceInfo.getSurface(), null)).longValue();
        }
      } catch (Throwable ex) {
        surfaceInfo.unlock();
        return 0;
      }
      
      surfaceInfo.unlock();
    }
    
    return handle;
  }
  

  private static String decodeString(String s) {
    char[] c = s.toCharArray();
    for (int i = 0, n = c.length; i < n; i++) {
      c[i] = (char) (c[i] ^ decodeChar(i%5));
    }
    return new String(c);
  }
  private static int decodeChar (int c) {
    switch (c) {
    case 0:
      return 30;
    case 1:
      return 20;
    case 2:
      return 35;
    case 3:
      return 26;
    default:
      return 106;
    }
  }

}

package com.lantelio.jintegra;

import java.awt.Component;

/* Stand-in for sun.awt.DrawingSurfaceInfo of JDK 1.1 (see DrawingSurface). There is no native
   surface to lock here; the surface is the component itself, which has no window-handle getter. */
class DrawingSurfaceInfo
{
  private Component surface;

  DrawingSurfaceInfo(Component surface)
  {
    this.surface = surface;
  }

  void lock()
  {
  }

  void unlock()
  {
  }

  Object getSurface()
  {
    return surface;
  }
}

package com.lantelio.jintegra;

import java.awt.Component;

/* Stand-in for sun.awt.DrawingSurface, the JDK 1.1 drawing-surface interface of a component's peer.
   JDK 17 has neither it nor Component.getPeer(), and classes of package sun.awt on the class path
   are not loaded there, so this one lives beside its caller. It has a surface while the component
   has a window (is displayable). */
class DrawingSurface
{
  private Component component;

  DrawingSurface(Component component)
  {
    this.component = component;
  }

  DrawingSurfaceInfo getDrawingSurfaceInfo()
  {
    return component.isDisplayable() ? new DrawingSurfaceInfo(component) : null;
  }
}

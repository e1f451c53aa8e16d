/*
 * Declares a source of the native window handle of an AWT Canvas.
 */
package com.lantelio.jintegra;

import java.awt.Canvas;

interface WindowsHandleGettable
{
  long getHandleForCanvas(Canvas canvas);
}

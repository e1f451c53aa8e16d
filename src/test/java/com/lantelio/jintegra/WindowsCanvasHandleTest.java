package com.lantelio.jintegra;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Canvas;
import java.awt.Frame;

import org.junit.jupiter.api.Test;

// Opens a window: run under Xvfb. The handle needs Windows and the native library; here native mode is
// off, so a canvas with a window gets no handle (0), and one without a window has no drawing surface.
class WindowsCanvasHandleTest {
  @Test
  void handleOfACanvasOnThisMachine() {
    WindowsHandleGettable handles = new WindowsCanvasHandle();
    Canvas canvas = new Canvas();
    assertThrows(RuntimeException.class, () -> handles.getHandleForCanvas(canvas));

    Frame frame = new Frame();
    try {
      frame.add(canvas);
      frame.pack();
      assertEquals(0, handles.getHandleForCanvas(canvas));
    } finally {
      frame.dispose();
    }
  }
}

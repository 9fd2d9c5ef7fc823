package com.sun.awt;

import java.awt.Window;

/**
 * Stand-in for the JDK class of this name, removed in JDK 11, which Utilities uses for window fades.
 */
public final class AWTUtilities {
  public static void setWindowOpacity(Window window, float opacity) {
    window.setOpacity(opacity);
    }
}

package apple.awt;

import java.awt.Component;
import java.awt.Window;

/**
 * The peer of a Window: its native view is the window's content view.
 */
public class CWindow extends CPanel {
  public static CWindow create(Window w) {
    CWindow cw = new CWindow(w);
    cw.initPeer();
    return cw;
    }

  CWindow(Component c) {
    super(c);
    }
}

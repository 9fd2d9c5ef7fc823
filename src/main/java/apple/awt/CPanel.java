/*
 * Acts as the peer of a panel: create builds the Java object and then its native view. initPeer
 * makes that view from the target's bounds, enabled and visible flags, font, colors and cursor,
 * inside the parent peer's view. Insets are set to zero before the view exists. Validation and
 * layout notifications are accepted without doing any work.
 */
package apple.awt;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.Insets;
import java.awt.Panel;
import java.awt.Rectangle;
import java.awt.peer.PanelPeer;

public class CPanel extends ComponentModel implements PanelPeer {
  Insets fInsets;

  /**
   * The constructor makes no view, and the setters pass the view pointer, so initPeer must run
   * before any setter.
   */
  public static CPanel create(Panel p) {
    CPanel cp = new CPanel(p);
    cp.initPeer();
    return cp;
    }

  CPanel(Component c) {
    super(c);
    }

  /**
   * A native panel draws no border, so its insets are empty.
   */
  void initContainer() {
    fInsets = new Insets(0, 0, 0, 0);
    }

  protected long initPeer(long parentPtr) {
    // Sets up the insets first, so getInsets has a value once the view exists.
    initContainer();
    Rectangle r = fTarget.getBounds();
    // The final 0 passes no inner view.
    return createNativePanel(parentPtr, r.x, r.y, r.width, r.height, fTarget.isEnabled(), fTarget.isVisible(),
                             fTarget.getFont(), fTarget.getBackground(), fTarget.isBackgroundSet(),
                             fTarget.getForeground(), fTarget.isForegroundSet(), fTarget.getCursor(), 0);
    }

  protected native long createNativePanel(long parentPtr, int x, int y, int width, int height, boolean enabled, boolean visible,
                                          Font f, Color bg, boolean isBGSet, Color fg, boolean isFGSet, Cursor cursor, long innerView);

  protected native void setInnerView(long modelPtr, long innerView, boolean compatMode);

  public Insets getInsets() { return fInsets; }

  public void beginValidate() { }

  public void endValidate() { }

  public void beginLayout() { }

  public void endLayout() { }
}

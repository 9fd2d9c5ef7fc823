/*
 * Peer that mirrors an AWT Button in a native button. create builds the peer through initPeer,
 * which reads the target's bounds, state, colors, font, cursor and label in one native call. Later
 * label changes and size queries go to native code through the stored model pointer fModelPtr.
 */
package apple.awt;

import java.awt.Button;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.peer.ButtonPeer;

public class CButton extends ComponentModel implements ButtonPeer {

  public static CButton create(Button b) {
    CButton cb = new CButton(b);
    cb.initPeer();
    return cb;
    }

  CButton(Component c) {
    super(c);
    }

  /**
   * Returns the new native model pointer. Each color is passed along with whether it was
   * explicitly set on the target.
   */
  protected long initPeer(long parentPtr) {
    Rectangle r = fTarget.getBounds();
    return createNativeButton(parentPtr, r.x, r.y, r.width, r.height, fTarget.isEnabled(), fTarget.isVisible(),
                              fTarget.getFont(), fTarget.getBackground(), fTarget.isBackgroundSet(),
                              fTarget.getForeground(), fTarget.isForegroundSet(), fTarget.getCursor(),
                              ((Button)fTarget).getLabel());
    }

  protected native long createNativeButton(long parentPtr, int x, int y, int width, int height, boolean enabled, boolean visible,
                                           Font f, Color bg, boolean isBGSet, Color fg, boolean isFGSet, Cursor cursor, String label);

  public void setLabel(String label) {
    _setLabel(fModelPtr, label);
    }

  private native void _setLabel(long modelPtr, String label);

  public boolean handlesWheelScrolling() { return false; }

  /**
   * Focusable only while the toolkit allows keyboard navigation.
   */
  public boolean isFocusable() { return CToolkit.allowKeyboardNavigation(); }
  
  /**
   * Sizes come from the native control, not from the target's own size.
   */
  public Dimension getMinimumSize() { return _getMinimumSize(fModelPtr); }
   
  private native Dimension _getMinimumSize(long modelPtr);
  
  public Dimension getPreferredSize() { return _getPreferredSize(fModelPtr); }
   
  private native Dimension _getPreferredSize(long modelPtr);
}

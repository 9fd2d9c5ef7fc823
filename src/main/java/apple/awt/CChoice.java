/*
 * Choice peer that keeps a native popup in step with the target's item list. initPeer creates the
 * native control, copies every current item in order and then the selection, all through the new
 * pointer before returning it. Afterwards add, remove, removeAll and select pass each edit
 * straight to native code through fModelPtr, so the native list follows the calls made on the
 * target.
 */
package apple.awt;

import java.awt.Choice;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.peer.ChoicePeer;

public class CChoice extends ComponentModel implements ChoicePeer {

  public static CChoice create(Choice c) {
    CChoice c1 = new CChoice(c);
    c1.initPeer();
    return c1;
    }
  
  CChoice(Component c) {
    super(c);
    }
  
  protected long initPeer(long parentPtr) {
    Rectangle r = fTarget.getBounds();
    long myModelPtr = createNativeChoice(parentPtr, r.x, r.y, r.width, r.height, fTarget.isEnabled(), fTarget.isVisible(),
                                         fTarget.getFont(), fTarget.getBackground(), fTarget.isBackgroundSet(),
                                         fTarget.getForeground(), fTarget.isForegroundSet(), fTarget.getCursor());
    Choice c = (Choice)fTarget;
    int count = c.getItemCount();
    // Each item goes in at its own index, so for items A, B, C the calls are (A,0), (B,1), (C,2)
    // and the order matches the target.
    for (int i = 0; i < count; i++) {
      _add(myModelPtr, c.getItem(i), i);
      }
    // The selection is set only after every item exists; for an empty Choice getSelectedIndex
    // returns -1, which is passed through unchanged.
    _select(myModelPtr, c.getSelectedIndex());
    return myModelPtr;
    }
  
  protected native long createNativeChoice(long parentPtr, int x, int y, int width, int height, boolean enabled, boolean visible,
                                           Font f, Color bg, boolean isBGSet, Color fg, boolean isFGSet, Cursor cursor);

  public Dimension getMinimumSize() { return _getMinimumSize(fModelPtr); }

  private native Dimension _getMinimumSize(long modelPtr);

  /**
   * Unlike the button and checkbox peers, this one reports that it handles mouse wheel scrolling.
   */
  public boolean handlesWheelScrolling() { return true; }

  public boolean isFocusable() { return CToolkit.allowKeyboardNavigation(); }
  
  /**
   * The index is the insertion position and is passed through unchanged.
   */
  public void add(String item, int index) {
    _add(fModelPtr, item, index);
    }

  private native void _add(long modelPtr, String item, int index);

  public void remove(int index) {
    _remove(fModelPtr, index);
    }
    
  private native void _remove(long modelPtr, int index);
    
  public void removeAll() {
    _removeAll(fModelPtr);
    }
    
  private native void _removeAll(long modelPtr);
  
  public void select(int index) {
    _select(fModelPtr, index);
    }
  
  private native void _select(long modelPtr, int index);
}

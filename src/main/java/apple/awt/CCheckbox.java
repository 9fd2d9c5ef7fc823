/*
 * Checkbox peer built on the button peer. initPeer creates a native checkbox seeded with the
 * target's label and checked state, then attaches the target's group if it has one. Later state,
 * group and label changes go to native code through fModelPtr. It declares its own private natives
 * because the button peer's are private and cannot be reached from here.
 */
package apple.awt;

import java.awt.Checkbox;
import java.awt.CheckboxGroup;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.peer.CheckboxPeer;

public class CCheckbox extends CButton implements CheckboxPeer {
  public static CCheckbox create(Checkbox c) {
    CCheckbox ccb = new CCheckbox(c);
    ccb.initPeer();
    return ccb;
    }

  CCheckbox(Component c) {
    super(c);
    }
  
  protected long initPeer(long parentPtr) {
    Rectangle r = fTarget.getBounds();
    long myPtr = createNativeCheckbox(parentPtr, r.x, r.y, r.width, r.height, fTarget.isEnabled(), fTarget.isVisible(),
                                   fTarget.getFont(), fTarget.getBackground(), fTarget.isBackgroundSet(),
                                   fTarget.getForeground(), fTarget.isForegroundSet(), fTarget.getCursor(), ((Checkbox)fTarget).getLabel(),
                                   ((Checkbox)fTarget).getState());
    // The group is applied to myPtr, the pointer just created, because that pointer is only handed
    // back to the caller after this step.
    CheckboxGroup cbg = ((Checkbox)fTarget).getCheckboxGroup();
    // A null group means a standalone checkbox, so nothing is sent.
    if (cbg != null) {
      _setCheckboxGroup(myPtr, cbg);
      }
    return myPtr;
    }
  
  protected native long createNativeCheckbox(long parentPtr, int x, int y, int width, int height, boolean enabled, boolean visible,
                                           Font f, Color bg, boolean isBGSet, Color fg, boolean isFGSet, Cursor cursor,
                                           String label, boolean state);
  
  public void setState(boolean state) {
    _setState(fModelPtr, state);
    }

  private native void _setState(long modelPtr, boolean state);
  
  public void setCheckboxGroup(CheckboxGroup grp) {
    _setCheckboxGroup(fModelPtr, grp);
    }
  
  private native void _setCheckboxGroup(long modelPtr, CheckboxGroup grp);
  
  /**
   * Overrides the button version so the call binds to this class's own native label setter.
   */
  public void setLabel(String label) {
    _setLabel(fModelPtr, label);
    }
 
  private native void _setLabel(long modelPtr, String label);

  public boolean handlesWheelScrolling() { return false; }
  
  public boolean isFocusable() { return CToolkit.allowKeyboardNavigation(); }
}

/*
 * Registers a peer's native view, found by its model pointer, as the native side of an AWT
 * DropTarget, and unregisters it on dispose.
 */
package apple.awt;

import java.awt.Component;
import java.awt.dnd.DropTarget;

/**
 * A peer's native view registered as a drop target.
 */
public class CDropTarget {
  private long fModelPtr;

  static CDropTarget createDropTarget(DropTarget dropTarget, Component component, CComponent peer) {
    CDropTarget cdt = new CDropTarget();
    // The peer must be a ComponentModel, or the cast throws ClassCastException.
    cdt.fModelPtr = ((ComponentModel)peer).fModelPtr;
    _register(cdt.fModelPtr, dropTarget);
    return cdt;
    }

  private static native void _register(long modelPtr, DropTarget dropTarget);

  /**
   * Zeroing the pointer under the lock makes a later dispose do nothing, so unregistering happens
   * at most once.
   */
  public synchronized void dispose() {
    if (fModelPtr != 0) {
      _unregister(fModelPtr);
      fModelPtr = 0;
      }
    }

  private static native void _unregister(long modelPtr);
}

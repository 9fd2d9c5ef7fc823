/*
 * Serves as the base for peers backed by a native view. The constructor records the target,
 * initPeer creates the view inside the parent's view, and each setter shown forwards its value to
 * a native method together with the stored pointer. disposeImpl frees the view and zeroes the
 * pointer. All instances share one CGraphicsConfig for the configuration and volatile images.
 * Focus, wheel scrolling, events, paint coalescing, flipping, shape and z-order calls are answered
 * with false or ignored.
 */
package apple.awt;

import java.awt.AWTEvent;
import java.awt.BufferCapabilities;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.GraphicsConfiguration;
import java.awt.ImageCapabilities;
import java.awt.Point;
import java.awt.Transparency;
import java.awt.event.PaintEvent;
import java.awt.image.VolatileImage;
import java.awt.peer.ComponentPeer;

import sun.awt.AWTAccessor;
import sun.awt.image.SunVolatileImage;
import sun.java2d.pipe.Region;

/**
 * A peer backed by a native view, whose pointer is fModelPtr.
 */
public abstract class ComponentModel extends CComponent {
  /**
   * Shared by every peer, so all of them report the same screen configuration.
   */
  private static final CGraphicsConfig sGraphicsConfig = new CGraphicsConfig();

  /**
   * 0 means no view: either it has not been made yet or it has already been disposed.
   */
  long fModelPtr = 0;

  /**
   * Only records the target; the subclass's create method calls initPeer afterwards.
   */
  ComponentModel(Component c) {
    fTarget = c;
    }

  /**
   * The native view is made inside the view of the parent's peer, when that peer has one.
   */
  protected void initPeer() {
    // A top-level target, an unattached parent, or a parent whose peer is of another kind all give
    // 0, so a parent must be attached before its child is made for the views to nest.
    ComponentPeer parent = (fTarget.getParent() == null) ? null : AWTAccessor.getComponentAccessor().getPeer(fTarget.getParent());
    fModelPtr = initPeer((parent instanceof ComponentModel) ? ((ComponentModel)parent).fModelPtr : 0);
    }

  protected abstract long initPeer(long parentPtr);

  public void setVisible(boolean v) {
    _setVisible(fModelPtr, v);
    }

  private native void _setVisible(long modelPtr, boolean v);

  public void setEnabled(boolean e) {
    _setEnabled(fModelPtr, e);
    }

  private native void _setEnabled(long modelPtr, boolean e);

  /**
   * The op flag is ignored, and all four values are always sent together.
   */
  public void setBounds(int x, int y, int width, int height, int op) {
    _setBounds(fModelPtr, x, y, width, height);
    }

  private native void _setBounds(long modelPtr, int x, int y, int width, int height);

  public void setForeground(Color c) {
    _setForeground(fModelPtr, c);
    }

  private native void _setForeground(long modelPtr, Color c);

  public void setBackground(Color c) {
    _setBackground(fModelPtr, c);
    }

  private native void _setBackground(long modelPtr, Color c);

  public void setFont(Font f) {
    _setFont(fModelPtr, f);
    }

  private native void _setFont(long modelPtr, Font f);

  public void updateCursorImmediately() {
    // The cursor is read from the target at call time rather than passed in.
    _updateCursorImmediately(fModelPtr, fTarget.getCursor());
    }

  private native void _updateCursorImmediately(long modelPtr, Cursor cursor);

  public Point getLocationOnScreen() { return _getLocationOnScreen(fModelPtr); }

  private native Point _getLocationOnScreen(long modelPtr);

  protected void disposeImpl() {
    // The pointer is cleared after freeing, so a second dispose passes 0 to the native call.
    _dispose(fModelPtr);
    fModelPtr = 0;
    }

  private native void _dispose(long modelPtr);

  public GraphicsConfiguration getGraphicsConfiguration() { return sGraphicsConfig; }

  /**
   * Volatile images here are never accelerated, so they are made on the peer's configuration without acceleration.
   */
  public VolatileImage createVolatileImage(int width, int height) {
    return new SunVolatileImage(getGraphicsConfiguration(), width, height, Transparency.OPAQUE, new ImageCapabilities(false));
    }

  /**
   * Base peers refuse focus.
   */
  public boolean isFocusable() { return false; }

  public boolean handlesWheelScrolling() { return false; }

  public void handleEvent(AWTEvent e) { }

  public void coalescePaintEvent(PaintEvent e) { }

  public void flip(int x1, int y1, int x2, int y2, BufferCapabilities.FlipContents flipAction) { }

  public void applyShape(Region shape) { }

  public void setZOrder(ComponentPeer above) { }

  public boolean updateGraphicsData(GraphicsConfiguration gc) { return false; }
}

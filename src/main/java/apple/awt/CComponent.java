/*
 * Abstract base for heavyweight component peers; most queries go to the target Component or to the
 * toolkit. A focus request first tries a synchronous lightweight transfer in native code and only
 * then makes a native focus request. Drop support counts registered DropTargets and keeps one
 * CDropTarget, creating it when the count goes from 0 to 1 and disposing it when the count returns
 * to 0. The enclosing window peer is found lazily and cached in fContainingWindow.
 */
package apple.awt;

import java.awt.AWTEvent;
import java.awt.AWTException;
import java.awt.BufferCapabilities;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.GraphicsConfiguration;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.dnd.DropTarget;
import java.awt.dnd.peer.DropTargetPeer;
import java.awt.event.FocusEvent;
import java.awt.image.ColorModel;
import java.awt.image.ImageObserver;
import java.awt.image.ImageProducer;
import java.awt.peer.ComponentPeer;
import java.awt.peer.ContainerPeer;

import sun.awt.AWTAccessor;
import sun.awt.DisplayChangedListener;
import sun.java2d.opengl.CGLGraphicsConfig;

public abstract class CComponent extends PeerImpl<Component> 
                                 implements DropTargetPeer, ComponentPeer, DisplayChangedListener {

  /**
   * The walk starts from the parent, not the target itself, so a Window target looks for an
   * enclosing Window. While the cached value is non-null the walk is skipped, so later changes in
   * the parent chain are not seen here.
   */
  public CWindow getCWindowContainer() {
    if (fContainingWindow == null) {
      Component c = fTarget.getParent();
      while ((c != null) && !(c instanceof Window)) {
        c = c.getParent();
      }
      fContainingWindow = (CWindow)AWTAccessor.getComponentAccessor().getPeer(c);
    }
    return fContainingWindow;
  }

  public final boolean isObscured() { return false; }

  public final boolean canDetermineObscurity() { return false; }

  public final boolean requestFocus(Component lightweightChild, boolean temporary,
                                 boolean focusedWindowChangeAllowed, long time, FocusEvent.Cause cause)
  {
    // If native code completes the transfer to the lightweight child at once, success is reported
    // without a native focus request.
    if (processSynchronousLightweightTransfer(fTarget, lightweightChild, temporary, 
                                              focusedWindowChangeAllowed, time)) {
      return true;
    }
    return _requestFocus(lightweightChild, temporary, focusedWindowChangeAllowed, time, cause);
  }

  native private boolean _requestFocus(Component lightweightChild, boolean temporary,
                                 boolean focusedWindowChangeAllowed, long time, FocusEvent.Cause cause);
  
  native private boolean processSynchronousLightweightTransfer(Component heavyweight,
                                                              Component descendant,
                                                              boolean temporary,
                                                              boolean focusedWindowChangeAllowed,
                                                              long time);
  
  public void paint(Graphics g) { fTarget.paint(g); }
  
  public void print(Graphics g) { fTarget.print(g); }
  
  public boolean shouldClearRectBeforePaint() { 
    // True only for an OpenGL CGL configuration.
    if (getGraphicsConfiguration() instanceof CGLGraphicsConfig) return true;
    return false;
    }
  
  public void reparent(ContainerPeer newContainer) { }
  
  public boolean isReparentSupported() { return false; }
  
  public void layout() { }
  
  public Rectangle getBounds() { return fTarget.getBounds(); }
  
  /**
   * Preferred size is the minimum size, which defaults to the target's current size; a subclass
   * that overrides getMinimumSize therefore also changes the preferred size.
   */
  public Dimension getPreferredSize() { return getMinimumSize(); }

  public Dimension getMinimumSize() { return fTarget.getSize(); }

  public final ColorModel getColorModel() {
    GraphicsConfiguration gc = getGraphicsConfiguration();
    // null while the peer has no graphics configuration.
    if (gc != null) return gc.getColorModel();
    return null;
    }

  public final Toolkit getToolkit() { return CToolkit.sToolkit; }
  
  public Graphics getGraphics() {
    CToolkit.notImplemented();
    return null;
    }
  
  public final FontMetrics getFontMetrics(Font f) { return Toolkit.getDefaultToolkit().getFontMetrics(f); }
  
  public final Image createImage(ImageProducer prod) { return getToolkit().createImage(prod); }
  
  public final Image createImage(int w, int h) {
    // Casts the configuration to CGraphicsConfig, so any other kind throws ClassCastException. The
    // accelerated image is created for fTarget.
    return ((CGraphicsConfig)getGraphicsConfiguration()).createAcceleratedImage(fTarget, w, h);
    }
  
  public final boolean prepareImage(Image img, int w, int h, java.awt.image.ImageObserver o) { return getToolkit().prepareImage(img, w, h, o); }
  
  public final int checkImage(Image img, int w, int h, java.awt.image.ImageObserver o) { return getToolkit().checkImage(img, w, h, o); }
  
  /**
   * Posts to the AppContext that owns the target, not to the caller's context.
   */
  final void postEvent(AWTEvent e) { CToolkit.postEvent(CToolkit.targetToAppContext(fTarget), e); }

  public synchronized void createBuffers(int numBuffers, BufferCapabilities caps) throws AWTException {
    }
  
  public synchronized void destroyBuffers() {
    }

  public Image getBackBuffer() {
    return null;
    }
  
  public void displayChanged() { }
  
  public void paletteChanged() { }

  /**
   * Cache for getCWindowContainer.
   */
  CWindow fContainingWindow = null;
  
  /**
   * Number of addDropTarget calls minus removeDropTarget calls.
   */
  private int fNumDropTargets = 0;
  private CDropTarget fDropTarget = null;
  
  // AWT dnd support
  public synchronized void addDropTarget(java.awt.dnd.DropTarget target) {
    // Only the first registration creates the drop target, and only its DropTarget argument is
    // used. A second DropTarget just raises the count to 2 and shares the same CDropTarget.
    if (++fNumDropTargets == 1) {
      if (fDropTarget != null) System.err.println("CComponent.addDropTarget(): current drop target is non-null.");
      fDropTarget = CDropTarget.createDropTarget(target, fTarget, this);
      }
    }

  public synchronized void removeDropTarget(java.awt.dnd.DropTarget target) {
    // Only a return to zero disposes it; removing one of two targets leaves the count at 1 and the
    // drop target in place.
    if (--fNumDropTargets == 0) {
      if (fDropTarget != null) {
        fDropTarget.dispose();
        fDropTarget = null;
        }
      else System.err.println("CComponent.removeDropTarget(): current drop target is null.");
      }
    }
  
}

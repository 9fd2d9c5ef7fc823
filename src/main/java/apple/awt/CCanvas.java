/*
 * Panel peer for a Canvas that may embed a native view handed in at creation. When that view
 * handle is nonzero, initPeer attaches it after the panel is built. Preferred and minimum size
 * then come from the Canvas target instead of the panel's own sizing. The native panel is created
 * with the same inner view handle.
 */
package apple.awt;

import java.awt.Canvas;
import java.awt.Dimension;
import java.awt.GraphicsConfiguration;
import java.awt.Rectangle;
import java.awt.peer.CanvasPeer;
import java.security.AccessController;

import sun.security.action.GetPropertyAction;

public class CCanvas extends CPanel implements CanvasPeer {
  /**
   * Native view handle supplied at creation; 0 means no embedded view, and the plain panel
   * behavior applies.
   */
  long fInnerView = 0;
  
  public static CCanvas create(Canvas c, long innerView) { 
    CCanvas cc = new CCanvas(c, innerView);
    cc.initPeer();
    return cc;
    }
  
  CCanvas(Canvas c, long innerView) { 
    super(c);
    fInnerView = innerView;
    }
  
  protected void initPeer() {
    // Runs first because setInnerView below reads fModelPtr.
    super.initPeer();
    if (fInnerView != 0) {
      // Compatibility mode defaults to on except for the QuickTime canvas; the system property overrides it
      boolean compatMode = !fTarget.getClass().getName().equals("quicktime.app.view.QTJavaCocoaCanvas");
      String compatModeProp = AccessController.doPrivileged(new GetPropertyAction("com.apple.eawt.CocoaComponent.CompatibilityMode"));
      if (compatModeProp != null) {
        // Only "true" (case-insensitive) turns compatibility mode on; any other value, such as
        // "yes", turns it off, even for canvases that default to on.
        compatMode = Boolean.valueOf(compatModeProp).booleanValue();
        }
      setInnerView(fModelPtr, fInnerView, compatMode);
      }
    }
  
  protected long initPeer(long parentPtr) {
    initContainer();
    Rectangle r = fTarget.getBounds();
    return createNativePanel(parentPtr, r.x, r.y, r.width, r.height, fTarget.isEnabled(), fTarget.isVisible(),
                             fTarget.getFont(), fTarget.getBackground(), fTarget.isBackgroundSet(),
                             fTarget.getForeground(), fTarget.isForegroundSet(), fTarget.getCursor(), fInnerView);
    }
  
  public Dimension getPreferredSize() {
    if (fInnerView != 0) return fTarget.getPreferredSize();
    return super.getPreferredSize();
    }
  
  public Dimension getMinimumSize() { 
    if (fInnerView != 0) return fTarget.getMinimumSize();
    return super.getMinimumSize();
    }

  /**
   * Returns the offered configuration unchanged instead of choosing another.
   */
  public GraphicsConfiguration getAppropriateGraphicsConfiguration(GraphicsConfiguration gc) { return gc; }
}

/*
 * Color subclass tied to a native color handle fNSColor, which dispose or finalization releases.
 * Equality and hashing look only at that handle, so two instances with the same handle are equal
 * whatever their Color components. Class initialization loads the awt library and creates the weak
 * map.
 */
package apple.awt;

import java.awt.Color;
import java.security.AccessController;
import java.util.Map;
import java.util.WeakHashMap;

import javax.swing.plaf.UIResource;

import sun.security.action.LoadLibraryAction;

public class CColor extends Color implements UIResource {

  static Map<CColor, Object> colorsToUpdate = null;

  private static native void _release(long nsColorPtr);
    
  /**
   * The base Color is opaque red, but getRGB reports argb instead, and argb starts at 0.
   */
  CColor() { super(255, 0, 0, 255); }
  
  //////////////////////////////////////////////////////////////////////////
  ///// PUBLIC METHODS
  /////
  //////////////////////////////////////////////////////////////////////////
  
  public int getRGB() { return argb; }

  public synchronized void dispose() {
    // Zeroing the handle means dispose followed by finalize releases it only once.
    if (fNSColor != 0) {
      _release(fNSColor);
      fNSColor = 0;
      }
    }

  synchronized long getNSColor() { return fNSColor; }

  protected void finalize() { dispose(); }
  
  public synchronized boolean equals(Object obj) {
    if (!(obj instanceof CColor)) return false;
    return ((CColor)obj).fNSColor == fNSColor;
    }
    
  /**
   * Keeps only the low 32 bits of the handle.
   */
  public synchronized int hashCode() { return (int)fNSColor; }
  
  //////////////////////////////////////////////////////////////////////////
  ///// MEMBER VARIABLES
  /////
  //////////////////////////////////////////////////////////////////////////

  long fNSColor;
  int argb;

  static {
    AccessController.doPrivileged(new LoadLibraryAction("awt"));
    
    // Weak keys let entries vanish once a color is no longer referenced elsewhere.
    colorsToUpdate = new WeakHashMap<CColor, Object>();
    }
}

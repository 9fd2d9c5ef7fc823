/*
 * Volatile-image surface manager that keeps acceleration off. It reports acceleration as disabled
 * and supplies no accelerated surface. Restore, flush, display-change and palette-change callbacks
 * all do nothing. It implements DisplayChangedListener but reacts to no display change.
 */
package apple.awt;

import sun.awt.DisplayChangedListener;
import sun.awt.image.SunVolatileImage;
import sun.awt.image.VolatileSurfaceManager;
import sun.java2d.SurfaceData;

public class OSXVolatileSurfaceManager extends VolatileSurfaceManager implements DisplayChangedListener {
   public OSXVolatileSurfaceManager(final SunVolatileImage vImg, final Object context) {
      super(vImg, context);
   }
	
   @Override
   protected boolean isAccelerationEnabled() {
      return false;
   }
	
   @Override
   protected SurfaceData initAcceleratedSurface() {
      return null;
   }
	
   @Override
   protected void restoreAcceleratedSurface() {
	      // No op.
   }

   /**
    * DisplayChangedListener implementation
    */
   @Override
   public void displayChanged() {
	      // No op.
   }
	
   /**
    * DisplayChangedListener implementation
    */
   @Override
   public void paletteChanged() {
	      // No op.
   }
	
   @Override
   public void flush() {
	      // No op.
   }
}

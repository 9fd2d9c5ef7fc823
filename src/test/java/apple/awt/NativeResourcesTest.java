/*
 * Checks the holders of native resources. Colors are compared and hashed by their native pointer
 * and are released once. The volatile surface manager stays on an unaccelerated buffered surface.
 * The AWT lock is a plain monitor on a private object.
 */
package apple.awt;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Color;
import java.awt.GraphicsConfiguration;
import java.awt.GraphicsEnvironment;
import java.awt.Transparency;
import java.awt.image.VolatileImage;
import java.lang.reflect.Field;

import org.junit.jupiter.api.Test;
import sun.awt.image.BufImgSurfaceData;
import sun.awt.image.SunVolatileImage;

class NativeResourcesTest {
  @Test
  void colorIsComparedAndHashedByItsNativePointerAndReleasedOnce() {
    CColor color = new CColor();
    CColor paint = new CColorPaint();
    color.argb = 0xff336699;
    // Both colors get the same pointer, so they must compare equal even though their classes
    // differ.
    color.fNSColor = 0x10000002aL;
    paint.fNSColor = 0x10000002aL;
    assertEquals(0xff336699, color.getRGB());
    assertEquals(color, paint);
    // 0x10000002a has 0x2a, which is 42, in its low 32 bits, so the expected hash keeps only the
    // low word.
    assertEquals(42, color.hashCode());
    // A plain Color with the same ARGB value is still a different object to a CColor.
    assertNotEquals(color, new Color(0xff336699));
    paint.fNSColor = 7;
    assertNotEquals(color, paint);

    color.dispose();
    // Disposing clears the pointer.
    assertEquals(0, color.getNSColor());
    // A second dispose of the same color must not fail.
    color.dispose();
    paint.dispose();
    // Once both are disposed, both pointers are 0, so the colors compare equal again.
    assertEquals(color, paint);
    }

  @Test
  void volatileImageIsNeverAcceleratedAndLivesOnItsBackupSurface() {
    GraphicsConfiguration gc = GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice().getDefaultConfiguration();
    OSXVolatileSurfaceManager manager = new OSXVolatileSurfaceManager(new SunVolatileImage(gc, 20, 10, Transparency.OPAQUE, null), null);
    manager.initialize();
    assertFalse(manager.getCapabilities(gc).isAccelerated());
    assertTrue(manager.getPrimarySurfaceData() instanceof BufImgSurfaceData);
    // Even after a flush, validate still reports IMAGE_OK against the same configuration.
    manager.validate(gc);
    manager.flush();
    assertEquals(VolatileImage.IMAGE_OK, manager.validate(gc));
    }

  @Test
  void awtLockHoldsTheLockHandedToNativeCode() throws Exception {
    // Reads the private static lock object by reflection, so the test can ask whether the current
    // thread holds its monitor.
    Field field = AWTLockAccess.class.getDeclaredField("sLock");
    field.setAccessible(true);
    Object lock = field.get(null);
    AWTLockAccess.awtLock();
    try {
      assertTrue(Thread.holdsLock(lock));
      }
    finally {
      AWTLockAccess.awtUnlock();
      }
    assertFalse(Thread.holdsLock(lock));
    }
}

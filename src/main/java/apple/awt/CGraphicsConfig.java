/*
 * Answers device, color model, transform and bounds queries by forwarding them to the default
 * configuration of the local default screen device. It also makes opaque off-screen images whose
 * pixels live in a Java raster.
 */
package apple.awt;

import java.awt.Component;
import java.awt.GraphicsConfiguration;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.Transparency;
import java.awt.geom.AffineTransform;
import java.awt.image.ColorModel;

import sun.awt.image.OffScreenImage;

/**
 * The configuration of the screen the peers draw on, which is the local display's default one.
 */
public class CGraphicsConfig extends GraphicsConfiguration {
  /**
   * Looked up once per instance when it is constructed; ComponentModel keeps one shared instance.
   */
  private final GraphicsConfiguration fScreen = GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice().getDefaultConfiguration();

  public GraphicsDevice getDevice() { return fScreen.getDevice(); }

  public ColorModel getColorModel() { return fScreen.getColorModel(); }

  public ColorModel getColorModel(int transparency) { return fScreen.getColorModel(transparency); }

  public AffineTransform getDefaultTransform() { return fScreen.getDefaultTransform(); }

  public AffineTransform getNormalizingTransform() { return fScreen.getNormalizingTransform(); }

  public Rectangle getBounds() { return fScreen.getBounds(); }

  /**
   * Makes a w by h writable raster from the opaque color model and wraps it in an OffScreenImage
   * for the target component.
   */
  Image createAcceleratedImage(Component target, int w, int h) {
    ColorModel cm = getColorModel(Transparency.OPAQUE);
    return new OffScreenImage(target, cm, cm.createCompatibleWritableRaster(w, h), cm.isAlphaPremultiplied());
    }
}

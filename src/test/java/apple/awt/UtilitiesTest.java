/*
 * Checks two Swing helpers. WindowFade reads fade settings from a window's root pane or from a
 * delegate component, and fades a window's opacity. ScaleIcon scales an icon's size and its
 * painting.
 */
package apple.awt;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Color;
import java.awt.Component;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.Window;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JWindow;

import org.junit.jupiter.api.Test;

class UtilitiesTest {
  @Test
  void fadeSettingsAreFoundOnTheRootPaneOrItsDelegate() {
    JFrame frame = new JFrame();
    // No fade property is set, so no fade is returned.
    assertNull(Utilities.WindowFade.getFadeForWindow(frame, true));
    frame.getRootPane().putClientProperty("apple.awt._windowFadeIn", Boolean.TRUE);
    Utilities.WindowFade in = Utilities.WindowFade.getFadeForWindow(frame, true);
    // Boolean TRUE asks for a fade-in, with the expected duration of 250.
    assertEquals(250, in.fadeDuration);
    assertTrue(in.visible);

    JComponent delegate = new JPanel();
    // A delegate component named on the root pane supplies the fade-out setting instead.
    frame.getRootPane().putClientProperty("apple.awt._windowFadeDelegate", delegate);
    delegate.putClientProperty("apple.awt._windowFadeOut", 100);
    assertEquals(100, Utilities.WindowFade.getFadeForWindow(frame, false).fadeDuration);
    delegate.putClientProperty("apple.awt._windowFadeOut", 0.5);
    // With 0.5 as the value, no fade is expected.
    assertNull(Utilities.WindowFade.getFadeForWindow(frame, false));

    // A plain Window has no root pane, so no fade is found.
    assertNull(Utilities.WindowFade.getFadeForWindow(new Window(new Frame()), true));
    }

  @Test
  void performFadesARealWindowsOpacity() {
    JWindow window = new JWindow();
    new Utilities.WindowFade(300, true).perform(window, 0.8f);
    // Fading in toward 0.8 should leave the opacity above 0.4 and no higher than 0.8.
    assertTrue(window.getOpacity() > 0.4f && window.getOpacity() <= 0.8f, "faded in to " + window.getOpacity());
    new Utilities.WindowFade(300, false).perform(window, 1f);
    // Fading out from 1 should bring the opacity below 0.5.
    assertTrue(window.getOpacity() < 0.5f, "faded out to " + window.getOpacity());
    }

  @Test
  void scaleIconScalesItsSizeAndPaintingThenRestoresTheGraphics() {
    Icon square = new Icon() {
      public int getIconWidth() { return 10; }
      public int getIconHeight() { return 15; }
      public void paintIcon(Component c, Graphics g, int x, int y) { g.fillRect(x, y, 10, 15); }
      };
    Utilities.ScaleIcon icon = new Utilities.ScaleIcon(square, 1.5f);
    // 10 × 1.5 is 15, and 15 × 1.5 is 22.5, which is expected to come out as 22.
    assertEquals(15, icon.getIconWidth());
    assertEquals(22, icon.getIconHeight());

    BufferedImage image = new BufferedImage(40, 40, BufferedImage.TYPE_INT_ARGB);
    Graphics2D g = image.createGraphics();
    g.setColor(Color.BLACK);
    g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_NEAREST_NEIGHBOR);
    AffineTransform before = g.getTransform();
    icon.paintIcon(null, g, 2, 2);
    // Scaling both the origin 2 and the 10 by 15 size by 1.5 covers x from 3 to 18 and y from 3 to
    // 25.5. That area holds (17,24) and leaves out (19,27) and (2,2).
    assertEquals(0xff000000, image.getRGB(17, 24));
    assertEquals(0, image.getRGB(19, 27));
    assertEquals(0, image.getRGB(2, 2));
    // Painting must restore the transform and the interpolation hint it found.
    assertEquals(before, g.getTransform());
    assertEquals(RenderingHints.VALUE_INTERPOLATION_NEAREST_NEIGHBOR, g.getRenderingHint(RenderingHints.KEY_INTERPOLATION));
    }
}

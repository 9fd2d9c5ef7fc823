/*
 * Fades windows in or out over time and draws an icon at a scaled size. WindowFade reads fade
 * settings from client properties on a window's root pane, or on a delegate component stored
 * there, and yields null when no fade applies. Otherwise the caller runs perform, which blocks the
 * calling thread while it steps the window's opacity every 30 ms. ScaleIcon reports scaled
 * dimensions and paints another icon by briefly changing the graphics transform and interpolation
 * hint.
 */
package apple.awt;

import com.sun.awt.AWTUtilities;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.Window;
import java.awt.geom.AffineTransform;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JRootPane;
import javax.swing.RootPaneContainer;

class Utilities {

    static class WindowFade {
        /**
         * Milliseconds, used as the divisor in both fade loops; the factory methods only create
         * positive values.
         */
        final long fadeDuration;
        /**
         * True fades in, false fades out.
         */
        final boolean visible;
        
        /**
         * Looks up the fade settings through the following client property keys:
         *               apple.awt._windowFadeDelegate (on the root pane)
         *               apple.awt._windowFadeIn ( Number or Boolean )
         *               apple.awt._windowFadeOut ( Number or Boolean )
         */
        static WindowFade getFadeForWindow(final Window window, final boolean visible) {
            // Only windows that have a root pane can carry the client properties, so other windows
            // get no fade.
            if (!(window instanceof RootPaneContainer)) {
                return null;
            }
            final JRootPane rp = ((RootPaneContainer)window).getRootPane();
            if (rp == null) {
                return null;
            }

            // A delegate stored on the root pane replaces the root pane as the source of settings;
            // if it is not a JComponent, getFadeFor returns null.
            final Object delegate = rp.getClientProperty("apple.awt._windowFadeDelegate");
            if (delegate != null) {
                return getFadeFor(window, delegate, visible);
            }
            return getFadeFor(window, rp, visible);
        }

        static WindowFade getFadeFor(final Window w, final Object delegate, final boolean visible) {
            if (delegate instanceof JComponent) {
                final JComponent delC = (JComponent)delegate;

                final Object prop = delC.getClientProperty(visible ? "apple.awt._windowFadeIn" : "apple.awt._windowFadeOut");
                if (prop != null) {
                    if (prop instanceof Number) {
                        final long duration = ((Number)prop).longValue();
                        // A duration of zero or less means no fade, so null is returned.
                        if (duration > 0) {
                            return new WindowFade(duration, visible);
                        }
                    } else if (prop instanceof Boolean) {
                        final boolean fade = ((Boolean)prop).booleanValue();
                        if (fade) {
                            // default duration in milliseconds
                            return new WindowFade(250, visible);
                        }
                    }
                }
            }
            return null;
        }

        public WindowFade(final long duration, final boolean visible) {
            this.fadeDuration = duration;
            this.visible = visible;
        }

        /**
         * Blocks the calling thread for about fadeDuration milliseconds.
         */
        public void perform(final Window w, final float startAlpha) {
            final long startTime = System.currentTimeMillis();
            final long endTime = startTime + fadeDuration;

            if (visible) {
                fadeInWindowSync(w, startTime, endTime, startAlpha);
            } else {
                fadeOutWindowSync(w, startTime, endTime, startAlpha);
            }
        }

        void fadeInWindowSync(final Window w, final long startTime, final long endTime, final float startAlpha) {
            long now = startTime;
            // An interrupt ends the fade early and leaves the opacity at its last step.
            try {
                while (now < endTime) {
                    // Opacity rises linearly from 0 toward startAlpha; e.g. with a 250 ms duration
                    // and startAlpha 1, 100 ms in gives 0.4. The loop exits without setting a
                    // value at endTime.
                    AWTUtilities.setWindowOpacity(w, startAlpha * (now - startTime) / fadeDuration);
                    Thread.sleep(30);
                    now = System.currentTimeMillis();
                }
            } catch (final InterruptedException e) {}
        }

        void fadeOutWindowSync(final Window w, final long startTime, final long endTime, final float startAlpha) {
            long now = startTime;
            try {
                while (now < endTime) {
                    // Each step uses the time read before the sleep, so the first step, about 30
                    // ms in, sets startAlpha itself; later, 200 ms into 250 with startAlpha 1
                    // gives 0.2.
                    Thread.sleep(30);
                    AWTUtilities.setWindowOpacity(w, startAlpha * (endTime - now) / fadeDuration);
                    now = System.currentTimeMillis();
                }
            } catch (final InterruptedException e) {}
        }

    }

    static class ScaleIcon implements Icon {
        final Icon icon;
        /**
         * Applied to both axes.
         */
        final float scale;

        public ScaleIcon(final Icon icon, final float scale) {
            this.icon = icon;
            this.scale = scale;
        }

        @Override
        public int getIconHeight() {
            // The cast truncates; e.g. 15 × 1.5 = 22.5 becomes 22.
            return (int)(icon.getIconHeight() * scale);
        }

        @Override
        public int getIconWidth() {
            return (int)(icon.getIconWidth() * scale);
        }

        @Override
        public void paintIcon(final Component c, final Graphics g, final int x, final int y) {
            final Graphics2D g2 = (Graphics2D)g;
            final AffineTransform oldXf = g2.getTransform();
            // The clone keeps the original transform for restoring at the end; the scale
            // multiplies onto it, so x and y are scaled too.
            final AffineTransform newXf = (AffineTransform)oldXf.clone();
            newXf.scale(scale, scale);
            g2.setTransform(newXf);
            final Object renderingHint = g2.getRenderingHint(RenderingHints.KEY_INTERPOLATION);
            g2.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BICUBIC);
            icon.paintIcon(c, g, x, y);
            // The previous hint is put back only if one was set; otherwise the bicubic hint stays
            // on the graphics.
            if (renderingHint != null) {
                g2.setRenderingHint(RenderingHints.KEY_INTERPOLATION, renderingHint);
            }
            g2.setTransform(oldXf);
        }

    }

}

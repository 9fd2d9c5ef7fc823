/*
 * Checks RuntimeOptions. The renderer and the two antialiasing settings are read from system
 * properties and cached until reset with -1. resetOptions parses and clamps its values and then
 * notifies listeners. Each AppContext gets its own options, and the color tray icon flag is
 * computed only once.
 */
package apple.awt;

import static org.junit.jupiter.api.Assertions.*;

import java.beans.PropertyChangeEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import sun.awt.SunToolkit;

class RuntimeOptionsTest {
  /**
   * Every property the tests touch; all of them are cleared after each test so none leaks into the
   * next.
   */
  static final String[] PROPERTIES = { "apple.awt.graphics.UseQuartz", "apple.awt.graphics.UseOpenGL", "swing.defaultlaf",
      "apple.awt.antialiasing", "com.apple.macosx.AntiAliasedGraphicsOn", "apple.awt.textantialiasing", "swing.aatext",
      "com.apple.macosx.AntiAliasedTextOn", "apple.awt.graphics.EnableLazyDrawingQueueSize", "apple.awt.graphics.LazyFlushingFPS",
      "apple.awt.AutoreleasePoolThreshold", "apple.awt.rendering", "apple.awt.fractionalmetrics", "apple.awt.interpolation",
      "apple.awt.graphics.OpenGLSwapInterval", "apple.awt.graphics.AdjustForJavaDrawing" };

  @AfterEach
  void clearProperties() {
    for (String p : PROPERTIES) System.clearProperty(p);
    // Passing -1 drops a cached value, so the next getter reads the properties again.
    RuntimeOptions.setRenderer(-1);
    RuntimeOptions.setAntialiasing(-1);
    RuntimeOptions.setTextAntialiasing(-1);
    }

  /**
   * A null value removes the property, so a test can write an unset property the same way as a set
   * one.
   */
  static void set(String property, String value) {
    if (value == null) System.clearProperty(property);
    else System.setProperty(property, value);
    }

  @Test
  void rendererComesFromTheQuartzAndOpenGLPropertiesAndIsCachedUntilSet() {
    // Starts uncached, so the first getter reads the Quartz property.
    RuntimeOptions.setRenderer(-1);
    set("apple.awt.graphics.UseQuartz", "TRUE");
    // Choosing Quartz also writes UseOpenGL as false.
    assertEquals(RuntimeOptions.kRenderering_Q2D, RuntimeOptions.getRenderer());
    assertEquals("false", System.getProperty("apple.awt.graphics.UseOpenGL"));
    set("apple.awt.graphics.UseQuartz", "false");
    // The property is now false, but the cached Q2D stays until the cache is dropped.
    assertEquals(RuntimeOptions.kRenderering_Q2D, RuntimeOptions.getRenderer());

    RuntimeOptions.setRenderer(-1);
    // After the reset, UseQuartz false gives XImage.
    assertEquals(RuntimeOptions.kRenderering_XImage, RuntimeOptions.getRenderer());
    RuntimeOptions.setRenderer(-1);
    set("apple.awt.graphics.UseQuartz", null);
    // With UseQuartz absent, XImage is chosen as well, and the property is written back as false.
    assertEquals(RuntimeOptions.kRenderering_XImage, RuntimeOptions.getRenderer());
    assertEquals("false", System.getProperty("apple.awt.graphics.UseQuartz"));

    RuntimeOptions.setRenderer(-1);
    set("apple.awt.graphics.UseOpenGL", "true");
    // UseOpenGL true picks OpenGL and sets the default look and feel to Metal.
    assertEquals(RuntimeOptions.kRenderering_OpenGL, RuntimeOptions.getRenderer());
    assertEquals("javax.swing.plaf.metal.MetalLookAndFeel", System.getProperty("swing.defaultlaf"));

    // Setting a renderer directly writes both properties to match it.
    RuntimeOptions.setRenderer(RuntimeOptions.kRenderering_Q2D);
    assertEquals("true", System.getProperty("apple.awt.graphics.UseQuartz"));
    assertEquals("false", System.getProperty("apple.awt.graphics.UseOpenGL"));
    }

  /**
   * One test, because the fallback to no graphics setting at all turns text antialiasing to Auto
   * for the rest of the run.
   */
  @Test
  void antialiasingFollowsItsPropertiesInOrderAndIsCached() {
    set("apple.awt.antialiasing", "on");
    // Graphics antialiasing is read from apple.awt.antialiasing on first use and then cached.
    assertEquals(RuntimeOptions.kAntialias_On, RuntimeOptions.getAntialiasing());
    set("apple.awt.antialiasing", "off");
    // Still On, because the cached value is not read again.
    assertEquals(RuntimeOptions.kAntialias_On, RuntimeOptions.getAntialiasing());
    // With no text property set, text antialiasing comes out On, the same as the graphics setting.
    assertEquals(RuntimeOptions.kAntialias_On, RuntimeOptions.getTextAntialiasing());

    RuntimeOptions.setTextAntialiasing(-1);
    set("apple.awt.textantialiasing", "off");
    // An explicit off for text gives Off.
    assertEquals(RuntimeOptions.kAntialias_Off, RuntimeOptions.getTextAntialiasing());
    RuntimeOptions.setTextAntialiasing(-1);
    set("apple.awt.textantialiasing", "maybe");
    set("swing.aatext", "false");
    // An unrecognized text value still gives On, even though swing.aatext says false.
    assertEquals(RuntimeOptions.kAntialias_On, RuntimeOptions.getTextAntialiasing());
    RuntimeOptions.setTextAntialiasing(-1);
    set("apple.awt.textantialiasing", null);
    // With apple.awt.textantialiasing gone, swing.aatext false is used and gives Off.
    assertEquals(RuntimeOptions.kAntialias_Off, RuntimeOptions.getTextAntialiasing());
    RuntimeOptions.setTextAntialiasing(-1);
    set("swing.aatext", null);
    set("com.apple.macosx.AntiAliasedTextOn", "false");
    // Next in line, com.apple.macosx.AntiAliasedTextOn false gives Off.
    assertEquals(RuntimeOptions.kAntialias_Off, RuntimeOptions.getTextAntialiasing());

    RuntimeOptions.setAntialiasing(-1);
    set("apple.awt.antialiasing", null);
    set("com.apple.macosx.AntiAliasedGraphicsOn", "true");
    // With apple.awt.antialiasing gone, com.apple.macosx.AntiAliasedGraphicsOn true gives On.
    assertEquals(RuntimeOptions.kAntialias_On, RuntimeOptions.getAntialiasing());

    RuntimeOptions.setAntialiasing(-1);
    RuntimeOptions.setTextAntialiasing(-1);
    set("com.apple.macosx.AntiAliasedGraphicsOn", null);
    set("com.apple.macosx.AntiAliasedTextOn", null);
    // With nothing set, graphics antialiasing is Off and text antialiasing is Auto.
    assertEquals(RuntimeOptions.kAntialias_Off, RuntimeOptions.getAntialiasing());
    assertEquals(RuntimeOptions.kAntialias_Auto, RuntimeOptions.getTextAntialiasing());
    }

  @Test
  void resetOptionsParsesAndClampsThenNotifiesListeners() {
    RuntimeOptions options = new RuntimeOptions();
    List<PropertyChangeEvent> events = new ArrayList<>();
    // Collects every PropertyChangeEvent the options fire.
    options.addPropertyChangeListener(events::add);
    set("apple.awt.graphics.EnableLazyDrawingQueueSize", "5000");
    set("apple.awt.graphics.LazyFlushingFPS", "0");
    set("apple.awt.AutoreleasePoolThreshold", "200000");
    set("apple.awt.rendering", "quality");
    set("apple.awt.fractionalmetrics", "on");
    set("apple.awt.interpolation", "BiCubic");
    // Expected results: 5000 is brought down to 3125, an FPS of 0 is raised to 1, and a threshold
    // of 200000 is cut to 100000. quality and on both map to On, and BiCubic maps to 2.
    options.resetOptions();
    assertEquals(3125, options.EnableLazyDrawingQueueSize);
    assertEquals(1, options.LazyFlushingFPS);
    assertEquals(100000, options.AutoreleasePoolThreshold);
    assertEquals(RuntimeOptions.kMeasurement_On, options.Rendering);
    assertEquals(RuntimeOptions.kMeasurement_On, options.FractionalMetrics);
    assertEquals(2, options.Interpolation);
    // The whole reset fires one event, named after the class.
    assertEquals(1, events.size());
    assertEquals("apple.awt.RuntimeOptions", events.get(0).getPropertyName());

    set("apple.awt.graphics.EnableLazyDrawingQueueSize", "1");
    set("apple.awt.AutoreleasePoolThreshold", "-5");
    set("apple.awt.rendering", "speed");
    set("apple.awt.fractionalmetrics", null);
    set("apple.awt.interpolation", "smooth");
    set("apple.awt.graphics.OpenGLSwapInterval", "12px");
    // Low values are raised: 1 becomes 2 and -5 becomes 0. speed maps to Speed, an absent
    // fractional metrics to Off, an unknown interpolation to -1 and the unparsable 12px swap
    // interval to 1.
    options.resetOptions();
    assertEquals(2, options.EnableLazyDrawingQueueSize);
    assertEquals(0, options.AutoreleasePoolThreshold);
    assertEquals(RuntimeOptions.kRendering_Speed, options.Rendering);
    assertEquals(RuntimeOptions.kMeasurement_Off, options.FractionalMetrics);
    assertEquals(-1, options.Interpolation);
    assertEquals(1, options.OpenGLSwapInterval);

    set("apple.awt.AutoreleasePoolThreshold", "lots");
    // An unparsable threshold gives 1000.
    options.resetOptions();
    assertEquals(1000, options.AutoreleasePoolThreshold);
    }

  @Test
  void eachAppContextHasItsOwnOptions() throws Exception {
    RuntimeOptions mine = RuntimeOptions.getCurrentOptions();
    AtomicReference<RuntimeOptions> other = new AtomicReference<>();
    // A thread in a new thread group creates its own AppContext there, so it must get a different
    // options object while this thread keeps its own.
    Thread thread = new Thread(new ThreadGroup("other"), () -> {
      SunToolkit.createNewAppContext();
      other.set(RuntimeOptions.getCurrentOptions());
      });
    thread.start();
    thread.join();
    assertNotNull(other.get());
    assertNotSame(mine, other.get());
    assertSame(mine, RuntimeOptions.getCurrentOptions());
    }

  @Test
  void colorTrayIconsAreComputedOnce() {
    RuntimeOptions options = new RuntimeOptions();
    // The flag is turned off before the first call, so the first result is false.
    options.AdjustForJavaDrawing = false;
    assertFalse(options.getColorSystemTrayIconsEnabled());
    set("apple.awt.graphics.AdjustForJavaDrawing", "true");
    // A property set after the first call has no effect, because the value was already computed.
    assertFalse(options.getColorSystemTrayIconsEnabled());
    }
}

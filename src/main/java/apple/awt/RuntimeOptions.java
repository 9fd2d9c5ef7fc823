/*
 * Mac AWT graphics and window settings read from system properties, with one RuntimeOptions
 * instance per AppContext handed out by getCurrentOptions() from a weak map fronted by a one-entry
 * cache. Instance fields are filled by resetOptions(), which the constructor calls and which then
 * notifies registered listeners. The renderer choice lives in a static field shared by all
 * contexts. Antialiasing and text antialiasing are cached as Integers in the current AppContext.
 * getTextAntialiasing() calls getAntialiasing() first because that call sets the static flag the
 * text fallback depends on.
 */
package apple.awt;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.security.AccessController;
import java.security.PrivilegedAction;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Map;
import java.util.Vector;
import java.util.WeakHashMap;

import sun.awt.AppContext;
import sun.java2d.SunGraphics2D;
import sun.security.action.GetPropertyAction;

public class RuntimeOptions {

   /**
    * Cached renderer code, one of the kRenderering_ constants; -1 means getRenderer() has not
    * computed it yet, and once set it is returned without rereading any property.
    */
   private static int renderer = -1;

   /**
    * Read from apple.awt.graphics.OpenGLSwapInterval by resetOptions(); a missing or non-numeric
    * value gives 1, and no range is enforced.
    */
   public int OpenGLSwapInterval = 1;

   public final static int kRendering_Speed = 1;

   public static synchronized int getRenderer() {
      return getRenderer(null);
   }

   /**
    * Overrides the cached renderer; choosing Quartz also rewrites both properties so they agree
    * with the stored choice.
    */
   static void setRenderer(int inRenderer) {
      renderer = inRenderer;
      if (inRenderer == kRenderering_Q2D) {
         System.setProperty("apple.awt.graphics.UseQuartz", "true");
         System.setProperty("apple.awt.graphics.UseOpenGL", "false");
      }
   }
   
   /**
    * Resolves the renderer once and caches it: UseQuartz "true" gives Q2D, "false" or anything
    * else gives XImage, then UseOpenGL "true" overrides with OpenGL and forces Metal as the
    * default Swing look and feel. Example: with neither property set the result is XImage (2), and
    * both properties are written back as "false".
    */
   public static int getRenderer(final SunGraphics2D inGraphics) {
      if (renderer != -1) {
         return renderer;
      }

      final String UseQuartzStr = System.getProperty("apple.awt.graphics.UseQuartz");
      
      if (("false").equalsIgnoreCase(UseQuartzStr)) {
         renderer = kRenderering_XImage;
      } else if (("true").equalsIgnoreCase(UseQuartzStr)) {
         renderer = kRenderering_Q2D;
      } else {
         // An unset or unrecognised UseQuartz value falls back to XImage and records that choice
         // in the property.
         renderer = kRenderering_XImage;
         System.setProperty("apple.awt.graphics.UseQuartz", (renderer == kRenderering_Q2D) ? "true" : "false");
      }
	   
      final boolean UseOpenGL = "true".equalsIgnoreCase(System.getProperty("apple.awt.graphics.UseOpenGL"));
      if (UseOpenGL) {
         renderer = kRenderering_OpenGL;
         System.setProperty("swing.defaultlaf", "javax.swing.plaf.metal.MetalLookAndFeel");
         return renderer;
      } else {
         System.setProperty("apple.awt.graphics.UseOpenGL", (renderer == kRenderering_OpenGL) ? "true" : "false");
      }
	   
      return renderer;
   }
	
   
   /**
    * Cleared by getAntialiasing() when neither the current nor the deprecated antialiasing
    * property gives a recognised value; getTextAntialiasing() then falls back to Auto instead of
    * copying the general setting. Being static, one context's lookup affects every context.
    */
   private static boolean validAntialiasingProperty = true;

   public boolean ShowGrowBox;
   
   private static Object getAppContextProperty(final String property){
      return AppContext.getAppContext().get(property);
   }
   
   /**
    * Returns -1 when the context has no entry, which callers treat as not yet computed; a
    * non-Integer stored under the key would throw ClassCastException.
    */
   private static int getAppContextIntegerValue(final String property){
      final Integer value=(Integer)RuntimeOptions.getAppContextProperty(property);
      if(value==null) return -1;
      return value.intValue();
   }
   
   private static void setAppContextProperty(final String property, final Object value){
      AppContext.getAppContext().put(property,value);
   }

   /**
    * Stores the code in the current AppContext only, so later getAntialiasing() calls in that
    * context return it without reading properties.
    */
   static void setAntialiasing(int intValue) {
      setAppContextProperty("apple.awt.antialiasing", Integer.valueOf(intValue));
   }

   /**
    * Lookup order: the cached context value, then apple.awt.antialiasing "on"/"off", then the
    * deprecated com.apple.macosx.AntiAliasedGraphicsOn "true"/"false" with a warning on stderr,
    * else Off. The result is cached, so properties changed later are not seen. Example: with no
    * properties set it returns Off (1) and clears validAntialiasingProperty.
    */
   public static synchronized int getAntialiasing() {

      int intValue = RuntimeOptions.getAppContextIntegerValue("apple.awt.antialiasing");

      if (intValue != -1) {
         return intValue;
      }

      final String appleAntiProp = System.getProperty("apple.awt.antialiasing");
      
      if (("on").equalsIgnoreCase(appleAntiProp)) {
         intValue = kAntialias_On;
      } else if (("off").equalsIgnoreCase(appleAntiProp)) {
         intValue = kAntialias_Off;
      } else {
         // Read inside doPrivileged so the lookup is not refused under a security manager.
         final String propValue = RuntimeOptions.getPriviledgedProp("com.apple.macosx.AntiAliasedGraphicsOn");
         if (("true").equalsIgnoreCase(propValue)) {
            intValue = kAntialias_On;
            System.err.println("com.apple.macosx.AntiAliasedGraphicsOn has been deprecated. Please switch to apple.awt.Antialiasing.");
         } else if (("false").equalsIgnoreCase(propValue)) {
            System.err.println("com.apple.macosx.AntiAliasedGraphicsOn has been deprecated. Please switch to apple.awt.Antialiasing.");
            intValue = kAntialias_Off;
         } else {
            intValue = kAntialias_Off;
            validAntialiasingProperty = false;
         }
      }
      
      setAntialiasing(intValue);
      return intValue;
   }

   public static synchronized void setTextAntialiasing(int intValue) {
      setAppContextProperty("apple.awt.textantialiasing", Integer.valueOf(intValue));
   }

   /**
    * Uses the same cache pattern as getAntialiasing(). apple.awt.textantialiasing wins over
    * swing.aatext, and each accepts on/true or off/false. Next comes the deprecated
    * com.apple.macosx.AntiAliasedTextOn, and last a fallback tied to the general antialiasing
    * result.
    */
   public static synchronized int getTextAntialiasing() {

      int intValue = RuntimeOptions.getAppContextIntegerValue("apple.awt.textantialiasing");

      if (intValue != -1) {
         return intValue;
      }

      // Must run before the text properties are read, because it may clear
      // validAntialiasingProperty, which the final fallback checks.
      final int antialiasingOrig = RuntimeOptions.getAntialiasing();

      final String textAA = System.getProperty("apple.awt.textantialiasing");
      String swingAA = textAA;
      // Only a null property falls through to swing.aatext; an unrecognised
      // apple.awt.textantialiasing such as "yes" skips swing.aatext and goes straight to the
      // deprecated property.
      if (swingAA == null) {
         swingAA = RuntimeOptions.getPriviledgedProp("swing.aatext");
      }
      if (("on").equalsIgnoreCase(swingAA) || ("true").equalsIgnoreCase(swingAA)) {
         intValue = kAntialias_On;
      } else if (("off").equalsIgnoreCase(swingAA) || ("false").equalsIgnoreCase(swingAA)) {
         intValue = kAntialias_Off;
      } else {
         final String propValue = RuntimeOptions.getPriviledgedProp("com.apple.macosx.AntiAliasedTextOn");
         if (("true").equalsIgnoreCase(propValue)) {
            intValue = kAntialias_On;
            System.err.println("com.apple.macosx.AntiAliasedTextOn has been deprecated. Please switch to apple.awt.TextAntialiasing.");
         } else if (("false").equalsIgnoreCase(propValue)) {
            intValue = kAntialias_Off;
            System.err.println("com.apple.macosx.AntiAliasedTextOn has been deprecated. Please switch to apple.awt.TextAntialiasing.");
         } else {
            // Example: with no antialiasing properties at all, getAntialiasing() returns Off and
            // clears the flag, so text gets Auto (0). With apple.awt.antialiasing=on the flag is
            // not cleared by that lookup, so text follows as On (2).
            if (!validAntialiasingProperty) {
               intValue = kAntialias_Auto;
            } else {
               intValue = (antialiasingOrig == kAntialias_On) ? kAntialias_On : kAntialias_Off;
            }
         }
      }
      setTextAntialiasing(intValue);
      return intValue;
   }

   /**
    * These instance fields are overwritten by resetOptions(), which the constructor runs, so their
    * initializers matter only before that call.
    */
   public boolean EnableQ2DX = false;
   public boolean EnableDeferredUpdates = false;
   public boolean AdjustForJavaDrawing = true;
   public boolean OptimizeShapes = true;
   public boolean EnableLazyDrawing = true;
   
   /**
    * 3125 (5^5), the upper clamp applied to EnableLazyDrawingQueueSize.
    */
   public final static int EnableLazyDrawingQueueSizeMax = (int) Math.pow(5, 5);
   /**
    * 50 (2 * 5^2).
    */
   public final static int EnableLazyDrawingQueueSizeGrowFlush = 2 * (int) Math.pow(5, 2);
   /**
    * Clamped by resetOptions() to 2..3125, but only while lazy drawing is enabled; otherwise it
    * keeps its previous value.
    */
   public int EnableLazyDrawingQueueSize = 2;
   /**
    * Raised to at least 1 by resetOptions(), so 0 or a negative property value becomes 1.
    */
   public int LazyFlushingFPS = 60;

   /**
    * Static, so every instance's resetOptions() writes this one shared flag and the most recent
    * reset wins.
    */
   static boolean EnableLazyPixelConversion = true;

   public boolean RenderLine = true;
   public boolean RenderDrawRect = true;
   public boolean RenderFillRect = true;
   public boolean RenderDrawRoundRect = true;
   public boolean RenderFillRoundRect = true;
   public boolean RenderDrawOval = true;
   public boolean RenderFillOval = true;
   public boolean RenderDrawArc = true;
   public boolean RenderFillArc = true;
   public boolean RenderDrawPolygon = true;
   public boolean RenderFillPolygon = true;
   public boolean RenderDrawShape = true;
   public boolean RenderFillShape = true;
   public boolean RenderImage = true;
   public boolean RenderString = true;
   public boolean RenderGlyphs = true;
   public boolean RenderUnicodes = true;

   public boolean AlwaysUseCoreText = false;

   /* fullscreen modes */
   public boolean FullScreenCaptureAllDisplays = true;
   public boolean FullScreenUseFade = false;
   public boolean FullScreenHideCursor = false;
   public boolean FakeFullScreen = false;

   /* client properties */
   public int Rendering = kKeyValue_unspecified;
   public int FractionalMetrics = kMeasurement_Off;
   /**
    * Set by resetOptions(): 0 for nearest neighbour, 1 for bilinear, 2 for bicubic, -1 when unset
    * or unrecognised.
    */
   public int Interpolation = -1;

   /* safe window positioning */
   public boolean ForceSafeCreation = false;
   public boolean ForceSafeProgrammaticPositioning = false;
   public boolean ForceSafeUserPositioning = false;
   
   public boolean EnableColorSystemTrayIcons = false;
   /**
    * Marks that EnableColorSystemTrayIcons holds a computed value; resetOptions() does not clear
    * it, so the first computation stays for this instance.
    */
   boolean EnableColorSystemTrayIconsSet = false;

   /**
    * Clamped to 0..100000 when apple.awt.AutoreleasePoolThreshold is set; left as it is when the
    * property is unset.
    */
   public int AutoreleasePoolThreshold = 1000;

   public boolean UseBrushMetalLook = false;
   public boolean UseBrushMetalRounded = false;
   
   /**
    * Codes for Rendering and FractionalMetrics; kRendering_Speed (1) equals kMeasurement_Off, so
    * Rendering 1 means speed and 2 means quality.
    */
   public final static int kKeyValue_unspecified = 0;
   public final static int kMeasurement_Off = 1;
   public final static int kMeasurement_On = 2;
   
   /**
    * Renderer codes held in the static renderer field.
    */
   public final static int kRenderering_Q2D = 1;
   public final static int kRenderering_XImage = 2;
   public final static int kRenderering_OpenGL = 3;
   
   /**
    * Antialiasing codes stored per AppContext; getTextAntialiasing() is the only lookup here that
    * yields Auto.
    */
   public final static int kAntialias_Auto = 0;
   public final static int kAntialias_Off = 1;
   public final static int kAntialias_On = 2;

   /**
    * Listeners notified after each resetOptions(); duplicates are kept, and each registration
    * receives its own call.
    */
   private final Vector<PropertyChangeListener> fPropertyChangeListeners = new Vector<PropertyChangeListener>();

   public void addPropertyChangeListener(final PropertyChangeListener listener) {
      synchronized (this.fPropertyChangeListeners) {
         this.fPropertyChangeListeners.addElement(listener);
      }
   }

   /**
    * Calls listeners while holding the list's lock, so a concurrent addPropertyChangeListener()
    * waits until every listener has returned.
    */
   private void notifyPropertyChanged(final PropertyChangeEvent event) {
      synchronized (this.fPropertyChangeListeners) {
         final Enumeration<PropertyChangeListener> listeners = this.fPropertyChangeListeners.elements();
         while (listeners.hasMoreElements()) {
            final PropertyChangeListener listener = listeners.nextElement();
            listener.propertyChange(event);
         }
      }
   }

   /**
    * The fast path reads the one-entry cache once into a local, and since the pair is immutable
    * its context and options always match. On a miss it looks up or creates the options under the
    * map's lock, so each AppContext gets a single instance, and then replaces the cache pair.
    */
   public static RuntimeOptions getCurrentOptions() {
      final AppContext currentContext = AppContext.getAppContext();
      RuntimeOptions options;
      final MostRecentContextOptionsPair mostRecentPair = fMostRecentContextOptionsPair;

      if (mostRecentPair == null || mostRecentPair.fAppContext != currentContext) {
         synchronized (appContext2OptionsHash) {
            options = appContext2OptionsHash.get(currentContext);
            if (options == null) {
               options = new RuntimeOptions();
               appContext2OptionsHash.put(currentContext, options);
            }
         }
         fMostRecentContextOptionsPair = new MostRecentContextOptionsPair(currentContext, options);
      } else {
         options = mostRecentPair.fOptions;
      }

      return options;
   }

   /**
    * Calls resetOptions() so each new instance starts from the current system properties; no
    * listener is registered yet, so that first notification reaches no one.
    */
   public RuntimeOptions() {
      super();
      this.resetOptions();
   }

   /**
    * Matches "true"/"false" without regard to case; null or any other text, such as "yes", returns
    * def.
    */
   static boolean getBooleanValue(final String propertyName, final boolean def) {
      final String stringValue = System.getProperty(propertyName);
      if ("true".equalsIgnoreCase(stringValue))
         return true;
      if ("false".equalsIgnoreCase(stringValue))
         return false;
      return def;
   }

   /**
    * Null or non-numeric text such as "12a" returns def; "-5" parses to -5, and callers apply any
    * range themselves.
    */
   static int getIntegerValue(final String propertyName, final int def) {
      final String stringValue = System.getProperty(propertyName);
      try {
         return stringValue == null ? def : Integer.valueOf(stringValue).intValue();
      } catch (final NumberFormatException nfe) {
         return def;
      }
   }

   /**
    * Runs inside doPrivileged so the System.getProperty calls are allowed under a security
    * manager. The event fired at the end has the anonymous action as its source and null old and
    * new values, so it signals only that a reset happened.
    */
   public void resetOptions() {
      AccessController.doPrivileged(new PrivilegedAction<Object>() {
         @Override
         public Object run() {
            RuntimeOptions.this.OpenGLSwapInterval = RuntimeOptions.getIntegerValue("apple.awt.graphics.OpenGLSwapInterval", 1);
            RuntimeOptions.this.EnableQ2DX = RuntimeOptions.getBooleanValue("apple.awt.graphics.EnableQ2DX", false);
            RuntimeOptions.this.EnableDeferredUpdates = RuntimeOptions.getBooleanValue("apple.awt.graphics.EnableDeferredUpdates", false);
            RuntimeOptions.this.AdjustForJavaDrawing = RuntimeOptions.getBooleanValue("apple.awt.graphics.AdjustForJavaDrawing", true);
            RuntimeOptions.this.OptimizeShapes = RuntimeOptions.getBooleanValue("apple.awt.graphics.OptimizeShapes", true);

            RuntimeOptions.this.EnableLazyDrawing = RuntimeOptions.getBooleanValue("apple.awt.graphics.EnableLazyDrawing", true);
            if (RuntimeOptions.this.EnableLazyDrawing) {
               // Example: "1" becomes 2, "5000" becomes 3125, and "abc" falls back to 2.
               RuntimeOptions.this.EnableLazyDrawingQueueSize = RuntimeOptions.getIntegerValue("apple.awt.graphics.EnableLazyDrawingQueueSize", 2);
               RuntimeOptions.this.EnableLazyDrawingQueueSize = RuntimeOptions.this.EnableLazyDrawingQueueSize < 2 ? 2 : RuntimeOptions.this.EnableLazyDrawingQueueSize;
               RuntimeOptions.this.EnableLazyDrawingQueueSize = RuntimeOptions.this.EnableLazyDrawingQueueSize > RuntimeOptions.EnableLazyDrawingQueueSizeMax ? RuntimeOptions.EnableLazyDrawingQueueSizeMax : RuntimeOptions.this.EnableLazyDrawingQueueSize;
            }
            RuntimeOptions.this.LazyFlushingFPS = RuntimeOptions.getIntegerValue("apple.awt.graphics.LazyFlushingFPS", 60);
            RuntimeOptions.this.LazyFlushingFPS = RuntimeOptions.this.LazyFlushingFPS < 1 ? 1 : RuntimeOptions.this.LazyFlushingFPS;
            RuntimeOptions.this.LazyFlushingFPS = RuntimeOptions.this.LazyFlushingFPS > Integer.MAX_VALUE ? Integer.MAX_VALUE : RuntimeOptions.this.LazyFlushingFPS;

            RuntimeOptions.EnableLazyPixelConversion = RuntimeOptions.getBooleanValue("apple.awt.graphics.EnableLazyPixelConversion", true);

            RuntimeOptions.this.RenderLine = RuntimeOptions.getBooleanValue("apple.awt.graphics.RenderLine", true);
            RuntimeOptions.this.RenderDrawRect = RuntimeOptions.getBooleanValue("apple.awt.graphics.RenderDrawRect", true);
            RuntimeOptions.this.RenderFillRect = RuntimeOptions.getBooleanValue("apple.awt.graphics.RenderFillRect", true);
            RuntimeOptions.this.RenderDrawRoundRect = RuntimeOptions.getBooleanValue("apple.awt.graphics.RenderDrawRoundRect", true);
            RuntimeOptions.this.RenderFillRoundRect = RuntimeOptions.getBooleanValue("apple.awt.graphics.RenderFillRoundRect", true);
            RuntimeOptions.this.RenderDrawOval = RuntimeOptions.getBooleanValue("apple.awt.graphics.RenderDrawOval", true);
            RuntimeOptions.this.RenderFillOval = RuntimeOptions.getBooleanValue("apple.awt.graphics.RenderFillOval", true);
            RuntimeOptions.this.RenderDrawArc = RuntimeOptions.getBooleanValue("apple.awt.graphics.RenderDrawArc", true);
            RuntimeOptions.this.RenderFillArc = RuntimeOptions.getBooleanValue("apple.awt.graphics.RenderFillArc", true);
            RuntimeOptions.this.RenderDrawPolygon = RuntimeOptions.getBooleanValue("apple.awt.graphics.RenderDrawPolygon", true);
            RuntimeOptions.this.RenderFillPolygon = RuntimeOptions.getBooleanValue("apple.awt.graphics.RenderFillPolygon", true);
            RuntimeOptions.this.RenderDrawShape = RuntimeOptions.getBooleanValue("apple.awt.graphics.RenderDrawShape", true);
            RuntimeOptions.this.RenderFillShape = RuntimeOptions.getBooleanValue("apple.awt.graphics.RenderFillShape", true);
            RuntimeOptions.this.RenderImage = RuntimeOptions.getBooleanValue("apple.awt.graphics.RenderImage", true);
            RuntimeOptions.this.RenderString = RuntimeOptions.getBooleanValue("apple.awt.graphics.RenderString", true);
            RuntimeOptions.this.RenderGlyphs = RuntimeOptions.getBooleanValue("apple.awt.graphics.RenderGlyphs", true);
            RuntimeOptions.this.RenderUnicodes = RuntimeOptions.getBooleanValue("apple.awt.graphics.RenderUnicodes", true);
            RuntimeOptions.this.AlwaysUseCoreText = RuntimeOptions.getBooleanValue("apple.awt.AlwaysUseCoreText", false);

            RuntimeOptions.this.FullScreenCaptureAllDisplays = RuntimeOptions.getBooleanValue("apple.awt.fullscreencapturealldisplays", true);
            RuntimeOptions.this.FullScreenUseFade = RuntimeOptions.getBooleanValue("apple.awt.fullscreenusefade", false);
            RuntimeOptions.this.FullScreenHideCursor = RuntimeOptions.getBooleanValue("apple.awt.fullscreenhidecursor", false);
            RuntimeOptions.this.FakeFullScreen = RuntimeOptions.getBooleanValue("apple.awt.fakefullscreen", false);

            // apple.awt.rendering takes precedence, and the graphics-prefixed name is read only
            // when it is unset; "quality" gives 2, "speed" gives 1, anything else 0.
            String stringRendering = System.getProperty("apple.awt.rendering");
            if (stringRendering == null) {
               stringRendering = System.getProperty("apple.awt.graphics.rendering");
            }
            RuntimeOptions.this.Rendering = "quality".equalsIgnoreCase(stringRendering) ? kMeasurement_On : "speed".equalsIgnoreCase(stringRendering) ? kRendering_Speed : kKeyValue_unspecified;

            // Same lower-case-first lookup; "on" gives kMeasurement_On, and every other value,
            // including null, gives Off.
            String stringFractionalMetrics = System.getProperty("apple.awt.fractionalmetrics");
            if (stringFractionalMetrics == null) {
               stringFractionalMetrics = System.getProperty("apple.awt.FractionalMetrics");
            }
            RuntimeOptions.this.FractionalMetrics = "on".equalsIgnoreCase(stringFractionalMetrics) ? kMeasurement_On : "off".equalsIgnoreCase(stringFractionalMetrics) ? kMeasurement_Off : kMeasurement_Off;

            String stringInterpolation = System.getProperty("apple.awt.interpolation");
            if (stringInterpolation == null) {
               stringInterpolation = System.getProperty("apple.awt.Interpolation");
            }
            RuntimeOptions.this.Interpolation = "nearestneighbor".equalsIgnoreCase(stringInterpolation) ? 0 : "bilinear".equalsIgnoreCase(stringInterpolation) ? 1 : "bicubic".equalsIgnoreCase(stringInterpolation) ? 2 : -1;

            RuntimeOptions.this.UseBrushMetalLook = RuntimeOptions.getBooleanValue("apple.awt.brushMetalLook", false);
            // The rounded variant is honoured only when the brush-metal look itself is on.
            RuntimeOptions.this.UseBrushMetalRounded = RuntimeOptions.this.UseBrushMetalLook && RuntimeOptions.getBooleanValue("apple.awt.brushMetalRounded", false);

            /* safe window positioning */
            RuntimeOptions.this.ForceSafeCreation = RuntimeOptions.getBooleanValue("apple.awt.window.position.forceSafeCreation", false);
            RuntimeOptions.this.ForceSafeProgrammaticPositioning = RuntimeOptions.getBooleanValue("apple.awt.window.position.forceSafeProgrammaticPositioning", false);
            RuntimeOptions.this.ForceSafeUserPositioning = RuntimeOptions.getBooleanValue("apple.awt.window.position.forceSafeUserPositioning", false);

            RuntimeOptions.this.ShowGrowBox = RuntimeOptions.getBooleanValue("apple.awt.showGrowBox", true);

            // Example: "200000" becomes 100000, "-3" becomes 0, and "abc" resets to 1000; when
            // unset, the current value stays.
            final String autoreleasePoolThresholdString = System.getProperty("apple.awt.AutoreleasePoolThreshold");
            if (autoreleasePoolThresholdString != null) {
               try {
                  RuntimeOptions.this.AutoreleasePoolThreshold = Integer.valueOf(autoreleasePoolThresholdString);
                  RuntimeOptions.this.AutoreleasePoolThreshold = Math.max(0, RuntimeOptions.this.AutoreleasePoolThreshold);
                  RuntimeOptions.this.AutoreleasePoolThreshold = Math.min(100000, RuntimeOptions.this.AutoreleasePoolThreshold);
               } catch (final java.lang.NumberFormatException numberFormatException) {
                  RuntimeOptions.this.AutoreleasePoolThreshold = 1000;
               }
            }

            RuntimeOptions.this.notifyPropertyChanged(new PropertyChangeEvent(this, "apple.awt.RuntimeOptions", null, null));
            return null;
         }
      });
   }

   /**
    * Computed once per instance from apple.awt.graphics.AdjustForJavaDrawing, parsed with
    * Boolean.parseBoolean. It falls back to the current AdjustForJavaDrawing field when the
    * property is absent and is then cached through EnableColorSystemTrayIconsSet.
    */
   boolean getColorSystemTrayIconsEnabled() {
      if (EnableColorSystemTrayIconsSet) {
         return EnableColorSystemTrayIcons;
      }

      EnableColorSystemTrayIcons = getBooleanPriviledgedProp("apple.awt.graphics.AdjustForJavaDrawing", AdjustForJavaDrawing);
      EnableColorSystemTrayIconsSet = true;
      return EnableColorSystemTrayIcons;
   }

   private static String getPriviledgedProp(final String prop) {
      return AccessController.doPrivileged(new GetPropertyAction(prop));
   }

   /**
    * Unlike getBooleanValue(), any present value other than case-insensitive "true", such as "yes"
    * or "on", yields false rather than the default.
    */
   private static boolean getBooleanPriviledgedProp(final String prop, final boolean defaultValue) {
      final String propValue = getPriviledgedProp(prop);
      if (propValue == null) {
         return defaultValue;
      } else {
         return Boolean.parseBoolean(propValue);
      }
   }

   /**
    * One-entry cache of the last context/options pair, replaced as a whole by getCurrentOptions()
    * on each miss.
    */
   static private MostRecentContextOptionsPair fMostRecentContextOptionsPair = null;
   /**
    * Weak keys let a context's options be dropped once the AppContext is no longer referenced; the
    * synchronized wrapper locks on the map itself, which getCurrentOptions() also holds across its
    * check-then-put.
    */
   private static final Map<AppContext, RuntimeOptions> appContext2OptionsHash = Collections.synchronizedMap(new WeakHashMap<AppContext, RuntimeOptions>(2));

   final static class MostRecentContextOptionsPair {
      final AppContext fAppContext;
      final RuntimeOptions fOptions;

      MostRecentContextOptionsPair(final AppContext context, final RuntimeOptions options) {
         this.fAppContext = context;
         this.fOptions = options;
      }
   }

}

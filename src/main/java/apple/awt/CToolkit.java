package apple.awt;

import java.awt.AWTEvent;
import java.awt.Toolkit;

import sun.awt.AppContext;
import sun.awt.SunToolkit;

public class CToolkit {
  static final Toolkit sToolkit = Toolkit.getDefaultToolkit();

  static void postEvent(AppContext appContext, AWTEvent event) {
    SunToolkit.postEvent(appContext, event);
    }

  static AppContext targetToAppContext(Object target) {
    return SunToolkit.targetToAppContext(target);
    }

  /**
   * Says which peer method, the caller, is not implemented.
   */
  static void notImplemented() {
    StackTraceElement caller = new Throwable().getStackTrace()[1];
    System.err.println(caller.getClassName() + "." + caller.getMethodName() + "() is not implemented");
    }

  /**
   * The desktop's full keyboard access setting: whether every control takes the focus.
   */
  static native boolean allowKeyboardNavigation();
}

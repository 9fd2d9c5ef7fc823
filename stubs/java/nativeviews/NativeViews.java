package nativeviews;

/**
 * Part of the native stand-in (stubs/native), which draws nothing: it is how a test or the example
 * sees the model that the stand-in holds for a peer's native view.
 */
public class NativeViews {
  /**
   * One line describing the model behind the peer's fModelPtr, or "no view".
   */
  public static native String describe(Object peer);
}

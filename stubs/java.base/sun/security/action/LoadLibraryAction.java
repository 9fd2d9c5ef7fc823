package sun.security.action;

import java.security.PrivilegedAction;

/**
 * Stand-in for the JDK class of this name, gone since JDK 9, which CColor uses: run() loads the
 * named library. Patched into java.base, so the library is looked up as the JDK's own.
 */
public class LoadLibraryAction implements PrivilegedAction<Void> {
  private final String fName;

  public LoadLibraryAction(String name) {
    fName = name;
    }

  public Void run() {
    System.loadLibrary(fName);
    return null;
    }
}

/*
 * Base for peer objects that hold a target and need one-time cleanup. dispose() checks a flag,
 * flips it under the object's lock, and then runs the subclass's disposeImpl() outside the lock.
 * However many threads call dispose(), disposeImpl() runs at most once.
 */
package apple.awt;

public abstract class PeerImpl<T> {
   public T fTarget;
	
   private boolean disposed = false;
	
   /**
    * Subclass should execute implementation-dependent cleanup here.
    */
   protected abstract void disposeImpl();

   public final void dispose() {
      boolean disposeNeeded = false;
      if (!disposed) {
         synchronized (this) {
            if (!disposed) {
               disposeNeeded = true;
               disposed = true;
            }
         }
      }

      if (disposeNeeded) {
         disposeImpl();
      }
   }
	
   protected final boolean isDisposed() {
      return disposed;
   }
   
   @Override
   public String toString() {
      return "[" + getClass() + "]: " + fTarget;
   }
   
   public T getTarget() {
      return fTarget;
   }
}

/*
 * Registers one private lock with native code at class load and exposes native lock and unlock
 * calls.
 */
package apple.awt;

final class AWTLockAccess
{
	private static Object sLock = new Object();

	static {
		init(sLock);
	}

	static native void init(Object lock);
	static native void awtLock();
	static native void awtUnlock();
}

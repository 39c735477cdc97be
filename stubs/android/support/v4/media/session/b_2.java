package android.support.v4.media.session;

/**
 * Stand-in for an obfuscated support-library helper that the reader hands an object to (a network
 * interceptor, the current activity); the library itself can't be had, and nothing comes back
 * from it, so the stand-in does nothing.
 */
public final class b_2 {
    private b_2() {
    }

    public static void a(Object object) {
    }
}

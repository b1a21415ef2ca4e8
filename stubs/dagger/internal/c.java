// Stand-in for dagger.internal.c, a leftover of code shrinking that served Dagger does not hold.
// It has no visible role, so it does nothing.
package dagger.internal;

public final class c {

    public static void b(Object o) {
    }
}

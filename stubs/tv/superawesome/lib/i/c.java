// Stand-in for the SuperAwesome SDK's utilities (tv.superawesome.lib.i.c).
package tv.superawesome.lib.i;

import java.util.concurrent.ThreadLocalRandom;

public final class c {
    private c() {
    }

    /** A random number from min to max, both included. */
    public static int a(int min, int max) {
        return min + ThreadLocalRandom.current().nextInt(max - min + 1);
    }
}

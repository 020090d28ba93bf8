// Stand-in for the SuperAwesome SDK's utilities (tv.superawesome.lib.sautils.SAUtils).
package tv.superawesome.lib.sautils;

import java.util.concurrent.ThreadLocalRandom;

public final class SAUtils {
    private SAUtils() {
    }

    /** A random number from min to max, both included. */
    public static int randomNumberBetween(int min, int max) {
        return min + ThreadLocalRandom.current().nextInt(max - min + 1);
    }
}

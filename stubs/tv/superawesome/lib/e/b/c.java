// Stand-in for the SuperAwesome SDK's creative record (tv.superawesome.lib.e.b.c).
package tv.superawesome.lib.e.b;

public class c {
    /** The creative id. */
    public final int a;

    public c(int id) {
        this.a = id;
    }
}

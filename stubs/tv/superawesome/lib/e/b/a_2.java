// Stand-in for the SuperAwesome SDK's loaded ad record (tv.superawesome.lib.e.b.a_2).
package tv.superawesome.lib.e.b;

public class a_2 {
    /** The ad's creative. */
    public final c s;

    public a_2(c creative) {
        this.s = creative;
    }
}

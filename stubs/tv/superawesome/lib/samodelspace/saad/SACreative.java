// Stand-in for the SuperAwesome SDK's creative record (tv.superawesome.lib.samodelspace.saad.SACreative).
package tv.superawesome.lib.samodelspace.saad;

public class SACreative {
    /** The creative id. */
    public final int id;

    public SACreative(int id) {
        this.id = id;
    }
}

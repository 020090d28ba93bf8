// Stand-in for the SuperAwesome SDK's loaded ad record (tv.superawesome.lib.samodelspace.saad.SAAd).
package tv.superawesome.lib.samodelspace.saad;

public class SAAd {
    /** The ad's creative. */
    public final SACreative creative;

    public SAAd(SACreative creative) {
        this.creative = creative;
    }
}

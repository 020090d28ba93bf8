// Stand-in for the SuperAwesome SDK's ad event listener (tv.superawesome.sdk.publisher.f).
package tv.superawesome.sdk.publisher;

public interface f {
    void onEvent(int placementId, e event);
}

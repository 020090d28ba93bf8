// Stand-in for the SuperAwesome SDK's ad event listener (tv.superawesome.sdk.publisher.SAInterface).
package tv.superawesome.sdk.publisher;

public interface SAInterface {
    void onEvent(int placementId, SAEvent event);
}

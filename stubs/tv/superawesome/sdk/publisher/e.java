// Stand-in for the SuperAwesome SDK's ad events (tv.superawesome.sdk.publisher.e).
package tv.superawesome.sdk.publisher;

public enum e {
    adLoaded,
    adEmpty,
    adFailedToLoad,
    adAlreadyLoaded,
    adShown,
    adFailedToShow,
    adClicked,
    adEnded,
    adClosed
}

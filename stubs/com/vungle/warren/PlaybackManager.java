// Stand-in for the Vungle SDK's playback manager (com.vungle.warren.PlaybackManager): the type ServiceLocator registers it under.
package com.vungle.warren;

public interface PlaybackManager {
}

// Stand-in for the Vungle SDK's time provider (com.vungle.warren.utility.TimeProviderImpl): a plain service that ServiceLocator builds.
package com.vungle.warren.utility;

public class TimeProviderImpl implements TimeProvider {
}

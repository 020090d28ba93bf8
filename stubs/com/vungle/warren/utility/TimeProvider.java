// Stand-in for the Vungle SDK's time provider (com.vungle.warren.utility.TimeProvider): the type ServiceLocator registers it under.
package com.vungle.warren.utility;

public interface TimeProvider {
}

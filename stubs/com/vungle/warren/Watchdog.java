// Stand-in for the Vungle SDK's load watchdog (com.vungle.warren.Watchdog): a plain service that ServiceLocator builds.
package com.vungle.warren;

public class Watchdog {
}

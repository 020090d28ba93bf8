// Stand-in for the Vungle SDK's API settings (com.vungle.warren.ApiConfig): a plain service that ServiceLocator builds.
package com.vungle.warren;

public class ApiConfig {
}

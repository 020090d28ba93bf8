// Stand-in for the IronSource SDK: told when IronSource.init has finished.
package com.ironsource.mediationsdk.sdk;

public interface InitializationListener {
    void onInitializationComplete();
}

// Stand-in for the Vungle SDK's init callback: told on the main looper whether Vungle.init succeeded.
package com.vungle.warren;

import com.vungle.warren.error.VungleException;

public interface InitCallback {
    void onSuccess();

    void onError(VungleException error);
}

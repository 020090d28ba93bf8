// Stand-in for the Dorlebex SDK's API callback (com.dorlebex.sdk.api.server_connect.ApiResultCallback), called on
// the main thread: onFailed when the server could not be reached or refused the request, onResult with its answer.
package com.dorlebex.sdk.api.server_connect;

public interface ApiResultCallback<T> {
    void onFailed();

    void onResult(ResultData<?> response);
}

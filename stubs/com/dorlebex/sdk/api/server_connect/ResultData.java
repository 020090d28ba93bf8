// Stand-in for the Dorlebex SDK's API result (com.dorlebex.sdk.api.server_connect.ResultData): the HTTP status and
// the parsed data.
package com.dorlebex.sdk.api.server_connect;

public class ResultData<T> {
    private final int code;
    private final T data;

    public ResultData(int code, T data) {
        this.code = code;
        this.data = data;
    }

    public int getCode() {
        return code;
    }

    public T getData() {
        return data;
    }
}

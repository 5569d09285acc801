package com.dalneno.http.core;

/**
 * Outcome of one request. status and code are 0 on success; otherwise both carry the server's
 * result code, the HTTP status, or a negative RequestStats error code when no response came.
 * data is filled by the config's interceptors.
 */
public class HttpResponse<T> {

    public int status;
    public int code;
    public String message;
    private T data;

    public boolean isSuccess() {
        return status == 0;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }
}

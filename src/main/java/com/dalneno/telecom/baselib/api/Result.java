/*
 * Response envelope; success means status equals zero, while code and message describe a failure.
 */
package com.dalneno.telecom.baselib.api;

/**
 * @des 响应数据模型
 */
public class Result<T> {

    public static final int STATUS_SUC = 0;

    public static final int RESULT_CODE_EXCEPTION = -0xB;
    public int status;
    public String message;

    public int code;
    public T data;


    public boolean isSuccess() {
        return status == STATUS_SUC;
    }
}

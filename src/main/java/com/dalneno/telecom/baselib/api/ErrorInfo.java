/*
 * Plain holder pairing a numeric error code with its display message.
 */
package com.dalneno.telecom.baselib.api;

/**
 * @des 错误信息模型
 */
public class ErrorInfo {

    public int code;
    public String message;

    public ErrorInfo(int code, String message) {
        this.code = code;
        this.message = message;
    }
}

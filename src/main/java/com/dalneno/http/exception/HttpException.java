package com.dalneno.http.exception;

/**
 * A failure inside the HTTP library; name is the class name of the cause.
 */
public class HttpException extends Exception {

    private final String name;

    public HttpException(String message, String name) {
        super(message);
        this.name = name;
    }

    public String getName() {
        return name;
    }
}

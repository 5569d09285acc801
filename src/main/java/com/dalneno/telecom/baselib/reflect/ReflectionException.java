/*
 * Unchecked wrapper that keeps the original cause, so reflection failures propagate without
 * checked exception declarations.
 */
package com.dalneno.telecom.baselib.reflect;

/**
 * Wraps exceptions thrown during reflection.
 */
public class ReflectionException extends RuntimeException {

    private static final long serialVersionUID = 663038727503637969L;

    public ReflectionException(Throwable cause) {
        super(cause);
    }

}

/*
 * Declares an empty marker interface with no methods for HTTP listener types.
 */
package com.dalneno.http.listener;

public interface HttpListener {
}

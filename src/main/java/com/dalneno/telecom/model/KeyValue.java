/*
 * Mutable pair of string key and value with no behaviour.
 */
package com.dalneno.telecom.model;

public class KeyValue{
    public String key, value;
}

/*
 * RxPermissions (com.tbruyelle.rxpermissions2): a small replacement written for this app, since the
 * library is not served here. One permission's answer.
 */
package com.tbruyelle.rxpermissions2;

/**
 * Lacks the library's shouldShowRequestPermissionRationale field.
 */
public class Permission {
    public final String name;
    public final boolean granted;

    public Permission(String name, boolean granted) {
        this.name = name;
        this.granted = granted;
    }
}

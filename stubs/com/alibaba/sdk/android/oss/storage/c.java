/*
 * Replacement for the old Aliyun OSS SDK's bucket under its obfuscated name
 * (com.alibaba.sdk.android.oss.storage.c): a named bucket of the store.
 */
package com.alibaba.sdk.android.oss.storage;

public class c {
    final String name;

    public c(String name) {
        this.name = name;
    }
}

/*
 * Replacement for a class of the old Aliyun OSS SDK under its obfuscated name
 * (com.alibaba.sdk.android.oss.a_2), whose static j() the login screen calls once a login
 * succeeds. Its callers tell no more than that; the replacement store (b_2) keeps no login state,
 * so j() has nothing to do.
 */
package com.alibaba.sdk.android.oss;

public class a_2 {

    private a_2() {
    }

    public static void j() {
    }
}

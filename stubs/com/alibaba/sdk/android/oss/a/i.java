/*
 * Replacement for the old Aliyun OSS SDK's upload callback under its obfuscated name
 * (com.alibaba.sdk.android.oss.a.i), called from the upload's thread with the object key:
 * a(key, sent, total) for progress, a(key, result) on success with the store's answer, and
 * a(key, exception) on failure.
 */
package com.alibaba.sdk.android.oss.a;

import com.alibaba.sdk.android.oss.model.OSSException;

public interface i {

    void a(String objectKey, int sentBytes, int totalBytes);

    void a(String objectKey, OSSException exception);

    void a(String objectKey, String result);
}

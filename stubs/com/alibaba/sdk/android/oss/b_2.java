/*
 * Replacement for the old Aliyun OSS SDK's service (the client that the app holds and hands to
 * its downloaders), under the obfuscated name that the code uses: com.alibaba.sdk.android.oss.b_2,
 * with a(bucketName) giving a bucket (storage.c) and a(bucket, objectKey) an object (storage.d).
 * The store behind it is the replacement backend's file host, the setting hiroad.file.host
 * (default http://app-server.example). Protocol (see storage.d):
 *   upload:   PUT <hiroad.file.host>/<objectKey>, the bytes as the body, Content-Type as given,
 *             x-oss-bucket: <bucket name>, plus each header that the code set (x-oss-callback,
 *             x-oss-callback-var); a 2xx answer is success and its body the result handed to the
 *             callback, any other answer or an I/O error a failure (OSSException).
 *   download: GET <hiroad.file.host>/<objectKey>, the body being the bytes.
 */
package com.alibaba.sdk.android.oss;

import com.alibaba.sdk.android.oss.storage.c;
import com.alibaba.sdk.android.oss.storage.d;

public class b_2 {
    private final String fileHost;

    /** Reads the store's address from the setting hiroad.file.host. */
    public b_2() {
        fileHost = System.getProperty("hiroad.file.host", "http://app-server.example");
    }

    /** The bucket of the name. */
    public c a(String bucketName) {
        return new c(bucketName);
    }

    /** The object of the key in the bucket. */
    public d a(c bucket, String objectKey) {
        return new d(fileHost, bucket, objectKey);
    }
}

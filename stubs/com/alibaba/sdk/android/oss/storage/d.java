/*
 * Replacement for the old Aliyun OSS SDK's object under its obfuscated name
 * (com.alibaba.sdk.android.oss.storage.d): the bytes under one key of a bucket, stored by the
 * replacement backend's file host. a(bytes, contentType) sets what to upload, a(name, value) a
 * header to send with it, a(callback) uploads in the background:
 *   PUT <file host>/<key>, the bytes as the body, with Content-Type, x-oss-bucket and the set
 *   headers; a 2xx answer's body is the result, anything else a failure.
 * get() downloads: GET <file host>/<key>.
 */
package com.alibaba.sdk.android.oss.storage;

import com.alibaba.sdk.android.oss.a.i;
import com.alibaba.sdk.android.oss.model.OSSException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.LinkedHashMap;
import java.util.Map;

public class d {
    private final String url;
    private final c bucket;
    private final String key;
    private final Map<String, String> headers = new LinkedHashMap<String, String>();
    private byte[] data;
    private String contentType;

    public d(String fileHost, c bucket, String key) {
        this.url = fileHost + "/" + key;
        this.bucket = bucket;
        this.key = key;
    }

    /** A header sent with the upload. */
    public void a(String name, String value) {
        headers.put(name, value);
    }

    /** The bytes to upload, and their content type. */
    public void a(byte[] data, String contentType) {
        this.data = data;
        this.contentType = contentType;
    }

    /** An upload option of the old SDK that the code sets; its callers don't tell which, and the store needs none. */
    public void g() {
    }

    /** Uploads the bytes on a thread of its own; the callback hears how it went. */
    public void a(final i callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                    connection.setRequestMethod("PUT");
                    connection.setDoOutput(true);
                    connection.setFixedLengthStreamingMode(data.length);
                    connection.setRequestProperty("Content-Type", contentType);
                    connection.setRequestProperty("x-oss-bucket", bucket.name);
                    for (Map.Entry<String, String> header : headers.entrySet()) {
                        connection.setRequestProperty(header.getKey(), header.getValue());
                    }
                    OutputStream out = connection.getOutputStream();
                    out.write(data);
                    out.close();
                    callback.a(key, data.length, data.length);
                    callback.a(key, new String(read(connection), "UTF-8"));
                } catch (OSSException e) {
                    callback.a(key, e);
                } catch (IOException e) {
                    callback.a(key, new OSSException("upload of " + key + " failed", e));
                }
            }
        }, "oss-upload").start();
    }

    /** Downloads the bytes under the key. */
    public byte[] get() throws OSSException {
        try {
            return read((HttpURLConnection) new URL(url).openConnection());
        } catch (IOException e) {
            throw new OSSException("download of " + key + " failed", e);
        }
    }

    private byte[] read(HttpURLConnection connection) throws IOException, OSSException {
        int status = connection.getResponseCode();
        InputStream in = status < 400 ? connection.getInputStream() : connection.getErrorStream();
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        if (in != null) {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) != -1; ) {
                body.write(buffer, 0, n);
            }
            in.close();
        }
        connection.disconnect();
        if (status / 100 != 2) {
            throw new OSSException(key + ": HTTP " + status + " " + body.toString("UTF-8"), null);
        }
        return body.toByteArray();
    }
}
